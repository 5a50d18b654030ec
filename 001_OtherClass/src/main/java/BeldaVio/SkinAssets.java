package BeldaVio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Shared skin resources: layout numbers and an image table. The table is filled only when a
 * SkinAssets instance is constructed, and every construction reloads it.
 */
public final class SkinAssets
{
  /**
   * Public and mutable, so any class can change them. openPlayer reads skinMetricV as the starting
   * offset for title scrolling.
   */
  public static int skinMetricA = 17;
  public static int skinMetricB = 28;
  public static int skinMetricC = 17;
  public static int skinMetricD = 28;
  public static int skinMetricE = 17;
  public static int skinMetricF = 28;
  public static int skinMetricG = 28;
  public static int skinMetricH = 29;
  public static int skinMetricI = 30;
  public static int skinMetricJ = 100;
  public static int skinMetricK = 50;
  public static int skinMetricL = 100;
  public static int skinMetricM = 71;
  public static int skinMetricN = 101;
  public static int skinMetricO = 83;
  public static int skinMetricP = 23;
  public static int skinMetricQ = 81;
  public static int skinMetricR = 6;
  public static int skinMetricS = 123;
  public static int skinMetricT = 156;
  public static int skinMetricU = 87;
  public static int skinMetricV = 9;
  public static int skinMetricW = 54;
  public static int skinMetricX = 158;
  public static int skinMetricY = 126;
  public static int skinMetricZ = 76;
  public static int skinMetricAA = 164;
  public static int skinMetricAB = 76;
  public static int skinMetricAC = 6;
  public static int skinMetricAD = 5;
  public static int skinMetricAE = 162;
  public static int skinMetricAF = 121;
  public static int skinMetricAG = 3;
  public static int skinMetricAH = 77;
  public static int skinMetricAI = 110;
  public static int skinMetricAJ = 106;
	

	
    /**
     * Only slots 0 to 20 are filled below; every other slot stays null.
     */
    public static Image[] skinImages = new Image[3000];
    
    public SkinAssets() 
    {
    	loadSkinImages();
		}
    

       /**
        * Each resource path goes into a fixed slot. If any load throws IOException, the loading
        * stops there, so that slot and all later ones stay null, with no error reported.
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
        	        skinImages[17] = Image.createImage("/graph/FileBrowser/Phone.PNG");
        	        skinImages[18] = Image.createImage("/graph/FileBrowser/Folder.PNG");
        	        skinImages[19] = Image.createImage("/WIN.PNG");
        	        skinImages[20] = Image.createImage("/graph/FileBrowser/MusicFolder.PNG");

        	    } catch (IOException io) {

        	}
          }
}
