// Stands in for the library Lib_str: string tests.
public class Lib_str
{
	/** 1 when s ends with suffix, else 0. */
	public static int endwith(String s, String suffix)
	{
		return s.endsWith(suffix) ? 1 : 0;
	}
}
