// Stand-in for the runtime's BMP saving library: savebmp writes an image as a 24-bit BMP file
// into the phone's file system.
import javax.microedition.lcdui.Image;

public class Lib_bmp
{

// Returns 1 when saved, else 0.
public static int savebmp(Image img, String path)
{
	return Lib_png3.save(img, false, "bmp", -1, path);
}

}
