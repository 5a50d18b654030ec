/*
 * Full-screen prompt that captures one key code for a binding: paint centres the bracketed label
 * above "Press key...", keyPressed stores whatever code arrives into KeyCodeTable.keys at
 * keyIndex, and the release that follows returns to the bindings list with that entry selected.
 */
package galriNix;

import OtherClass.KeyCodeTable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class KeyBindingCanvas extends Canvas {
    
    int keyIndex;
    int label;
    boolean pressed;
    
    public KeyBindingCanvas(int keyIndex, int label) {
        setFullScreenMode(true);
        this.keyIndex = keyIndex;
        this.label = label;
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.drawString("[" + label + "]", getWidth()/2 - g.getFont().stringWidth( "[" + label + "]")/2 , getHeight()/2 - g.getFont().getHeight(), 0);
        g.drawString("Press key...", getWidth()/2 - g.getFont().stringWidth( "Press key...")/2, getHeight()/2, 0);
    }

    protected final void keyPressed(int key) {
        // The raw code is stored as delivered, and PlayerCanvas compares incoming key codes
        // directly against these slots.
        KeyCodeTable.keys[keyIndex] = key;
        pressed = true;
    }
    protected final void keyReleased(int key) {
        // The release of the key that chose this screen on the list is not the new key.
        if (!pressed) return;
        galriNix.showKeyBindings();
        galriNix.keyList.setSelectedIndex(keyIndex,true); 
    }
}
