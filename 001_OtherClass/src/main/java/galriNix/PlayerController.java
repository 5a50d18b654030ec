/*
 * Drives audio playback through one shared MMAPI Player held in static fields, together with its
 * volume and metadata controls, the current path, and settings read at class load from the
 * "Setting" store. Callers load tracks with playList, playFile or startFile. openPlayer leaves the
 * player prefetched and resume starts it. stop closes it without clearing the reference, so a
 * later resume reopens currentPath from the beginning. The class also writes shared display fields
 * on PlayerCanvas and builds playlists by filtering directory listings for audio files.
 */
package galriNix;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

import BeldaVio.SkinAssets;
import OtherClass.Cp1251Codec;
import OtherClass.FileTypes;

public final class PlayerController
{
	public static Player player = null;
	public static VolumeControl volumeControl = null;
	public static boolean muted = false;
	public static String currentPath;
	public static int volume = 100;
	/**
	 * Each getSetting call builds a SettingStore and loads it, so class initialisation reads the
	 * store several times. Index 3 is the seek step in seconds. Indexes 0, 1, 2 and 5 enable their
	 * flags only when the stored text is exactly "true".
	 */
	public static int seekStep = Integer.parseInt(getSetting(3));
	public static boolean shuffleEnabled = (getSetting(1).equals("true")? true : false);
	public static boolean repeatEnabled = (getSetting(0).equals("true")? true : false);	
	public static boolean autoLockEnabled = (getSetting(2).equals("true")? true : false);
  public static boolean useFileScheme = (getSetting(5).equals("true")? true : false); 
	public static boolean seeking = false;
	public static boolean volumeChanged = false;

	public static MetaDataControl metaDataControl = null;
	public static Vector playlist;

  public static String[] filterMedia(String[] items)
  {
    // The static playlist field is only a scratch buffer for collectMedia during this call. It is
    // set back to null before returning.
    playlist = new Vector();
	
    for (int i = 0; i < items.length; i++) {
      collectMedia(items[i]);
    }
			
    String[] temp = new String[playlist.size()];
			
    for (int i = 0; i < playlist.size(); i++) {
      temp[i] = playlist.elementAt(i)+"";
    }
			
    playlist = null;
    return temp;
  }
 
