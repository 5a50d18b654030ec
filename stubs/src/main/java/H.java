// Stands in for the runtime helper class H of the desktop's build tool: one HTTP connection.
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class H
{
	private HttpConnection hc;

	/** Opens url: -1 when the connection opened, 0 when not. */
	public int L(String url)
	{
		try
		{
			hc = (HttpConnection) Connector.open(url);
			return -1;
		} catch (Exception e)
		{
			return 0;
		}
	}

	public void c(String method) throws Exception
	{
		hc.setRequestMethod(method);
	}

	public void L(String key, String value) throws Exception
	{
		hc.setRequestProperty(key, value);
	}

	/** The response code, -1 when no response came. */
	public int o()
	{
		try
		{
			return hc.getResponseCode();
		} catch (Exception e)
		{
			return -1;
		}
	}

	/** The body in the response's charset (UTF-8 when none is given); "" when unreadable. */
	public String j()
	{
		try
		{
			InputStream in = hc.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			in.close();
			String enc = "UTF-8";
			String type = hc.getType();
			int k = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			if (k >= 0) enc = type.substring(k + 8).trim();
			return new String(out.toByteArray(), enc);
		} catch (Exception e)
		{
			return "";
		}
	}

	public void c() throws Exception
	{
		hc.close();
	}
}
