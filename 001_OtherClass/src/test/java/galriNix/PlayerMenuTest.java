/*
 * Starts the MIDlet once, in a temporary home holding two tracks in `b/mobile/audio`, one
 * Cyrillic-named track in `b/music`, and an empty `c` root. It then sends menu commands to
 * `galriNix.commandAction` with the screens that send them. Tests run in name order because each
 * builds on the state the one before leaves behind. The file test deletes a track, the catalog
 * test replaces the roots with `/b/music/`, the playlist test reuses the remaining files, and `h_`
 * exits the MIDlet, so it must come last. `current()` waits for the display's queued work before
 * reading the shown screen, and `text` reads the first `StringItem` of a `Form`.
 */
package galriNix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import OtherClass.KeyCodeTable;

/**
 * The menu commands sent to the running galriNix, as its screens send them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerMenuTest {

    /**
     * The emulated phone file system; a phone path such as `/b/music/` maps to `fs` plus that path
     * without its leading slash.
     */
    static File fs;
    static galriNix app;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("menus").toFile();
        fs = new File(home, ".microemulator/filesystem");
        File audio = new File(fs, "b/mobile/audio");
        audio.mkdirs();
        new File(fs, "b/music").mkdirs();
        new File(fs, "c").mkdirs();
        PlayerStartTest.copy("tagged.mp3", new File(audio, "a.mp3"));
        PlayerStartTest.copy("plain.mp3", new File(audio, "b.mp3"));
        PlayerStartTest.copy("plain.mp3", new File(fs, "b/music/песня.mp3"));
        PlayerStartTest.startPlayer(home);
        app = galriNix.instance;
    }

    static void choose(Command command, List list, int index) {
        // Selects the row first, since commands such as choose, open and delete act on the list's
        // selected index.
        list.setSelectedIndex(index, true);
        app.commandAction(command, list);
    }

    /**
     * Returns -1 when no row matches, so callers need the entry to be present.
     */
    static int indexOf(List list, String entry) {
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(entry)) return i;
        return -1;
    }

    /** The screen shown, once the display has taken up the last setCurrent. */
    static Displayable current() {
        // `callSerially` runs the runnable after the display has handled the calls queued before
        // it, so the notify marks that `setCurrent` took effect. The wait gives up after 2 s.
        final Object done = new Object();
        synchronized (done) {
            galriNix.display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) { done.notify(); }
                }
            });
            try { done.wait(2000); } catch (InterruptedException e) { }
        }
        return galriNix.display.getCurrent();
    }

    static String text(Displayable form) {
        return ((StringItem) ((Form) form).get(0)).getText();
    }

    @Test
    public void a_fileMenuRenamesDeletesAndDescribes() {
        app.commandAction(galriNix.fileCommand, galriNix.player);
        // Opening the file menu sets `ignoreIdle`; the rename on return must clear it.
        assertTrue(PlayerCanvas.instance.ignoreIdle);
        String path = PlayerCanvas.playlist[0];
        choose(galriNix.chooseCommand, galriNix.fileList, 2);
        assertEquals("Свойства файла:", current().getTitle());
        // The expected text uses `substring(16, 17)`: `/b/mobile/audio/` is 16 characters long, so
        // this picks the one-letter base name. The expected size depends on which resource that
        // file was copied from.
        String size = path.endsWith("a.mp3") ? "8кб" : "4кб";
        assertEquals("Имя файла: " + path.substring(16, 17) + "\nРазмер файла: " + size + "\nТип файла: mp3", text(current()));
        app.commandAction(galriNix.backToFileCommand, current());

        choose(galriNix.chooseCommand, galriNix.fileList, 0);
        galriNix.fileNameField.setString("новое");
        // The rename keeps the `.mp3` extension, updates the playlist entry in place, moves the
        // file on disk, and returns to the player.
        app.commandAction(galriNix.okRenameCommand, current());
        assertEquals("/b/mobile/audio/новое.mp3", PlayerCanvas.playlist[0]);
        assertTrue(new File(fs, "b/mobile/audio/новое.mp3").exists());
        assertFalse(new File(fs, path.substring(1)).exists());
        assertSame(galriNix.player, current());
        assertFalse(PlayerCanvas.instance.ignoreIdle);

        app.commandAction(galriNix.fileCommand, galriNix.player);
        choose(galriNix.chooseCommand, galriNix.fileList, 1);
        // After the delete, only one of the two catalog tracks is left in the playlist.
        app.commandAction(galriNix.okDeleteCommand, current());
        assertFalse(new File(fs, "b/mobile/audio/новое.mp3").exists());
        assertEquals(1, PlayerCanvas.playlistSize);
    }

    @Test
    public void b_catalogsBrowseAddDeleteAndSave() {
        app.commandAction(galriNix.catalogsCommand, galriNix.player);
        // The catalog list starts with the single default root.
        assertEquals(1, galriNix.catalogList.size());
        app.commandAction(galriNix.addFolderCommand, galriNix.catalogList);
        assertEquals("Root/", galriNix.browseList.getTitle());
        choose(galriNix.openCommand, galriNix.browseList, indexOf(galriNix.browseList, "/b/"));
        assertEquals("/b/", galriNix.browseList.getTitle());
        int music = indexOf(galriNix.browseList, "music/");
        // Opening `music/`, which has no subfolders, keeps the browser on `/b/` with the same row
        // selected, so the add command adds that row.
        choose(galriNix.openCommand, galriNix.browseList, music);
        // the folder has no subfolders: the browser stays on its parent, on the same row
        assertEquals("/b/", galriNix.browseList.getTitle());
        assertEquals(music, galriNix.browseList.getSelectedIndex());
        app.commandAction(galriNix.addFolderItemCommand, galriNix.browseList);
        // Back goes up one level, from `/b/` to `Root/`, and from the root back to the catalog
        // list.
        app.commandAction(galriNix.backToCatalogsCommand, galriNix.browseList);
        assertEquals("Root/", galriNix.browseList.getTitle());
        app.commandAction(galriNix.backToCatalogsCommand, galriNix.browseList);
        assertSame(galriNix.catalogList, current());
        assertEquals("/b/music/", galriNix.catalogList.getString(1));

        // Deleting the default root and saving stores only `/b/music/` under the `Folder` setting
        // and rebuilds the playlist from that folder alone.
        choose(galriNix.deleteFolderCommand, galriNix.catalogList, 0);
        app.commandAction(galriNix.saveFoldersCommand, galriNix.catalogList);
        assertArrayEquals(new String[] {"/b/music/"}, PlayerCanvas.roots);
        assertArrayEquals(PlayerCanvas.roots, new SettingStore("Folder").load());
        assertArrayEquals(new String[] {"/b/music/песня.mp3"}, PlayerCanvas.playlist);

        app.commandAction(galriNix.catalogsCommand, galriNix.player);
        // Deleting all is not saved here; the back command just leaves the screen.
        choose(galriNix.deleteAllCommand, galriNix.catalogList, 0);
        assertEquals(0, galriNix.catalogList.size());
        app.commandAction(galriNix.backCommand, galriNix.catalogList);
    }

    @Test
    public void c_playlistsSaveListOpenAndDelete() {
        String[] saved = {"/b/music/песня.mp3", "/b/mobile/audio/b.mp3"};
        PlayerController.playList(saved.clone());
        app.commandAction(galriNix.playlistsCommand, galriNix.player);
        // No playlist files exist yet in the playlist folder.
        assertEquals(0, galriNix.playlistList.size());
        app.commandAction(galriNix.savePlaylistCommand, galriNix.playlistList);
        galriNix.saveNameField.setString("мой");
        app.commandAction(galriNix.confirmSaveCommand, current());

        // Clears the playlist, so the open below must restore the saved entries from the file.
        PlayerController.playList(new String[0]);
        app.commandAction(galriNix.playlistsCommand, galriNix.player);
        assertEquals("мой", galriNix.playlistList.getString(0));
        choose(galriNix.openPlaylistCommand, galriNix.playlistList, 0);
        assertArrayEquals(saved, PlayerCanvas.playlist);
        assertSame(galriNix.player, current());

        app.commandAction(galriNix.playlistsCommand, galriNix.player);
        choose(galriNix.deletePlaylistCommand, galriNix.playlistList, 0);
        assertEquals(0, galriNix.playlistList.size());
        // Deleting the entry also removes its `.mWpl` file from the playlist folder.
        assertFalse(new FileHandle(galriNix.getPlaylistDir() + "мой.mWpl").exists());
    }

    @Test
    public void d_playlistFilesAreWindows1251() throws Exception {
        // Strips the leading slash of the phone path to reach the same file on the host.
        File file = new File(fs, galriNix.getPlaylistDir().substring(1) + "list.mWpl");
        // The file holds an entry count, then each path, each followed by `|`, encoded as
        // windows-1251; the Cyrillic path checks the decoding.
        Files.write(file.toPath(), "2|/b/a.mp3|/b/ёж.mp3|".getBytes("windows-1251"));
        assertArrayEquals(new String[] {"/b/a.mp3", "/b/ёж.mp3"}, galriNix.readPlaylist(galriNix.getPlaylistDir() + "list.mWpl"));
        // A missing playlist file gives null rather than an empty array.
        assertNull(galriNix.readPlaylist(galriNix.getPlaylistDir() + "none.mWpl"));
        file.delete();
    }

    @Test
    public void e_settingsAreSavedAppliedAndStored() {
        app.commandAction(galriNix.settingsCommand, galriNix.player);
        // Checks every option but the third. The assertions show the unchecked one turns
        // `autoLockEnabled` off.
        for (int i = 0; i < 5; i++) galriNix.optionsGroup.setSelectedIndex(i, i != 2);
        galriNix.seekGauge.setValue(3);
        // A backlight gauge value of 4 yields 10 idle seconds, as the assertion below checks.
        galriNix.backlightGauge.setValue(4);
        app.commandAction(galriNix.saveSettingsCommand, current());
        assertTrue(PlayerController.repeatEnabled && PlayerController.shuffleEnabled && galriNix.pauseOnStop);
        assertTrue(PlayerController.useFileScheme);
        assertFalse(PlayerController.autoLockEnabled);
        assertEquals(3, PlayerController.seekStep);
        assertEquals(10, PlayerCanvas.idleSeconds);
        // what the player reads when it starts again
        String[] stored = {"true", "true", "false", "3", "10", "true", "true"};
        for (int i = 0; i < stored.length; i++) assertEquals(stored[i], PlayerController.getSetting(i));
    }

    @Test
    public void f_keyBindingsEditClearResetAndSave() {
        app.commandAction(galriNix.controlCommand, galriNix.player);
        // One row per key slot, 19 in all.
        assertEquals(19, galriNix.keyList.size());
        choose(galriNix.editKeyCommand, galriNix.keyList, 5);
        KeyBindingCanvas prompt = (KeyBindingCanvas) current();
        prompt.keyReleased(-5); // the select key that chose the row
        assertSame(prompt, current());
        // A press and release of another key binds that key to slot 5, updates the row text and
        // keeps row 5 selected.
        prompt.keyPressed(-4);
        prompt.keyReleased(-4);
        assertEquals(-4, KeyCodeTable.keys[5]);
        assertEquals("Плей - [-4]", galriNix.keyList.getString(5));
        assertEquals(5, galriNix.keyList.getSelectedIndex());
        // Clearing stores 0 for slot 6.
        choose(galriNix.clearKeyCommand, galriNix.keyList, 6);
        assertEquals(0, KeyCodeTable.keys[6]);
        app.commandAction(galriNix.saveKeysCommand, galriNix.keyList);
        // Spoils the in-memory slot, so the new `KeyCodeTable` can only bring back -4 by loading
        // the saved bindings.
        KeyCodeTable.keys[5] = 1;
        new KeyCodeTable();
        assertEquals(-4, KeyCodeTable.keys[5]);
        assertEquals(0, KeyCodeTable.keys[6]);

        app.commandAction(galriNix.controlCommand, galriNix.player);
        // Reset restores the default bindings, `'1'` and `'2'` for slots 5 and 6, which are saved
        // again afterwards.
        app.commandAction(galriNix.resetKeysCommand, galriNix.keyList);
        assertEquals('1', KeyCodeTable.keys[5]);
        assertEquals('2', KeyCodeTable.keys[6]);
        app.commandAction(galriNix.saveKeysCommand, galriNix.keyList);
    }

    @Test
    public void g_aboutAndSupportReturnToThePlayer() {
        app.commandAction(galriNix.aboutCommand, galriNix.player);
        assertEquals("О программе:", current().getTitle());
        app.commandAction(galriNix.backCommand, current());
        assertSame(galriNix.player, current());
        app.commandAction(galriNix.supportCommand, galriNix.player);
        assertEquals("Поддержка проекта:", current().getTitle());
        app.commandAction(galriNix.backCommand, current());
        assertSame(galriNix.player, current());
    }

    @Test
    public void h_pauseAppPausesAndExitEnds() {
        // With `pauseOnStop` set, `pauseApp` pauses the playing track, leaving it PREFETCHED,
        // instead of closing it.
        galriNix.pauseOnStop = true;
        PlayerController.playList(new String[] {"/b/mobile/audio/b.mp3"});
        PlayerController.resume();
        app.pauseApp();
        assertEquals(Player.PREFETCHED, PlayerController.player.getState());
        // Exiting clears `galriNix.player`, which is why this test must sort last.
        app.commandAction(galriNix.exitCommand, galriNix.player);
        assertNull(galriNix.player);
    }
}
