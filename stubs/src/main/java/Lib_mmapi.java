// Stands in for the library Lib_mmapi: one media player over javax.microedition.media for a file
// of the phone's file system. Each call returns 1 when it worked, 0 when not; none throws.
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Lib_mmapi
{
	private static Player player;

	public static String mp3file()
	{
		return "audio/mpeg";
	}

	public static String midifile()
	{
		return "audio/midi";
	}

	/** path such as "/c:/music/a.mp3"; volume 0..100. */
	public static int loadfilefs(String path, String type, int volume)
	{
		try
		{
			if (player != null) player.close();
			player = null;
			while (path.startsWith("/")) path = path.substring(1);
			Player p = Manager.createPlayer("file:///" + path);
			p.realize();
			p.prefetch();
			VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
			if (vc != null) vc.setLevel(volume);
			player = p;
			return 1;
		} catch (Exception e)
		{
			return 0;
		}
	}

	public static int play()
	{
		try
		{
			player.start();
			return 1;
		} catch (Exception e)
		{
			return 0;
		}
	}

	public static int pause()
	{
		try
		{
			player.stop();
			return 1;
		} catch (Exception e)
		{
			return 0;
		}
	}
}
