// Stands in for the runtime helper class FS of the desktop's build tool: text fields on FW.F.
import javax.microedition.lcdui.TextField;

public class FS
{
	/** Appends a text field to FW.F and returns its index. */
	public static int Lj(String label, String text, int maxSize, int constraints)
	{
		return FW.F.append(new TextField(label, text, maxSize, constraints));
	}

	public static String ja(int index)
	{
		return ((TextField) FW.F.get(index)).getString();
	}
}
