// Stands in for the bitmap font library Lib_font32 (the font files are not shipped): draws with
// the phone's small font on M.G in the Graphics' current colour; "g" fonts draw in grey.
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Lib_font32
{
	private static boolean[] grey;
	private static int cur;
	private static int wx, wy, ww, wh;
	static Vector lines = new Vector();

	private static Font f()
	{
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static void init(int n)
	{
		grey = new boolean[n];
	}

	public static void font(int i)
	{
		cur = i;
	}

	public static void loadfont(String name)
	{
		grey[cur] = name.endsWith("g");
	}

	public static int textwidth(String s)
	{
		return f().stringWidth(s);
	}

	public static int textheight()
	{
		return f().getHeight();
	}

	public static void drawstring(String s, int x, int y)
	{
		Graphics g = M.G;
		Font old = g.getFont();
		int color = g.getColor();
		if (grey[cur]) g.setColor(0x808080);
		g.setFont(f());
		g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
		g.setFont(old);
		g.setColor(color);
	}

	public static void textwindow(int x, int y, int w, int h)
	{
		wx = x; wy = y; ww = w; wh = h;
	}

	/** mode 0 empties the box; mode 1 adds text as a paragraph wrapped to the box width. */
	public static void format(String text, int mode)
	{
		if (mode == 0) { lines.removeAllElements(); return; }
		Font f = f();
		String line = "";
		int i = 0;
		text = text.trim();
		while (i < text.length())
		{
			int e = text.indexOf(' ', i);
			if (e < 0) e = text.length();
			String word = text.substring(i, e);
			i = e + 1;
			if (word.length() == 0) continue;
			String t = line.length() == 0 ? word : line + " " + word;
			if (f.stringWidth(t) <= ww) { line = t; continue; }
			if (line.length() > 0) lines.addElement(line);
			// A word wider than the box is broken where it stops fitting.
			while (word.length() > 1 && f.stringWidth(word) > ww)
			{
				int k = word.length() - 1;
				while (k > 1 && f.stringWidth(word.substring(0, k)) > ww) k--;
				lines.addElement(word.substring(0, k));
				word = word.substring(k);
			}
			line = word;
		}
		if (line.length() > 0) lines.addElement(line);
	}

	public static void drawtextwindow()
	{
		Graphics g = M.G;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		Font old = g.getFont();
		g.setClip(wx, wy, ww, wh);
		g.setFont(f());
		for (int i = 0; i < lines.size() && i * f().getHeight() < wh; i++)
		{
			g.drawString((String) lines.elementAt(i), wx, wy + i * f().getHeight(), Graphics.LEFT | Graphics.TOP);
		}
		g.setFont(old);
		g.setClip(cx, cy, cw, ch);
	}
}
