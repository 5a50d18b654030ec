// Stands in for the library Lib_memclean: frees memory.
public class Lib_memclean
{
	public static void clean()
	{
		System.gc();
	}
}
