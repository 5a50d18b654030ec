// Stands in for the library Lib_thread10: runs M.p<i>() in threads of their own.
public class Lib_thread10
{
	public static void init(int n)
	{
	}

	public static void start(final int i)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					switch (i)
					{
					case 1: M.p1(); break;
					}
				} catch (Exception e)
				{
				}
			}
		}.start();
	}
}
