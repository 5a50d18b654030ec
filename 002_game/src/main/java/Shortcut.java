/*
 * Mutable record of a titled icon at x,y with a usage count; Copy overwrites this one from
 * another, sharing the same icon image.
 */
import javax.microedition.lcdui.Image;

public class Shortcut
{
	public String title = new String();
	public int x=0;
	public int y=0;
	public Image icon = Image.createImage(1,1);
	public int usage=0;
	public Shortcut(){}
	public Shortcut Copy( Shortcut lr_)
	{
	    title = new String(lr_.title);
	    x=lr_.x;
	    y=lr_.y;
	    icon = lr_.icon;
	    usage=lr_.usage;
	    return this;
	}
}
