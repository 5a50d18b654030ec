/*
 * Holds the player's skin layout as public static pixel coordinates and sizes, plus a shared
 * static image table that the constructor fills from resources in the application. Nothing here
 * draws: other classes read these values to place each element. Because the table is static, each
 * construction reloads the same slots and replaces what earlier instances loaded.
 */
package BeldaVio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SkinAssets
{
  /**
   * Public and mutable, so any class can change them. openPlayer reads titleX as the starting
   * offset for title scrolling.
   */
  public static int playStateX = 17;
  public static int playStateY = 28;
  public static int pauseStateX = 17;
  public static int pauseStateY = 28;
  public static int stopStateX = 17;
  public static int stopStateY = 28;
  public static int timeX = 28;
  public static int timeY = 29;
  public static int playButtonX = 30;
  public static int playButtonY = 100;
  public static int pauseButtonX = 50;
  public static int pauseButtonY = 100;
  public static int stopButtonX = 71;
  public static int stopButtonY = 101;
  public static int visualizerX = 83;
  public static int visualizerY = 23;
  public static int visualizerWidth = 81;
  public static int playlistX = 6;
  public static int playlistY = 123;
  public static int playlistWidth = 156;
  public static int playlistHeight = 87;
  public static int titleX = 9;
  public static int titleY = 54;
  public static int titleWidth = 158;
  public static int repeatX = 126;
  public static int repeatY = 76;
  public static int shuffleX = 164;
  public static int shuffleY = 76;
  public static int playlistRows = 6;
  public static int visualizerFrames = 5;
  public static int listBarX = 162;
  public static int listBarY = 121;
  public static int seekBarX = 3;
  public static int seekBarY = 77;
  public static int volumeBarX = 110;
  public static int volumeBarY = 106;
	

	
    /**
     * Only slots 0 to 20 are filled by loadSkinImages, and every other slot stays null, so code
     * indexing past 20 gets null unless it stores its own image there.
     */
    public static Image[] skinImages = new Image[3000];
    
    /**
     * Each new instance reloads all images into the shared static table, replacing the Image
     * objects that an earlier instance loaded instead of keeping a copy per instance.
     */
    public SkinAssets() 
    {
    	loadSkinImages();
		}
    

       /**
        * Images load in index order inside one try block, so an IOException from any resource ends
        * loading there. The failing slot and all later ones keep their previous value, which is
        * null on the first load, and no error reaches the caller.
        */
       private static void loadSkinImages()
          {
        	   try { 
        	        skinImages[0] = Image.createImage("/graph/PlayerSkin/Skin1.PNG");
        	        skinImages[1] = Image.createImage("/graph/PlayerSkin/PL.PNG");
        	        skinImages[2] = Image.createImage("/graph/PlayerSkin/PlayerEQ0.PNG");
        	        skinImages[3] = Image.createImage("/graph/PlayerSkin/PlayerEQType1.PNG");
        	        skinImages[4] = Image.createImage("/graph/PlayerSkin/PlayerEQType2.PNG");
        	        skinImages[5] = Image.createImage("/graph/PlayerSkin/PlayerLedON.PNG");
        	        skinImages[6] = Image.createImage("/graph/PlayerSkin/PlayerSeek.PNG");
        	        skinImages[7] = Image.createImage("/graph/PlayerSkin/PlayerProgress.PNG");
        	        skinImages[8] = Image.createImage("/graph/PlayerSkin/PL2.PNG");
        	        skinImages[9] = Image.createImage("/graph/PlayerSkin/PlayerProgressVolume.PNG");
        	        skinImages[10] = Image.createImage("/graph/PlayerSkin/PlayerSeekVolume.PNG");
        	        skinImages[11] = Image.createImage("/graph/PlayerSkin/PS.PNG");
        	        skinImages[12] = Image.createImage("/graph/PlayerSkin/ST.PNG");
        	        skinImages[13] = Image.createImage("/graph/PlayerSkin/ST2.PNG");
        	        skinImages[14] = Image.createImage("/graph/PlayerSkin/PS2.PNG");
        	        skinImages[15] = Image.createImage("/graph/PlayerSkin/ScrollBar1.PNG");
        	        skinImages[16] = Image.createImage("/graph/PlayerSkin/ScrollBar2.PNG");
        	        // Slots 17, 18 and 20 come from the file browser folder and slot 19 from the
        	        // resource root, so the table serves more than the player skin.
        	        skinImages[17] = Image.createImage("/graph/FileBrowser/Phone.PNG");
        	        skinImages[18] = Image.createImage("/graph/FileBrowser/Folder.PNG");
        	        skinImages[19] = Image.createImage("/WIN.PNG");
        	        skinImages[20] = Image.createImage("/graph/FileBrowser/MusicFolder.PNG");

        	    } catch (IOException io) {

        	}
          }
}
