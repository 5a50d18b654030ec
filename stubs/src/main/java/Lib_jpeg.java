// Stand-in for the runtime's JPEG saving library: saveimagetofile writes an image as a JPEG file
// of a given quality (0..100) into the phone's file system.
import javax.microedition.lcdui.Image;

public class Lib_jpeg
{

// Returns 1 when saved, else 0.
public static int saveimagetofile(Image img, int quality, String path)
{
	return Lib_png3.save(img, false, "jpeg", quality, path);
}

}
