/*
 * Stand-in for the phone's media engine entry point (replaces MicroEmulator's Manager, whose
 * createPlayer(String) returns null; this machine has no audio device). Players made here play
 * silently: see FilePlayer.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Manager {

    /**
     * Takes "file:" locators with one, two or three slashes ("file:/b/x.mp3", "file://b/x.mp3",
     * "file:///b/x.mp3" all name the JSR-75 file "file:///b/x.mp3"). The content type comes
     * from the extension.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) throw new IllegalArgumentException();
        if (!locator.startsWith("file:")) throw new MediaException("Unsupported locator: " + locator);
        String path = locator.substring(5);
        while (path.startsWith("/")) path = path.substring(1);
        String url = "file:///" + path;
        String type = FilePlayer.typeOf(path);
        if (type == null) throw new MediaException("Unsupported content: " + locator);
        FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
        try {
            if (!fc.exists() || fc.isDirectory()) throw new IOException("No such file: " + url);
            InputStream in = fc.openInputStream();
            try {
                return new FilePlayer(type, in, fc.fileSize());
            } finally {
                in.close();
            }
        } finally {
            fc.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) throw new IllegalArgumentException();
        if (type == null) throw new MediaException("Content type needed");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = stream.read(buf)) > 0; ) all.write(buf, 0, n);
        return new FilePlayer(type, new ByteArrayInputStream(all.toByteArray()), all.size());
    }

    /** No audio device here: checks the arguments as the spec asks and plays nothing. */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        if (note < 0 || note > 127 || duration <= 0) throw new IllegalArgumentException();
    }
}
