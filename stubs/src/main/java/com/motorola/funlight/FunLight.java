/*
 * Stand-in for the phone's LED lights (FunLight): hands out one Region per id, which keeps the
 * colour it is told. There are no LEDs here.
 */
package com.motorola.funlight;

import java.util.Hashtable;

public class FunLight {
    private static final Hashtable regions = new Hashtable();

    public static synchronized Region getRegion(int id) {
        Integer key = new Integer(id);
        Region r = (Region) regions.get(key);
        if (r == null) {
            r = new Region();
            regions.put(key, r);
        }
        return r;
    }
}
