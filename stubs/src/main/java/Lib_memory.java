// Stands in for the library Lib_memory: memory figures of the runtime.
public class Lib_memory
{
	public static long total()
	{
		return Runtime.getRuntime().totalMemory();
	}

	public static long free()
	{
		return Runtime.getRuntime().freeMemory();
	}
}
