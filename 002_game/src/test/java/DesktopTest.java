import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * D1: the desktop started through the real MIDlet, and the rules its helpers keep for M.
 */
public class DesktopTest {

    static File fs;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("desktop").toFile();
        fs = new File(home, ".microemulator/filesystem");
        new File(fs, "c:/list/sub").mkdirs();
        new File(fs, "c:/empty").mkdirs();
        Files.write(new File(fs, "c:/list/a.txt").toPath(), "a".getBytes());
        Files.write(new File(fs, "c:/list/b.mp3").toPath(), "b".getBytes());
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "FW"});
        long end = System.currentTimeMillis() + 20000;
        // loadsources sets fps to 50 at its end; the frame loop runs from then on.
        while (M.fps == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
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
}
