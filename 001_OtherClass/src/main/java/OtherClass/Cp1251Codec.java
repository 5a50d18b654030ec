/*
 * Converts between Unicode strings and strings that hold one windows-1251 byte value per char.
 * decode works on the bytes of the input string, and encode produces chars in the range 0–255.
 */
package OtherClass;

public final class Cp1251Codec {
    public static String decode(String str) {
        if (str == null || str.equals(""))
            return "";
        int len;
        String s = "";
        // getBytes uses the platform default encoding. Each resulting byte is then read as
        // windows-1251.
        byte[] bb = str.getBytes();
        len = bb.length;
        for (int i = 0; i < len; i++)
            s += String.valueOf(byteToChar(bb[i]));
        return s;
    }

    // Maps a windows-1251 byte to its Unicode character
    private static char byteToChar(int b) {
        // Java bytes are signed, so 0xC0 arrives as −64 and becomes 192.
        if (b < 0)
            b += 256;
        char c = (char) b;
        // Only Ё, ё and А–я are remapped; 192 becomes 'А'. Every other byte, including the
        // Ukrainian ones encode produces, comes back as the char with the same value.
        if (b == 168)
            return 'Ё';
        else if (b == 184)
            return 'ё';
        else if ((b >= 192) && (b <= 255))
            return (char) (b + ('А' - 192));
        return c;
    }

    public static String encode(String s) {
        String s2 = "";
        try {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++)
                s2 += (char) charToByte(charArray[i]);
            return s2;
        } catch (Exception ignored) {
            s2 = "";
        }
        return s2;
    }

    // Maps a Unicode character to its windows-1251 byte, unknown characters become a space
    private static int charToByte(char ch) {
        if (ch == '\n')
            return ch;
        if (ch == '\r')
            return ch;
        if (ch == '\t')
            return ch;
        // Control characters other than newline, return and tab become a space.
        if (ch < 32)
            return 32;
        if (ch < 128)
            return ch;
        // А–я move down by 848, so 'Б' (1041) becomes 193. Any unlisted character above 127
        // becomes 32.
        if (ch == 'Ё')
            return 168;
        else if (ch == 'ё')
            return 184;
        else if (ch == 'і')
            return 179;
        else if (ch == 'І')
            return 178;
        else if (ch == 'ї')
            return 191;
        else if (ch == 'Ї')
            return 175;
        else if (ch == 'є')
            return 186;
        else if (ch == 'Є')
            return 170;
        else if ((ch >= 'А') && (ch <= 'я'))
            return ch - ('А' - 192);
        return 32;
    }
}
