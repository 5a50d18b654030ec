/*
 * Draws digit strings from a single strip image in which each character occupies a fixed column
 * range. To draw a character, draw clips to that character's cell and shifts the whole strip left.
 * measure supplies the total width so that draw can right-align or center the text on xx.
 */
package FontClass;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitalFont {
    private Image image;
    /**
     * Start x of each character of "1234567890:-" in the strip, plus one end entry. Digits are 10
     * wide, ':' is 3 wide and '-' is 10 wide.
     */
    private final static short[] charOffsets = new short[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 103, 113};
    private byte spaceWidth = 10;

    public DigitalFont() {
        try {
            image = Image.createImage("/graph/Font/Digital.PNG");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the width including the two pixel gap that draw leaves after each character.
     */
    private int measure(String str) {
        str = str.toUpperCase();
        int measLen = 0;
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i) {
            try {
                // A missing character gives index -1. charOffsets[-1] then throws, so the
                // character counts as spaceWidth.
                int index = "1234567890:-".indexOf(str.charAt(i));

                int len = charOffsets[index + 1] - charOffsets[index];
                measLen += len;
            } catch (Exception e) {
                // character not in the font
                measLen += spaceWidth;
            }
            measLen += 2;
        }
        return measLen;
    }

    public final void draw(Graphics g, String str, int xx, int y,
                           byte align) {
        str = str.toUpperCase();
        int measLen = measure(str);
        int pos = xx;
        // align 1 treats xx as the right edge and align 2 as the centre. "12:30" measures 43 + 5·2
        // = 53, so centring starts at xx − 26.
        if (align == 1)
            pos -= measLen;
        if (align == 2)
            pos -= measLen >> 1;
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i) {
            try {
                int index = "1234567890:-".indexOf(str.charAt(i));
                int len = charOffsets[index + 1] - charOffsets[index];
                // The clip is left on the last character's cell when draw returns.
                g.setClip(pos, y, len, image.getHeight());
                // The strip is moved left by the character's offset, so only that character falls
                // inside the clip.
                g.drawImage(image, pos - charOffsets[index], y, Graphics.TOP | Graphics.LEFT);
                pos += len;
            } catch (Exception e) {
                pos += spaceWidth;
                System.out.println("!!!");
            }
            ++pos;
            ++pos;
        }
    }
}
