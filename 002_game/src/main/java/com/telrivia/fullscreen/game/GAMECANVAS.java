package com.telrivia.fullscreen.game;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class GAMECANVAS extends GameCanvas {

    public GAMECANVAS(boolean flag) {
        super(flag);
        // Full-screen mode is set in the constructor so every subclass starts without the title
        // and command area.
        setFullScreenMode(true);
    }

    /**
     * Negative codes -1, -2, -5, -6, -20, -21 and -22 become their positive values. Any other code
     * passes through unchanged.
     */
    private int translateMotoKeyToVxxxFull(int keyCode) {

        switch (keyCode) {
        case -1: // '\uFFFF'
            return 1;
        case -2: // '\uFFFE'
            return 2;
        case -5: // '\uFFFB'
            return 5;
        case -6: // '\uFFFA'
            return 6;
        case -20: // '\uFFEC'
            return 20;
        case -21: // '\uFFEB'
            return 21;
        case -22: // '\uFFEA'
            return 22;
        }
        return keyCode;
    }

    /**
     * Key events are translated before reaching the KEYPRESSED, KEYRELEASED and KEYREPEATED hooks
     * that subclasses override.
     */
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

    /**
     * Raw, translated and digit codes map to the Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6
     * and FIRE 8.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
        case -1:
        case 1:
        case 50: // '2'
            keyCode = 1;
            break;

        case -2:
        case 2:
        case 52: // '4'
            keyCode = 2;
            break;

        case -5:
        case 5:
        case 54: // '6'
            keyCode = 5;
            break;

        case -6:
        case 6:
        case 56: // '8'
            keyCode = 6;
            break;

        case -20:
        case 20:
        case 53: // '5'
            keyCode = 8;
            break;

        case -21:
        case 21:
            keyCode = 0;
            break;

        case -22:
        case 22:
            keyCode = 0;
            break;

        default:
            // Codes the platform rejects yield 0 instead of throwing.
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
