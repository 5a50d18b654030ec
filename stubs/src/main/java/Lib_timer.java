// Stands in for the library Lib_timer: runs M.on_timer() on a timer.
import java.util.Timer;
import java.util.TimerTask;

public class Lib_timer
{
	private static Timer timer;

	public static void schedule(int delay, int period)
	{
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					M.on_timer();
				} catch (Exception e)
				{
				}
			}
		}, delay, period);
	}

	public static void cancel()
	{
		if (timer != null) timer.cancel();
	}
}
