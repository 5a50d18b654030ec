/*
 * Classifies file names by extension, builds a text description of a file, and picks the first or
 * last filesystem root.
 */
package OtherClass;

import galriNix.FileHandle;

public final class FileTypes {
    public static boolean isAudioFile(String str) {
        if (str.toUpperCase().endsWith(".AMR") || str.toUpperCase().endsWith(".M4A")
                || str.toUpperCase().endsWith(".MP3"))
            return true;
        return false;
    }

    public static boolean isPlaylistFile(String str) {
        return str.toUpperCase().endsWith(".MWPL");
    }

    public static String describeFile(String fileName) {
        // The name needs a '.' after the last '/', because otherwise substring throws.
        // "/e:/Music/song.mp3" gives the name "song" and the type "mp3".
        String description = "Имя файла: " + fileName.substring(fileName.lastIndexOf('/') + 1,
                fileName.lastIndexOf('.'));
        FileHandle f = new FileHandle(fileName);
        // The size is divided by 1024 with integer division, so a value below 1024 shows as 0.
        description += "\nРазмер файла: " + (f.fileSize() / 1024) + "кб";
        description += "\nТип файла: " + fileName.substring(fileName.lastIndexOf('.') + 1);
        return description;
    }

    // 0 selects the first root, 999 the last one
    public static String getEdgeItem(int position) {
        String[] pathArr = FileHandle.listRoots();
        String item = "";
        // Any position other than 0 or 999 returns an empty string.
        if (position == 0)
            item = pathArr[0];
        if (position == 999)
            item = pathArr[pathArr.length - 1];
        return item;
    }
}
