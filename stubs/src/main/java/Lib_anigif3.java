// Stand-in for the runtime's animated GIF library: load_gif_fs reads a GIF from the phone's file
// system into whole frames, get_frame hands them out in turn and get_delay tells how long the
// last one stays.
import java.awt.Graphics2D;
import java.awt.AlphaComposite;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.microedition.lcdui.Image;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Lib_anigif3
{

private static Image[] frames;
private static int[] delays;
private static int next;
private static int delay = 100;

/**
 * url is "file:///c:/a.gif". Each frame is drawn onto a canvas of the logical screen size at its
 * offset, then disposed of as its GraphicControlExtension says. Returns 1 when loaded, else 0;
 * a failed load leaves no frames.
 */
public static synchronized int load_gif_fs(String url)
{
	frames = null;
	delays = null;
	next = 0;
	delay = 100;
	try
	{
		ImageReader rd = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
		rd.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(Lib_imloadjsr75.readfile(url))));
		int n = rd.getNumImages(true);
		Image[] f = new Image[n];
		int[] d = new int[n];
		int w = 0, h = 0;
		IIOMetadata sm = rd.getStreamMetadata();
		if (sm != null)
		{
			Element lsd = child(sm.getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			if (lsd != null)
			{
				w = Integer.parseInt(lsd.getAttribute("logicalScreenWidth"));
				h = Integer.parseInt(lsd.getAttribute("logicalScreenHeight"));
			}
		}
		if (w <= 0 || h <= 0)
		{
			w = rd.getWidth(0);
			h = rd.getHeight(0);
		}
		BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = canvas.createGraphics();
		for (int i = 0; i < n; i++)
		{
			BufferedImage fr = rd.read(i);
			Element md = (Element) rd.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			Element id = child(md, "ImageDescriptor");
			Element gce = child(md, "GraphicControlExtension");
			int x = Integer.parseInt(id.getAttribute("imageLeftPosition"));
			int y = Integer.parseInt(id.getAttribute("imageTopPosition"));
			String disposal = gce != null ? gce.getAttribute("disposalMethod") : "none";
			d[i] = gce != null ? Integer.parseInt(gce.getAttribute("delayTime")) * 10 : 0;
			if (d[i] == 0) d[i] = 100;

			int[] before = disposal.equals("restoreToPrevious") ? canvas.getRGB(0, 0, w, h, null, 0, w) : null;
			g.drawImage(fr, x, y, null);
			f[i] = Image.createRGBImage(canvas.getRGB(0, 0, w, h, null, 0, w), w, h, true);
			if (disposal.equals("restoreToBackgroundColor"))
			{
				g.setComposite(AlphaComposite.Clear);
				g.fillRect(x, y, fr.getWidth(), fr.getHeight());
				g.setComposite(AlphaComposite.SrcOver);
			}
			if (before != null) canvas.setRGB(0, 0, w, h, before, 0, w);
		}
		g.dispose();
		rd.dispose();
		if (n == 0) return 0;
		frames = f;
		delays = d;
		return 1;
	} catch (Exception e)
	{
	}
	return 0;
}

// The next frame, going round; 1x1 when nothing is loaded.
public static synchronized Image get_frame()
{
	if (frames == null) return Image.createImage(1, 1);
	Image im = frames[next];
	delay = delays[next];
	next = (next + 1) % frames.length;
	return im;
}

// Delay in ms of the frame get_frame last returned.
public static synchronized int get_delay()
{
	return delay;
}

private static Element child(org.w3c.dom.Node parent, String name)
{
	NodeList l = parent.getChildNodes();
	for (int i = 0; i < l.getLength(); i++)
	{
		if (l.item(i).getNodeName().equals(name)) return (Element) l.item(i);
	}
	return null;
}

}
