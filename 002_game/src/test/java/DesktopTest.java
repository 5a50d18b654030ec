import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * D1: the desktop started through the real MIDlet, and the rules its helpers and M's window and
 * list code keep.
 */
public class DesktopTest {

    static File fs;

    @BeforeClass
    public static void start() throws Exception {
        fs = Desk.start("c:/list/sub", "c:/empty", "c:/many/1", "c:/many/2", "c:/many/3", "c:/many/4", "c:/many/5", "c:/many/6");
        Files.write(new File(fs, "c:/list/a.txt").toPath(), "a".getBytes());
        Files.write(new File(fs, "c:/list/b.mp3").toPath(), "b".getBytes());
    }

    @Test
    public void startLoadsTheShortcutsAndTheCursorMoves() throws Exception {
        assertNotEquals(0, M.fps);
        assertEquals("Мой компьютер", M.shortcuts[0].title);
        for (int i = 0; i < 5; i++) assertEquals(i + 1, M.shortcuts[i].usage);
        assertEquals(0, M.shortcuts[5].usage);
        int x = M.cursorx;
        M.KP = '6';
        Thread.sleep(300);
        M.KP = 0;
        assertTrue(M.cursorx > x);
    }

    @Test
    public void gcGivesZeroOutsideTheString() {
        assertEquals(0, S.gc("c:/", -1));
        assertEquals(0, S.gc("c:/", 3));
        assertEquals('c', S.gc("c:/", 0));
        assertEquals('/', S.gc("c:/", 2));
    }

    @Test
    public void findListsTheFolderThenGivesEmpty() {
        Set<String> seen = new HashSet<String>();
        for (String s = Lib_jsr75ex.findfirst("c:/list/"); s.length() > 0; s = Lib_jsr75ex.findnext()) seen.add(s);
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a.txt", "b.mp3", "sub/")), seen);
        assertEquals("", Lib_jsr75ex.findnext());
        assertEquals("", Lib_jsr75ex.findfirst("c:/empty/"));
        assertEquals("c:/", Lib_jsr75i.get_roots());
    }

    @Test
    public void formatWrapsToTheBoxWidth() {
        Lib_font32.textwindow(0, 0, 40, 100);
        Lib_font32.format("", 0);
        Lib_font32.format("one two three four five six seven " + (char) 13, 1);
        assertTrue(Lib_font32.lines.size() > 2);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < Lib_font32.lines.size(); i++) {
            String line = (String) Lib_font32.lines.elementAt(i);
            assertTrue(line, Lib_font32.textwidth(line) <= 40);
            all.append(i > 0 ? " " : "").append(line);
        }
        assertEquals("one two three four five six seven", all.toString());
        Lib_font32.format("", 0);
        assertEquals(0, Lib_font32.lines.size());
    }

    @Test
    public void parseKeepsTheTextPieces() {
        Lib_parse.html("<html><head><title>T</title><style>p{color:red}</style>"
                + "<script>var s = '<b>x</b>';</script></head><body>\n<p>Fish &amp;\n  chips</p>"
                + "<div>a &lt;b&gt; &quot;c&quot;&nbsp;d</div>  <br/> </body></html>");
        assertEquals(3, Lib_parse.len());
        assertEquals("T", Lib_parse.get(0));
        assertEquals("Fish & chips", Lib_parse.get(1));
        assertEquals("a <b> \"c\" d", Lib_parse.get(2));
    }

    @Test
    public void setupperRaisesToTheLastSlotAndSetnextupperKeepsOneWindowOnTop() throws Exception {
        java.util.List<Integer> order = new java.util.ArrayList<Integer>();
        for (int w : M.windows_order) if (w != 3) order.add(w);
        order.add(3);
        M.setupper(3);
        for (int i = 0; i < 100; i++) assertEquals((int) order.get(i), M.windows_order[i]);
        for (int w = 1; w <= 5; w++) {
            M.setnextupper(w);
            int upper = 0;
            for (R_1 r : M.windows) if (r.isupper != 0) upper++;
            assertEquals(1, upper);
            assertTrue(M.windows[M.windows_order[99] - 1].isupper != 0);
        }
        int[] before = M.windows_order.clone();
        M.setnextupper(1);
        assertArrayEquals(before, M.windows_order);
    }

    @Test
    public void checkdragKeepsTheWindowAtLeast70By55() throws Exception {
        Desk.click(12, 24);
        R_1 w = M.windows[0];
        Desk.click(w.x + w.width - 6, w.y + w.height - 6);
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
        int x = M.windowx(1) + M.windowwidth(1) - 8;
        for (int i = 1; i <= 5; i++) {
            Desk.click(x, M.windowy(1) + M.windowheight(1) - 8);
            assertEquals(Math.min(i + 1, 6 - M.listsize), M.startposition);
        }
        for (int i = 0; i < 4; i++) Desk.click(x, M.windowy(1) + 24);
        assertEquals(1, M.startposition);
        Desk.closeAll();
    }

    @Test
    public void imageScaleDivisorIsTheSmallestThatFitsTheScreenLessTheFrame() throws Exception {
        // The screen is 176 wide: an image fits when width / k < 152.
        int[][] cases = {{151, 1}, {152, 2}, {303, 2}, {304, 3}, {1367, 9}};
        for (int[] c : cases) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(c[0], 27, 1), "png", new File(fs, "c:/w.png"));
            M.wfileopen("c:/", "w.png");
            assertEquals(100 / c[1] + "%", M.viewer_k);
            assertEquals(c[0] / c[1], M.viewer_image.getWidth());
        }
        Desk.closeAll();
    }
}
