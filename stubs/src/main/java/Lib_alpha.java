// Stand-in for the runtime's image alpha library: setopaque gives a copy of an image with the
// alpha of every pixel set to one value.
import javax.microedition.lcdui.Image;

public class Lib_alpha
{

public static Image setopaque(Image img, int alpha)
{
	int w = img.getWidth();
	int h = img.getHeight();
	int[] p = new int[w * h];
	img.getRGB(p, 0, w, 0, 0, w, h);
	for (int i = 0; i < p.length; i++) p[i] = (p[i] & 0xFFFFFF) | (alpha << 24);
	return Image.createRGBImage(p, w, h, true);
}

}
