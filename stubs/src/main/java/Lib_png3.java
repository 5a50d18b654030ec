// Stand-in for the runtime's PNG saving library: save_png writes an image as a PNG file into
// the phone's file system. Its save helper also serves Lib_bmp and Lib_jpeg.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Lib_png3
{

// Returns 1 when saved, else 0.
public static int save_png(Image img, String path)
{
	return save(img, true, "png", -1, path);
}

/**
 * Encodes img with javax.imageio as format (quality 0..100, or -1 for the writer's default) and
 * writes it to path ("c:/a.png" with up to two leading slashes), replacing an existing file and
 * making missing folders. Without alpha the pixels go in as TYPE_INT_RGB. 1 when saved, else 0.
 */
static int save(Image img, boolean alpha, String format, int quality, String path)
{
	try
	{
		int w = img.getWidth();
		int h = img.getHeight();
		int[] p = new int[w * h];
		img.getRGB(p, 0, w, 0, 0, w, h);
		BufferedImage bi = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		bi.setRGB(0, 0, w, h, p, 0, w);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter wr = (ImageWriter) ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = wr.getDefaultWriteParam();
		if (quality >= 0)
		{
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
		}
		ImageOutputStream ios = ImageIO.createImageOutputStream(bytes);
		wr.setOutput(ios);
		wr.write(null, new IIOImage(bi, null, null), param);
		ios.close();
		wr.dispose();

		while (path.startsWith("/")) path = path.substring(1);
		// Folders below the root, one by one.
		int i = path.indexOf('/');
		while ((i = path.indexOf('/', i + 1)) > 0)
		{
			FileConnection dir = (FileConnection) Connector.open("file:///" + path.substring(0, i + 1));
			if (!dir.exists()) dir.mkdir();
			dir.close();
		}
		FileConnection fc = (FileConnection) Connector.open("file:///" + path);
		if (fc.exists()) fc.delete();
		fc.create();
		OutputStream os = fc.openOutputStream();
		os.write(bytes.toByteArray());
		os.close();
		fc.close();
		return 1;
	} catch (Exception e)
	{
	}
	return 0;
}

}
