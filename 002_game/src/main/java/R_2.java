import javax.microedition.lcdui.Image;

public class R_2
{
	public String title = new String();
	public int x=0;
	public int y=0;
	public Image icon = Image.createImage(1,1);
	public int usage=0;
	public R_2(){}
	public R_2 Copy( R_2 lr_)
	{
	    String strtitle=lr_.title;
	    title = new String(strtitle);
	    x=lr_.x;
	    y=lr_.y;
	    // The icon Image is shared with lr_ rather than duplicated.
	    icon = lr_.icon;
	    usage=lr_.usage;
	    return this;
	}
}
