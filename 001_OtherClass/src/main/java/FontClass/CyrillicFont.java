/*
 * Draws strings in a bitmap font of 162 glyphs, whose widths are listed in a text file that pairs
 * with the strip image. Glyphs are cut once, when the class loads. draw and measure map characters
 * the same way and leave one pixel after each glyph, so measure equals draw's total advance,
 * including the last gap.
 */
package FontClass;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CyrillicFont {
    private static int charX[] = new int[162];
    private static int charWidths[] = new int[162];
    /**
     * Glyph images indexed by the mapped character code minus 32.
     */
    private static Vector glyphs = new Vector();
    public static int lineHeight;

    static {
        loadGlyphs();
    }

    // Reads comma separated glyph widths and cuts the font strip into glyph images
    private static void loadGlyphs() {
        try {
            Image src = Image.createImage("/graph/Font/font.PNG");
            InputStream is = Class.forName("javax.microedition.lcdui.Graphics").getResourceAsStream("/graph/Font/font.TXT");
            lineHeight = src.getHeight();
            int glyph = 0, ch = 0;
            int x = 0;
            String str = "";
            while (glyph < 162) {
                ch = is.read();
                if (ch != -1) {
                    // Digits collect until a comma or NUL, and each completed number becomes the
                    // next glyph's width. The strip is read left to right with no spacing between
                    // glyphs.
                    if (((char) ch) != ',' && ((char) ch) != '\0') {
                        str += (char) ch;
                    } else {
                        charX[glyph] = x;
                        charWidths[glyph] = Integer.parseInt(str);
                        // Each cut keeps the full image height, which is what lineHeight holds.
                        glyphs.addElement(Image.createImage(src, x, 0, charWidths[glyph], lineHeight, 0));
                        x += charWidths[glyph];
                        str = "";
                        glyph++;
                    }
                }
            }
            is.close();
        } catch (Exception e) {
        }
    }

    public static void draw(Graphics g, String str, int x, int y) {
        char[] chs = new char[str.length()];
        str.getChars(0, str.length(), chs, 0);
        int c, pos = x;
        for (int i = 0; i < chs.length; i++) {
            try {
                c = chs[i];
                // Cyrillic letters follow the ASCII glyphs starting at index 128
                if (c >= 128) {
                    // 'Ё' becomes 128 and 'ё' becomes 129. 'А' to 'я' move by 910, so 'Б' (1041)
                    // becomes 131.
                    if (c == 'Ё')
                        c = 128;
                    else if (c == 'ё')
                        c = 128 + 1;
                    else if (c >= 'А' && c <= 'я')
                        c -= 'А' - 130;
                }
                // After this shift space is index 0 and 'я' is 161. Codes outside that range throw
                // and are skipped, with no advance.
                c -= 32;
                int w = charWidths[c];
                g.drawImage((Image) glyphs.elementAt(c), pos, y, 0);
                // A one pixel gap, which measure also counts.
                pos += w + 1;
            } catch (Exception exx) {
            }
        }
    }

    /**
     * Sums width plus one for each mappable character, so for "AB" the result is both widths plus
     * 2.
     */
    public static int measure(String str) {
        int cnt = 0;
        char[] chs = str.toCharArray();
        int c;
        for (int i = 0; i < chs.length; ++i) {
            try {
                c = chs[i];
                if (c >= 128) {
                    if (c == 'Ё')
                        c = 128;
                    else if (c == 'ё')
                        c = 128 + 1;
                    else if (c >= 'А' && c <= 'я')
                        c -= 'А' - 130;
                }
                c -= 32;
                cnt += charWidths[c] + 1;
            } catch (Exception exx) {
            }
        }
        return cnt;
    }
}
