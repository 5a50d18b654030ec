// Stands in for the library Lib_jsr75ex: lists a folder of the phone's file system (JSR-75).
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Lib_jsr75ex
{
	private static Enumeration list;

	/** The first entry of dir (such as "c:/music/"), folders ending in '/'; "" when none. */
	public static String findfirst(String dir)
	{
		list = null;
		try
		{
			FileConnection fc = (FileConnection) Connector.open("file:///" + dir, Connector.READ);
			list = fc.list();
			fc.close();
		} catch (Exception e)
		{
		}
		return findnext();
	}

	/** The next entry, "" at the end. */
	public static String findnext()
	{
		if (list == null || !list.hasMoreElements()) return "";
		return (String) list.nextElement();
	}
}
