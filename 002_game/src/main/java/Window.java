/**
 * Plain mutable window record with a title, int state flags, position and size; Copy overwrites
 * every field from another window and returns this so calls can chain.
 */
public class Window
{
	public String title=new String();
	public int isactive=0;
	public int isshown=0;
	public int isupper=0;
	public int isminimizable=0;
	public int ismaximizable=0;
	public int x=0;
	public int y=0;
	public int width=0;
	public int height=0;
	public Window() {}
	public Window Copy( Window lr_)
	{
		title = new String(lr_.title);
		isactive=lr_.isactive;
		isshown=lr_.isshown;
		isupper=lr_.isupper;
		isminimizable=lr_.isminimizable;
		ismaximizable=lr_.ismaximizable;
		x=lr_.x;
		y=lr_.y;
		width=lr_.width;
		height=lr_.height;
		return this;
	}
}
