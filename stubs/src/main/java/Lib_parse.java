// Stands in for the library Lib_parse: splits an HTML page into its text pieces.
import java.util.Vector;

public class Lib_parse
{
	private static Vector pieces = new Vector();

	/** Tags are dropped (with the contents of script and style), a few entities decoded. */
	public static void html(String text)
	{
		pieces = new Vector();
		String low = text.toLowerCase();
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (c != '<') { sb.append(c); i++; continue; }
			add(sb);
			sb = new StringBuffer();
			int e = text.indexOf('>', i);
			if (e < 0) break;
			String tag = low.substring(i + 1, e);
			i = e + 1;
			if (tag.startsWith("script") || tag.startsWith("style"))
			{
				String name = tag.startsWith("script") ? "</script" : "</style";
				int k = low.indexOf(name, i);
				if (k < 0) break;
				e = low.indexOf('>', k);
				i = e < 0 ? text.length() : e + 1;
			}
		}
		add(sb);
	}

	private static void add(StringBuffer sb)
	{
		String s = sb.toString();
		s = replace(s, "&nbsp;", " ");
		s = replace(s, "&lt;", "<");
		s = replace(s, "&gt;", ">");
		s = replace(s, "&quot;", "\"");
		s = replace(s, "&amp;", "&");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c <= ' ')
			{
				if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
			}
			else out.append(c);
		}
		s = out.toString().trim();
		if (s.length() > 0) pieces.addElement(s);
	}

	private static String replace(String s, String a, String b)
	{
		int k = 0;
		while ((k = s.indexOf(a, k)) >= 0)
		{
			s = s.substring(0, k) + b + s.substring(k + a.length());
			k += b.length();
		}
		return s;
	}

	public static int len()
	{
		return pieces.size();
	}

	public static String get(int i)
	{
		return (String) pieces.elementAt(i);
	}
}
