/*
 * Starts the player MIDlet once, in a temporary home holding three copied tracks, and drives it
 * through the key codes held in `KeyCodeTable` slots. The shared `canvas` receives these as
 * `keyPressed`/`keyReleased` calls. Every test reads the resulting static fields of
 * `PlayerController` and `PlayerCanvas` directly. Before each test, `fresh` stops playback, turns
 * off repeat and shuffle, and reloads the sorted track list, so each test starts on `tracks[0]` in
 * a known order. All tests share one running MIDlet, so tests that start playback end with slot 7,
 * which closes the player.
 */
package galriNix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import OtherClass.KeyCodeTable;

/**
 * The player's keys (the default bindings) sent to the running PlayerCanvas.
 */
public class PlayerKeysTest {

    static PlayerCanvas canvas;
    /**
     * Holds the same array object as `PlayerCanvas.playlist` at start-up, sorted in place into a
     * fixed order: a.mp3, b.mp3, c.mp3.
     */
    static String[] tracks;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("keys").toFile();
        File audio = new File(home, ".microemulator/filesystem/b/mobile/audio");
        audio.mkdirs();
        PlayerStartTest.copy("tagged.mp3", new File(audio, "a.mp3"));
        PlayerStartTest.copy("tagged.mp3", new File(audio, "b.mp3"));
        PlayerStartTest.copy("plain.mp3", new File(audio, "c.mp3"));
        PlayerStartTest.startPlayer(home);
        canvas = PlayerCanvas.instance;
        tracks = PlayerCanvas.playlist;
        // The directory listing order is not fixed, so sorting gives every index assertion a
        // stable meaning.
        java.util.Arrays.sort(tracks);
    }

    @Before
    public void fresh() {
        PlayerController.stop();
        PlayerController.repeatEnabled = PlayerController.shuffleEnabled = false;
        // Passes a copy, so tests that move or remove entries never reorder `tracks`.
        PlayerController.playList(tracks.clone());
    }

    /**
     * A full press-and-release, for keys whose effect does not depend on being held; held-key
     * tests call `keyPressed` and `keyReleased` separately.
     */
    static void press(int slot) {
        canvas.keyPressed(KeyCodeTable.keys[slot]);
        canvas.keyReleased(KeyCodeTable.keys[slot]);
    }

    /**
     * Requires a non-null player; tests that expect no player check `PlayerController.player`
     * instead.
     */
    static int state() {
        return PlayerController.player.getState();
    }

    @Test
    public void playbackKeys() throws Exception {
        press(5);
        assertEquals(Player.STARTED, state());
        press(6);
        assertEquals(Player.PREFETCHED, state());
        press(7);
        assertEquals(Player.CLOSED, state());
        press(5);
        assertEquals(Player.STARTED, state());
        press(8);
        assertEquals(tracks[1], PlayerController.currentPath);
        assertEquals(Player.STARTED, state());
        // Slot 9 steps backwards and wraps: `tracks[1]` goes to `tracks[0]`, then round to
        // `tracks[2]`.
        press(9);
        press(9);
        assertEquals(tracks[2], PlayerController.currentPath);

        // While slot 10 is held, seeking pauses the player (PREFETCHED) and puts the media time at
        // the track's duration; slot 11 brings it to 0. Releasing the key clears `seeking` and
        // restarts playback.
        canvas.keyPressed(KeyCodeTable.keys[10]);
        assertTrue(PlayerController.seeking);
        assertEquals(Player.PREFETCHED, state());
        assertEquals(PlayerController.player.getDuration(), PlayerController.player.getMediaTime());
        canvas.keyPressed(KeyCodeTable.keys[11]);
        assertEquals(0, PlayerController.player.getMediaTime());
        canvas.keyReleased(KeyCodeTable.keys[11]);
        assertFalse(PlayerController.seeking);
        assertEquals(Player.STARTED, state());

        // Holding slot 4 lowers the volume from 100 to 95 and sets `volumeChanged` until release.
        // Slot 3 raises it back to 100, and a further press stays capped at 100.
        canvas.keyPressed(KeyCodeTable.keys[4]);
        assertTrue(PlayerController.volumeChanged);
        assertEquals(95, PlayerController.volume);
        canvas.keyReleased(KeyCodeTable.keys[4]);
        assertFalse(PlayerController.volumeChanged);
        press(3);
        assertEquals(100, PlayerController.volume);
        press(3);
        assertEquals(100, PlayerController.volume);
        press(14);
        assertTrue(PlayerController.muted);
        press(14);
        assertFalse(PlayerController.muted);
        press(7);
    }

    @Test
    public void aTrackThatDoesNotOpenLeavesNoPlayerAndTheNextOnePlays() {
        // The second entry names a file that does not exist, so moving onto it leaves no player at
        // all.
        PlayerController.playList(new String[] {tracks[0], "/b/mobile/audio/gone.mp3"});
        press(5);
        press(8);
        assertNull(PlayerController.player);
        press(18);
        // From the missing entry, slot 8 wraps to the first entry and plays it.
        press(8);
        assertEquals(tracks[0], PlayerController.currentPath);
        assertEquals(Player.STARTED, state());
        press(7);
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // Times are in microseconds: 185000000 is 185 s, which is 3 min 5 s. 7500000000 is 7500 s,
        // or 125 min, showing the minutes are not limited to two digits.
        assertEquals("03:05", PlayerController.formatTime(185000000L));
        assertEquals("00:00", PlayerController.formatTime(Player.TIME_UNKNOWN));
        assertEquals("125:00", PlayerController.formatTime(7500000000L));
    }

    @Test
    public void cursorWrapsAndSelectPlaysTheEntryUnderIt() {
        // Slot 1 moves the cursor up from index 0 and wraps to the last row (2). Slot 2 moves down
        // and wraps back to 0. Slot 0 plays the entry under the cursor.
        press(1);
        assertEquals(2, PlayerCanvas.trackIndex);
        assertEquals(2, PlayerCanvas.cursorRow);
        press(2);
        assertEquals(0, PlayerCanvas.trackIndex);
        press(2);
        press(0);
        assertEquals(tracks[1], PlayerController.currentPath);
        assertEquals(1, PlayerCanvas.playingIndex);
        press(7);
    }

    @Test
    public void aLongListScrollsWithTheCursor() {
        // Nine entries that need not exist; only cursor and scroll state is checked.
        String[] many = new String[9];
        for (int i = 0; i < many.length; i++) many[i] = "/b/none/" + i + ".mp3";
        PlayerController.playList(many);
        // After seven steps down, the cursor row stops at 5 and the list scrolls instead: offset
        // -2 is -(7 - 5).
        for (int i = 0; i < 7; i++) press(2);
        assertEquals(7, PlayerCanvas.trackIndex);
        assertEquals(5, PlayerCanvas.cursorRow);
        assertEquals(-2, PlayerCanvas.scrollOffset);
        press(1);
        assertEquals(4, PlayerCanvas.cursorRow);
        // From index 6, three steps down go to 7, then 8, then wrap to 0, which resets the scroll
        // offset to 0.
        press(2);
        press(2);
        press(2);
        assertEquals(0, PlayerCanvas.trackIndex);
        assertEquals(0, PlayerCanvas.scrollOffset);
        // Wrapping up from 0 lands on index 8 at row 5, with offset -3 = -(8 - 5).
        press(1);
        assertEquals(8, PlayerCanvas.trackIndex);
        assertEquals(5, PlayerCanvas.cursorRow);
        assertEquals(-3, PlayerCanvas.scrollOffset);
        // removing a row above the last one of a list scrolled to its end
        press(1);
        // Removing index 7 leaves eight entries. The new last entry, now index 7, stays on row 5
        // and the offset drops to -2, so no blank row shows past the end.
        press(13);
        assertEquals(7, PlayerCanvas.trackIndex);
        assertEquals(5, PlayerCanvas.cursorRow);
        assertEquals(-2, PlayerCanvas.scrollOffset);
    }

    @Test
    public void pickMoveAndDropAnEntry() {
        // Slot 12 picks up the entry under the cursor, and each step down carries it along, so
        // `tracks[0]` is at index 2 after two steps.
        press(12);
        press(2);
        press(2);
        assertEquals(tracks[0], PlayerCanvas.playlist[2]);
        // With the entry carried to the end, another step down does not wrap; the index stays at
        // 2.
        press(2);
        assertEquals(2, PlayerCanvas.trackIndex);
        press(12);
        assertFalse(PlayerCanvas.selecting);
        assertArrayEquals(new String[] {tracks[1], tracks[2], tracks[0]}, PlayerCanvas.playlist);
    }

    @Test
    public void removeTakesTheEntryOutOfTheList() {
        // Removing index 1 shifts `tracks[2]` up into its place. Removing the last row pulls the
        // cursor back to index 0, row 0.
        press(2);
        press(13);
        assertEquals(2, PlayerCanvas.playlistSize);
        assertEquals(tracks[2], PlayerCanvas.playlist[1]);
        press(13);
        assertEquals(1, PlayerCanvas.playlistSize);
        assertEquals(0, PlayerCanvas.trackIndex);
        assertEquals(0, PlayerCanvas.cursorRow);
        // With the list emptied, select, next, pick and play create no player and leave no entry
        // picked.
        press(13);
        press(0);
        press(8);
        press(12);
        press(5);
        assertFalse(PlayerCanvas.selecting);
        assertNull(PlayerController.player);
    }

    @Test
    public void removingAnEntryAfterThePlayingOneKeepsItsPlace() {
        press(2);
        press(2);
        // Removes the third entry while `tracks[0]` is loaded, so the end of that track still
        // moves on to `tracks[1]`.
        press(13);
        canvas.playerUpdate(PlayerController.player, PlayerListener.END_OF_MEDIA, null);
        assertEquals(tracks[1], PlayerController.currentPath);
        press(7);
    }

    @Test(timeout = 20000)
    public void theEndOfATrackStartsTheNextAndStopsAfterTheLast() throws Exception {
        // On the last track with repeat off, the loop waits up to 3 s for the real end of media to
        // close the player instead of moving on.
        press(9);
        assertEquals(tracks[2], PlayerController.currentPath);
        PlayerController.player.setMediaTime(500000);
        long until = System.currentTimeMillis() + 3000;
        while (state() != Player.CLOSED && System.currentTimeMillis() < until) Thread.sleep(50);
        assertEquals(Player.CLOSED, state());

        // Slot 8 wraps from the last track to `tracks[0]`, and the end-of-media event then
        // advances to `tracks[1]`.
        press(8);
        canvas.playerUpdate(PlayerController.player, PlayerListener.END_OF_MEDIA, null);
        assertEquals(tracks[1], PlayerController.currentPath);
        PlayerController.repeatEnabled = true;
        // With repeat on, the end of `tracks[2]` wraps to `tracks[0]` and keeps playing.
        press(8);
        canvas.playerUpdate(PlayerController.player, PlayerListener.END_OF_MEDIA, null);
        assertEquals(tracks[0], PlayerController.currentPath);
        assertEquals(Player.STARTED, state());

        // With shuffle on, the end of the last track starts `playlist[0]` of a list in which that
        // entry is not the track that just ended.
        PlayerController.shuffleEnabled = true;
        press(9);
        String last = PlayerController.currentPath;
        canvas.playerUpdate(PlayerController.player, PlayerListener.END_OF_MEDIA, null);
        assertNotSame(last, PlayerCanvas.playlist[0]);
        assertEquals(PlayerCanvas.playlist[0], PlayerController.currentPath);
        // In a one-entry list, slot 8 stays on the only entry.
        PlayerController.playList(new String[] {tracks[0]});
        press(8);
        assertEquals(tracks[0], PlayerController.currentPath);
        press(7);
    }

    @Test
    public void lockLetsOnlyNextAndLockThrough() throws Exception {
        // Slot 15 locks the keys, turns off the backlight and shows a two-digit `dd:dd` time on
        // the splash. While locked, slot 5 does nothing, but slot 8 still changes track.
        press(15);
        assertTrue(PlayerCanvas.keyLocked);
        assertFalse(canvas.backlightOn);
        assertTrue(canvas.splash.text.matches("\\d\\d:\\d\\d"));
        press(5);
        assertEquals(Player.PREFETCHED, state());
        press(8);
        assertEquals(tracks[1], PlayerController.currentPath);
        // The pound key lights the backlight only while it is held.
        canvas.keyPressed(javax.microedition.lcdui.Canvas.KEY_POUND);
        assertTrue(canvas.backlightOn);
        canvas.keyReleased(javax.microedition.lcdui.Canvas.KEY_POUND);
        assertFalse(canvas.backlightOn);
        press(15);
        assertFalse(PlayerCanvas.keyLocked);
        assertTrue(canvas.backlightOn);
        press(7);
    }

    @Test
    public void idleDimsTheLightAndAutoLockLocks() {
        PlayerController.autoLockEnabled = false;
        // Sets the last input to 2 s before the idle limit, so the first `checkIdle` keeps the
        // light on. Going back 3 s more puts it 1 s past the limit.
        canvas.lastInputTime = System.currentTimeMillis() - PlayerCanvas.idleSeconds * 1000L + 2000;
        canvas.checkIdle();
        assertTrue(canvas.backlightOn);
        canvas.lastInputTime -= 3000;
        canvas.checkIdle();
        assertFalse(canvas.backlightOn);
        assertFalse(PlayerCanvas.keyLocked);
        PlayerController.autoLockEnabled = true;
        // The lock is taken on a later idle check only once `autoLockEnabled` is set.
        canvas.checkIdle();
        assertTrue(PlayerCanvas.keyLocked);
        press(15);
        // Restored so the idle check does not lock the keys during later tests.
        PlayerController.autoLockEnabled = false;
        assertTrue(canvas.backlightOn);
    }

    @Test
    public void visualizerModesAndLeds() throws Exception {
        // Slot 16 steps `visualizerMode` through 2, 0 and 1, a cycle of three.
        press(16);
        assertEquals(2, PlayerCanvas.visualizerMode);
        press(16);
        assertEquals(0, PlayerCanvas.visualizerMode);
        press(16);
        assertEquals(1, PlayerCanvas.visualizerMode);

        press(5);
        // During playback, slot 17 starts `flashTimer`. The second press stops it and leaves
        // region 3 of the lights at color 0.
        press(17);
        assertNotNull(PlayerCanvas.flashTimer);
        Thread.sleep(1000);
        press(17);
        assertNull(PlayerCanvas.flashTimer);
        assertEquals(0, com.motorola.funlight.FunLight.getRegion(3).color);
        press(7);
    }
}
