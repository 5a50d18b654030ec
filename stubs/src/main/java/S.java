// Stands in for the runtime helper class S of the desktop's build tool: number parsing,
// resources, characters of a string and an image of part of the screen.
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class S
{
	public static int parseInt(String s)
	{
		return Integer.parseInt(s.trim());
	}

	public static InputStream r(String name)
	{
		return Lib_res.open(name);
	}

	public static void r(InputStream is)
	{
		Lib_res.close(is);
	}

	/** The character at index i; 0 outside the string. */
	public static char gc(String s, int i)
	{
		return (i < 0 || i >= s.length()) ? 0 : s.charAt(i);
	}

	/** An image of the w x h part of M.I at x, y. */
	public static Image ii(int x, int y, int w, int h)
	{
		int[] rgb = new int[w * h];
		M.I.getRGB(rgb, 0, w, x, y, w, h);
		return Image.createRGBImage(rgb, w, h, true);
	}
}