  /**
   * Only a directory's own listing is scanned, one level deep. A non-directory path, or one that
   * cannot be listed, adds nothing, so a plain audio file passed to filterMedia is dropped.
   */
  private static void collectMedia(String f)
  {
    FileHandle file = new FileHandle(f);
    String[] files = null;
		
    if (file.isDirectory())
    {
      files = file.listFiles();
    }
		
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        if (FileTypes.isAudioFile(files[i]))
        {
          playlist.addElement(files[i]);
        }
      }
    }
  }	
	
	/**
	 * currentPath is set first so that reloadCurrent and getTrackTitle see the new track even if
	 * opening fails. Mute and level are applied before prefetch, and the player is left prefetched
	 * but not started. A track that fails to open leaves no player, which shows as "(null)".
	 */
	private static void openPlayer(String path)
	{
		currentPath = path;
		
		PlayerCanvas.titleScrollX = SkinAssets.titleX;
		
		try
		{
			String protocol = "file:/";
			
			if (useFileScheme) protocol = "file://";
			
						player =  Manager.createPlayer(protocol + path);
						
						player.addPlayerListener(PlayerCanvas.instance);
							
						player.realize();
						
				   // The control is fetched after realize, and the static mute and volume state is
				   // pushed to it so a new track inherits them.
				   volumeControl = (VolumeControl)player.getControl("VolumeControl");
				 
				   if (muted)
				   {
						 volumeControl.setMute(true);
				   }
				   
				   volumeControl.setLevel(volume);
				   
				   player.prefetch();
				   
				   if (player == null && player.getState() == Player.UNREALIZED)
				   {
				      PlayerCanvas.durationText = "null";
				   } else 
				   {
				      // An unknown duration is -1, which formatTime turns into "00:00" because -1
				      // / 100000 is 0 in integer division.
				      PlayerCanvas.durationText = formatTime(player.getDuration())+"";
				   }
				   
				   metaDataControl = (MetaDataControl)player.getControl("MetaDataControl");
				   
				   PlayerCanvas.titleText = getTrackTitle() + " (" + PlayerCanvas.durationText + ")";
				

	
		} catch (IOException ioe) {
			if (player != null) player.close();
			player = null;
		} catch (MediaException me) {
			if (player != null) player.close();
			player = null;
		}
	}
	
	/**
	 * Converts microseconds to "MM:SS" by way of tenths of a second. For example, 754000000
	 * becomes 7540 tenths, and 7540 / 600 = 12 minutes, (7540 % 600) / 10 = 34 seconds, giving
	 * "12:34". Minutes above 99 print more digits.
	 */
	public static String formatTime(long microseconds)
	{
		microseconds = microseconds / 100000;
		
		
		
		return (padNumber(microseconds / 600, 2, true) + ":" + padNumber((microseconds % 600) / 10, 2, true));
	}
	
	/**
	 * Pads with zeros to at least length characters, on the left when left is true and on the
	 * right otherwise. Text already long enough, such as "-5" for length 2, comes back unchanged.
	 */
	private static String padNumber(long number, int length, boolean left)
	{
		StringBuffer string = new StringBuffer(number +"");
		
		if (left)
		{
			while (string.length() < length)
			{
				string.insert(0, '0');
			}
		} else 
		{
			while (string.length() < length)
			{
				string.append('0');
			}
		}
		
		return string.toString();
	}
	
	public static void playFile(String file)
	{
		// stop closes the previous player before openPlayer replaces the reference, so the old one
		// is not left playing.
		stop();
		openPlayer(file);
	}
	
	public static void startFile(String file)
	{
		playFile(file);
		resume();
	}
	
	/**
	 * Acts by state. A prefetched player starts, and a realized one is prefetched then started. A
	 * closed one, as stop leaves it, is reopened from the start through reloadCurrent. Unrealized
	 * or started players are left alone, and start failures are ignored.
	 */
	public static void resume()
	{
		if (player != null)
		{
			if (player.getState() == Player.PREFETCHED)
			{
				try 
				{		
					player.start();
				} catch (MediaException me) 
				{

				}					
			} else if (player.getState() == Player.REALIZED)
			{
				try 
				{
					player.prefetch();
					player.start();
				} catch (MediaException me) 
				{

				}
			} else if (player.getState() == Player.CLOSED)
			{
				reloadCurrent();
			}
		}
	}
	
	/**
	 * With no player, resume does nothing.
	 */
	public static void playPause()
	{
		if (player != null && player.getState() == Player.STARTED)
		{
			pause();
		} else 
		{
			resume();
		}
	}
	
	/**
	 * This reopens the track through startFile, which calls resume again. It recurses no further,
	 * because a successful open leaves the player prefetched and a failed one leaves player null.
	 */
	private static void reloadCurrent()
	{
		startFile(currentPath);
	}
	
	public static void stop()
	{
		// The reference is kept after close, which is how resume later recognises the CLOSED
		// state. An unrealized or already closed player is left as is.
		if (player != null && (player.getState() == Player.STARTED || player.getState() == Player.PREFETCHED || player.getState() == Player.REALIZED))
		{
			try 
			{
				player.stop();
			} catch (MediaException me) 
			{

			}
			player.deallocate();
			player.close(); 
		}
	}
	
	public static void pause()
	{
			if (player != null && player.getState() == Player.STARTED)
			{
				try 
				{
					player.stop();
				} catch (MediaException me) 
				{

				}
			}
	}
	
	private static void seek(int seconds)
	{
		// Pauses first and never restarts, so callers must resume afterwards. The target is
		// clamped between 0 and the duration: at 3000000 µs with seconds = -5, the target -2000000
		// becomes 0. Nothing moves when either time is unknown, and player exceptions are ignored.
		if (player != null && player.getState() != Player.CLOSED)
		{
			seeking = true;
			pause();
			
			try 
			{
				long mediatime = player.getMediaTime();
				long duration = player.getDuration();
				
				if (mediatime != Player.TIME_UNKNOWN && duration != Player.TIME_UNKNOWN)
				{
					long newpos = mediatime + (seconds * 1000000);
					
					if (newpos <= 0) newpos = 0;
					if (newpos >= duration) newpos = duration;
					
						player.setMediaTime(newpos);
				}
				} catch (Exception e) 
				{

				}
		}
	}
	
	public static void seekForward()
	{
		seek(seekStep);
	}
	
	public static void seekBack()
	{
		seek(0 - seekStep);
	}
	
	public static void adjustVolume(String direction)
	{
		volumeChanged = true;
		// direction is compared by reference, so callers pass the literal "+" or "-". Steps of 5
		// starting from 100 keep volume within 0 to 100. volumeChanged is set even when the level
		// is already at a limit.
		if (direction == "+" && volume < 100)
		{
			volume = volume+5;
			
			if (volumeControl != null)
			{
				volumeControl.setLevel(volume);
			}
		}
		
		if (direction == "-" && volume > 0)
		{
			volume = volume-5;
		  			
			if (volumeControl != null)
			{
				volumeControl.setLevel(volume);
			}
		}	
	}
	
	public static int getProgress()
	{
		int progress = 0;
		
		if (player != null)
		{
			try 
			{
				long mediatime = player.getMediaTime();
				long duration = player.getDuration();
				
				if (duration != Player.TIME_UNKNOWN && mediatime != Player.TIME_UNKNOWN)
				{
					// Percent played: 30000000 µs into a 120000000 µs track gives 3000000000 /
					// 120000000 = 25. A zero duration throws ArithmeticException, which the catch
					// turns into 0.
					progress = (int)((mediatime * 100) / duration);
				}
			} catch (Exception e) {
				progress = 0;
			}
		}
		return progress;
	}
	
	
	public static void shuffle(String[] entries, int count)
	{
		if (count > 1)  
		{
			Random random = new Random();
			
			for (int i=0; i < count; i++)
			{
				// j is drawn from 1 to count - 1, so index 0 only moves on the first pass. With
				// count 2, j is always 1, so the two entries always trade places. The array is
				// reordered in place.
				int j = Math.abs(random.nextInt()) % (count-1) + 1;
				if (j != i)
				{
					String temp = entries[i];
					entries[i] = entries[j];
					entries[j] = temp;
				}
			}
		}
	}
	
	/**
	 * Replaces the whole playback state: the old player is stopped and dropped, the canvas index
	 * goes to 0, and the given array itself becomes PlayerCanvas.playlist, so shuffling reorders
	 * the caller's array. Only the first entry is opened, prefetched but not started. An empty
	 * array leaves no player.
	 */
	public static void playList(String[] entries)
	{
		if (player != null)
		{
			stop();
			player = null;
		}
		
		if (PlayerCanvas.playlist != null)
		{
			PlayerCanvas.playlist = null;
		}
		
		if (PlayerCanvas.playingIndex != 0)
		{
			PlayerCanvas.playingIndex = 0;
		}
		
		PlayerCanvas.resetPlayback();
		
		PlayerCanvas.playlist = entries;
		PlayerCanvas.playlistSize = PlayerCanvas.playlist.length;
		
		if (PlayerCanvas.playlistSize > 0)
		{
			if (shuffleEnabled)
			{
				shuffle(PlayerCanvas.playlist, PlayerCanvas.playlistSize);
			}
			
			openPlayer(PlayerCanvas.playlist[0]);
		}
		
	}
	
	public static String getSetting(int index)
	{
		// Defaults apply only when the store has nothing loadable. A stored array replaces them as
		// a whole, so index must be below its length or the lookup throws. When the store holds
		// data, it is loaded twice.
		String[] defaults = { "false", "false", "false", "5", "30", "false","false" };
		
		String[] setting = null;
		
		SettingStore store = new SettingStore("Setting");
			
		if (store.load() != null)
		{
			setting = store.load();
		} else 
		{
			setting = defaults;
		}
		
		store = null;
		
		return setting[index];
	}
	
	private static String getTrackTitle()
	{
		// The fallback title is the file name without its extension, so "/E:/Music/Song.mp3" gives
		// "Song". MP3 metadata replaces it, as "author - title", only when both values are
		// non-empty after decoding.
		String title = currentPath.substring(currentPath.lastIndexOf('/')+1, (currentPath.lastIndexOf('.')));
		
		if (metaDataControl != null)
		{
			if (currentPath.toUpperCase().endsWith(".MP3"))
			{
				String author = Cp1251Codec.decode(metaDataControl.getKeyValue("author"));
				String media = Cp1251Codec.decode(metaDataControl.getKeyValue("title"));
				
						if (author != null && !author.equals(""))
						{
							if (media != null && !media.equals(""))
						{
							title = author + " - " + media;
						}
					}
			}
		}
		
		return title;
	}
	
	/**
	 * The muted field mirrors the control so that openPlayer can reapply mute to the next track.
	 * With no volume control, neither changes.
	 */
	public static void toggleMute()
	{
		if (volumeControl != null)
		{
			if (volumeControl.isMuted())
			{
				volumeControl.setMute(false);
				if (muted) muted = false;
			} else 
			{
				volumeControl.setMute(true);
				
				if (!muted) muted = true;
			}
		}
	}
}
