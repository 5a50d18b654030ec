/*
 * Full-screen skinned player screen that draws state read from PlayerController and turns key
 * codes bound in KeyCodeTable.keys into playlist, playback and device-light actions. Most state is
 * static and shared: the playlist with its live length playlistSize, the cursor given by
 * trackIndex, cursorRow and scrollOffset, and playingIndex, which moves apart from the cursor. The
 * constructor sets instance, starts the timers and loads the media under roots. Key events pass
 * the lock check in keyPressed before handleAction, and the end of a track is fed back in as a
 * simulated key press.
 */
package galriNix;

import FontClass.CyrillicDigFont;
import FontClass.CyrillicFont;
import FontClass.DigitalFont;
import FontClass.TimeDigitFont;
import OtherClass.AlertInfo;
import OtherClass.KeyCodeTable;
import OtherClass.LedController;
import OtherClass.LightTimerTask;
import OtherClass.RefreshTask;
import OtherClass.ReinitTask;
import BeldaVio.SkinAssets;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class PlayerCanvas extends Canvas implements PlayerListener {
    /**
     * Set by the constructor; toggleLock reaches the backlight methods through it.
     */
    public static PlayerCanvas instance = null;
    public static String[] roots = loadFolders();
    /**
     * Only the first playlistSize entries are live; removeCurrentTrack lowers the count without
     * shrinking the array.
     */
    public static String[] playlist;    
    
    /**
     * Only titleScrollX starts at titleX. The other three start at 0. titleScrollX is the left
     * edge of the scrolling title.
     */
    public static int scrollOffset,cursorRow,trackIndex,playingIndex,titleScrollX = SkinAssets.titleX;
    
    public static String durationText = "";
    public static boolean scrollLeft = false;
    /**
     * 0 shows a static image, 1 and 2 animate frame strips; handleAction cycles 0, 1, 2, 0.
     */
    public static int visualizerMode = 1;
    public static int visualizerFrame = 0;
    /**
     * Seconds without input before checkIdle dims the light, parsed from setting 4 when the class
     * loads.
     */
    public static int idleSeconds = Integer.parseInt(PlayerController.getSetting(4));
    public static String titleText = "";
    /**
     * While set, paint shows only the splash text and keyPressed acts on just two bound keys.
     */
    public static boolean keyLocked = false;
    public AlertInfo splash; 
 
    Timer clockTimer;
    public Timer idleTimer; 
    DigitalFont timeFont;
    TimeDigitFont clockFont;
    
    /**
     * While set, cursor moves carry the entry held in savedSelection along the list instead of
     * only moving the highlight.
     */
    public static boolean selecting = false;
    public static String savedSelection = null;
    /**
     * Holds the path the cursor last landed on; in selecting mode that entry is written into the
     * slot the moved entry just left.
     */
    public static String nowPlayingPath;
    public static Timer flashTimer;
    public static Timer lightTimer;
    public static int playlistSize;
    public static Timer repaintTimer;
    
    /**
     * Records whether the light was last woken or dimmed, so wakeBacklight and dimBacklight do
     * their device work only on a change.
     */
    public boolean backlightOn = true;
    /**
     * Refreshed by each wakeBacklight; checkIdle measures idle time from it.
     */
    public long lastInputTime = System.currentTimeMillis();
    /**
     * When true, checkIdle neither dims nor locks.
     */
    public boolean ignoreIdle = false; 
    
    /**
     * Timers run at fixed rates: ReinitTask every 30 s and RefreshTask every 250 ms, both first
     * after 250 ms, plus a repaint every 200 ms that also drives the title scroll and visualizer
     * frames, which advance once per paint.
     */
    public PlayerCanvas() {
        setFullScreenMode(true);  
        instance = this;
        timeFont = new DigitalFont();  
        clockFont = new TimeDigitFont();
        
        (clockTimer = new Timer()).scheduleAtFixedRate(new ReinitTask(), 250, 30000); 
        (idleTimer = new Timer()).scheduleAtFixedRate(new RefreshTask(), 250, 250); 
        (repaintTimer = new Timer()).scheduleAtFixedRate (new TimerTask() { public final void run() { repaint();} }, 200, 200); 
        
        // Hands the entries filterMedia picks from roots to PlayerController.playList.
        PlayerController.playList(PlayerController.filterMedia(roots));
    }

    /**
     * Clears to black on every paint, then draws the skin layers in order so later ones such as
     * the playlist sit on top; while locked only the centred splash text is drawn.
     */
    protected final void paint(Graphics g) {
        
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        if(!keyLocked) {
            drawCover(g); 
            drawTimeDisplay(g); 
            drawVisualizer(g); 
            drawTitle(g);
            // The seek bar reads the player's state, so it is skipped when there is no player.
            if(PlayerController.player != null) drawSeekBar(g); 
            drawVolumeBar(g); 
            drawIndicators(g);
            drawPlaylist(g);
            drawListBar(g);
        } else drawMessage(g);
        
    }
    
    /**
     * Image 0 is the background; without it the black fill shows through.
     */
    private static void drawCover(Graphics g){
        if(SkinAssets.skinImages[0] != null){
            g.drawImage(SkinAssets.skinImages[0], 0, 0, 0);
        }
    }  
    /**
     * State and button images follow the player state: STARTED uses the play images, REALIZED and
     * PREFETCHED the pause images, and no player, UNREALIZED or CLOSED the stop images. Only
     * PREFETCHED and STARTED show the media time; the rest show 00:00.
     */
    private void drawTimeDisplay(Graphics g){
        if(PlayerController.player == null || PlayerController.player.getState() == Player.UNREALIZED){
            g.drawImage(SkinAssets.skinImages[12], SkinAssets.stopStateX, SkinAssets.stopStateY, 0);
            g.drawImage(SkinAssets.skinImages[13], SkinAssets.stopButtonX, SkinAssets.stopButtonY, 0);
            timeFont.draw(g, "00:00", SkinAssets.timeX, SkinAssets.timeY, (byte) 0);
        } else {
            if(PlayerController.player.getState() == Player.REALIZED){
                g.drawImage(SkinAssets.skinImages[11], SkinAssets.pauseStateX, SkinAssets.pauseStateY, 0);
                g.drawImage(SkinAssets.skinImages[14], SkinAssets.pauseButtonX, SkinAssets.pauseButtonY, 0);
                timeFont.draw(g, "00:00", SkinAssets.timeX,SkinAssets.timeY, (byte) 0);
            }
            if(PlayerController.player.getState() == Player.PREFETCHED){
                g.drawImage(SkinAssets.skinImages[11], SkinAssets.pauseStateX, SkinAssets.pauseStateY, 0);
                g.drawImage(SkinAssets.skinImages[14], SkinAssets.pauseButtonX, SkinAssets.pauseButtonY, 0);
                timeFont.draw(g, PlayerController.formatTime(PlayerController.player.getMediaTime()), SkinAssets.timeX, SkinAssets.timeY, (byte) 0);
            }
            if(PlayerController.player.getState() == Player.STARTED){
                g.drawImage(SkinAssets.skinImages[1], SkinAssets.playStateX, SkinAssets.playStateY, 0);
                g.drawImage(SkinAssets.skinImages[8], SkinAssets.playButtonX, SkinAssets.playButtonY, 0);
                timeFont.draw(g, PlayerController.formatTime(PlayerController.player.getMediaTime()), SkinAssets.timeX,SkinAssets.timeY, (byte) 0);
            }
            if(PlayerController.player.getState() == Player.CLOSED){
                g.drawImage(SkinAssets.skinImages[12], SkinAssets.stopStateX, SkinAssets.stopStateY, 0);
                g.drawImage(SkinAssets.skinImages[13], SkinAssets.stopButtonX, SkinAssets.stopButtonY, 0);
                timeFont.draw(g, "00:00", SkinAssets.timeX,SkinAssets.timeY, (byte) 0);
            }
        }
        // Each draw method ends by restoring the full clip, since the next layer draws without
        // setting its own.
        g.setClip(0, 0, getWidth(), getHeight());
    }
    /**
     * Clipped to one CyrillicDigFont line of the title area. With no player it shows the volume or
     * (null); while seeking or after a volume change it shows that status instead of the title,
     * and seek text wins when both flags are set.
     */
    private void drawTitle(Graphics g){
        g.setClip(SkinAssets.titleX, SkinAssets.titleY, SkinAssets.titleWidth, CyrillicDigFont.lineHeight);
        if(PlayerController.player == null){
            String playerStateText = null;
            if(PlayerController.volumeChanged) playerStateText = "volume: "+PlayerController.volume+"%";
            else playerStateText = "(null)";
            CyrillicDigFont.draw(g, playerStateText, SkinAssets.titleX, SkinAssets.titleY); 
        } else {
            if(!PlayerController.seeking && !PlayerController.volumeChanged){
                // titles wider than the title area bounce left and right
                if(CyrillicDigFont.measure(titleText) > SkinAssets.titleWidth){
                    // Example: titleX 10, titleWidth 100 and a 130 px title move titleScrollX by 2
                    // per paint between 10 and -20, where the title's right end meets the area's
                    // right edge.
                    if(!scrollLeft) titleScrollX += 2;
                    if(scrollLeft) titleScrollX -= 2;
                    if(titleScrollX <= SkinAssets.titleX - (CyrillicDigFont.measure(titleText) - SkinAssets.titleWidth)) {titleScrollX = SkinAssets.titleX - (CyrillicDigFont.measure(titleText) - SkinAssets.titleWidth); scrollLeft = false;}
                    if(titleScrollX >= SkinAssets.titleX){titleScrollX = SkinAssets.titleX; scrollLeft = true;}
                }else if(titleScrollX != SkinAssets.titleX) titleScrollX = SkinAssets.titleX;
            CyrillicDigFont.draw(g, titleText, titleScrollX, SkinAssets.titleY);
           }
            else{
                String playerStateText = "";
                if(PlayerController.volumeChanged) playerStateText = "volume: "+PlayerController.volume+"%";
                if(PlayerController.seeking) playerStateText = "seek: "+durationText+" ("+PlayerController.getProgress()+"%"+")";
                CyrillicDigFont.draw(g, playerStateText, SkinAssets.titleX, SkinAssets.titleY); 
            }  
        }   
        g.setClip(0, 0, getWidth(), getHeight());
    }
    /**
     * The clip height comes from static image 2, so any part of the strips in images 3 and 4 below
     * that height is cut off.
     */
    private void drawVisualizer(Graphics g){
        g.setClip(SkinAssets.visualizerX, SkinAssets.visualizerY, SkinAssets.visualizerWidth, SkinAssets.skinImages[2].getHeight());
        if(PlayerController.player != null){
            if(PlayerController.player.getState() == Player.STARTED){
                if(visualizerMode != 0){
                    // Frames advance once per paint, only while STARTED and mode is not 0, and
                    // wrap after visualizerFrames frames.
                    if (visualizerFrame < SkinAssets.visualizerFrames - 1) visualizerFrame++;
                    else visualizerFrame = 0;
                }
                switch(visualizerMode){
                    // Mode 0 stays static even while playing.
                    case 0: g.drawImage(SkinAssets.skinImages[2], SkinAssets.visualizerX, SkinAssets.visualizerY, 0); break;
                    // The strip image is shifted left by one frame width per frame so the clip
                    // shows a single frame: width 40 and frame 3 draw at visualizerX-120.
                    case 1: g.drawImage(SkinAssets.skinImages[3], SkinAssets.visualizerX - (SkinAssets.visualizerWidth * visualizerFrame), SkinAssets.visualizerY, 0); break;  
                    // Mode 2 uses the same frame layout with strip image 4.
                    case 2: g.drawImage(SkinAssets.skinImages[4], SkinAssets.visualizerX - (SkinAssets.visualizerWidth * visualizerFrame), SkinAssets.visualizerY, 0); break;
                }
            } else g.drawImage(SkinAssets.skinImages[2], SkinAssets.visualizerX , SkinAssets.visualizerY, 0);   
        } else g.drawImage(SkinAssets.skinImages[2], SkinAssets.visualizerX , SkinAssets.visualizerY, 0);   
        g.setClip(0, 0, getWidth(), getHeight());
    }
    /**
     * Drawn only while STARTED or PREFETCHED.
     */
    private void drawSeekBar(Graphics g){
      if(PlayerController.player.getState() == Player.STARTED || PlayerController.player.getState() == Player.PREFETCHED) {
        // Knob travel is the track width less the knob width, scaled by progress; track 100, knob
        // 10 and progress 50 give offset 45.
        int seekRightImageOffset = ((SkinAssets.skinImages[7].getWidth() - SkinAssets.skinImages[6].getWidth())*PlayerController.getProgress())/100;
        // The filled track is clipped to end under the knob's centre, 45 + 5 = 50 px in that
        // example; the knob is drawn after the clip is reset so it is not cut.
        g.setClip(SkinAssets.seekBarX, SkinAssets.seekBarY, seekRightImageOffset + SkinAssets.skinImages[6].getWidth()/2, SkinAssets.skinImages[6].getHeight());
        g.drawImage(SkinAssets.skinImages[7], SkinAssets.seekBarX, SkinAssets.seekBarY, 0);
        g.setClip(0, 0, getWidth(), getHeight());
        g.drawImage(SkinAssets.skinImages[6], SkinAssets.seekBarX + seekRightImageOffset, SkinAssets.seekBarY, 0);
      } g.setClip(0, 0, getWidth(), getHeight());
    }
    private void drawVolumeBar(Graphics g){
        // Same scheme as the seek bar, with image 9 as track and image 10 as knob; volume 0 puts
        // the knob at the left end and 100 at the right.
        int volumeRightImageOffset = ((SkinAssets.skinImages[9].getWidth() - SkinAssets.skinImages[10].getWidth())*PlayerController.volume)/100;
        g.setClip(SkinAssets.volumeBarX, SkinAssets.volumeBarY, volumeRightImageOffset + SkinAssets.skinImages[10].getWidth()/2, SkinAssets.skinImages[9].getHeight());
        g.drawImage(SkinAssets.skinImages[9], SkinAssets.volumeBarX, SkinAssets.volumeBarY, 0);
        g.setClip(0, 0, getWidth(), getHeight());
        g.drawImage(SkinAssets.skinImages[10], SkinAssets.volumeBarX + volumeRightImageOffset, SkinAssets.volumeBarY, 0);
    }
    /**
     * Both indicators reuse image 5 at their own positions.
     */
    private static void drawIndicators(Graphics g){
        if(PlayerController.repeatEnabled) g.drawImage(SkinAssets.skinImages[5], SkinAssets.repeatX, SkinAssets.repeatY, 0);
        if(PlayerController.shuffleEnabled) g.drawImage(SkinAssets.skinImages[5], SkinAssets.shuffleX, SkinAssets.shuffleY, 0);
    }
    /**
     * Draws the visible window of the list: entry i lands on row i + scrollOffset, and
     * scrollOffset is 0 or negative. Example: 12 entries, 5 rows and scrollOffset -7 draw entries
     * 7 to 11 on rows 0 to 4.
     */
    private void drawPlaylist(Graphics g){
        
        if(playlistSize > 0){
            
            g.setClip(SkinAssets.playlistX, SkinAssets.playlistY, SkinAssets.playlistWidth, SkinAssets.playlistHeight);
            g.setColor(103, 136, 201);
            // The highlight follows cursorRow, not trackIndex, so it stays on screen while the
            // list scrolls.
            g.fillRect(SkinAssets.playlistX, SkinAssets.playlistY + (CyrillicFont.lineHeight * cursorRow), SkinAssets.playlistWidth, CyrillicFont.lineHeight);
            g.setColor(255, 255, 255);
            
            int endIndex = SkinAssets.playlistRows;
                        
            // At most playlistRows rows are drawn, or fewer for a short list.
            if(playlistSize < endIndex) endIndex = playlistSize;
            
            for(int i = 0 + (1 * -scrollOffset); i < endIndex + (1 * -scrollOffset); i++){
                // Shows the 1-based number and the file name without folder and extension, cut
                // between the last '/' and the last '.'.
                CyrillicFont.draw(g, ""+(i+1)+". "+playlist[i].substring(playlist[i].lastIndexOf('/') + 1, playlist[i].lastIndexOf('.')), 
                        SkinAssets.playlistX, SkinAssets.playlistY + (CyrillicFont.lineHeight * i) + (CyrillicFont.lineHeight * scrollOffset));
            }
        
        } else {
            
            // An empty list shows (null) centred in the list area.
            String empty = "(null)";
            
            CyrillicFont.draw(g, empty, SkinAssets.playlistX + (SkinAssets.playlistWidth/2) - (CyrillicFont.measure(empty)/2), SkinAssets.playlistY + (SkinAssets.playlistHeight/2) - (CyrillicFont.lineHeight/2));
        
        }
        g.setClip(0, 0, getWidth(), getHeight());
    }
    /**
     * Moves the knob (image 16) down the bar (image 15) in proportion to the cursor's place; bar
     * 80, knob 10 and 50% give 35 px.
     */
    private static void drawListBar(Graphics g){
        int height = (SkinAssets.skinImages[15].getHeight() - SkinAssets.skinImages[16].getHeight()) * getProgressPercent() /100;
        g.drawImage(SkinAssets.skinImages[15], SkinAssets.listBarX, SkinAssets.listBarY, 0);
        g.drawImage(SkinAssets.skinImages[16], SkinAssets.listBarX, SkinAssets.listBarY + height, 0);
    }
    /**
     * Needs splash to be set, since its text is read on every locked paint.
     */
    private void drawMessage(Graphics g){
        clockFont.draw(g, splash.text, getWidth()/2 - clockFont.measure(splash.text)/2, getHeight()/2 - TimeDigitFont.image.getHeight()/2, (byte) 0);    
    }

    /**
     * At end of media or on error, the next step is a simulated key press: keys[7], which stops,
     * after the last entry when repeat is off, otherwise keys[8], which moves to the next entry
     * and wraps. Going through keyPressed applies the lock rules and, when unlocked, wakes the
     * light.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {        
        if(event == PlayerListener.END_OF_MEDIA || event == PlayerListener.ERROR){
            if(PlayerController.repeatEnabled == false && playingIndex == playlistSize - 1) keyPressed(KeyCodeTable.keys[7]);
            else keyPressed(KeyCodeTable.keys[8]);
        }
    }
    
    protected final void keyPressed(int key) {   
        // while locked only these two keys act and '#' wakes the backlight
        if(keyLocked){ 
            if (key == KeyCodeTable.keys[8] || key == KeyCodeTable.keys[15]) {
                handleAction(key);
            } 
            if(key == KEY_POUND) wakeBacklight();
        } else {
            // Any key while unlocked renews the light and the idle clock before its action runs.
            wakeBacklight();
            handleAction(key); }
    }
    /**
     * Held keys repeat only cursor, volume and seek actions, and never while locked.
     */
    protected final void keyRepeated(int key) {
        if(!keyLocked) handleRepeatAction(key);
    }
    
    /**
     * Releasing '#' while locked dims again, so holding it lights the screen only for that press.
     */
    protected final void keyReleased(int key) {
        if(!keyLocked){
            wakeBacklight();
            handleKeyRelease(key);
        } else if(key == KEY_POUND) dimBacklight();
    }
    
    /**
     * Resets cursor, scroll and playing index to the top; titleScrollX and selection state are
     * left as they are.
     */
    public static void resetPlayback(){
        cursorRow = playingIndex = trackIndex = scrollOffset = 0;
    }
    /**
     * Moves the cursor up one entry, scrolling the window when the cursor is on the top row;
     * trackIndex = cursorRow - scrollOffset holds before and after.
     */
    private static void previousTrack() {
        // In selecting mode the moved entry stops at the top instead of wrapping.
        if(selecting && trackIndex == 0) return;
        if(cursorRow > 0) cursorRow--;
        else if(trackIndex != 0) scrollOffset++;
        trackIndex--;
        if(trackIndex >= 0) nowPlayingPath = playlist[trackIndex];
        // Past the top the cursor wraps to the last entry on the bottom row: 12 entries and 5 rows
        // give trackIndex 11, cursorRow 4, scrollOffset -7; a list shorter than the rows keeps
        // scrollOffset 0.
        if(trackIndex < 0){
            if(!selecting){
                trackIndex = playlistSize - 1;
                cursorRow = SkinAssets.playlistRows - 1;
                scrollOffset = -playlistSize + 1 + (SkinAssets.playlistRows - 1);
                if(playlistSize - 1 < SkinAssets.playlistRows - 1){
                    scrollOffset = 0;
                    cursorRow = playlistSize - 1;
                }
            } else trackIndex = cursorRow = scrollOffset = 0;
        }
        // Swaps the selected entry upward: the slot under the cursor gets it, and the slot below
        // gets the entry that was there, read into nowPlayingPath above.
        if(selecting){
            playlist[trackIndex] = savedSelection;
            playlist[trackIndex + 1] = nowPlayingPath;
        }
    }
    /**
     * Mirrors previousTrack: moves down, scrolling once the cursor is on the last visible row,
     * wraps to the top when not selecting and stops at the end when selecting.
     */
    private static void nextTrack() {
        if(selecting && trackIndex == playlistSize - 1) return;
        if(cursorRow < SkinAssets.playlistRows - 1 && cursorRow < playlistSize - 1) cursorRow++;
        else if(trackIndex != playlistSize - 1) scrollOffset--;
        trackIndex++;   
        if(trackIndex <= playlistSize - 1) nowPlayingPath = playlist[trackIndex];
        if(trackIndex > playlistSize - 1){
            if(!selecting){
                trackIndex = cursorRow = scrollOffset = 0;       
            } else{
                trackIndex = playlistSize - 1;
                cursorRow = SkinAssets.playlistRows - 1;
                scrollOffset = -playlistSize + 1 + (SkinAssets.playlistRows - 1);
                if(playlistSize - 1 < SkinAssets.playlistRows - 1){
                    scrollOffset = 0;
                    cursorRow = playlistSize - 1;
                }
            }
        }

        // Swaps the selected entry downward, putting the displaced neighbour in the slot above.
        if(selecting){
            playlist[trackIndex] = savedSelection;
            playlist[trackIndex - 1] = nowPlayingPath;
        }
    }
    /**
     * Cursor position as a percentage of the list: 11 entries with trackIndex 5 give 50. One entry
     * or none gives 0, which also keeps the divisor from being zero.
     */
    private static int getProgressPercent(){
        int percent = 0;
        if(playlistSize > 1 ) percent = ((trackIndex * 100) / (playlistSize - 1));
        return percent;
    }
    /**
     * Saved folders from the Folder setting store replace the default whenever present.
     */
    private static String[] loadFolders(){
        String[] folder = { "/b/mobile/audio/" };
        SettingStore file = new SettingStore("Folder");
        if(file.load() != null) folder = file.load();
        return folder;
    }
    /**
     * Each binding is tested in turn with no else, so a code bound to several slots runs each of
     * their actions in this order.
     */
    private static void handleAction(int key) {
        // keys[0] starts the entry under the cursor and makes it the playing one; it is ignored
        // while an entry is being moved.
        if (key == KeyCodeTable.keys[0] && !selecting && playlistSize > 0) {
            PlayerController.startFile(playlist[trackIndex]);
            playingIndex = trackIndex;
        }
        
        if (key == KeyCodeTable.keys[2]) nextTrack();
        if (key == KeyCodeTable.keys[3]) PlayerController.adjustVolume("+");
        if (key == KeyCodeTable.keys[4]) PlayerController.adjustVolume("-");        
        if (key == KeyCodeTable.keys[1]) previousTrack();
        if (key == KeyCodeTable.keys[16]){
            visualizerMode++;
            if(visualizerMode > 2) visualizerMode = 0;
        }
        if (key == KeyCodeTable.keys[5]) PlayerController.resume();
        if (key == KeyCodeTable.keys[6]) PlayerController.pause();
        if (key == KeyCodeTable.keys[7]) PlayerController.stop();
        // keys[9] and keys[8] step playingIndex, not the cursor, wrapping at both ends.
        if (key == KeyCodeTable.keys[9] && playlistSize > 0) {
            playingIndex--;
            if (playingIndex < 0) playingIndex = playlistSize - 1;
            PlayerController.startFile(playlist[playingIndex]);
        }
        if (key == KeyCodeTable.keys[8] && playlistSize > 0) {
            playingIndex++;
            // Wrapping past the last entry starts over at 0, reshuffling first when shuffle is on.
            if (playingIndex > playlistSize - 1) {
                playingIndex = 0;
                if(PlayerController.shuffleEnabled){
                    // The playlist is reshuffled until its first entry is not the track just
                    // played, compared by reference; a one-entry list can only stay as it is.
                    do { PlayerController.shuffle(playlist, playlistSize); }
                    while(playlistSize > 1 && PlayerController.currentPath == playlist[0]);
                } 
            } 
            PlayerController.startFile(playlist[playingIndex]);
        }
        if (key == KeyCodeTable.keys[11]) {
            PlayerController.seekBack();
        }
        if (key == KeyCodeTable.keys[10]) {
            PlayerController.seekForward();
        }
        if (key == KeyCodeTable.keys[14]) { 
            PlayerController.toggleMute();
        }
        if (key == KeyCodeTable.keys[15]) {
            toggleLock();
        }
        if(key == KeyCodeTable.keys[17]){ 
            toggleFlashLight();
        }
        // Entering or leaving selecting mode needs a non-empty list.
        if(key == KeyCodeTable.keys[12] && playlistSize > 0){
            toggleSelection();
        }
        if(key == KeyCodeTable.keys[18]){ 
           PlayerController.playPause();
        }
        // Refused while an entry is being moved; removeCurrentTrack checks this itself as well.
        if(key == KeyCodeTable.keys[13] && !selecting){
            removeCurrentTrack();
        }   
    
    }
    private static void handleRepeatAction(int key) {
        if (key == KeyCodeTable.keys[2]) nextTrack();
        if (key == KeyCodeTable.keys[3]) PlayerController.adjustVolume("+");
        if (key == KeyCodeTable.keys[4]) PlayerController.adjustVolume("-");
        if (key == KeyCodeTable.keys[1]) previousTrack();
        if (key == KeyCodeTable.keys[11]) PlayerController.seekBack();
        if (key == KeyCodeTable.keys[10]) PlayerController.seekForward();
    }
    /**
     * A volume key release clears volumeChanged so drawTitle shows the title again, restarted from
     * the left edge; a seek key release calls resume and clears seeking the same way.
     */
    private static void handleKeyRelease(int key) {
        if (key == KeyCodeTable.keys[3] || key == KeyCodeTable.keys[4]){
            PlayerController.volumeChanged = false;
            titleScrollX = SkinAssets.titleX;
        }
        if (key == KeyCodeTable.keys[11]) PlayerController.resume();
        if (key == KeyCodeTable.keys[10]) PlayerController.resume();
        
        if (key == KeyCodeTable.keys[11] || key == KeyCodeTable.keys[10]) {
            PlayerController.seeking = false;
            titleScrollX = SkinAssets.titleX;
        }
    }
    /**
     * Example: with idleSeconds 30 the light dims once more than 30000 ms have passed since the
     * last wakeBacklight. Each later check past the limit calls dimBacklight again, but it acts
     * only while backlightOn is true.
     */
    public final void checkIdle(){
        if(!keyLocked && !ignoreIdle){
            // The long factor keeps idleSeconds * 1000 from overflowing int.
            if (System.currentTimeMillis() - lastInputTime > idleSeconds * 1000L) {
                dimBacklight();
                // Auto-lock after idle happens only when autoLockEnabled is set. Dimming happens
                // either way.
                if(PlayerController.autoLockEnabled && !keyLocked) keyLocked = true;
            }
        }
    }
    
    /**
     * Locking dims the light and unlocking wakes it; instance must already be set.
     */
    private static void toggleLock(){
        if(!keyLocked){
            instance.dimBacklight();
            keyLocked = true;
        } else {
            keyLocked = false;
            instance.wakeBacklight();
        }
    }
    /**
     * Starting saves the entry under the cursor, which cursor moves then carry along; stopping
     * writes it into the slot now under the cursor and clears both saved paths.
     */
    private static void toggleSelection(){
        if(selecting) {
            selecting = false;
            playlist[trackIndex] = savedSelection;
            savedSelection = null;
            nowPlayingPath = null;
        } else { 
            selecting = true;
            savedSelection = playlist[trackIndex];
        }
    } 
    /**
     * Probes for the class named in className first; without it the ClassNotFoundException is
     * printed and nothing changes. With it each call starts or stops a 300 ms LightTimerTask,
     * turning the LEDs off on stop.
     */
    private synchronized static void toggleFlashLight(){
        
        String className = "com.motorola.funlight.FunLight";
        
        try {   
                Class.forName(className);
                if(flashTimer == null) {
                    (flashTimer = new Timer()).scheduleAtFixedRate(new LightTimerTask(), 0, 300);
                }  else {
                    flashTimer.cancel();
                    flashTimer = null;
                    LedController.turnOff();
            }
        } catch (Exception e) { 
                System.out.println("" + e); }
    
    }
    /**
     * Removes the entry under the cursor by shifting later entries one slot left and lowering
     * playlistSize; the array keeps its length.
     */
    public static void removeCurrentTrack(){
        if(selecting) return;
        if(playlistSize == 0) return;
        String currentPath = playlist[trackIndex];
        for (int i = trackIndex; i < playlistSize - 1; i++) playlist[i] = playlist[i + 1];
        playlistSize--; 
        // Removing the playing entry or one before it moves the playing index back by one.
        if(trackIndex <= playingIndex) playingIndex--;
        // Removing the last entry moves the cursor to the new last one, laid out as in the wrap to
        // the end: 6 entries and 5 rows, removing index 5, end at trackIndex 4, cursorRow 4,
        // scrollOffset 0.
        if(trackIndex > playlistSize - 1){
            trackIndex = playlistSize - 1;
            cursorRow = SkinAssets.playlistRows - 1;
            scrollOffset = -playlistSize + 1 + (SkinAssets.playlistRows - 1);
            if(playlistSize - 1 < SkinAssets.playlistRows - 1){
                scrollOffset = 0;
                cursorRow = playlistSize - 1;
            }
        } else if(scrollOffset < 0 && playlistSize + scrollOffset < SkinAssets.playlistRows){
            // A list scrolled to its end moves down one row, so no row shows the old last slot.
            scrollOffset++;
            cursorRow++;
        }
        
        // If the removed entry is the loaded track (compared by reference), the first entry is
        // loaded and stopped; an emptied list is left with no player, as an empty catalog is.
        if(currentPath == PlayerController.currentPath) { 
            if(playlistSize > 0) PlayerController.playFile(playlist[0]); 
            else PlayerController.playList(new String[0]);
            PlayerController.stop(); }

    }
    
    /**
     * Always refreshes lastInputTime. If the light was off and the DeviceControl class exists, a
     * timer sets light 0 to 100 every 18 s, started only once; otherwise the caught exception
     * falls back to flashBacklight.
     */
    public final void wakeBacklight() { 
        
         lastInputTime = System.currentTimeMillis();
         
        if (!backlightOn)
            {
                    String className = "com.nokia.mid.ui.DeviceControl";

                    try {   Class.forName(className);
                        
                            // Nokia lights switch off by themselves, so they are renewed periodically
                            if(lightTimer == null){
                        
                                (lightTimer = new Timer()).scheduleAtFixedRate(new TimerTask() { public final void run() { DeviceControl.setLights(0, 100);} }, 0, 18000); 
                            }
                    }
                    catch (Exception e) { galriNix.display.flashBacklight(3000000); } 
            
            } backlightOn = true;
    } 
    /**
     * Where DeviceControl exists this stops the renew timer and sets light 0 to 0; otherwise the
     * caught exception falls back to flashBacklight. backlightOn ends false either way.
     */
    public final void dimBacklight() { 
        if (backlightOn)
            { 
                    String className = "com.nokia.mid.ui.DeviceControl";
                 try { 
                         Class.forName(className);
                         if (lightTimer != null) lightTimer.cancel();
                         lightTimer = null;
                     
                         DeviceControl.setLights(0, 0);
                         }
                 catch (Exception e) {  galriNix.display.flashBacklight(1000); }
                   
            }
        backlightOn = false;
    }
     
}
