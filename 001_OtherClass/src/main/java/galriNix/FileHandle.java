/*
 * Wraps one file-system path and answers queries about it through the JSR-75 FileConnection API.
 * Each public method opens a fresh connection with open, uses it, and releases it with close
 * before returning, so the connection field is only non-null during a single call. A failed open
 * becomes a null connection, and each method maps that to its own default result instead of
 * throwing.
 */
package galriNix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileHandle
{
	private FileConnection connection;
	private String path;
	
	public FileHandle(String path)
	{
		this.path = path;
	}
	
	/**
	 * Called only while connection is non-null. Clearing the field afterwards is how the other
	 * methods tell that no connection is open.
	 */
	private void close()
	{
		try
		{
			connection.close();
		} catch (IOException ioe) {}
		
		connection = null;
	}
	
	/**
	 * Any exception leaves connection null instead of propagating. Callers either check for null
	 * or, as readAllBytes and write do, let the resulting NullPointerException fall into their own
	 * catch.
	 */
	private void open(int mode)
	{
		try 
		{
			connection = (FileConnection)Connector.open("file://" + path, mode);
		} catch (Exception e) 
		{
			connection = null;
		}	
	}
		
	private void openRead()
	{
		open(Connector.READ);
	}
	
	public final boolean canRead()
	{
		boolean result = false;
		
		openRead();
		
		if (connection != null)
		{
			result = connection.canRead();
			close();
		}
		
		return result;
	}

	public final boolean canWrite()
	{
		boolean result = false;
		
		openRead();
		
		if (connection != null)
		{
			result = connection.canWrite();
			close();
		}
		
		return result;
	}
	
	public final boolean delete()
	{
		// Only an IOException from exists or delete gives false. A path that cannot be opened, or
		// a file that does not exist, still returns true.
		boolean result = true;
		
		open(Connector.READ_WRITE);
		
		if (connection != null)
		{
			try
			{
				if (connection.exists())
				{
					connection.delete();
				}
			} catch (IOException ioe) 
			{
				result = false;
			}
			
			close();
		}
		
		return result;
	}
	
	public final	boolean exists()
	{
		boolean result = false;
		
		openRead();
		
		if (connection != null)
		{
			result = connection.exists();
			close();
		}
		
		return result;
	}
	
	public final long fileSize()
	{
		// Returns -1 when the path cannot be opened or the size query throws.
		long result = -1;
		
		openRead();
		
		if (connection != null)
		{
			try 
			{
				result = connection.fileSize();
			} catch (IOException ioe) {}
			
			close();
		}
		
		return result;
	}
	
	public final	boolean isDirectory()
	{
		boolean result = false;
		
		openRead();
		
		if (connection != null)
		{
			result = connection.isDirectory();
			close();
		}
		
		return result;
	}
	
	public final	String[] listFiles()
	{
		String[] result = null;
		
		openRead();
		
		if (connection != null)
		{
			try 
			{
				Vector vector = new Vector();
				// Passing true includes hidden entries. The connection is closed once the names
				// are copied, before the result array is built, and the method returns null if the
				// path cannot be opened or listing throws.
				Enumeration enumeration = connection.list("*", true);
				
				while (enumeration.hasMoreElements())
				{
					vector.addElement(enumeration.nextElement());
				}
				
				close();
				
				result = new String[vector.size()];
				
				for (int i = 0; i < vector.size(); i++)
				{
					// Entry names are relative to this directory, so with path "/E:/Music/" an
					// entry "a.mp3" becomes "/E:/Music/a.mp3".
					result[i] = path + vector.elementAt(i);
				}
			} catch (IOException ioe) { close(); }
		}
		
		return result;
	}
	
	public static String[] listRoots()
	{
		String[] result = null;
		Vector vector = new Vector();
		Enumeration enumeration = FileSystemRegistry.listRoots();
			
		while (enumeration.hasMoreElements())
		{
			vector.addElement(enumeration.nextElement());
		}
		
		result = new String[vector.size()];
		
		for (int i = 0; i < vector.size(); i++)
		{
			// A root named "E:/" becomes "/E:/", the leading-slash form the constructor expects.
			result[i] = ("/" + vector.elementAt(i));
		}
		
		return result;
	}

	
		public final byte[] readAllBytes()
	  {
		  byte[] result = null;
		  DataInputStream in = null;

		  try
			{
			 openRead();
				
			 // If openRead failed, connection is null here and the NullPointerException is caught
			 // below, giving null. The file is read with one read call, and any shortfall between
			 // bytes read and size also yields null.
			 long size = connection.fileSize();
			 result = new byte[(int)size];
					
			 in = connection.openDataInputStream();
					
			 if (size != in.read(result))
			 {
			   result = null;
			 }
					
			 in.close();
			 close();
				
			} catch (Exception e)
			{
			  result = null;
			  try { if (in != null) in.close(); } catch (IOException ioe) {}
			  if (connection != null) close();
			}

			return result;
		}
		
	public final	boolean rename(String newname)
	{
		boolean result = true;
		
		open(Connector.READ_WRITE);
		
		if (connection != null)
		{
			int index = newname.lastIndexOf('/');
			
			if (index != -1)
			{
				// FileConnection.rename takes a bare name in the same directory, so any folder
				// part is dropped: "/E:/Music/new.mp3" becomes "new.mp3". As with delete, a path
				// that cannot be opened returns true.
				newname = newname.substring(index + 1);
			}
			
			try
			{
				connection.rename(newname);
			} catch (IOException ioe) 
			{
				result = false;
			}
				
			close();
		}
		
		return result;
	}

		 public final boolean write(byte[] data)
		 {
			 boolean result = false;
			 DataOutputStream out = null;

			 try
			 {
				 open(Connector.READ_WRITE);

				 // An existing file is deleted and recreated, so no bytes from longer old content
				 // remain after the new data. A null connection from a failed open ends in the
				 // catch and returns false.
				 if (connection.exists())
				 {
					 connection.delete();
				 }

				 connection.create();

				 out = connection.openDataOutputStream();

				 out.write(data, 0, data.length);
				 out.flush();
				 out.close();

				 close();

				 result = true;

			 } catch (Exception e)
			 {
				 try { if (out != null) out.close(); } catch (IOException ioe) {}
				 if (connection != null) close();
			 }

			 return result;
		 }
	
	public final void setWritable(boolean writable)
	{
		open(Connector.READ_WRITE);
		
		if (connection != null)
		{
			try 
			{
				// Failures to open or to change the attribute are ignored, and the caller gets no
				// signal of them.
				connection.setWritable(writable);
			} catch (IOException ioe) {}
				
			close();
		}
	}
}
