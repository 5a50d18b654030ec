// Stand-in for the runtime's image scaling library: resize_image scales an image to a given size
// (nearest neighbour, alpha kept).
import javax.microedition.lcdui.Image;

public class Lib_canvas
{

public static Image resize_image(Image src, int w, int h)
{
	int sw = src.getWidth();
	int sh = src.getHeight();
	int[] s = new int[sw * sh];
	int[] d = new int[w * h];
	src.getRGB(s, 0, sw, 0, 0, sw, sh);
	for (int y = 0; y < h; y++)
	{
		int row = (y * sh / h) * sw;
		for (int x = 0; x < w; x++) d[y * w + x] = s[row + x * sw / w];
	}
	return Image.createRGBImage(d, w, h, true);
}

}
