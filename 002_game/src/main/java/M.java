import com.telrivia.fullscreen.game.GAMECANVAS;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class M extends GAMECANVAS implements Runnable
{
	/**
	 * Integer flags, not booleans: ~TRUE is FALSE and ~FALSE is TRUE, so menus and drags flip with
	 * ~, and tests use != FALSE. Bitwise TRUE & FALSE gives FALSE, which the shortcut test in R
	 * relies on.
	 */
	private static final int TRUE = -1, FALSE = 0;
	
	/**
	 * Only wmp draws from it, for the spectrum bar heights.
	 */
	public static Random RNG;
	/**
	 * Frame image copied to the screen by paint; its width and height serve as the screen size
	 * throughout.
	 */
	public static Image I;
	/**
	 * Canvas used to map key codes to game actions and to request repaints; it must be set before
	 * R runs.
	 */
	public static M T;
	/**
	 * Graphics used by every drawing method; loadsources sets its font, so it must be set before R
	 * runs.
	 */
	public static Graphics G;
	/**
	 * KEYPRESSED sets both and KEYRELEASED clears only KP, so KP is non-zero exactly while a key
	 * is held.
	 */
	public static int KC, KP;
	/**
	 * R uses IC[0] as the counter of the loops that fill its arrays.
	 */
	public static int[] IC;
	/**
	 * Browser go-button images: normal, hover and pressed.
	 */
	public static Image arrow, arrow_l, arrow_d;
	// курсор мыши
	public static int cursorx, cursory;
	/**
	 * Pixels the cursor moves per frame while a direction key is held; the control panel keeps it
	 * at 1 or more.
	 */
	public static int cursorspeed;
	/**
	 * Connection object used by ie for the page fetch.
	 */
	public static H conn;
	// панель управления
	public static int cp_tab, display_colors;
	/**
	 * Set to TRUE after clicks that change windows or folders; R starts it as FALSE.
	 */
	public static int delayafterdraw;
	/**
	 * Clicking a window's top-left or bottom-right corner toggles dragmove or dragresize. While
	 * one is set, checkdrag makes the window numbered in dragmovewindow or dragresizewindow follow
	 * the cursor.
	 */
	public static int dragresize, dragmove, dragmovewindow, dragresizewindow;
	// fps
	public static int fps, wfps, wtime;
	public static int gg1;
	/**
	 * Filled by updatetime each frame: hh:mm for the taskbar clock, hh:mm:ss, and the date used as
	 * the clock's hint.
	 */
	public static String gettimestring, gettimefullstring, getdatestring;
	/**
	 * TRUE only while the viewer shows a GIF; p1 and on_timer take frames into viewer_image only
	 * then.
	 */
	public static int gifisloaded;
	/**
	 * Body of the last page fetched by ie, passed to Lib_parse.html.
	 */
	public static String htmlbody;
	/**
	 * Copy of KP taken at the start of each frame, so every widget in that frame sees the same
	 * key.
	 */
	public static int keycode;
	/**
	 * Shared counter: processtag_sc uses it as the number of shortcut records read, and
	 * loadsources and R reuse it as a loop index.
	 */
	public static int ii;
	public static Image ifon, idown, idiricon, idiskicon, ifileicon;
	public static int itemscount;
	/**
	 * Cursor, start button and taskbar divider images; iscreen holds the last screenshot.
	 */
	public static Image ikursor, iimageicon, istart, isplitter, iscreen, inewfolder, imusicicon;
	/**
	 * 16-pixel taskbar icons for the five windows.
	 */
	public static Image iminicomp, iminiwmp, iminiie, iminicp, iminiimaging;
	/**
	 * Viewer menu state: imagingmenu toggles the drop-down, imagingsubmenu shows a side list, and
	 * imagingsubmenunumber picks the list (1 background, 2 convert).
	 */
	public static int imagingmenu, imagingsubmenu, imagingsubmenunumber;
	public static Image iscrollup, iscrolldown, iscrollpos;
	public static Image iup, itexticon, iupdate;
	public static Image iwindown, iwinleft, iwinright, iwinleftdown, iwinleftup, iwinrightdown, iwinrightup, iwinup;
	public static Image iwinminimize, iwinresize, iwinx, iwinminimize_hover, iwinresize_hover, iwinx_hover; // hover
	/**
	 * When not FALSE at the end of a frame, R calls wexit.
	 */
	public static int mustexit;
	/**
	 * mc_path is the folder currently listed in mc_array and mc_path2 is the folder asked for.
	 * showdir reads again only when they differ, and an empty path means the list of roots.
	 */
	public static String mc_path, mc_data, mc_fdata, mc_path2;
	/**
	 * Folder entries packed from index 0; the first empty string ends the list, so no entry may
	 * follow a gap.
	 */
	public static String[] mc_array;
	/**
	 * drawfilelist sets this to the client height over 15, minus 2, and draws listsize+2 rows.
	 */
	public static int listsize;
	/**
	 * Holds the last result returned by a Lib_mmapi call.
	 */
	public static int media;
	/**
	 * Stream read by loadsources while it parses /sc.dat.
	 */
	public static InputStream res;
	public static Image play_button, pause_button, pause_down, pause_hover, play_down, play_hover, player_dn;
	/**
	 * Geometry of the browser window on the last frame; ie lays the text out again when any of the
	 * four changes.
	 */
	public static int prevx, prevw, prevh, prevy;
	public static String screenshots_path;
	/**
	 * Desktop shortcuts from /sc.dat in 25 slots; each holds a title, a position, an icon and a
	 * window number 1 to 5 to open.
	 */
	public static Shortcut[] shortcuts;
	/**
	 * Text field contents, indexed by field number minus 1; field tf_url holds the browser
	 * address.
	 */
	public static String[] textfields;
	public static int taskbar_view; //0-компакт, 1-с надписями
	/**
	 * 1-based index in mc_array of the first row shown in the file list.
	 */
	public static int startposition;
	/**
	 * Spectrum bars in wmp: visual holds each bar's height for this frame and visual2 the falling
	 * peak marker above it.
	 */
	public static int[] visual, visual2;
	public static String viewer_k;
	/**
	 * Image the viewer draws: either a scaled still or the current GIF frame, which p1 can
	 * replace.
	 */
	public static Image viewer_image;
	/**
	 * Path of the file in the viewer; the background and convert menu entries read it again at
	 * full size.
	 */
	public static String viewerfilename;
	/**
	 * 100 window slots; only windows 1 to 5 get titles and content here.
	 */
	public static Window[] windows;
	/**
	 * Stacking order: a permutation of 1 to 100, with the bottom window at index 0 and the top
	 * window at index 99.
	 */
	public static int[] windows_order;
	public static String wmpfilename;
	/**
	 * wmpl is the scroll offset, in pixels, of the file name shown in wmp.
	 */
	public static int wmpduration, wmpposition, wmpl;
	
	/**
	 * Number of shortcut slots; more records than this in /sc.dat overflow shortcuts in
	 * processtag_sc.
	 */
	private static final int end_shortcuts = 25;
	
	/**
	 * Length of both windows and windows_order.
	 */
	private static final int max_windows_order = 100;
	
	/**
	 * Capacity of mc_array; a folder listing must leave room for the empty entry that ends it.
	 */
	private static final int maxbutton = 999;
	
	/**
	 * Window numbers: window n is stored at windows[n-1], and a shortcut's usage field uses the
	 * same numbers.
	 */
	private static final int win_mycomputer = 1;
	private static final int win_windowsmedia = 2;
	private static final int win_ie = 3;
	private static final int win_imaging = 4;
	private static final int win_controlpanel = 5;
	
	/**
	 * Field number of the browser address in textfields.
	 */
	private static final int tf_url = 1;
	
	public M()
	{
		super(false);
		// Full-screen mode gives the canvas the whole display, which the layout assumes since it
		// uses I's size as the screen.
		setFullScreenMode(true);  
	}
	
	public void paint(Graphics gr)
	{
		gr.drawImage(I, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Any exception ends R; this catch shows it in an alert.
	 */
	public void run()
	{
		try
		{
			// R loops without end, so this returns only through an exception.
			R();
		} 
		catch(Exception exc) { Display.getDisplay(FW.fw).setCurrent(new Alert("Ошибка", exc.toString(), null, AlertType.ERROR)); }
	}
	
	public void KEYPRESSED(int num)
	{
		// KC keeps the last key pressed; only KP is cleared on release.
		KC = num;
		KP = num;
	}

	public void KEYRELEASED(int num)
	{
		// Clearing KP stops cursor movement and ends the FIRE and screenshot waits in R.
		KP=0;
	}
	
	// ярлык: подпись, x, y, иконка, действие
	public static void processtag_sc() throws Exception
	{
		// Record fields come in a fixed order: title, x, y, icon resource name, usage. ii counts
		// records, so each record fills shortcuts[ii-1], and more than end_shortcuts records
		// overflow the array.
		ii++;
		
		shortcuts[ii-1].title =	 Lib_res.read(res,1,1);
		shortcuts[ii-1].x =	 S.parseInt(Lib_res.read(res,1,1));
		shortcuts[ii-1].y =		 S.parseInt(Lib_res.read(res,1,1));
		
		// The icon name is taken from the JAR root, so a name a.png loads /a.png.
		shortcuts[ii-1].icon =	 Image.createImage( "/"+Lib_res.read(res,1,1));
		shortcuts[ii-1].usage =	 S.parseInt(Lib_res.read(res,1,1));
		
		String tag;
		// One more token is read after the five fields, and gg1 is set if it is </SC>.
		tag=Lib_res.read(res,1,1);
		if (tag.compareTo("</SC>") == 0) gg1=TRUE;
	}
	
	public static void processtag_comment() throws Exception
	{
		String tag = new String();
		top:
		{
			while(true)
			{
				// Tokens are discarded up to and including the closing </COMMENT>.
				tag=Lib_res.read(res,1,1);
				if (tag.compareTo("</COMMENT>")==0) {break top;} 
			}
		}
	}
	
	public static void loadsources() throws Exception
	{
		String tag = new String();
		
		ikursor=Image.createImage("/wwwcurs3.png");
		ifon=Image.createImage("/55zzz.png");
		// The background is stretched to exactly the frame size.
		ifon=Lib_canvas.resize_image(ifon, I.getWidth(), I.getHeight());
		idown=Image.createImage("/downbar.png");
		// The taskbar strip is stretched to the frame width at the fixed 16-pixel height that all
		// taskbar code assumes.
		idown=Lib_canvas.resize_image(idown, I.getWidth(), 16);
		istart=Image.createImage("/puskvista.png");
		isplitter=Image.createImage("/pusksplitter.png");
		
		iwindown=Image.createImage("/vistawin_down.png");
		iwinleft=Image.createImage("/vistawin_left.png");
		iwinright=Image.createImage("/vistawin_right.png");
		iwinleftdown=Image.createImage("/vistawin_leftdown.png");
		iwinrightdown=Image.createImage("/vistawin_rightdown.png");
		iwinleftup=Image.createImage("/vistawin_leftup.png");
		iwinrightup=Image.createImage("/vistawin_rightup.png");
		iwinup=Image.createImage("/vistawin_up.png");

		iwinx=Image.createImage("/closeX.png");
		iwinminimize=Image.createImage("/Minimize.png");
		iwinresize=Image.createImage("/Maximize.png");
		iwinx_hover=Image.createImage("/closeX_hover.png");
		iwinminimize_hover=Image.createImage("/Minimize_hover.png");
		iwinresize_hover=Image.createImage("/Maximize_hover.png");
		
		iup=Image.createImage("/up.PNG");
		iupdate=Image.createImage("/updisk.png");
		inewfolder=Image.createImage("/newdir.png");
		ifileicon=Image.createImage("/motorf.png");
		idiricon=Image.createImage("/diricon.png");
		imusicicon=Image.createImage("/musicicon.png");
		iimageicon=Image.createImage("/icon-pict.png");
		itexticon=Image.createImage("/txtico.png");
		
		play_button=Image.createImage("/play-button.png");
		play_down=Image.createImage("/play-down.png");
		play_hover=Image.createImage("/play-hover.png");
		player_dn=Image.createImage("/player-dn.png");
		
		arrow=Image.createImage("/arrow.png");
		arrow_l=Image.createImage("/arrowl.png");
		arrow_d=Image.createImage("/arrowd.png");
		
		iscrollup=Image.createImage("/listup.png");
		iscrolldown=Image.createImage("/listdown.png");
		iscrollpos=Image.createImage("/listpos.png");
		
		idiskicon=Image.createImage("/disko.png");
		
		pause_button=Image.createImage("/pause.png");
		pause_down=Image.createImage("/pause-down.png");
		pause_hover=Image.createImage("/pause-hover.png");
		
		// загружаем ярлыки и их привязку к файлам с sc.dat
		res = S.r("/sc.dat");
		// Reset because processtag_sc uses ii to count records.
		ii=0;
		top2:
		{
			while(true)
			{
				// Tags other than <SC>, <COMMENT> and <END> are skipped, and the loop keeps
				// reading until it meets <END>.
				tag=Lib_res.read(res,1,1);
				
				if (tag.compareTo("<SC>")==0) processtag_sc();
				if (tag.compareTo("<COMMENT>")==0) processtag_comment();
				if (tag.compareTo("<END>")==0) {break top2;}					
			}
		}
		S.r(res);
		
		iminicomp=Image.createImage("/mycomp.png");
		// The file-manager icon is scaled to 14x16 and the others to 16x16; the taskbar spaces all
		// of them 16 pixels apart.
		iminicomp=Lib_canvas.resize_image(iminicomp, 14, 16);
		
		iminiwmp=Image.createImage("/wmplayer.png");
		iminiwmp=Lib_canvas.resize_image(iminiwmp, 16, 16);

		iminiie=Image.createImage("/iexplorer.png");
		iminiie=Lib_canvas.resize_image(iminiie, 16, 16);
		
		iminiimaging=Image.createImage("/pictss.png");
		iminiimaging=Lib_canvas.resize_image(iminiimaging, 16, 16);
		
		iminicp=Image.createImage("/cpanel2.png");
		iminicp=Lib_canvas.resize_image(iminicp, 16, 16);
		
		// Two fonts are loaded: font 0 is used for the top window's title and for taskbar text,
		// font 1 for the titles of windows lower in the stack.
		Lib_font32.init(2);
		Lib_font32.font(0);
		Lib_font32.loadfont("Verdana_7");
		Lib_font32.font(1);
		Lib_font32.loadfont("Verdana_7g");	
		
		// The cursor starts at the middle of the frame.
		cursorx = I.getWidth()/2;
		cursory = I.getHeight()/2;
		
		// All five windows start hidden and inactive at staggered positions. isminimizable and
		// ismaximizable decide which title-bar buttons drawwindow shows.
		windows[win_mycomputer-1].title = "Мой компьютер";
		windows[win_mycomputer-1].isactive = FALSE;
		windows[win_mycomputer-1].isshown = FALSE;
		windows[win_mycomputer-1].isupper = FALSE;
		windows[win_mycomputer-1].x = 20;
		windows[win_mycomputer-1].y = 20;
		windows[win_mycomputer-1].width = 120;
		windows[win_mycomputer-1].height = 100;
		windows[win_mycomputer-1].isminimizable = TRUE;
		windows[win_mycomputer-1].ismaximizable = TRUE;

		windows[win_windowsmedia-1].title = "Windows Media";
		windows[win_windowsmedia-1].isactive = FALSE;
		windows[win_windowsmedia-1].isshown = FALSE;
		windows[win_windowsmedia-1].isupper = FALSE;
		windows[win_windowsmedia-1].x = 40;
		windows[win_windowsmedia-1].y = 40;
		windows[win_windowsmedia-1].width = 120;
		windows[win_windowsmedia-1].height = 100;
		windows[win_windowsmedia-1].isminimizable = TRUE;
		windows[win_windowsmedia-1].ismaximizable =TRUE;
		
		windows[win_ie-1].title = "Internet Explorer";
		windows[win_ie-1].isactive = FALSE;
		windows[win_ie-1].isshown = FALSE;
		windows[win_ie-1].isupper = FALSE;
		windows[win_ie-1].x = 60;
		windows[win_ie-1].y = 60;
		windows[win_ie-1].width = 100;
		windows[win_ie-1].height = 80;
		windows[win_ie-1].isminimizable = TRUE;
		windows[win_ie-1].ismaximizable = TRUE;

		windows[win_imaging-1].title = "Imaging";
		windows[win_imaging-1].isactive = FALSE;
		windows[win_imaging-1].isshown = FALSE;
		windows[win_imaging-1].isupper = FALSE;
		windows[win_imaging-1].x = 80;
		windows[win_imaging-1].y = 80;
		windows[win_imaging-1].width = 100;
		windows[win_imaging-1].height = 80;
		windows[win_imaging-1].isminimizable = FALSE;
		windows[win_imaging-1].ismaximizable = FALSE;

		windows[win_controlpanel-1].title = "Панель управления";
		windows[win_controlpanel-1].isactive = FALSE;
		windows[win_controlpanel-1].isshown = FALSE;
		windows[win_controlpanel-1].isupper = FALSE;
		windows[win_controlpanel-1].x = 50;
		windows[win_controlpanel-1].y = 50;
		windows[win_controlpanel-1].width = 128;
		windows[win_controlpanel-1].height = 144;
		windows[win_controlpanel-1].isminimizable = FALSE;
		windows[win_controlpanel-1].ismaximizable =TRUE;		

		// The identity order comes first because setupper searches windows_order for the number.
		// This loop leaves ii at 101.
		for(ii = 1; ii<=max_windows_order; ii++)
		{
			windows_order[ii-1] = ii;
		}

		// Raising 1 to 5 in turn leaves the last five slots as 1, 2, 3, 4, 5, so window 5 starts
		// on top with isupper set.
		setupper(win_mycomputer);
		setupper(win_windowsmedia);
		setupper(win_ie);
		setupper(win_imaging);
		setupper(win_controlpanel);
		
		dragresize = FALSE;
		dragmove = FALSE;

		// '/' differs from the empty mc_path2 that R set, so the first showdir lists the roots.
		mc_path = new String(String.valueOf('/'));
		listsize=1;		
		startposition = 1;
		
		G.setFont(Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL));

		cursorspeed= 4;
		
		// The frame counter starts in the current second; fps shows 50 until the first full second
		// has been counted.
		wtime = (int)(System.currentTimeMillis() / 1000);
		fps=50;

		cp_tab = 1;
		
		// Colour count shown on the control panel's System tab.
		display_colors=Display.getDisplay(FW.fw).numColors();		
		
		screenshots_path = new String("c:/other/wm_screen.png");
		taskbar_view=0;
		
		gifisloaded=FALSE;
		
		wmpl=1;
	}
	
	public static void wexit() throws Exception
	{
		// Memory is released before the MIDlet is asked to destroy itself.
		Lib_memclean.clean();
		
		FW.fw.destroyApp(true);
		// A thread joining itself does not return while it runs, so control does not come back to
		// R's loop.
		Thread.currentThread().join();
		Thread.sleep(1000);
	}
	
	public static void switchwindow(int _window)  throws Exception
	{
		// A taskbar click has three cases: a window that is shown and on top is hidden and the
		// next shown window is raised; a shown but covered window is raised; a hidden window is
		// shown and raised.
		if (windows[_window-1].isshown != FALSE) 
		{
			if (windows[_window-1].isupper != FALSE) 
			{
				windows[_window-1].isshown = FALSE;
				setnextupper(_window);
			}
			else
			{
				setupper(_window);
			}
		}
		else
		{
			windows[_window-1].isshown = TRUE;
			setupper(_window);
		}
	}
	
	public static void taskbar() throws Exception
	{
		int pos;
		
		// Taskbar text uses font 0.
		Lib_font32.font(0);
		
		// только иконки
		if (taskbar_view == 0)
		{
			// Buttons start at x=31, right of the start button at 0 and the divider at 25, and
			// each takes 16 pixels. Only windows with isactive set appear, in window-number order
			// rather than stacking order.
			pos = 31;
			if (windows[win_mycomputer-1].isactive != FALSE)
			{
				// The top window's number is passed, so the isupper test in drawgraphicbutton
				// passes and the button reacts whichever window is on top.
				if (drawgraphicbutton(iminicomp, iminicomp, iminicomp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_mycomputer);
				pos += 16;
			}
			if (windows[win_windowsmedia-1].isactive != FALSE)
			{
				if (drawgraphicbutton(iminiwmp, iminiwmp, iminiwmp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_windowsmedia);
				pos += 16;
			}
			if (windows[win_ie-1].isactive != FALSE)
			{
				if (drawgraphicbutton(iminiie, iminiie, iminiie, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_ie);
				pos += 16;
			}
			if (windows[win_imaging-1].isactive != FALSE)
			{
				if (drawgraphicbutton(iminiimaging, iminiimaging, iminiimaging, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_imaging);
				pos += 16;
			}
			if (windows[win_controlpanel-1].isactive != FALSE)
			{
				if (drawgraphicbutton(iminicp, iminicp, iminicp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_controlpanel);
				pos += 16;
			}
		}
		
		// иконки и заголовок верхнего окна
		if (taskbar_view == 1)
		{
			// In this mode the top window's entry is widened by its title: a white rounded box 16
			// plus the title width wide, with the title after the icon. Later buttons shift right
			// by that width, so a 40-pixel title makes the next button start 56 pixels further on.
			pos = 31;
			if (windows[win_mycomputer-1].isactive != FALSE)
			{
				G.setColor(255, 255, 255);
				if (windows[win_mycomputer-1].isupper != FALSE) G.fillRoundRect(pos, I.getHeight()-16, 16+Lib_font32.textwidth(windows[win_mycomputer-1].title), 16, 4, 4);
				G.setColor(0, 0, 0);
				// The title is centred on the taskbar's middle line, 8 pixels above the bottom of
				// the frame.
				if (windows[win_mycomputer-1].isupper != FALSE) Lib_font32.drawstring(windows[win_mycomputer-1].title, pos+16, I.getHeight()-8-Lib_font32.textheight()/2);
				if (drawgraphicbutton(iminicomp, iminicomp, iminicomp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_mycomputer);
				pos += 16;
				if (windows[win_mycomputer-1].isupper != FALSE) pos += Lib_font32.textwidth(windows[win_mycomputer-1].title);
			}
			if (windows[win_windowsmedia-1].isactive != FALSE)
			{
				G.setColor(255, 255, 255);
				if (windows[win_windowsmedia-1].isupper != FALSE) G.fillRoundRect(pos, I.getHeight()-16, 16+Lib_font32.textwidth(windows[win_windowsmedia-1].title), 16, 4, 4);
				G.setColor(0, 0, 0);
				if (windows[win_windowsmedia-1].isupper != FALSE) Lib_font32.drawstring(windows[win_windowsmedia-1].title, pos+16, I.getHeight()-8-Lib_font32.textheight()/2);
				if (drawgraphicbutton(iminiwmp, iminiwmp, iminiwmp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_windowsmedia);
				pos += 16;
				if (windows[win_windowsmedia-1].isupper != FALSE) pos += Lib_font32.textwidth(windows[win_windowsmedia-1].title);
			}
			if (windows[win_ie-1].isactive != FALSE)
			{
				G.setColor(255, 255, 255);
				if (windows[win_ie-1].isupper != FALSE) G.fillRoundRect(pos, I.getHeight()-16, 16+Lib_font32.textwidth(windows[win_ie-1].title), 16, 4, 4);
				G.setColor(0, 0, 0);
				if (windows[win_ie-1].isupper != FALSE) Lib_font32.drawstring(windows[win_ie-1].title, pos+16, I.getHeight()-8-Lib_font32.textheight()/2);
				if (drawgraphicbutton(iminiie, iminiie, iminiie, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_ie);
				pos += 16;
				if (windows[win_ie-1].isupper != FALSE) pos += Lib_font32.textwidth(windows[win_ie-1].title);
			}
			if (windows[win_imaging-1].isactive != FALSE)
			{
				G.setColor(255, 255, 255);
				if (windows[win_imaging-1].isupper != FALSE) G.fillRoundRect(pos, I.getHeight()-16, 16+Lib_font32.textwidth(windows[win_imaging-1].title), 16, 4, 4);
				G.setColor(0, 0, 0);
				if (windows[win_imaging-1].isupper != FALSE) Lib_font32.drawstring(windows[win_imaging-1].title, pos+16, I.getHeight()-8-Lib_font32.textheight()/2);
				if (drawgraphicbutton(iminiimaging, iminiimaging, iminiimaging, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_imaging);
				pos += 16;
				if (windows[win_imaging-1].isupper != FALSE) pos += Lib_font32.textwidth(windows[win_imaging-1].title);
			}
			if (windows[win_controlpanel-1].isactive != FALSE)
			{
				G.setColor(255, 255, 255);
				if (windows[win_controlpanel-1].isupper != FALSE) G.fillRoundRect(pos, I.getHeight()-16, 16+Lib_font32.textwidth(windows[win_controlpanel-1].title), 16, 4, 4);
				G.setColor(0, 0, 0);
				if (windows[win_controlpanel-1].isupper != FALSE) Lib_font32.drawstring(windows[win_controlpanel-1].title, pos+16, I.getHeight()-8-Lib_font32.textheight()/2);
				if (drawgraphicbutton(iminicp, iminicp, iminicp, pos, I.getHeight()-16, windows_order[max_windows_order-1]) != FALSE) switchwindow(win_controlpanel);
				pos += 16;
				if (windows[win_controlpanel-1].isupper != FALSE) pos += Lib_font32.textwidth(windows[win_controlpanel-1].title);
			}
		}
	}
	
	public static void useshortcut(int _usage) throws Exception
	{
		// Usage values outside 1 to 5 open nothing. isactive puts the window on the taskbar, and
		// isshown makes drawwindow draw it.
		if (_usage == win_mycomputer)
		{
			windows[win_mycomputer-1].isactive = TRUE;
			windows[win_mycomputer-1].isshown = TRUE;
			setupper(win_mycomputer);
		}
		if (_usage == win_windowsmedia)
		{
			windows[win_windowsmedia-1].isactive = TRUE;
			windows[win_windowsmedia-1].isshown = TRUE;
			setupper(win_windowsmedia);
		}
		if (_usage == win_ie)
		{
			windows[win_ie-1].isactive = TRUE;
			windows[win_ie-1].isshown = TRUE;
			setupper(win_ie);
		}
		if (_usage == win_imaging)
		{
			windows[win_imaging-1].isactive = TRUE;
			windows[win_imaging-1].isshown = TRUE;
			setupper(win_imaging);
		}
		if (_usage == win_controlpanel)
		{
			windows[win_controlpanel-1].isactive = TRUE;
			windows[win_controlpanel-1].isshown = TRUE;
			setupper(win_controlpanel);
		}
	}
	
	public static void onclose(int _window) throws Exception
	{
		// Resetting the two paths to different values ('/' and '') makes showdir list the roots
		// again when the window is reopened.
		if (_window==win_mycomputer) 
		{
			// сброс
			mc_path = new String(String.valueOf('/'));
			mc_path2 = new String("");
		}
		if (_window==win_windowsmedia) 
		{
			// Closing the player pauses playback.
			media=Lib_mmapi.pause();
		}
	}
	
	public static void updatetime() throws Exception
	{
		int i;
		String hh, mm, ss, month;
		Calendar cal;
		month = new String();
		
		// The time is cut to whole seconds before the Calendar is built from it.
		i = (int)(System.currentTimeMillis() / 1000);
		cal = Calendar.getInstance();
		cal.setTime(new Date((long)i*1000));
		
		// Each field below 10 gets a leading zero, so 9:05:03 gives '09:05' and '09:05:03'.
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) 
		{
			hh = new String(String.valueOf('0')+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
		}
		else hh = new String(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
		
		if (cal.get(Calendar.MINUTE) < 10) 
		{
			mm = new String(String.valueOf('0')+ String.valueOf(cal.get(Calendar.MINUTE)));
		}
		else mm = new String(String.valueOf(cal.get(Calendar.MINUTE)));
		
		if (cal.get(Calendar.SECOND) < 10)
		{		
			ss = new String(String.valueOf('0')+ String.valueOf(cal.get(Calendar.SECOND)));
		}
		else ss = new String(String.valueOf(cal.get(Calendar.SECOND)));
		
		gettimestring = new String(hh + String.valueOf(':') + mm);
		gettimefullstring = new String(hh + String.valueOf(':') + mm + String.valueOf(':') + ss);
		
		// Calendar.MONTH counts from 0, so 0 is January. Each name is in the genitive with spaces
		// around it: day 5 of month 7 gives '5 августа ' followed by the year.
		if (cal.get(Calendar.MONTH) + 0 == 0) {month=new String(" января ");}
		if (cal.get(Calendar.MONTH) + 0 == 1) {month=new String(" февраля ");}
		if (cal.get(Calendar.MONTH) + 0 == 2) {month=new String(" марта ");}
		if (cal.get(Calendar.MONTH) + 0 == 3) {month=new String(" апреля ");}
		if (cal.get(Calendar.MONTH) + 0 == 4) {month=new String(" мая ");}
		if (cal.get(Calendar.MONTH) + 0 == 5) {month=new String(" июня ");}
		if (cal.get(Calendar.MONTH) + 0 == 6) {month=new String(" июля ");}
		if (cal.get(Calendar.MONTH) + 0 == 7) {month=new String(" августа ");}
		if (cal.get(Calendar.MONTH) + 0 == 8) {month=new String(" сентября ");}
		if (cal.get(Calendar.MONTH) + 0 == 9) {month=new String(" октября ");}
		if (cal.get(Calendar.MONTH) + 0 == 10) {month=new String(" ноября ");}
		if (cal.get(Calendar.MONTH) + 0 == 11) {month=new String(" декабря ");}
		
		getdatestring=new String(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + month + String.valueOf(cal.get(Calendar.YEAR)));
	}
	
	public static int windowx(int _winnum) throws Exception
	{
		// The client area sits 12 pixels inside the frame on each side, the size of the border
		// images. For x=20 and width=120, the client x is 32 and its width 96.
		return ( windows[_winnum-1].x + 12 );
	}

	public static int windowy(int _winnum) throws Exception
	{
		return ( windows[_winnum-1].y + 12 );
	}
	
	public static int windowwidth(int _winnum) throws Exception
	{
		return( windows[_winnum-1].width - 24);
	}
	
	public static int windowheight(int _winnum) throws Exception
	{
		return ( windows[_winnum-1].height - 24);
	}
	
	// перетаскивание и изменение размера окна курсором
	public static void checkdrag() throws Exception
	{
		if (dragresize != FALSE)
		{
			// The size is set so the cursor stays 6 pixels inside the bottom-right corner, in the
			// middle of the 12-pixel handle. A cursor at 150 with window x 20 gives width 136.
			windows[dragresizewindow-1].width = cursorx - windows[dragresizewindow-1].x + 6;
			windows[dragresizewindow-1].height = cursory - windows[dragresizewindow-1].y + 6;
			// The minimum is 55 high and 70 wide. The cursor is pulled back onto the handle so
			// that it does not drift away from the clamped corner.
			if (windows[dragresizewindow-1].height < 55)
			{
				windows[dragresizewindow-1].height = 55;
				cursory = windows[dragresizewindow-1].y + windows[dragresizewindow-1].height - 6;
			}
			if (windows[dragresizewindow-1].width < 70)
			{
				windows[dragresizewindow-1].width = 70;
				cursorx = windows[dragresizewindow-1].x + windows[dragresizewindow-1].width - 6;
			}
		}
		if (dragmove != FALSE)
		{
			// Moving keeps the cursor at the middle of the top-left handle. checkdrag runs after
			// the frame is drawn, so the new position shows on the next frame.
			windows[dragmovewindow-1].x = cursorx - 6;
			windows[dragmovewindow-1].y = cursory - 6;
		}
	}
	
	public static void setupper(int _winnum) throws Exception
	{
		int i, j;
		
		// все остальные
		for (i = 1; i <= max_windows_order; i++)
		{
			// All 100 flags are cleared first, so exactly one window, _winnum, ends up flagged
			// upper.
			windows[i-1].isupper = FALSE;
		}
		windows[_winnum-1].isupper = TRUE;		
		
		// найдем номер в массиве
		j=0;
		// _winnum must be 1 to 100: the search has no bound and depends on the number being
		// present in windows_order.
		do 
		{
			j++;
		}
		while (windows_order[j-1] != _winnum);
		// текущее - в самый верх, если не верхнее
		if (windows_order[max_windows_order-1] != _winnum)
		{
			// Entries above position j shift down one slot to close the gap, and _winnum then goes
			// on top. With an order ending 3, 4, 5, raising 3 gives 4, 5, 3.
			for (i = j+1; i <= max_windows_order; i++)
			{
				if (i == 1)
				{}
				else
				// для остальных сдвиг
				{
					windows_order[i-1-1] = windows_order[i-1];
				}
			}
		}
		// If _winnum was already on top, the shift is skipped and this store rewrites the same
		// value.
		windows_order[max_windows_order-1] = _winnum;
	}
	
	/**
	 * Called after _winnum has been hidden or closed. Scans windows_order down from the top and
	 * raises the first window still shown; the scan stops at position 1 at the latest, so it never
	 * reads before the start of windows_order.
	 */
	public static void setnextupper(int _winnum) throws Exception
	{
		int i;
		
		i = max_windows_order;
		do 
		{
			// The first decrement skips position 100. Every caller hides the window that is on
			// top, so that slot holds the window just hidden.
			i--;
		}
		while (windows[windows_order[i-1]-1].isshown == FALSE & i != 1);
		setupper(windows_order[i-1]);
	}
	
	public static int pointisclear() throws Exception
	{
		int i;
		int ret;
		ret = TRUE;
		// All 100 slots are checked, and the result is FALSE if the cursor is inside any shown
		// window whatever the stacking. The tests are strict, so a point on a window edge counts
		// as clear.
		for (i = 1; i <= max_windows_order; i++)
		{
			if (windows[i-1].isshown != FALSE & cursorx > windows[i-1].x & cursory > windows[i-1].y & cursorx < windows[i-1].x+windows[i-1].width & cursory < windows[i-1].y + windows[i-1].height) 
			{
				ret = FALSE;
			}
		}
		return ret;
	}
	
	public static void showhint(String _text) throws Exception
	{
		int k, l;
		k = cursorx + 10; // позиция подсказки в координатах экрана
		l = cursory + 15;

		// A hint that would pass the right edge is moved left to end exactly at it. Frame width
		// 176, text 60 and cursor x 150 give k=160, which becomes 176-60-4=112.
		if ( k+4+G.getFont().stringWidth( _text) <= I.getWidth())
		{
		}
		else
		{
			k = I.getWidth()-G.getFont().stringWidth( _text)-4;
		}
		// Vertically the box is moved up so that it ends just above the 16-pixel taskbar.
		if ( l+4+G.getFont().getHeight() <= I.getHeight()-16)
		{
		}
		else
		{			
			l = I.getHeight()-G.getFont().getHeight()-4-16;
		}
		
		G.setColor(244, 242, 242);
		G.fillRect(k, l, G.getFont().stringWidth( _text)+4, G.getFont().getHeight()+4);
		G.setColor(111,111,111);
		G.drawRect(k, l, G.getFont().stringWidth( _text)+4, G.getFont().getHeight()+4);
		G.setColor(0, 0, 0);
		G.drawString(_text, k+2, l+2, Graphics.LEFT | Graphics.TOP);
	}
	
	public static void sethint(String _text, int _x, int _y, int _w, int _h, int _winnum) throws Exception
	{
		// The hint shows only when the cursor is strictly inside the rectangle and _winnum is the
		// upper window. Callers that pass windows_order[99] get hints whichever window is on top.
		if ((cursorx > _x) & (cursorx < _x+_w) & (cursory > _y) & (cursory < _y+_h) & windows[_winnum-1].isupper != FALSE) 
		{
			showhint(_text);
		}
	}
	
	public static int drawgraphicbutton(Image _image, Image _image_hover, Image _image_click, int _x, int _y, int _winnum) throws Exception
	{
		int ret;
		
		ret=FALSE;
		
		// A press needs all of these: this frame's key maps to FIRE, the window is on top, and the
		// cursor is strictly inside the pressed image. R waits for FIRE to be released after each
		// frame, so one press yields one TRUE.
		if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE & (windows[_winnum-1].isupper != FALSE | _winnum==0) & cursorx > _x & cursory > _y & cursorx < _x+_image_click.getWidth() & cursory < _y+_image_click.getHeight()) 
		{
			G.drawImage(_image_click, _x, _y, Graphics.LEFT | Graphics.TOP);
		} 
		else
		{
			// Hover is tested against the hover image's bounds and only changes which image is
			// drawn.
			if (cursorx > _x & cursory > _y & cursorx < _x+_image_hover.getWidth() & cursory < _y+_image_hover.getHeight()) 
			{
				G.drawImage(_image_hover, _x, _y, Graphics.LEFT | Graphics.TOP);   // наведение курсора
			}
			else G.drawImage(_image, _x, _y, Graphics.LEFT | Graphics.TOP);    // без пересечения
		}
		
		// The return value repeats the press test; hovering without a press returns FALSE.
		if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE & (windows[_winnum-1].isupper != FALSE | _winnum==0) & cursorx > _x & cursory > _y & cursorx < _x+_image_click.getWidth() & cursory < _y+_image_click.getHeight()) 
		{
			ret =  TRUE;
		}
		else
		{
			if (cursorx > _x & cursory > _y & cursorx < _x+_image_hover.getWidth() & cursory < _y+_image_hover.getHeight()) 
			{
				ret = FALSE;
			}
			else ret = FALSE;
		}
		
		return ret;
	}
	
	public static int drawtab(String _text, int _x, int _y, int _width, int _height, int _selected, int _winnum)  throws Exception
	{
		int ret;
		
		ret = FALSE;
		// _selected must equal TRUE exactly for the tab to be drawn highlighted.
		if (_selected==TRUE)
		{
			G.setColor(0,128,255);
			G.fillRect(_x, _y, _width, _height);		
			G.setColor(255, 255, 255);
			G.drawString(_text, _x+2, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			G.setColor(0, 0, 0);
			G.drawString(_text, _x+2, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		}		
		
		// A click counts only on the upper window, with the cursor strictly inside the tab.
		if (windows[_winnum-1].isupper != FALSE & cursorx > _x & cursory > _y & cursorx < _x+_width & cursory < _y+_height & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) ret = TRUE;
		
		return ret;
	}
	
	public static int drawitem(String _text, int _x, int _y, int _width, int _height, int _submenu, int _winnum)  throws Exception
	{
		int ret;
		
		ret = FALSE;
		
		// Returns 0 when the cursor is off the item, 1 while it hovers, and 2 when it hovers and
		// FIRE is pressed on the upper window. Hover alone does not need the window to be on top.
		G.setColor(236,233,216);
		G.fillRect(_x, _y, _width, _height);
		
		G.setColor(0, 0, 0);
		G.drawString(_text, _x+2, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		
		// '>' is drawn twice, one pixel apart, which thickens the marker on items that open a side
		// list.
		if (_submenu!=FALSE) G.drawString(String.valueOf('>'), _x+_width - G.getFont().stringWidth(String.valueOf('>')), _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);

		if (_submenu!=FALSE) 
		{
			G.drawString(String.valueOf('>'), _x+_width - G.getFont().stringWidth(String.valueOf('>'))-1, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		}
		
		if (cursorx > _x & cursory > _y & cursorx < _x+_width & cursory < _y+_height) 
		{
			G.setColor(0,128,255);
			G.fillRect(_x, _y, _width, _height);		
			G.setColor(255, 255, 255);
			G.drawString(_text, _x+2, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			
			if (_submenu!=FALSE) G.drawString(String.valueOf('>'), _x+_width - G.getFont().stringWidth(String.valueOf('>')), _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			
			if (_submenu!=FALSE) 
			{
				G.drawString(String.valueOf('>'), _x+_width - G.getFont().stringWidth(String.valueOf('>'))-1, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			}
			
			ret = 1;
		}
		
		if (cursorx > _x & cursory > _y & cursorx < _x+_width & cursory < _y+_height & windows[_winnum-1].isupper != FALSE & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) ret = 2;

		return ret;
	}
	
	public static int drawbutton(String _text, int _x, int _y, int _width, int _height, int _winnum)  throws Exception
	{
		int ret;
		
		ret = FALSE;
		
		// The pressed state is drawn one pixel down and right and without the grey shadow lines,
		// so it looks sunk.
		if (windows[_winnum-1].isupper != FALSE & cursorx > _x & cursorx < _x+_width & cursory > _y & cursory < _y+_height & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) 
		{
			G.setColor(192,192,192);
			G.fillRect(_x+1, _y+1, _width, _height);
			
			G.setColor(0, 0, 0);
			G.drawString(_text, _x+_width/2 - G.getFont().stringWidth(_text)/2+1, _y+_height/2 - G.getFont().getHeight()/2+1 , Graphics.LEFT | Graphics.TOP);
			
			ret = TRUE;
		}
		else
		{
			G.setColor(192,192,192);
			G.fillRect(_x, _y, _width, _height);
			
			G.setColor(128,128,128);
			G.drawLine(_x+1, _y+_height, _x+_width, _y+_height);
			G.drawLine(_x+_width, _y+1, _x+_width, _y+_height);
			
			G.setColor(0, 0, 0);
			// Text is centred: with width 60 and a 30-pixel label, the label starts at x+15.
			G.drawString(_text, _x+_width/2 - G.getFont().stringWidth(_text)/2, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			
			ret = FALSE;
		}
		
		return ret;
	}
		
	public static int drawhiddenbutton(String _text, int _x, int _y, int _width, int _height, int _winnum)  throws Exception
	{
		int ret;
		
		ret = FALSE;
		
		// The hover band runs from x=0 to 16 pixels short of the frame width, 15 high, whatever _x
		// is. drawfilelist sets a clip to the list area first, so only the row inside the window
		// shows.
		if (windows[_winnum-1].isupper != FALSE & cursorx > _x & cursorx < _x+_width & cursory > _y & cursory < _y+_height) 
		{
			G.setColor(0,128,255);
			G.fillRect(0, _y, I.getWidth()-16, 15);		
			G.setColor(255, 255, 255);
			G.drawString(_text, _x, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);						
		}
		else
		{
			G.setColor(0, 0, 0);
			G.drawString(_text, _x, _y+_height/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);				
		}				
		
		// A click returns 1, which callers test either as == 1 or as != FALSE.
		if (windows[_winnum-1].isupper != FALSE & cursorx > _x & cursorx < _x+_width & cursory > _y & cursory < _y+_height & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) ret = 1;
			
		return ret;
	}	

	public static void drawicon(int _num, int _x, int _y) throws Exception
	{
		// Suffix tests run in order and the first match wins; Lib_str.endwith returning 1 counts
		// as a match. ':/' comes before '/' so a root such as 'c:/' gets the disk icon. Names are
		// lower-cased, so '.JPG' matches too. Anything unmatched gets the plain file icon.
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ":/" )==1) G.drawImage(idiskicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), String.valueOf('/'))==1) G.drawImage(idiricon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".mp3")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".mid")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".midi")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".amr")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".wav")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".wave")==1) G.drawImage(imusicicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".png")==1) G.drawImage(iimageicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".jpg")==1) G.drawImage(iimageicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".jpeg")==1) G.drawImage(iimageicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".gif")==1) G.drawImage(iimageicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".bmp")==1) G.drawImage(iimageicon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else
		if (Lib_str.endwith(mc_array[_num-1].toLowerCase(), ".txt")==1) G.drawImage(itexticon, _x, _y, Graphics.LEFT | Graphics.TOP);
		else G.drawImage(ifileicon, _x, _y, Graphics.LEFT | Graphics.TOP);
	}
	
	public static void wfileopen(String _dir, String _filename) throws Exception
	{
		Image image;
		int k;
		
		k = 0;
		image = Image.createImage(1, 1);
		
		// Only the suffix chooses the action, and suffixes with no branch here do nothing. Each
		// audio branch raises and shows the player, pauses what is playing, loads the new file and
		// plays it.
		if (Lib_str.endwith(_filename.toLowerCase(), ".mp3")==1) 
		{
			setupper(win_windowsmedia);
			windows[win_windowsmedia-1].isactive=TRUE;
			windows[win_windowsmedia-1].isshown=TRUE;
			
			media=Lib_mmapi.pause();
			
			wmpfilename = new String(_filename);
			// The path is '/' plus folder plus name, so folder 'c:/music/' and file 'a.mp3' give
			// '/c:/music/a.mp3'.
			media=Lib_mmapi.loadfilefs(String.valueOf('/') + _dir+ _filename, Lib_mmapi.mp3file(), 100);
	
			media=Lib_mmapi.play();
		}
		
		if (Lib_str.endwith(_filename.toLowerCase(), ".mid")==1) 
		{
			setupper(win_windowsmedia);
			windows[win_windowsmedia-1].isactive=TRUE;
			windows[win_windowsmedia-1].isshown=TRUE;
			
			media=Lib_mmapi.pause();
			
			wmpfilename = new String(_filename);
			media=Lib_mmapi.loadfilefs(String.valueOf('/') + _dir + _filename, Lib_mmapi.midifile(), 100);
	
			media=Lib_mmapi.play();
		}
		
		if (Lib_str.endwith(_filename.toLowerCase(), ".midi")==1) 
		{
			setupper(win_windowsmedia);
			windows[win_windowsmedia-1].isactive=TRUE;
			windows[win_windowsmedia-1].isshown=TRUE;
			
			media=Lib_mmapi.pause();
			
			wmpfilename = new String(_filename);
			media=Lib_mmapi.loadfilefs(String.valueOf('/') + _dir + _filename, Lib_mmapi.midifile(), 100);
	
			media=Lib_mmapi.play();
		}
		
		if (Lib_str.endwith(_filename.toLowerCase(), ".jpg")==1) 
		{
			setupper(win_imaging);
			windows[win_imaging-1].isactive=TRUE;
			windows[win_imaging-1].isshown=TRUE;

			image=Lib_imloadjsr75.loadimage(String.valueOf('/') + _dir + _filename);
			// наименьший делитель, при котором картинка помещается в экран
			// the smallest divisor that fits, past 9 too (the chain below sets 1 to 9)
			k = image.getWidth() / (I.getWidth()-24) + 1;
			if (image.getWidth() / 9 < I.getWidth()-24) k = 9;
			if (image.getWidth() / 8 < I.getWidth()-24) k = 8;
			if (image.getWidth() / 7 < I.getWidth()-24) k = 7;
			if (image.getWidth() / 6 < I.getWidth()-24) k = 6;
			if (image.getWidth() / 5 < I.getWidth()-24) k = 5;
			if (image.getWidth() / 4 < I.getWidth()-24) k = 4;
			if (image.getWidth() / 3 < I.getWidth()-24) k = 3;
			if (image.getWidth() / 2 < I.getWidth()-24) k = 2;
			if (image.getWidth() / 1 < I.getWidth()-24) k = 1;
			// The height is divided by the same k, keeping the aspect ratio; viewer_k gets 100/k
			// followed by a percent sign.
			viewer_image=Lib_canvas.resize_image(image, image.getWidth() / k, image.getHeight() / k);
			viewer_k = new String(String.valueOf(100/k)+String.valueOf((char)37));

			// The window is centred on the scaled image. It is 24 wider for the borders and 40
			// taller, adding the 16-pixel menu bar, so y is lifted 20 rather than 12. A 128-wide
			// image on a 176 frame gives width 152 and x 12.
			windows[win_imaging-1].x = (I.getWidth() / 2 - viewer_image.getWidth() / 2) - 12;
			windows[win_imaging-1].y = (I.getHeight() / 2 - viewer_image.getHeight() / 2) - 20;
			windows[win_imaging-1].width = viewer_image.getWidth() + 24;
			windows[win_imaging-1].height = viewer_image.getHeight() + 24+16;
			
			viewerfilename=new String(String.valueOf('/')+_dir+_filename);
			
			// Clearing the flag stops p1 and on_timer from replacing this still image with GIF
			// frames.
			gifisloaded=FALSE;
		}
		
		if (Lib_str.endwith(_filename.toLowerCase(), ".png")==1) 
		{
			setupper(win_imaging);
			windows[win_imaging-1].isactive=TRUE;
			windows[win_imaging-1].isshown=TRUE;

			image=Lib_imloadjsr75.loadimage(String.valueOf('/') + _dir + _filename);
			// the smallest divisor that fits, past 9 too (the chain below sets 1 to 9)
			k = image.getWidth() / (I.getWidth()-24) + 1;
			if (image.getWidth() / 9 < I.getWidth()-24) k = 9;
			if (image.getWidth() / 8 < I.getWidth()-24) k = 8;
			if (image.getWidth() / 7 < I.getWidth()-24) k = 7;
			if (image.getWidth() / 6 < I.getWidth()-24) k = 6;
			if (image.getWidth() / 5 < I.getWidth()-24) k = 5;
			if (image.getWidth() / 4 < I.getWidth()-24) k = 4;
			if (image.getWidth() / 3 < I.getWidth()-24) k = 3;
			if (image.getWidth() / 2 < I.getWidth()-24) k = 2;
			if (image.getWidth() / 1 < I.getWidth()-24) k = 1;
			viewer_image=Lib_canvas.resize_image(image, image.getWidth() / k, image.getHeight() / k);
			viewer_k = new String(String.valueOf(100/k)+String.valueOf((char)37));

			windows[win_imaging-1].x = (I.getWidth() / 2 - viewer_image.getWidth() / 2) - 12;
			windows[win_imaging-1].y = (I.getHeight() / 2 - viewer_image.getHeight() / 2) - 20;
			windows[win_imaging-1].width = viewer_image.getWidth() + 24;
			windows[win_imaging-1].height = viewer_image.getHeight() + 24+16;
			
			viewerfilename=new String(String.valueOf('/')+_dir+_filename);
			
			gifisloaded=FALSE;
		}

		if (Lib_str.endwith(_filename.toLowerCase(), ".bmp")==1) 
		{
			setupper(win_imaging);
			windows[win_imaging-1].isactive=TRUE;
			windows[win_imaging-1].isshown=TRUE;
			
			image=Lib_imloadjsr75.loadimage(String.valueOf('/') + _dir + _filename);
			// the smallest divisor that fits, past 9 too (the chain below sets 1 to 9)
			k = image.getWidth() / (I.getWidth()-24) + 1;
			if (image.getWidth() / 9 < I.getWidth()-24) k = 9;
			if (image.getWidth() / 8 < I.getWidth()-24) k = 8;
			if (image.getWidth() / 7 < I.getWidth()-24) k = 7;
			if (image.getWidth() / 6 < I.getWidth()-24) k = 6;
			if (image.getWidth() / 5 < I.getWidth()-24) k = 5;
			if (image.getWidth() / 4 < I.getWidth()-24) k = 4;
			if (image.getWidth() / 3 < I.getWidth()-24) k = 3;
			if (image.getWidth() / 2 < I.getWidth()-24) k = 2;
			if (image.getWidth() / 1 < I.getWidth()-24) k = 1;
			viewer_image=Lib_canvas.resize_image(image, image.getWidth() / k, image.getHeight() / k);
			viewer_k = new String(String.valueOf(100/k)+String.valueOf((char)37));

			windows[win_imaging-1].x = (I.getWidth() / 2 - viewer_image.getWidth() / 2) - 12;
			windows[win_imaging-1].y = (I.getHeight() / 2 - viewer_image.getHeight() / 2) - 20;
			windows[win_imaging-1].width = viewer_image.getWidth() + 24;
			windows[win_imaging-1].height = viewer_image.getHeight() + 24+16;			
			
			viewerfilename=new String(String.valueOf('/')+_dir+_filename);
			
			gifisloaded=FALSE;
		}
		
		if (Lib_str.endwith(_filename.toLowerCase(), ".gif")==1) 
		{
			setupper(win_imaging);
			windows[win_imaging-1].isactive=TRUE;
			windows[win_imaging-1].isshown=TRUE;
			
			if(Lib_anigif3.load_gif_fs("file:///"+_dir + _filename) == 1) gg1=TRUE;
					
			viewer_image = Lib_anigif3.get_frame();
			viewer_k = new String("100%");
			
			windows[win_imaging-1].x = I.getWidth() / 2 - viewer_image.getWidth() / 2 - 12;
			windows[win_imaging-1].y = I.getHeight() / 2 - viewer_image.getHeight() / 2 - 20;
			windows[win_imaging-1].width = viewer_image.getWidth() + 24;
			windows[win_imaging-1].height = viewer_image.getHeight() + 24+16;

			viewerfilename=new String(String.valueOf('/')+_dir+_filename);
			
			// From here on, p1 and on_timer replace viewer_image with each new frame.
			gifisloaded=TRUE;
		}
	}

	public static void on_timer() throws Exception
	{
		if(gifisloaded != FALSE) viewer_image = Lib_anigif3.get_frame();
		// The timer is cancelled and rescheduled on every tick, so its period follows the delay of
		// the frame just taken.
		Lib_timer.cancel();
		Lib_timer.schedule( Lib_anigif3.get_delay(), Lib_anigif3.get_delay());
	}
	
	// поток анимации gif
	public static void p1() throws Exception
	{
		while(TRUE==TRUE)
		{
			// While no GIF is shown, this polls every 100 ms. Otherwise it takes the next frame
			// and sleeps for that frame's delay, writing the viewer_image that imaging draws.
			if(gifisloaded != FALSE)		
			{
				viewer_image=Lib_anigif3.get_frame();
				Thread.sleep( Lib_anigif3.get_delay());
			}
			else
			{
				Thread.sleep(100);
			}
		}
	}
	
	public static void drawfilelist() throws Exception
	{
		int i, rez, j;
		String tag;		
		tag = new String();
		
		Lib_font32.font(0);
		
		i = startposition;
		// Rows are 15 pixels high and the first row holds the path header. A client height of 76
		// gives 76/15-2=3, so rows startposition to startposition+4 are drawn.
		listsize=(windowheight(win_mycomputer))/15 - 2;
		
		// The walk runs from startposition to the first empty entry. Entries are packed, so
		// itemscount ends up as the total number of entries. If startposition already points at
		// the empty end, the loop stops at once.
		do
		{
			if (mc_array[i-1].compareTo("")!=0)
			{
				if (i<=startposition+listsize+1)
				{					
					rez=FALSE;
					
					// The clip is the client area less the 16-pixel scroll column, so long names
					// and the hover band stay inside it.
					G.setClip(windowx(win_mycomputer), windowy(win_mycomputer), windowwidth(win_mycomputer)-16, windowheight(win_mycomputer));
					// Row y is the client top plus 15*(i-startposition+1), which puts the entry at
					// startposition one row below the header.
					rez = drawhiddenbutton(mc_array[i-1], windowx(win_mycomputer) + 15, windowy(win_mycomputer)+15*(i-startposition+1), windowwidth(win_mycomputer)-15-15, 15, win_mycomputer);
					drawicon(i, windowx(win_mycomputer), windowy(win_mycomputer)+15*(i-startposition+1));
					
					if (rez == 1)
					{
						// A name ending in '/' is a folder: the new path goes into mc_path2 and
						// showdir lists it on the next frame. Any other name opens through
						// wfileopen.
						if (S.gc(mc_array[i-1], mc_array[i-1].length()-1) == '/') 
						{
							mc_path2 = new String (mc_path + mc_array[i-1]);
							startposition = 1;
						}
						else
						{
							wfileopen(mc_path, mc_array[i-1]);
						}

						delayafterdraw = TRUE;	
					}
				}
				i++;		
			}
		}
		while (mc_array[i-1].compareTo("")!=0);
		
		itemscount = i-1;
		
		G.setClip(0, 0, I.getWidth(), I.getHeight());
		G.setColor(0,0,0);
		// The path is shown left-aligned after the up button if it fits with 45 pixels to spare.
		// Otherwise it is right-aligned inside a clip so that its end stays visible.
		if (G.getFont().stringWidth(mc_path) + 45 < windowwidth(win_mycomputer))
		{
			G.drawString(mc_path, windowx(win_mycomputer) + 13, windowy(win_mycomputer)+15/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			G.setClip(windowx(win_mycomputer)+13, 0, windowwidth(win_mycomputer)-45, I.getHeight());
			G.drawString(mc_path, windowx(win_mycomputer)+windowwidth(win_mycomputer) - G.getFont().stringWidth(mc_path)-31, windowy(win_mycomputer)+15/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			G.setClip(0, 0, I.getWidth(), I.getHeight());
		}

		// drawgraphicbutton is evaluated first, so the up button is drawn even at the root; only
		// the action is skipped when mc_path is empty.
		if (drawgraphicbutton(iup, iup, iup, windowx(win_mycomputer), windowy(win_mycomputer), win_mycomputer) != FALSE && mc_path.compareTo("") != 0)
		{		
			// The scan starts at the second-last character and goes back to the previous '/',
			// keeping the path up to that character, so 'c:/music/' gives 'c:/'. With no earlier
			// '/', j reaches -1 and the path becomes empty, which is the roots list.
			j = mc_path2.length()-1;
			do {j--;} while (!((S.gc(mc_path2, j) == '/') | (j == -1)));
			tag = new String(mc_path2);
			mc_path2 = new String("");
			mc_path2 = new String(tag.substring(0,j+1));
			startposition = 1;
			delayafterdraw = TRUE;
		}
		
		if (drawgraphicbutton(iscrollup, iscrollup, iscrollup, windowx(win_mycomputer)+windowwidth(win_mycomputer)-16, windowy(win_mycomputer)+16, win_mycomputer) != FALSE)
		{
			startposition=startposition-1;			
		}
		
		if (drawgraphicbutton(iscrolldown, iscrolldown, iscrolldown, windowx(win_mycomputer)+windowwidth(win_mycomputer)-16, windowy(win_mycomputer) + windowheight(win_mycomputer)-16, win_mycomputer) != FALSE)
		{
			startposition=startposition+1;			
		}
		
		// Scrolling is clamped by one step per frame: the start moves back once
		// startposition+listsize passes itemscount, and it does not go below 1. With 10 entries
		// and listsize 3, the last start is 7.
		if (startposition+listsize > itemscount) startposition=startposition-1;
		if (startposition < 1) startposition=1;
	
		sethint("Текущая папка", windowx(win_mycomputer) + 13, windowy(win_mycomputer), windowwidth(win_mycomputer)-45, 15,win_mycomputer);
		sethint("Вверх", windowx(win_mycomputer), windowy(win_mycomputer), 13, 16,win_mycomputer);
	}
	
	public static String requesturl(String _text, String _default) throws Exception
	{
		int i;
		Command a;
		String gs;
		gs=new String();
		i=0;
		
		a=new Command(new String(), Command.SCREEN, 1);
		
		FW.F=new Form(new String());
		FW.F.setCommandListener(FW.fw);		
		FW.CD=FW.F;
		
		// FS.Lj receives the prompt, the default text, 255 and the TextField.URL constraint. Its
		// result i is later passed to FS.ja to read the text.
		i=FS.Lj(
				_text,
				_default,
				255, 
				TextField.URL);
		
		a=new Command("OK", Command.OK, 1); FW.CD.addCommand(a);
		
		// The form replaces the canvas. R's loop is held inside this method until a command
		// arrives, so no frames are drawn in the meantime.
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		a=null;
		// ждём нажатия команды
		do 
		{
			// FW.LC is polled every 20 ms and cleared on each pass until a non-null command is
			// seen; any command ends the wait.
			a=FW.LC;
			FW.LC=null;
			Thread.sleep(20);
		} 
		while (a == null);
		gs=new String(FS.ja(i));
		
		// The canvas is shown again, and the main loop takes over after return.
		Display.getDisplay(FW.fw).setCurrent(T);
		FW.CD=T;
		// отпускание 5 ушло форме
		KP=0;
		
		return gs;
	}
	
	public static void drawtextfield(int _textfield, int _x, int _y, int _tw, int _th, int _winnum) throws Exception
	{
		G.setColor(0,0,0);
		// Two offset rectangles give the field a shaded border.
		G.drawRect(_x, _y, _tw-1, _th-1);
		G.setColor(128,128,128);
		G.drawRect(_x+1, _y+1, _tw-1, _th-1);
		G.setColor(0,0,0);
		// Text is clipped 3 pixels in from each side, and the full-frame clip is restored
		// afterwards.
		G.setClip(_x+3, _y, _tw-6, _th);
		G.drawString(textfields[_textfield-1], _x+3, _y+_th/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		G.setClip(0, 0, I.getWidth(), I.getHeight());
		
		if (cursorx > _x & cursory > _y & cursorx < _x+_tw & cursory < _y+_th & windows[_winnum-1].isupper != FALSE & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) 
		{
			textfields[_textfield-1] = requesturl("Введите адрес", "http://");
		}
	}
	
	public static void drawwindow(int _window) throws Exception
	{
		int i;
		
		if (windows[_window-1].isshown != FALSE) 
		{
			// The top and bottom edges are tiled every 2 pixels between the borders. The clip
			// stops tiles at x+width-12 so they do not spill into the right corner; the sides are
			// tiled the same way down the window.
			G.setClip(0, 0, windows[_window-1].x+windows[_window-1].width-12, I.getHeight());
			for (i = (windows[_window-1].x+12)/2; (windows[_window-1].x+windows[_window-1].width-12)/2 >= i; i++)
			{
				G.drawImage(iwinup, i*2, windows[_window-1].y, Graphics.LEFT | Graphics.TOP);
			}
			for (i = (windows[_window-1].x+12)/2; (windows[_window-1].x+windows[_window-1].width-12)/2 >= i; i++)
			{
				G.drawImage(iwindown, i*2, windows[_window-1].y + windows[_window-1].height-12, Graphics.LEFT | Graphics.TOP);
			}
			G.setClip(0, 0, I.getWidth(), I.getHeight());
			
			G.setClip(0, 0, I.getWidth(), windows[_window-1].y+windows[_window-1].height-12);
			for (i = (windows[_window-1].y+12)/2; (windows[_window-1].y+windows[_window-1].height-12)/2 >= i; i++)
			{
				G.drawImage(iwinleft, windows[_window-1].x, i*2, Graphics.LEFT | Graphics.TOP);
			}
			for (i = (windows[_window-1].y+12)/2; (windows[_window-1].y+windows[_window-1].height-12)/2 >= i; i++)
			{
				G.drawImage(iwinright, windows[_window-1].x+windows[_window-1].width-12, i*2, Graphics.LEFT | Graphics.TOP);
			}
			G.setClip(0, 0, I.getWidth(), I.getHeight());
			
			G.setColor(255, 255, 255);
			// The client area is filled white before the content method draws over it.
			G.fillRect(windows[_window-1].x+12, windows[_window-1].y+12, windows[_window-1].width-24, windows[_window-1].height-24);
			
			// A FIRE press in the 12-pixel title strip raises the window without the isupper
			// check, so a covered window can be brought forward by its title bar.
			if (cursorx > windows[_window-1].x & cursorx < windows[_window-1].x+windows[_window-1].width & cursory > windows[_window-1].y & cursory < windows[_window-1].y + 12 & (keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) 
			{					
				setupper(_window);
			}
			
			// The top-left corner toggles move mode and the bottom-right toggles resize. ~ flips
			// between TRUE and FALSE, so a second click ends the drag, and checkdrag applies it
			// each frame.
			if (drawgraphicbutton(iwinleftup, iwinleftup, iwinleftup, windows[_window-1].x , windows[_window-1].y, _window) != FALSE)
			{
				dragmovewindow = _window;
				dragmove = ~dragmove;
				delayafterdraw = TRUE;					
			}
			// These two corners are drawn only and do not react to clicks.
			G.drawImage(iwinleftdown, windows[_window-1].x , windows[_window-1].y + windows[_window-1].height-12, Graphics.LEFT | Graphics.TOP);
			G.drawImage(iwinrightup, windows[_window-1].x + windows[_window-1].width-12 , windows[_window-1].y, Graphics.LEFT | Graphics.TOP);
			
			if (drawgraphicbutton(iwinrightdown, iwinrightdown, iwinrightdown, windows[_window-1].x + windows[_window-1].width-12 , windows[_window-1].y + windows[_window-1].height-12, _window) != FALSE)
			{
				dragresize = ~dragresize;
				delayafterdraw = TRUE;				
				dragresizewindow = _window;
			}
			
			// заголовок
			if (windows[_window-1].isupper != FALSE)
			{
				// The top window's title uses font 0 and the others use font 1.
				Lib_font32.font(0);
				Lib_font32.drawstring(windows[_window-1].title, windows[_window-1].x + 12, windows[_window-1].y+6-Lib_font32.textheight()/2);
			}
			else
			{
				Lib_font32.font(1);
				Lib_font32.drawstring(windows[_window-1].title, windows[_window-1].x + 12, windows[_window-1].y+6-Lib_font32.textheight()/2);
			}
			
			// Title buttons from right to left: close at x+width-26, maximize 13 pixels left of
			// it, then minimize 12 further. A y of 1 puts them in the top border.
			if (drawgraphicbutton(iwinx, iwinx_hover, iwinx, windows[_window-1].x+windows[_window-1].width-12-21+7, windows[_window-1].y+1, _window)!=FALSE)
			{
				// Close also clears isactive, which removes the taskbar entry. It raises the next
				// shown window, then runs the per-window cleanup in onclose.
				windows[_window-1].isactive=FALSE;
				windows[_window-1].isshown=FALSE;
				setnextupper(_window);
				
				delayafterdraw = TRUE;
				
				onclose(_window);
			}
			if (windows[_window-1].ismaximizable != FALSE)
			{
				if (drawgraphicbutton(iwinresize, iwinresize_hover, iwinresize, windows[_window-1].x+windows[_window-1].width-12-21+7-13, windows[_window-1].y+1, _window)!=FALSE)
				{
					// Maximize fills the frame above the taskbar; the previous geometry is not
					// kept.
					windows[_window-1].x=0;
					windows[_window-1].y=0;
					windows[_window-1].width=I.getWidth();
					windows[_window-1].height=I.getHeight()-16;

					delayafterdraw = TRUE;
				}
			}
			if (windows[_window-1].isminimizable != FALSE)
			{
				if (drawgraphicbutton(iwinminimize, iwinminimize_hover, iwinminimize, windows[_window-1].x+windows[_window-1].width-12-21+7-13-12, windows[_window-1].y+1, _window)!=FALSE)
				{
					// Minimize only hides the window. isactive stays set, so the taskbar button
					// can bring it back through switchwindow.
					windows[_window-1].isshown=FALSE;
					setnextupper(_window);
					
					delayafterdraw = TRUE;
				}
			}
		}
	}	
	
	public static void cleararray() throws Exception
	{
		int i;
		// Every slot must be empty before a listing: the list ends at the first empty entry, and
		// root parsing appends characters to the entries.
		for ( i = 1; i <= maxbutton; i++) mc_array[i-1]=String.valueOf("");
	}
	
	public static void showdir() throws Exception
	{
		int i, j;
		
		// The folder is read again only when the requested path changes, not on every frame.
		if (mc_path.compareTo(mc_path2)!=0)
		{
			mc_path = new String(mc_path2);

			if (mc_path.compareTo("")==0)
			{
				// список дисков, разделённый '|'
				mc_data = new String(Lib_jsr75i.get_roots());
				mc_fdata = new String("");
				cleararray();
				i=1;
				j=0;
				// Characters are appended to the current entry, and a '|' is skipped and moves on
				// to the next entry, so 'c:/|e:/' gives 'c:/' and 'e:/'.
				do
				{
					mc_array[i-1]=mc_array[i-1]+S.gc(mc_data, j);
					j++;
					if (S.gc(mc_data, j)=='|'){j++; i++;}
				}
				while (j<mc_data.length());			
			}
			else
			{				
				cleararray();
				i=1;
				// findfirst and then findnext fill entries until one returns an empty string,
				// which is stored and marks the end of the list.
				mc_array[i-1] = Lib_jsr75ex.findfirst(mc_path);					
				if (mc_array[i-1].compareTo("")==0) 
				{
				}
				else
				{
					do
					{						
						i++;
						mc_array[i-1] = Lib_jsr75ex.findnext();	
					} while(mc_array[i-1].compareTo("")!=0);
				}
			}
		}
	}
	
	public static void mycomputer() throws Exception
	{
		// showdir runs first, so the list drawn this frame matches mc_path2.
		showdir();
		drawfilelist();
	}
	
	public static void wmp() throws Exception
	{
		int i, j;
		
		G.setColor(0,0,0);
		G.fillRect(windowx(win_windowsmedia), windowy(win_windowsmedia), windowwidth(win_windowsmedia), windowheight(win_windowsmedia));
		
		i = 1;
		do
		{
			// Bar heights are random from 0 up to the client height minus 21. Masking the sign bit
			// keeps nextInt non-negative for the modulo, so the client height must exceed 20. A
			// height of 76 gives 0 to 55.
			visual[i-1] = ( RNG.nextInt() & Integer.MAX_VALUE) % (windowheight(win_windowsmedia)-20);					
			// The peak falls 2 pixels per frame but not below the bar's top plus 1. A bar of 30
			// under a peak of 50 gives 48, while a bar of 49 lifts it to 50.
			visual2[i-1] -= 2;
			if (visual2[i-1] < visual[i-1] + 1) {visual2[i-1] = visual[i-1] + 1;}
			G.setColor(255,128,0);
			// Each bar takes a tenth of the client width and rises from 17 pixels above the client
			// bottom, above the control strip.
			G.fillRect(windowx(win_windowsmedia) + (windowwidth(win_windowsmedia)/10)*(i-1), 
				   windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17 - visual[i-1],
				   (windowwidth(win_windowsmedia)/10),
				   visual[i-1]
				  );
			G.setColor(0, 0, 0);
			G.setColor(255, 0, 0);
			G.drawLine(
				   windowx(win_windowsmedia) + (windowwidth(win_windowsmedia)/10)*(i-1), 
				   windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17 - visual2[i-1],
				   windowx(win_windowsmedia) + 
				   (windowwidth(win_windowsmedia)/10)*i-1, 
				   windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17 - visual2[i-1]
				  );
			i++;
		} while(i <= 10);
		
		// The control strip image is drawn at every x across the client, 17 pixels above the
		// bottom.
		j = windowx(win_windowsmedia);
		while(windowx(win_windowsmedia) + windowwidth(win_windowsmedia) >= j)
		{
			G.drawImage(player_dn, j, windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17, Graphics.LEFT | Graphics.TOP);
			j++;
		}
		
		// Play sits 16 pixels left of the centre and pause at the centre.
		if (drawgraphicbutton(play_button, play_hover, play_down, windowx(win_windowsmedia) + windowwidth(win_windowsmedia)/2-16 , windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17 , win_windowsmedia) != FALSE)
		{
			media=Lib_mmapi.play();
		}
		if (drawgraphicbutton(pause_button, pause_hover, pause_down, windowx(win_windowsmedia) + windowwidth(win_windowsmedia)/2, windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17 , win_windowsmedia) != FALSE)
		{
			media=Lib_mmapi.pause();
		}
		
		// бегущая строка с именем файла
		G.setColor(128,255,128);
		// The file name scrolls left 1 pixel per frame inside a clip half the width less 16. Once
		// the offset passes the name's width it is set to -(width/2)-16, which places the text 32
		// pixels right of the clip's edge. Client width 96 gives a 32-pixel clip and a restart at
		// -64.
		G.setClip(windowx(win_windowsmedia) , 0, windowwidth(win_windowsmedia)/2-16, I.getHeight());
		G.drawString(wmpfilename, windowx(win_windowsmedia)-wmpl , windowy(win_windowsmedia) + windowheight(win_windowsmedia)-17/2 - G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
		wmpl++;
		if (wmpl > G.getFont().stringWidth(wmpfilename)) wmpl=0 - windowwidth(win_windowsmedia)/2-16;
		
		G.setClip(0, 0, I.getWidth(), I.getHeight());
	}

	public static void ie() throws Exception
	{
		int i;
		
		// The address field takes the top 16-pixel row and leaves 16 pixels on the right for the
		// go button.
		drawtextfield(tf_url, windowx(win_ie), windowy(win_ie), windowwidth(win_ie)-16-1, 16, win_ie);
		sethint("Перейти", windowx(win_ie)+windowwidth(win_ie)-16, windowy(win_ie), 16, 16  ,win_ie);
		
		// The page is fetched and laid out only when the go button is pressed; other frames reuse
		// the last layout.
		if (drawgraphicbutton(arrow, arrow_l, arrow_d, windowx(win_ie)+windowwidth(win_ie)-16, windowy(win_ie), win_ie) != FALSE)
		{
			// One try: an address that does not open gives an empty page.
			htmlbody=new String();
			if (conn.L(textfields[tf_url-1]) != FALSE)
			{
				conn.c("GET");
				
				conn.L("User-agent", "wm-browser");
				if (conn.o()!=200) gg1 = TRUE;
				htmlbody=new String(conn.j());
				conn.c();
			}
			Lib_parse.html(htmlbody);
			
			Lib_font32.font(0);
			// The text area is the client area below the address row, 16 pixels narrower.
			Lib_font32.textwindow(windowx(win_ie), windowy(win_ie)+16, windowwidth(win_ie)-16, windowheight(win_ie)-16);
			
			Lib_font32.format("",0);
			i=0;
			while (i<=Lib_parse.len()-1)
			{
				// Each parsed item gets a space and char 13 appended before it goes to
				// Lib_font32.format with 1, after a first call with an empty string and 0.
				Lib_font32.format(new String(Lib_parse.get(i))+String.valueOf((char)32)+String.valueOf((char) 13),1);
				i++;
			}
		}
		
		// окно не двигалось и не меняло размер - текст не переформатируем
		if (prevx==windows[win_ie-1].x & prevy==windows[win_ie-1].y & prevw==windows[win_ie-1].width & prevh==windows[win_ie-1].height)
		{
			Lib_font32.drawtextwindow();
		}
		else
		{
			// This runs the same layout on the new geometry. On the first frame prev* are all 0,
			// so this path is taken.
			Lib_font32.font(0);
			Lib_font32.textwindow(windowx(win_ie), windowy(win_ie)+16, windowwidth(win_ie)-16, windowheight(win_ie)-16);
			
			Lib_font32.format("",0);
			i=0;
			while (i<=Lib_parse.len()-1)
			{
				Lib_font32.format(new String(Lib_parse.get(i))+String.valueOf((char)32)+String.valueOf((char) 13),1);
				i++;
			}	
			Lib_font32.drawtextwindow();
		}
		
		// The geometry is saved so the next frame can tell whether the window moved or changed
		// size.
		prevx=windows[win_ie-1].x;
		prevy=windows[win_ie-1].y;
		prevw=windows[win_ie-1].width;
		prevh=windows[win_ie-1].height;
	}
	
	public static void imaging() throws Exception
	{		
		// The image is drawn below the 16-pixel menu bar, which is painted afterwards at the top
		// of the client.
		G.drawImage(viewer_image, windowx(win_imaging), windowy(win_imaging)+16, Graphics.LEFT | Graphics.TOP);	
		// menubar
		G.setColor(236,233,216);
		G.fillRect(windowx(win_imaging), windowy(win_imaging), windowwidth(win_imaging), 16);
		// Clicking 'Меню' flips imagingmenu with ~. When the menu is closed, any open side list is
		// dropped too.
		if (drawitem("Меню", windowx(win_imaging), windowy(win_imaging), 48, 16, FALSE, win_imaging) == 2) imagingmenu = ~imagingmenu;
		if (imagingmenu==FALSE)
		{
			imagingsubmenu = FALSE;
		}
		
		if (imagingmenu != FALSE)
		{
			// Side lists open on hover (result 1), not on click, since a click returns 2. The
			// chosen list stays open until the menu closes or the other parent item is hovered.
			if (drawitem("На фон", windowx(win_imaging), windowy(win_imaging)+16, 64, 16, TRUE, win_imaging) == 1)
			{
				imagingsubmenu = TRUE;
				imagingsubmenunumber = 1;
			}
			if (drawitem("Конв. в", windowx(win_imaging), windowy(win_imaging)+32, 64, 16, TRUE, win_imaging) == 1)
			{
				imagingsubmenu = TRUE;
				imagingsubmenunumber = 2;
			}
			if (drawitem("Resize", windowx(win_imaging), windowy(win_imaging)+48, 64, 16, FALSE, win_imaging) == 2)
			{
			}
		}
		
		if (imagingsubmenu != FALSE)
		{
			if (imagingsubmenunumber == 1)
			{
				if (drawitem("По центру", windowx(win_imaging)+64, windowy(win_imaging)+16, 64, 16, FALSE, win_imaging) == 2)
				{
					// Both background entries read the full file again. 'По центру' keeps its size
					// and R centres it; 'Растянуть' stretches it to the frame.
					ifon=Lib_imloadjsr75.loadimage(viewerfilename);
				}
				if (drawitem("Растянуть", windowx(win_imaging)+64, windowy(win_imaging)+32, 64, 16, FALSE, win_imaging) == 2)
				{
					ifon=Lib_canvas.resize_image(Lib_imloadjsr75.loadimage(viewerfilename), I.getWidth(), I.getHeight());
				}
			}
			if (imagingsubmenunumber == 2)
			{
				if (drawitem("BMP", windowx(win_imaging)+64, windowy(win_imaging)+32, 64, 16, FALSE, win_imaging) == 2)
				{
					// Conversions read the original at full size, not the scaled preview, and save
					// it beside the original with an extra suffix, so '/c:/a.png' becomes
					// '/c:/a.png.bmp'. Both JPEG entries write the same '.jpg' name and differ
					// only in the 100 or 50 they pass.
					Lib_bmp.savebmp(Lib_imloadjsr75.loadimage(viewerfilename),  viewerfilename+String.valueOf(".bmp")   );
				}
				if (drawitem("PNG", windowx(win_imaging)+64, windowy(win_imaging)+48, 64, 16, FALSE, win_imaging) == 2)
				{	
					if (Lib_png3.save_png(Lib_imloadjsr75.loadimage(viewerfilename), viewerfilename+String.valueOf(".png")) == 1) gg1 = TRUE;
				}
				if (drawitem("JPEG HQ", windowx(win_imaging)+64, windowy(win_imaging)+64, 64, 16, FALSE, win_imaging) == 2)
				{
					Lib_jpeg.saveimagetofile(Lib_imloadjsr75.loadimage(viewerfilename), 100, viewerfilename+String.valueOf(".jpg")   );					
				}
				if (drawitem("JPEG LQ", windowx(win_imaging)+64, windowy(win_imaging)+80, 64, 16, FALSE, win_imaging) == 2)
				{
					Lib_jpeg.saveimagetofile(Lib_imloadjsr75.loadimage(viewerfilename), 50, viewerfilename+String.valueOf(".jpg")   );					
				}
			}
		}
		
		G.setColor(0, 0, 0);
		// The zoom label is drawn in black and then in white one pixel up-left, which gives it a
		// shadow.
		G.drawString(viewer_k, windowx(win_imaging)+windowwidth(win_imaging)-G.getFont().stringWidth(viewer_k), windowy(win_imaging)+windowheight(win_imaging)-G.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
		G.setColor(255, 255, 255);
		G.drawString(viewer_k, windowx(win_imaging)+windowwidth(win_imaging)-G.getFont().stringWidth(viewer_k)-1, windowy(win_imaging)+windowheight(win_imaging)-G.getFont().getHeight()-1, Graphics.LEFT | Graphics.TOP);
	}
	
	public static void controlpanel() throws Exception
	{
		int tabswidth=0;
		int systemtab, firmwaretab, backgroundtab, taskbartab, mousetab;
		String tag;
		
		// The tab column is a third of the client width: a panel 128 wide gives a client of 104
		// and tabs 34 wide, and the clip cuts longer labels.
		tabswidth=windowwidth(win_controlpanel) / 3;
		
		// The flags are exact TRUE or FALSE because drawtab tests _selected == TRUE.
		if (cp_tab == 1) systemtab=TRUE; else systemtab=FALSE;
		if (cp_tab == 2) firmwaretab=TRUE; else firmwaretab=FALSE;
		if (cp_tab == 3) backgroundtab=TRUE; else backgroundtab=FALSE;
		if (cp_tab == 4) taskbartab=TRUE; else taskbartab=FALSE;
		if (cp_tab == 5) mousetab=TRUE; else mousetab=FALSE;
		
		G.setClip(windowx(win_controlpanel), windowy(win_controlpanel), tabswidth, windowheight(win_controlpanel));
		if (drawtab("Система", windowx(win_controlpanel), windowy(win_controlpanel), tabswidth, 16, systemtab, win_controlpanel) != FALSE) cp_tab = 1;
		if (drawtab("Прошивка", windowx(win_controlpanel), windowy(win_controlpanel)+16, tabswidth, 16, firmwaretab, win_controlpanel) != FALSE) cp_tab = 2;
		if (drawtab("Фон", windowx(win_controlpanel), windowy(win_controlpanel)+32, tabswidth, 16, backgroundtab, win_controlpanel) != FALSE) cp_tab = 3;
		if (drawtab("Панель задач", windowx(win_controlpanel), windowy(win_controlpanel)+48, tabswidth, 16, taskbartab, win_controlpanel) != FALSE) cp_tab = 4;
		if (drawtab("Скорость мыши", windowx(win_controlpanel), windowy(win_controlpanel)+64, tabswidth, 16, mousetab, win_controlpanel) != FALSE) cp_tab = 5;
		
		// From here on, drawing is clipped to the client area.
		G.setClip(windowx(win_controlpanel), windowy(win_controlpanel), windowwidth(win_controlpanel), windowheight(win_controlpanel));
		
		G.setColor(0, 0, 0);
		G.drawLine(windowx(win_controlpanel) + tabswidth, windowy(win_controlpanel), windowx(win_controlpanel) + tabswidth, windowy(win_controlpanel) + windowheight(win_controlpanel));
		
		if (cp_tab == 1) 
		{
			G.drawString("Экран: ", windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel), Graphics.LEFT | Graphics.TOP);
			G.drawString(String.valueOf(I.getWidth())+String.valueOf('x')+String.valueOf(I.getHeight()), windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 16, Graphics.LEFT | Graphics.TOP);
			G.drawString(String.valueOf(display_colors)+" цветов", windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 32, Graphics.LEFT | Graphics.TOP);
			G.drawString("Память:", windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 48, Graphics.LEFT | Graphics.TOP);
			G.drawString(String.valueOf(Lib_memory.total()), windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 64, Graphics.LEFT | Graphics.TOP);
			G.drawString("Свободно:", windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 80, Graphics.LEFT | Graphics.TOP);
			G.drawString(String.valueOf(Lib_memory.free()), windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel) + 96, Graphics.LEFT | Graphics.TOP);
		}
		
		if (cp_tab == 2) 
		{
			// A property that is not set returns null and is drawn as empty text.
			tag=System.getProperty("microedition.platform"); if(tag==null) tag=new String(); G.drawString(tag, windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel), Graphics.LEFT | Graphics.TOP);
			tag=System.getProperty("microedition.profiles"); if(tag==null) tag=new String(); G.drawString(tag, windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel)+16, Graphics.LEFT | Graphics.TOP);
			tag=System.getProperty("microedition.configuration"); if(tag==null) tag=new String(); G.drawString(tag, windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel)+32, Graphics.LEFT | Graphics.TOP);
			tag=System.getProperty("microedition.locale"); if(tag==null) tag=new String(); G.drawString(tag, windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel)+48, Graphics.LEFT | Graphics.TOP);
			tag=System.getProperty("microedition.encoding"); if(tag==null) tag=new String(); G.drawString(tag, windowx(win_controlpanel) + tabswidth + 2, windowy(win_controlpanel)+64, Graphics.LEFT | Graphics.TOP);
		}
		
		if (cp_tab == 3) 
		{
			// Reloads the packaged background and stretches it to the frame, replacing a
			// background chosen in the viewer.
			if (drawbutton("Уст.стандартный", windowx(win_controlpanel) + tabswidth + 10, windowy(win_controlpanel) + 10, windowwidth(win_controlpanel) - tabswidth-20, 16, win_controlpanel) != FALSE) ifon=Lib_canvas.resize_image(Image.createImage("/55zzz.png"), I.getWidth(), I.getHeight());
		}

		if (cp_tab == 4) 
		{
			if (drawbutton("Компактная", windowx(win_controlpanel) + tabswidth + 10, windowy(win_controlpanel) + 10, windowwidth(win_controlpanel) - tabswidth-20, 16, win_controlpanel) != FALSE) 
			{
				taskbar_view=0;
			}
			if (drawbutton("С надписями", windowx(win_controlpanel) + tabswidth + 10, windowy(win_controlpanel) + 40, windowwidth(win_controlpanel) - tabswidth-20, 16, win_controlpanel) != FALSE) 
			{
				taskbar_view=1;
			}
		}

		if (cp_tab == 5) 
		{
			if (drawbutton(String.valueOf('+'), windowx(win_controlpanel) + tabswidth + 10, windowy(win_controlpanel) + 10, 20, 16, win_controlpanel) != FALSE) 
			{
				cursorspeed++;
			}
			if (drawbutton(String.valueOf('-'), windowx(win_controlpanel) + tabswidth + 40, windowy(win_controlpanel) + 10, 20, 16, win_controlpanel) != FALSE) 
			{
				cursorspeed--;
			}
			// The speed is kept at 1 or more; there is no upper limit here.
			if (cursorspeed < 1) cursorspeed=1;
			G.drawString("Текущая: "+String.valueOf(cursorspeed), windowx(win_controlpanel) + tabswidth + 10, windowy(win_controlpanel) + 40, Graphics.LEFT | Graphics.TOP);
		}
		
		G.setClip(0, 0, I.getWidth(), I.getHeight());
	}
	
	public static void R() throws Exception
	{
		RNG = new Random();
		// IC[0] serves as the counter for the fill loops below.
		IC = new int[25];			
		KC = 0;
		KP = 0;
		keycode = 0;
		cursorx = 0;
		cursory = 0;
		delayafterdraw = FALSE;
		mustexit = FALSE;
		cursorspeed = 0;
		fps = 0;
		wfps = 0;
		wtime = 0;
		gg1 = FALSE;
		ii = 0;
		
		res = null;
		
		gettimestring = new String();
		gettimefullstring = new String();
		getdatestring = new String();
		
		// Every array slot gets an object before use, because later code reads fields of every
		// slot, such as all 100 windows in setupper and pointisclear.
		windows = new Window[max_windows_order];
		IC[0] = 0;
		do
		{
			windows[IC[0]] = new Window();
			IC[0]++;
		} while(IC[0]<=max_windows_order-1);

		windows_order = new int[max_windows_order];
		
		shortcuts = new Shortcut[end_shortcuts];
		IC[0] = 0;
		do
		{
			shortcuts[IC[0]] = new Shortcut();
			IC[0]++;
		} while(IC[0]<=end_shortcuts-1);
		
		textfields = new String[20];
		IC[0] = 0;
		do
		{
			textfields[IC[0]] = new String();
			IC[0]++;
		} while(IC[0]<=20-1);

		dragresize = FALSE;
		dragresizewindow = 0;
		dragmove = FALSE;
		dragmovewindow = 0;
		taskbar_view = 0;
		
		mc_path = new String();
		mc_path2 = new String();
		mc_data = new String();
		mc_fdata = new String();
		mc_array = new String[maxbutton];
		IC[0] = 0;
		do
		{
			mc_array[IC[0]] = new String();
			IC[0]++;
		} while(IC[0]<=maxbutton-1);
		
		startposition=0;
		itemscount = 0;
		listsize=0;
		
		// 1x1 placeholders keep every image field non-null. loadsources replaces most of them;
		// iscreen keeps its placeholder until the first screenshot.
		ikursor = Image.createImage(1, 1);
		ifon = Image.createImage(1, 1);
		idown = Image.createImage(1, 1);
		istart = Image.createImage(1, 1);
		isplitter = Image.createImage(1, 1);
		iscreen = Image.createImage(1, 1);		
		screenshots_path = new String();
		
		iwindown = Image.createImage(1, 1);
		iwinleft = Image.createImage(1, 1);
		iwinright = Image.createImage(1, 1);
		iwinleftdown = Image.createImage(1, 1);
		iwinrightdown = Image.createImage(1, 1);
		iwinleftup = Image.createImage(1, 1);
		iwinrightup = Image.createImage(1, 1);
		iwinup = Image.createImage(1, 1);
		iwinx = Image.createImage(1, 1);
		iwinminimize = Image.createImage(1, 1);
		iwinresize = Image.createImage(1, 1);
		iwinx_hover = Image.createImage(1, 1);
		iwinminimize_hover = Image.createImage(1, 1);
		iwinresize_hover = Image.createImage(1, 1);
		iup = Image.createImage(1, 1);
		iupdate = Image.createImage(1, 1);
		inewfolder = Image.createImage(1, 1);
		ifileicon = Image.createImage(1, 1);
		idiricon = Image.createImage(1, 1);
		imusicicon = Image.createImage(1, 1);
		iimageicon = Image.createImage(1, 1);
		itexticon = Image.createImage(1, 1);
		idiskicon = Image.createImage(1, 1);
		iscrollup = Image.createImage(1, 1);
		iscrolldown = Image.createImage(1, 1);
		iscrollpos = Image.createImage(1, 1);
		play_button = Image.createImage(1, 1);
		play_down = Image.createImage(1, 1);
		play_hover = Image.createImage(1, 1);
		player_dn = Image.createImage(1, 1);
		pause_button = Image.createImage(1, 1);
		pause_down = Image.createImage(1, 1);
		pause_hover = Image.createImage(1, 1);
		arrow = Image.createImage(1, 1);
		arrow_l = Image.createImage(1, 1);
		arrow_d = Image.createImage(1, 1);
		iminicomp = Image.createImage(1, 1);
		iminiwmp = Image.createImage(1, 1);
		iminiie = Image.createImage(1, 1);
		iminiimaging = Image.createImage(1, 1);
		iminicp = Image.createImage(1, 1);
		
		media=0;
		wmpfilename = new String();
		wmpposition=0;
		wmpduration=0;
		visual = new int[10];
		visual2 = new int[10];
		wmpl=0;
		
		viewer_k = new String();
		viewer_image=Image.createImage(1, 1);
		imagingmenu=FALSE;
		imagingsubmenu=FALSE;
		imagingsubmenunumber=0;
		viewerfilename=new String();
		gifisloaded=FALSE;
		
		conn = new H();
		htmlbody = new String();
		
		prevx=0;
		prevy=0;
		prevw=0;
		prevh=0;
		
		cp_tab=0;
		display_colors=0;
		
		// loadsources needs I, G and the arrays above, and it must finish before the loop starts.
		loadsources();
		
		Lib_thread10.init(1);
		Lib_thread10.start(1);
		
		while (TRUE==TRUE)
		{						
			keycode = KP;
			
			// Frames are counted within the current second. At the next second, fps takes that
			// count and counting restarts, so fps shows the last full second's rate.
			if (wtime == (int)(System.currentTimeMillis() / 1000)) { wfps++; } else {fps = wfps; wfps = 0; wtime = (int)(System.currentTimeMillis() / 1000);}
							
			// курсор
			if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.UP) {cursory = cursory - cursorspeed;}
			if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.DOWN) {cursory = cursory + cursorspeed;}
			if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.LEFT) {cursorx = cursorx - cursorspeed;}
			if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.RIGHT) {cursorx = cursorx + cursorspeed;}
			// The cursor is kept within x 0 to width-1 and y 0 to height-2.
			if (cursorx > I.getWidth()-1) {cursorx=I.getWidth()-1;}
			if (cursory > I.getHeight()-2) {cursory=I.getHeight()-2;}
			if (cursorx < 0) {cursorx=0;}
			if (cursory < 0) {cursory=0;}
			
			G.setColor(0, 0, 0);
			// A black fill comes first, so a background smaller than the frame leaves black
			// borders; ifon is then drawn centred.
			G.fillRect(0, 0, I.getWidth(), I.getHeight());
			G.drawImage(ifon, I.getWidth()/2 - ifon.getWidth()/2, I.getHeight()/2 - ifon.getHeight()/2, Graphics.LEFT | Graphics.TOP);
			
			// ярлыки
			for (ii=1; ii <= end_shortcuts; ii++)
			{
				// Passing the top window's number makes the isupper test pass. The & with
				// pointisclear stops shortcuts under a shown window from opening, since -1 & 0 is
				// 0.
				if ((drawgraphicbutton(shortcuts[ii-1].icon, shortcuts[ii-1].icon, shortcuts[ii-1].icon, shortcuts[ii-1].x , shortcuts[ii-1].y, windows_order[max_windows_order-1]) & pointisclear()) != FALSE)
				{
					useshortcut(shortcuts[ii-1].usage);
				}
			}
			
			// окна
			for (ii=1; ii <= max_windows_order; ii++)
			{
				// Position 1 is the bottom of the stack and position 100 the top, so later windows
				// paint over earlier ones.
				// A close in drawwindow moves the window below into this position; the content
				// belongs to the window just drawn.
				int _window = windows_order[ii-1];
				drawwindow(_window);
				
				// Content is drawn only for a shown window and after its frame, so it lies over
				// the white client fill.
				if (_window==win_mycomputer & windows[win_mycomputer-1].isshown != FALSE) mycomputer();
				if (_window==win_windowsmedia & windows[win_windowsmedia-1].isshown != FALSE) wmp();
				if (_window==win_ie & windows[win_ie-1].isshown != FALSE) ie();
				if (_window==win_imaging & windows[win_imaging-1].isshown != FALSE) imaging();
				if (_window==win_controlpanel & windows[win_controlpanel-1].isshown != FALSE) controlpanel();
			}
			
			// подсказки
			for (ii=1; ii <= end_shortcuts; ii++)
			{
				// Shortcut hints show only when the cursor is not over any shown window.
				if (pointisclear() != FALSE) 
				{
					sethint(shortcuts[ii-1].title, shortcuts[ii-1].x, shortcuts[ii-1].y, shortcuts[ii-1].icon.getWidth(), shortcuts[ii-1].icon.getHeight(),windows_order[max_windows_order-1]);
				}
			}
			
			// Taskbar strip first, then the start button at 0, the divider at 25, and the window
			// buttons from 31.
			G.drawImage(idown, 0, I.getHeight()-16, Graphics.LEFT | Graphics.TOP);								
			G.drawImage(istart, 0, I.getHeight()-16, Graphics.LEFT | Graphics.TOP);		
			G.drawImage(isplitter, 25, I.getHeight()-16, Graphics.LEFT | Graphics.TOP);				
			taskbar();
			
			updatetime();
			G.setColor(255, 255, 255);
			// The clock is right-aligned with a 1-pixel margin, with a divider 6 pixels to its
			// left; hovering over the clock shows the date.
			G.drawString(gettimestring, I.getWidth()-G.getFont().stringWidth(gettimestring)-1, I.getHeight()-8-G.getFont().getHeight()/2 , Graphics.LEFT | Graphics.TOP);
			G.drawImage(isplitter, I.getWidth()-G.getFont().stringWidth(gettimestring)-1-6, I.getHeight()-16, Graphics.LEFT | Graphics.TOP);									
			sethint(getdatestring, I.getWidth()-G.getFont().stringWidth(gettimestring)-1, I.getHeight()-16,  G.getFont().stringWidth(gettimestring)+1, 16, windows_order[max_windows_order-1]);				

			// The cursor is drawn after the windows and taskbar. Drags are applied after drawing,
			// so a moved window shows on the next frame.
			G.drawImage(ikursor, cursorx, cursory, Graphics.LEFT | Graphics.TOP);
			checkdrag();				
			
			// fps
			G.setColor(255, 255, 255);
			G.drawString(String.valueOf(fps)+" fps", 0, 0, Graphics.LEFT | Graphics.TOP);
			// Keeps the cursor movable if the speed is ever 0.
			if (cursorspeed == 0) cursorspeed=1;
			
			T.repaint();
			T.serviceRepaints();				
			// ждём отпускания FIRE
			if ((keycode != 0 ? T.getGameAction(keycode) : 0) == Canvas.FIRE) 
			{
				// Busy-waits until FIRE is released, so a held FIRE counts as one click rather
				// than one per frame; KEYRELEASED clearing KP ends the wait.
				do
				{						
				}
				while ((KP != 0 ? T.getGameAction(KP) : 0) == Canvas.FIRE);
			}
			
			// The 0 key, like mustexit, ends the program through wexit.
			if (mustexit != FALSE) wexit();
			
			if (keycode==KEY_NUM0) wexit();
			if (keycode==KEY_STAR) 
			{
				// The star key passes each frame-border image through Lib_alpha.setopaque with
				// 255.
				iwindown=Lib_alpha.setopaque(iwindown, 255);
				iwinleft=Lib_alpha.setopaque(iwinleft, 255);
				iwinright=Lib_alpha.setopaque(iwinright, 255);
				iwinleftdown=Lib_alpha.setopaque(iwinleftdown, 255);
				iwinrightdown=Lib_alpha.setopaque(iwinrightdown, 255);
				iwinleftup=Lib_alpha.setopaque(iwinleftup, 255);
				iwinrightup=Lib_alpha.setopaque(iwinrightup, 255);
				iwinup=Lib_alpha.setopaque(iwinup, 255);
			}
	
			// снимок экрана
			if (keycode==-26 | keycode==KEY_NUM7)
			{
				// Key code -26 or 7 saves the image that S.ii returns for the full frame rectangle
				// as a PNG at screenshots_path. It then waits for release, so one press saves
				// once.
				iscreen = S.ii(0, 0, I.getWidth(), I.getHeight());
				if (Lib_png3.save_png(iscreen, screenshots_path) == 1) gg1 = TRUE;
				
				do
				{
				} while (KP==-26 | KP==KEY_NUM7);
			}
	
			// Lib_memclean.clean runs once at the end of every frame.
			Lib_memclean.clean();
		}
	}
}
