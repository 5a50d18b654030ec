// Stands in for the library Lib_jsr75i: the roots of the phone's file system (JSR-75).
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;

public class Lib_jsr75i
{
	/** The roots joined by '|', such as "c:/|e:/". */
	public static String get_roots()
	{
		StringBuffer sb = new StringBuffer();
		Enumeration e = FileSystemRegistry.listRoots();
		while (e.hasMoreElements())
		{
			if (sb.length() > 0) sb.append('|');
			sb.append((String) e.nextElement());
		}
		return sb.toString();
	}
}
