/*
 * Stand-in for one LED region of the phone's FunLight lights: keeps its colour (0x00RRGGBB) and
 * always reports success (0).
 */
package com.motorola.funlight;

public class Region {
    public int color;

    Region() {
    }

    public synchronized int setColor(byte r, byte g, byte b) {
        return setColor(((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
    }

    public synchronized int setColor(int color) {
        this.color = color & 0xFFFFFF;
        return 0;
    }

    public int getControl() {
        return 0;
    }
}
