public class R_1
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
	public R_1() {}
	/**
	 * Copies every field from lr_ into this, giving title its own String, and returns this.
	 */
	public R_1 Copy( R_1 lr_)
	{
		String strtitle=lr_.title;
		title = new String(strtitle);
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
