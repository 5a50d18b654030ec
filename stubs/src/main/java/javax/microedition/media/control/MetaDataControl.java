/*
 * Stand-in for the phone's JSR-135 MetaDataControl interface, which MicroEmulator lacks: the
 * player hands it out to read the "author" and "title" of the open track.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
    String AUTHOR_KEY = "author";
    String TITLE_KEY = "title";
    String COPYRIGHT_KEY = "copyright";
    String DATE_KEY = "date";

    String[] getKeys();

    String getKeyValue(String key);
}
