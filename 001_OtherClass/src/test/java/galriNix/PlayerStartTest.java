/*
 * Holds the helpers that the other player tests reuse. `copy` writes a test resource into the
 * emulated file system, and `startPlayer` runs MicroEmulator headless with in-memory record stores
 * and the file connection implementation. The phone file system then lies under
 * `user.home/.microemulator/filesystem`. This class's own setup places an upper-case `.MP3` file,
 * a track in a subfolder and a text file next to the tagged track, so the checks below cover
 * extension case, depth and file type.
 */
package galriNix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player MIDlet started in MicroEmulator builds its playlist from the default catalog and
 * opens the first track.
 */
public class PlayerStartTest {

    static File audio;

    static void copy(String resource, File to) throws Exception {
        InputStream in = PlayerStartTest.class.getResourceAsStream("/" + resource);
        // `Files.copy` without options throws if the target already exists, so each target name
        // can be used only once per home.
        Files.copy(in, to.toPath());
        in.close();
    }

    /** Starts the real MIDlet with its own phone file system under a temporary user.home. */
    static void startPlayer(File home) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "galriNix.galriNix"});
    }

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("player").toFile();
        audio = new File(home, ".microemulator/filesystem/b/mobile/audio");
        new File(audio, "sub").mkdirs();
        new File(home, ".microemulator/filesystem/b/empty").mkdirs();
        copy("tagged.mp3", new File(audio, "tagged.mp3"));
        copy("plain.mp3", new File(audio, "plain.MP3"));
        copy("plain.mp3", new File(audio, "sub/deeper.mp3"));
        Files.write(new File(audio, "notes.txt").toPath(), "x".getBytes());
        startPlayer(home);
    }

    @Test
    public void startListsTheCatalogAndOpensTheFirstTrack() {
        assertNotNull(PlayerCanvas.instance);
        assertEquals(2, PlayerCanvas.playlistSize);
        String first = PlayerCanvas.playlist[0];
        assertEquals(first, PlayerController.currentPath);
        // The listing order is not fixed, so either track may come first, each with its own title
        // and time.
        if (first.endsWith("tagged.mp3")) assertEquals("Artist One - First Song (00:02)", PlayerCanvas.titleText);
        else assertEquals("plain (00:01)", PlayerCanvas.titleText);
        assertEquals(javax.microedition.media.Player.PREFETCHED, PlayerController.player.getState());
    }

    @Test
    public void filterMediaKeepsAudioFilesDirectlyInTheFolder() {
        // A missing folder adds nothing. Only audio files directly in the folder are kept,
        // whatever the case of the extension.
        String[] found = PlayerController.filterMedia(new String[] {"/b/mobile/audio/", "/b/missing/"});
        java.util.Arrays.sort(found);
        assertArrayEquals(new String[] {"/b/mobile/audio/plain.MP3", "/b/mobile/audio/tagged.mp3"}, found);
    }

    @Test
    public void anEmptyCatalogLeavesNoPlayer() {
        PlayerController.playList(PlayerController.filterMedia(new String[] {"/b/empty/"}));
        assertEquals(0, PlayerCanvas.playlistSize);
        assertNull(PlayerController.player);
        // Restores the playlist from the configured roots for the tests that follow.
        PlayerController.playList(PlayerController.filterMedia(PlayerCanvas.roots));
    }
}
