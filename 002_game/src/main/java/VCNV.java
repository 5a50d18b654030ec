/*
 * Canvas that draws nothing and ignores commands, used only to publish key state: a press writes
 * the code into M.KC and M.KP, a release clears M.KP to 0.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class VCNV extends Canvas implements CommandListener{


public VCNV() {
}//VCNV()

public static Command cmd;
   
public void paint(Graphics g) {}

public final void keyPressed(int keyCode)
{
	M.KC = keyCode;
	M.KP=keyCode;
}

public void keyReleased(int keyCode)
{
	M.KP=0;
}


public void commandAction(Command command, Displayable displayable) {
}

}
