import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the desktop MIDlet in Headless with a phone file system of its own, and drives M's frame
 * loop with key codes and cursor positions.
 */
public class Desk {

    /** Makes the file system (the given folders under it) and starts FW; returns the file system. */
    static File start(String... dirs) throws Exception {
        File home = Files.createTempDirectory("desktop").toFile();
        File fs = new File(home, ".microemulator/filesystem");
        for (String d : dirs) new File(fs, d).mkdirs();
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "FW"});
        // loadsources sets fps to 50 at its end; the frame loop runs from then on.
        waitFor(() -> M.fps != 0);
        return fs;
    }

    interface Cond { boolean ok() throws Exception; }

    static void waitFor(Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /** Holds the key until a frame has taken it, then releases it and waits for the next frame. */
    static void key(int code) throws Exception {
        M.KP = code;
        waitFor(() -> M.keycode == code);
        M.KP = 0;
        waitFor(() -> M.keycode == 0);
    }

    /** The cursor to x, y, and one whole frame drawn there ('#' does nothing on the desktop). */
    static void move(int x, int y) throws Exception {
        M.cursorx = x;
        M.cursory = y;
        key('#');
    }

    /** 5 (FIRE) with the cursor at x, y. */
    static void click(int x, int y) throws Exception {
        move(x, y);
        key('5');
    }

    /** Clicks entry name of My Computer's list, once it is listed. */
    static void open(String name) throws Exception {
        waitFor(() -> index(name) > 0);
        click(M.windowx(1) + 20, M.windowy(1) + 15 * (index(name) - M.startposition + 1) + 7);
    }

    static int index(String name) {
        for (int i = 0; M.mc_array[i].length() > 0; i++) if (M.mc_array[i].equals(name)) return i + 1;
        return 0;
    }

    /** Closes the shown windows from the top down: each is raised by its title bar, then closed. */
    static void closeAll() throws Exception {
        for (int i = 99; i >= 95; i--) {
            Window w = M.windows[M.windows_order[i] - 1];
            if (w.isshown == 0) continue;
            click(w.x + 20, w.y + 6);
            click(w.x + w.width - 20, w.y + 6);
            i = 100;
        }
    }
}
