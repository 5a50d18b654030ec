/*
 * Draws clock-style digits by clipping one shared strip image to each character's column range.
 * measure gives the total width, and draw uses it to right-align or center the string on xx. The
 * image is a static field, so every instance draws from the image loaded by the most recent
 * constructor.
 */
package FontClass;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimeDigitFont {
    public static Image image;
    /**
     * Offsets into the strip for "1234567890:". The digits are 20 wide and ':' is 8 wide, ending
     * at 208.
     */
    private final static short[] charOffsets = new short[]{0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200, 208};
    private byte spaceWidth = 20;

    public TimeDigitFont() {
        try {
            image = Image.createImage("/graph/Font/TimeDigital.PNG");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the width including the four pixels that draw leaves after every character, the last
     * one too.
     */
    public final int measure(String str) {
        str = str.toUpperCase();
        int measLen = 0;
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i) {
            try {
                // indexOf returns -1 for an unknown character. Reading charOffsets[-1] throws, and
                // spaceWidth is used instead.
                int index = "1234567890:".indexOf(str.charAt(i));
                int len = charOffsets[index + 1] - charOffsets[index];
                measLen += len;
            } catch (Exception e) {
                // character not in the font
                measLen += spaceWidth;
            }
            measLen += 4;
        }
        return measLen;
    }

    public final void draw(Graphics g, String str, int xx, int y, byte align) {
        str = str.toUpperCase();
        int measLen = measure(str);
        int pos = xx;
        // With align 1, "12:30" measures 80 + 8 + 5·4 = 108, so drawing starts at xx − 108. With
        // align 2 it starts at xx − 54.
        if (align == 1)
            pos -= measLen;
        if (align == 2)
            pos -= measLen >> 1;
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i) {
            try {
                int index = "1234567890:".indexOf(str.charAt(i));
                int len = charOffsets[index + 1] - charOffsets[index];
                // Clips to the cell of the current character and leaves that clip in place
                // afterwards.
                g.setClip(pos, y, len, image.getHeight());
                g.drawImage(image, pos - charOffsets[index], y,
                        Graphics.TOP | Graphics.LEFT);
                pos += len;
            } catch (Exception e) {
                pos += spaceWidth;
                System.out.println("!!!");
            }
            ++pos;
            // Together with ++pos this makes a four pixel gap, which matches measure.
            pos += 3;
        }
    }
}
