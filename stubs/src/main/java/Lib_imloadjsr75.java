// Stand-in for the runtime's JSR-75 image loading library: loadimage reads a PNG, JPEG, GIF or
// BMP file of the phone's file system into an Image.
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Lib_imloadjsr75
{

/**
 * path is "/c:/a.png" or "//c:/a.png". A file that can't be read or decoded gives a 1x1 image,
 * since M goes on to use the result.
 */
public static Image loadimage(String path)
{
	try
	{
		while (path.startsWith("/")) path = path.substring(1);
		byte[] b = readfile("file:///" + path);
		try
		{
			return Image.createImage(b, 0, b.length);
		} catch (Exception e)
		{
		}
		// MIDP's decoder does not take BMP.
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
		int w = bi.getWidth();
		int h = bi.getHeight();
		return Image.createRGBImage(bi.getRGB(0, 0, w, h, null, 0, w), w, h, true);
	} catch (Exception e)
	{
	}
	return Image.createImage(1, 1);
}

// Also used by Lib_anigif3.
static byte[] readfile(String url) throws Exception
{
	FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
	try
	{
		InputStream is = fc.openInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
		is.close();
		return out.toByteArray();
	} finally
	{
		fc.close();
	}
}

}
