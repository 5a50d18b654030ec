/*
 * Starts the desktop MIDlet with six folders under c:/many and checks, through M's frame loop and
 * direct calls, the rules its window and list code keep: shortcut loading, cursor moves, key
 * forwarding from VCNV, window stacking, the minimum drag size, list scrolling and the image scale
 * divisor. Each test that opens windows closes them again with Desk.closeAll.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop started through the real MIDlet, and the rules M's window and list code keep.
 */
public class DesktopTest {

    static File fs;

    @BeforeClass
    public static void start() throws Exception {
        fs = Desk.start("c:/many/1", "c:/many/2", "c:/many/3", "c:/many/4", "c:/many/5", "c:/many/6");
    }

    @Test
    public void startLoadsTheShortcutsAndTheCursorMoves() throws Exception {
        assertNotEquals(0, M.fps);
        assertEquals("Мой компьютер", M.shortcuts[0].title);
        // The first five shortcuts are numbered 1 to 5 by usage; the sixth has none.
        for (int i = 0; i < 5; i++) assertEquals(i + 1, M.shortcuts[i].usage);
        assertEquals(0, M.shortcuts[5].usage);
        int x = M.cursorx;
        // Holding 6 for 300 ms moves the cursor right.
        M.KP = '6';
        Thread.sleep(300);
        M.KP = 0;
        assertTrue(M.cursorx > x);
        // VCNV, when shown, hands its keys on to M too
        javax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(FW.fw);
        VCNV v = new VCNV();
        d.setCurrent(v);
        Desk.waitFor(() -> v.isShown());
        // Keys sent to the current displayable reach VCNV, which sets M's KC and KP.
        org.microemu.DisplayAccess keys = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        keys.keyPressed('#');
        Desk.waitFor(() -> M.KC == '#' && M.KP == '#');
        keys.keyReleased('#');
        Desk.waitFor(() -> M.KP == 0);
        // The canvas is made current again for the other tests.
        d.setCurrent(M.T);
    }

    @Test
    public void setupperRaisesToTheLastSlotAndSetnextupperRaisesTheTopmostShownWindow() throws Exception {
        // Expected order: window 3 taken out and put in the last slot, the others keeping their
        // order.
        java.util.List<Integer> order = new java.util.ArrayList<Integer>();
        for (int w : M.windows_order) if (w != 3) order.add(w);
        order.add(3);
        M.setupper(3);
        for (int i = 0; i < 100; i++) assertEquals((int) order.get(i), M.windows_order[i]);
        Desk.click(12, 24);
        Desk.click(12, 120);
        // 1 and 5 shown, 5 over 1; hidden 3 put on top and then left
        M.setupper(3);
        // With 3 hidden, the topmost shown window, 5, is raised instead.
        M.setnextupper(3);
        assertEquals(5, M.windows_order[99]);
        Desk.closeAll();
        // After all windows close, exactly one window is marked upper, the one in the top slot.
        int upper = 0;
        for (Window r : M.windows) if (r.isupper != 0) upper++;
        assertEquals(1, upper);
        assertTrue(M.windows[M.windows_order[99] - 1].isupper != 0);
    }

    @Test
    public void checkdragKeepsTheWindowAtLeast70By55() throws Exception {
        Desk.click(12, 24);
        Window w = M.windows[0];
        Desk.click(w.x + w.width - 6, w.y + w.height - 6);
        // Dragging the corner to (0, 0) stops at 70 by 55, and the cursor is held at the handle of
        // that size, 6 in from the corner.
        Desk.move(0, 0);
        assertEquals("70 55", w.width + " " + w.height);
        assertEquals((w.x + 64) + " " + (w.y + 49), M.cursorx + " " + M.cursory);
        Desk.move(w.x + 114, w.y + 94);
        Desk.click(w.x + 114, w.y + 94);
        assertEquals("120 100", w.width + " " + w.height);
        Desk.closeAll();
    }

    @Test
    public void fileListScrollsFromTheFirstEntryToTheLastScreenful() throws Exception {
        Desk.click(12, 24);
        Desk.open("c:/");
        Desk.open("many/");
        Desk.waitFor(() -> M.mc_path.equals("c:/many/") && M.itemscount == 6);
        // The scroll buttons are 8 from the right: the down one 8 above the bottom, the up one 24
        // below the top.
        int x = M.windowx(1) + M.windowwidth(1) - 8;
        for (int i = 1; i <= 5; i++) {
            Desk.click(x, M.windowy(1) + M.windowheight(1) - 8);
            // Each click scrolls one entry until the last screenful shows: 6 entries less listsize
            // is the highest start.
            assertEquals(Math.min(i + 1, 6 - M.listsize), M.startposition);
        }
        for (int i = 0; i < 4; i++) Desk.click(x, M.windowy(1) + 24);
        assertEquals(1, M.startposition);
        Desk.closeAll();
    }

    @Test
    public void imageScaleDivisorIsTheSmallestThatFitsTheScreenLessTheFrame() throws Exception {
        // The screen is 176 wide: an image fits when width / k < 152.
        int[][] cases = {{151, 1}, {152, 2}, {303, 2}, {304, 3}, {1367, 9}, {1368, 10}};
        for (int[] c : cases) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(c[0], 27, 1), "png", new File(fs, "c:/w.png"));
            M.wfileopen("c:/", "w.png");
            assertEquals(100 / c[1] + "%", M.viewer_k);
            assertEquals(c[0] / c[1], M.viewer_image.getWidth());
        }
        Desk.closeAll();
    }
}
