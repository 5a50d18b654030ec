/*
 * Abstract full-screen game canvas that normalises key codes before subclasses see them. Each
 * platform key callback maps the negative codes -1, -2, -5, -6, -20, -21 and -22 to their positive
 * values and forwards the result to the matching upper-case hook, which subclasses override.
 * getGameAction accepts either sign of these codes, as well as number keys 2, 4, 6, 8 and 5, and
 * falls back to the platform mapping for anything else.
 */
package com.telrivia.fullscreen.game;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class GAMECANVAS extends GameCanvas {

    public GAMECANVAS(boolean flag) {
        super(flag);
        // Full-screen mode is set here so the canvas covers the whole display from construction
        // on.
        setFullScreenMode(true);
    }

    /**
     * Any code outside the seven listed passes through unchanged, so ordinary key codes stay as
     * they are.
     */
    private int translateMotoKeyToVxxxFull(int keyCode) {

        switch (keyCode) {
        case -1:
            return 1;
        case -2:
            return 2;
        case -5:
            return 5;
        case -6:
            return 6;
        case -20:
            return 20;
        case -21:
            return 21;
        case -22:
            return 22;
        }
        return keyCode;
    }

    public void keyPressed(int keyCode) {
        keyCode = translateMotoKeyToVxxxFull(keyCode);
        KEYPRESSED(keyCode);
    }

    public void KEYPRESSED(int keyCode) {}

    public void keyReleased(int keyCode) {
        keyCode = translateMotoKeyToVxxxFull(keyCode);
        KEYRELEASED(keyCode);
    }

    public void KEYRELEASED(int keyCode) {}

    public void keyRepeated(int keyCode) {
        keyCode = translateMotoKeyToVxxxFull(keyCode);
        KEYREPEATED(keyCode);
    }

    public void KEYREPEATED(int keyCode) {}

    public int getGameAction(int keyCode) {
        switch (keyCode) {
        case -1:
        case 1:
        case KEY_NUM2:
            keyCode = UP;
            break;

        case -2:
        case 2:
        case KEY_NUM4:
            keyCode = LEFT;
            break;

        case -5:
        case 5:
        case KEY_NUM6:
            keyCode = RIGHT;
            break;

        case -6:
        case 6:
        case KEY_NUM8:
            keyCode = DOWN;
            break;

        case -20:
        case 20:
        case KEY_NUM5:
            keyCode = FIRE;
            break;

        // Codes 21 and 22, of either sign, yield 0, which means no game action.
        case -21:
        case 21:
            keyCode = 0;
            break;

        case -22:
        case 22:
            keyCode = 0;
            break;

        default:
            // The platform call throws for an invalid key code, and that case also yields 0.
            try {
                keyCode = super.getGameAction(keyCode);
            } catch (Exception e) {
                keyCode = 0;
            }
            break;
        }
        return keyCode;
    }

    /**
     * Reported size is the actual full screen's (a host draws a canvas of another size offset and cut).
     */
    public int getHeight() {
        return super.getHeight();
    }

    public int getWidth() {
        return super.getWidth();
    }
}
