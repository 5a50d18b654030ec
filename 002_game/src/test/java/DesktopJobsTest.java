/*
 * Runs the desktop MIDlet once for the whole class and drives its jobs through the frame loop by
 * setting the cursor and pressing 5. The phone file system gets a music folder holding an mp3 file
 * and a pics folder holding a 300x200 PNG and a two-frame GIF. Tests run in name order, and every
 * test but the last ends with Desk.closeAll so the next one starts with no window shown. The
 * static fs, http and M's static fields are shared by all tests. The last test presses 0, after
 * which the frame loop stops counting frames, so it must run last.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * The desktop's jobs run through the real MIDlet, the cursor set and 5 pressed in M's frame loop.
 * Each job leaves its windows closed; the keys' test ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesktopJobsTest {

    /**
     * Root of the phone file system that Desk.start made; the tests read and write files under it.
     */
    static File fs;
    /**
     * Created only by the Internet Explorer test, so it stays null when that test does not run.
     */
    static HttpServer http;

    @BeforeClass
    public static void start() throws Exception {
        fs = Desk.start("c:/music", "c:/pics");
        // The same 417-byte block, with only its first four bytes set, is appended 400 times; the
        // temp directory is new on each run, so the file ends up 166800 bytes long.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = 0x64;
        for (int i = 0; i < 400; i++) Files.write(new File(fs, "c:/music/song.mp3").toPath(), frame,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        // At 300 wide the picture is too big for the screen; the viewer halves it to 150, which
        // test d checks.
        ImageIO.write(picture(300, 200, 0), "png", new File(fs, "c:/pics/big.png"));
        // a 2-frame GIF 40x40, each frame shown 100 ms
        ImageWriter wr = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(new File(fs, "c:/pics/anim.gif"));
        wr.setOutput(out);
        wr.prepareWriteSequence(null);
        for (int i = 0; i < 2; i++) wr.writeToSequence(new IIOImage(picture(40, 40, i * 100), null, null), null);
        wr.endWriteSequence();
        out.close();
    }

    /**
     * Makes a w by h picture whose colour changes with x and y; shift is added to the red part, so
     * calls with different shifts give different frames.
     */
    static BufferedImage picture(int w, int h, int shift) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) bi.setRGB(x, y, (x * 6 + shift) << 16 | y * 6 << 8 | x * y);
        return bi;
    }

    @AfterClass
    public static void stop() {
        // Port 0 was bound in test f, so stopping the server frees whatever port the system gave
        // it.
        if (http != null) http.stop(0);
    }

    /**
     * Opens My Computer at the shortcut (12, 24) and walks down to the file; the lookbehind split
     * keeps each slash, so "c:/pics/" opens "c:/" and then "pics/", matching the list's folder
     * entries.
     */
    static void openFile(String dir, String name) throws Exception {
        Desk.click(12, 24);
        for (String d : dir.split("(?<=/)")) Desk.open(d);
        Desk.open(name);
    }

    /** 5 on Internet Explorer's address field, and url typed into the form that comes up. */
    static void enterUrl(String url) throws Exception {
        // The address field lies at 20, 8 inside window 3's client area; the move draws a frame
        // there before 5 is held.
        Desk.move(M.windowx(3) + 20, M.windowy(3) + 8);
        M.KP = '5';
        // 5 is released on the form, so the canvas never hears of it.
        Desk.waitFor(() -> FW.F != null && FW.F.size() == 1 && FW.CD == FW.F);
        ((TextField) FW.F.get(0)).setString(url);
        // An OK command of our own stands in for the one the form would fire.
        Command ok = new Command("OK", Command.OK, 1);
        // requesturl clears FW.LC while it polls, so the command is given until the canvas is back.
        Desk.waitFor(() -> { FW.LC = ok; return FW.CD == M.T; });
        // The frame loop must see no key held before any further clicks count as new presses.
        Desk.waitFor(() -> M.keycode == 0);
        // One whole frame on the canvas with the command still set before it is cleared.
        Desk.move(0, 0);
        FW.LC = null;
        // requesturl has copied the typed text into the address slot.
        assertEquals(url, M.textfields[0]);
    }

    @Test
    public void a_closingTheTopWindowLeavesTheShownOneBelowTakingClicks() throws Exception {
        // The shortcut at (12, 72) shows Internet Explorer (window 3) and the one at (12, 120)
        // shows the control panel (window 5) over it.
        Desk.click(12, 72);
        Desk.click(12, 120);
        Window cp = M.windows[4];
        // The close button sits 20 from the right edge of the title bar.
        Desk.click(cp.x + cp.width - 20, cp.y + 6);
        // windows_order holds 1-based window numbers, and slot 99 is the top; 3 there means
        // Internet Explorer.
        assertTrue(cp.isshown == 0 && M.windows[2].isupper != 0 && M.windows_order[99] == 3);
        // Nothing listens on port 1, so this shows only that the lower window now takes clicks and
        // the frame loop survives a failed fetch.
        enterUrl("http://127.0.0.1:1/");
        Desk.closeAll();
    }

    @Test
    public void b_imagingClosedOverMyComputersListOpensNothing() throws Exception {
        openFile("c:/pics/", "anim.gif");
        Window im = M.windows[3];
        // This close button lies over My Computer's list; the path staying at "c:/pics/" shows the
        // click opened no entry under it.
        Desk.click(im.x + im.width - 20, im.y + 6);
        assertTrue(im.isshown == 0 && M.windows[0].isupper != 0);
        assertEquals("c:/pics/", M.mc_path);
        Desk.closeAll();
    }

    @Test
    public void c_windowsOpenMoveResizeMaximizeMinimizeCloseRaiseAndSwitch() throws Exception {
        Window mc = M.windows[0], cp = M.windows[4];
        Desk.click(12, 24);
        Desk.click(12, 120);
        assertTrue(mc.isshown != 0 && mc.isupper == 0 && cp.isupper != 0);
        // Clicking the title bar 60 in raises the window without pressing its buttons.
        Desk.click(mc.x + 60, mc.y + 6);
        assertTrue(mc.isupper != 0 && M.windows_order[99] == 1);
        // Maximize is 33 from the right edge; the maximized window fills the 176-wide screen down
        // to y 204.
        Desk.click(mc.x + mc.width - 33, mc.y + 6);
        assertEquals("0 0 176 204", mc.x + " " + mc.y + " " + mc.width + " " + mc.height);
        // (170, 198) is the resize handle of the maximized window, 6 in from its lower right
        // corner; dropping at (114, 94) makes the size 120 by 100.
        Desk.click(170, 198);
        Desk.move(114, 94);
        Desk.click(114, 94);
        // (6, 6) grabs the title bar; dropping at (26, 26) moves the window by 20 in each
        // direction, to 20, 20.
        Desk.click(6, 6);
        Desk.move(26, 26);
        Desk.click(26, 26);
        assertEquals("20 20 120 100", mc.x + " " + mc.y + " " + mc.width + " " + mc.height);
        // After the drop a further move leaves the window where it is.
        Desk.move(50, 50);
        assertEquals(20, mc.x);
        // Minimize is 45 from the right: the window hides but stays active, so its taskbar button
        // at (38, 212) shows it again.
        Desk.click(mc.x + mc.width - 45, mc.y + 6);
        assertTrue(mc.isshown == 0 && mc.isactive != 0);
        Desk.click(38, 212);
        assertTrue(mc.isshown != 0 && mc.isupper != 0);
        Desk.click(mc.x + mc.width - 20, mc.y + 6);
        assertTrue(mc.isshown == 0 && mc.isactive == 0);
        Desk.closeAll();
        assertTrue(cp.isshown == 0 && cp.isactive == 0);
    }

    @Test
    public void d_myComputerListsRootsOpensFoldersGoesUpAndOpensFilesByType() throws Exception {
        Desk.click(12, 24);
        assertEquals("c:/", M.mc_array[0]);
        Desk.open("c:/");
        Desk.open("music/");
        Desk.waitFor(() -> M.mc_path.equals("c:/music/") && Desk.index("song.mp3") == 1);
        // The button 6, 7 inside the client area goes one folder up: from "c:/music/" to "c:/",
        // then to the list of roots, "".
        Desk.click(M.windowx(1) + 6, M.windowy(1) + 7);
        Desk.waitFor(() -> M.mc_path.equals("c:/"));
        Desk.click(M.windowx(1) + 6, M.windowy(1) + 7);
        Desk.waitFor(() -> M.mc_path.equals("") && Desk.index("c:/") == 1);
        Desk.open("c:/");
        Desk.open("music/");
        Desk.open("song.mp3");
        assertTrue(M.windows[1].isshown != 0 && M.windows[1].isupper != 0);
        assertEquals("song.mp3", M.wmpfilename);
        // My Computer is raised by its title bar, because the media player now covers it.
        Desk.click(M.windows[0].x + 60, M.windows[0].y + 6);
        Desk.click(M.windowx(1) + 6, M.windowy(1) + 7);
        Desk.open("pics/");
        Desk.open("big.png");
        assertTrue(M.windows[3].isshown != 0 && M.windows[3].isupper != 0);
        assertEquals("50%", M.viewer_k);
        assertEquals(150, M.viewer_image.getWidth());
        Desk.closeAll();
    }

    @Test
    public void e_windowsMediaPlaysPausesShowsAndPausesOnClose() throws Exception {
        openFile("c:/music/", "song.mp3");
        java.lang.reflect.Field f = Lib_mmapi.class.getDeclaredField("player");
        f.setAccessible(true);
        Player p = (Player) f.get(null);
        assertEquals(Player.STARTED, p.getState());
        Window w = M.windows[1];
        // The player's buttons sit 9 above the bottom of its client area, pause 8 right of centre
        // and play 8 left of it.
        int x = M.windowx(2) + M.windowwidth(2) / 2, y = M.windowy(2) + M.windowheight(2) - 9;
        Desk.click(x + 8, y);
        assertEquals(Player.PREFETCHED, p.getState());
        Desk.click(x - 8, y);
        assertEquals(Player.STARTED, p.getState());
        Set<String> bars = new HashSet<String>();
        // Each frame while playing changes wmpl, and over five frames the visual bars take at
        // least two different values.
        for (int i = 0; i < 5; i++) {
            int l = M.wmpl;
            Desk.move(0, 0);
            assertNotEquals(l, M.wmpl);
            bars.add(java.util.Arrays.toString(M.visual));
        }
        assertTrue(bars.size() > 1);
        // Closing the player window pauses playback instead of stopping it, leaving the player
        // PREFETCHED.
        Desk.click(w.x + w.width - 20, w.y + 6);
        assertEquals(Player.PREFETCHED, p.getState());
        Desk.closeAll();
    }

    @Test
    public void f_internetExplorerAsksForTheUrlFetchesThePageAndWrapsItsText() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = "<html><body><p>one two three four five six seven eight nine ten</p></body></html>".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Desk.click(12, 72);
        // an address that does not open: one try, an empty page, and the frame loop goes on
        enterUrl("www.example.com");
        // The spot 8 from the right end of the address row fetches the address; a failed fetch
        // leaves no text lines.
        Desk.click(M.windowx(3) + M.windowwidth(3) - 8, M.windowy(3) + 8);
        assertTrue(Lib_font32.lines.isEmpty());
        enterUrl(url);
        Desk.click(M.windowx(3) + M.windowwidth(3) - 8, M.windowy(3) + 8);
        String text = String.join(" ", Lib_font32.lines);
        assertEquals("one two three four five six seven eight nine ten", text);
        int narrow = Lib_font32.lines.size();
        // Every wrapped line fits the client width less 16.
        for (Object l : Lib_font32.lines) assertTrue(Lib_font32.textwidth((String) l) <= M.windowwidth(3) - 16);
        Window w = M.windows[2];
        // The lower right handle is grabbed and dropped at x 175, widening the window; the text
        // wraps again into fewer lines with the same words.
        Desk.click(w.x + w.width - 6, w.y + w.height - 6);
        Desk.move(175, w.y + 100);
        Desk.click(w.x + w.width - 6, w.y + w.height - 6);
        assertTrue(Lib_font32.lines.size() < narrow);
        assertEquals(text, String.join(" ", Lib_font32.lines));
        Desk.closeAll();
    }

    @Test
    public void g_imagingAnimatesSetsTheBackgroundAndSavesAs() throws Exception {
        openFile("c:/pics/", "anim.gif");
        assertEquals("100%", M.viewer_k);
        Set<Image> seen = new HashSet<Image>();
        // Polls up to 30 times, 20 ms apart, until the animation has shown two different frame
        // images.
        for (int i = 0; i < 30 && seen.size() < 2; i++, Thread.sleep(20)) seen.add(M.viewer_image);
        assertEquals(2, seen.size());
        int x = M.windowx(4), y = M.windowy(4);
        // The menu at 10, 8 opens; its item at y 24 opens a submenu whose entry at x 74 sets the
        // background at the image's own 40 width, and the entry below stretches it to the 176-wide
        // screen.
        Desk.click(x + 10, y + 8);
        assertTrue(M.imagingmenu != 0);
        Desk.move(x + 10, y + 24);
        Desk.click(x + 74, y + 24);
        assertEquals(40, M.ifon.getWidth());
        Desk.click(x + 74, y + 40);
        assertEquals(176, M.ifon.getWidth());
        // The item at y 40 opens the save list: four entries 16 apart, saved as bmp, png and two
        // jpg files of different quality, all named after the image plus the extension.
        Desk.move(x + 10, y + 40);
        String[] ext = {"bmp", "png", "jpg", "jpg"};
        long hq = 0;
        for (int i = 0; i < 4; i++) {
            File saved = new File(fs, "c:/pics/anim.gif." + ext[i]);
            // Removed first, so the read below checks a file this click wrote.
            saved.delete();
            Desk.click(x + 74, y + 40 + 16 * i);
            assertNotNull(ext[i], ImageIO.read(saved));
            if (i == 2) hq = saved.length();
        }
        // The last entry overwrites the same jpg file and must come out smaller than the first
        // jpg's size kept in hq.
        assertTrue(new File(fs, "c:/pics/anim.gif.jpg").length() < hq);
        Desk.closeAll();
    }

    @Test
    public void h_controlPanelTabs() throws Exception {
        Desk.click(12, 120);
        int x = M.windowx(5), y = M.windowy(5);
        assertTrue(M.display_colors > 0);
        // Tabs are down the left side, 16 apart from y 8: y 24 gives tab 2, and y 8 goes back to
        // tab 1.
        Desk.click(x + 10, y + 24);
        assertEquals(2, M.cp_tab);
        Image fon = M.ifon;
        Desk.click(x + 10, y + 40);
        // On tab 3 the click at 60, 18 loads a new background image.
        Desk.click(x + 60, y + 18);
        assertNotSame(fon, M.ifon);
        Desk.click(x + 10, y + 56);
        Desk.click(x + 60, y + 48);
        assertEquals(1, M.taskbar_view);
        Desk.click(x + 60, y + 18);
        assertEquals(0, M.taskbar_view);
        // On tab 5, 54, 18 sets the cursor speed to 5 and two clicks at 84, 18 take it down to 3.
        Desk.click(x + 10, y + 72);
        Desk.click(x + 54, y + 18);
        assertEquals(5, M.cursorspeed);
        Desk.click(x + 84, y + 18);
        Desk.click(x + 84, y + 18);
        assertEquals(3, M.cursorspeed);
        Desk.click(x + 10, y + 8);
        assertEquals(1, M.cp_tab);
        Desk.closeAll();
    }

    @Test
    public void i_keysScreenshotOpaqueFramesAndExit() throws Exception {
        File shot = new File(fs, "c:/other/wm_screen.png");
        // 7 saves a screenshot at the full 176 screen width into c:/other.
        Desk.key('7');
        assertEquals(176, ImageIO.read(shot).getWidth());
        Desk.key('*');
        int[] p = new int[24];
        // A 2 by 12 block of the window-up image, 24 pixels, must be fully opaque after '*'.
        M.iwinup.getRGB(p, 0, 2, 0, 0, 2, 12);
        for (int c : p) assertEquals(0xFF, c >>> 24);
        M.KP = '0';
        Desk.waitFor(() -> M.keycode == '0');
        M.KP = 0;
        Thread.sleep(200);
        // 0 leaves the frame loop in wexit; the summed counters stop changing, which ends the
        // MIDlet for this class.
        int frames = M.wfps + M.fps;
        Thread.sleep(300);
        assertEquals("the frame loop stays in wexit", frames, M.wfps + M.fps);
    }
}
