import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The desktop MIDlet: shows the canvas M and runs its frame loop in a thread of its own.
 */
public class FW extends MIDlet implements CommandListener
{
	public static FW fw;
	public static Form F;
	public static Displayable CD;
	public static Command LC;

	public void startApp()
	{
		// Resumed after pauseApp: the frame loop of this MIDlet is already running.
		if (fw == this) return;
		fw = this;
		M.T = new M();
		M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
		M.G = M.I.getGraphics();
		CD = M.T;
		Display.getDisplay(this).setCurrent(M.T);
		new Thread(M.T).start();
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d)
	{
		LC = c;
	}
}
