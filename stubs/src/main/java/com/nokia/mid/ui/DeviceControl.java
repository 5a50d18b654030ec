/*
 * Stand-in for the phone's backlight control: there is no backlight here, so it only keeps the
 * last level it was told for each light.
 */
package com.nokia.mid.ui;

import java.util.Hashtable;

public class DeviceControl {
    private static final Hashtable levels = new Hashtable();

    public static void setLights(int num, int level) {
        levels.put(new Integer(num), new Integer(level));
    }
}
