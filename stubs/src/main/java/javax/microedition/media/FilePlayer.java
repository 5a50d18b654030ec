/*
 * Stand-in for the phone's media engine: a silent player over a file's bytes. It keeps the
 * Player states, a media time (microseconds) that runs with the wall clock while started, a
 * duration read from the MP3 frame header and size (TIME_UNKNOWN otherwise), volume and mute,
 * and "author"/"title" from the ID3 tag. Listener events and the end-of-media check run on one
 * background thread, never under the player's lock.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

final class FilePlayer implements Player {

    /** One thread, first in first out, for all players' events and end-of-media checks. */
    private static final ScheduledExecutorService events = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "media events");
            t.setDaemon(true);
            return t;
        }
    });

    private final String type;
    private final long duration;
    private final String author;
    private final String title;
    private final Vector listeners = new Vector();
    private final Volume volume = new Volume();
    private final MetaData metaData = new MetaData();

    private int state = UNREALIZED;
    private long base;       // media time when last started, stopped or set
    private long startedAt;  // wall clock (ms) when base was taken while started
    private ScheduledFuture watch;

    static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".m4a") || p.endsWith(".mp4")) return "audio/mp4";
        if (p.endsWith(".mid") || p.endsWith(".midi")) return "audio/midi";
        return null;
    }

    FilePlayer(String type, InputStream in, long size) throws IOException {
        this.type = type;
        long d = TIME_UNKNOWN;
        String a = null, t = null;
        if ("audio/mpeg".equals(type)) {
            in = new BufferedInputStream(in);
            long audioStart = 0;
            in.mark(10);
            byte[] head = read(in, 10);
            if (head.length == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                byte[] tag = read(in, syncsafe(head, 6) + ((head[5] & 0x10) != 0 ? 10 : 0));
                audioStart = 10 + tag.length;
                a = id3v2Text(tag, head[3], head[5], "TPE1");
                t = id3v2Text(tag, head[3], head[5], "TIT2");
            } else {
                in.reset();
            }
            byte[] buf = read(in, 65536);
            // the ID3v1 tag: the last 128 bytes, either still in the stream or already in buf
            long v1At = size - 128 - audioStart;
            byte[] v1 = new byte[0];
            if (v1At >= buf.length) {
                skip(in, v1At - buf.length);
                v1 = read(in, 128);
            } else if (v1At >= 0) {
                v1 = new byte[128];
                System.arraycopy(buf, (int) v1At, v1, 0, 128);
            }
            long tail = 0;
            if (v1.length == 128 && v1[0] == 'T' && v1[1] == 'A' && v1[2] == 'G') {
                tail = 128;
                if (a == null) a = latin1(v1, 33, 30);
                if (t == null) t = latin1(v1, 3, 30);
            }
            d = mp3Duration(buf, size - audioStart - tail);
        }
        duration = d;
        author = a;
        title = t;
    }

    // ---- Player ----

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        checkOpen();
        if (state < PREFETCHED) state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        checkOpen();
        if (state == STARTED) return;
        if (duration != TIME_UNKNOWN && base >= duration) base = 0;
        state = STARTED;
        startedAt = System.currentTimeMillis();
        // The end is found only by this poll every 200 ms, so END_OF_MEDIA can come up to about
        // 200 ms after the media time reaches the duration, while a real player posts it when
        // playback ends.
        watch = events.scheduleAtFixedRate(new Runnable() {
            public void run() {
                checkEnd();
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
        post(PlayerListener.STARTED, new Long(base));
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state != STARTED) return;
        base = mediaTime();
        halt();
        post(PlayerListener.STOPPED, new Long(base));
    }

    public synchronized void deallocate() {
        checkOpen();
        if (state == STARTED) {
            base = mediaTime();
            halt();
            post(PlayerListener.STOPPED, new Long(base));
        }
        if (state == PREFETCHED) state = REALIZED;
    }

    public synchronized void close() {
        if (state == CLOSED) return;
        if (watch != null) watch.cancel(false);
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkOpen();
        if (state == UNREALIZED) throw new IllegalStateException("Player is unrealized");
        if (now < 0) now = 0;
        if (duration != TIME_UNKNOWN && now > duration) now = duration;
        base = now;
        startedAt = System.currentTimeMillis();
        return now;
    }

    public synchronized long getMediaTime() {
        checkOpen();
        return mediaTime();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkOpen();
        return duration;
    }

    public synchronized String getContentType() {
        checkOpen();
        if (state == UNREALIZED) throw new IllegalStateException("Player is unrealized");
        return type;
    }

    /** Plays once whatever the count: nothing in the suite loops. */
    public void setLoopCount(int count) {
    }

    public synchronized void addPlayerListener(PlayerListener l) {
        checkOpen();
        if (l != null) listeners.addElement(l);
    }

    public synchronized void removePlayerListener(PlayerListener l) {
        checkOpen();
        listeners.removeElement(l);
    }

    public synchronized Control[] getControls() {
        checkRealized();
        return new Control[] {volume, metaData};
    }

    /** Takes "VolumeControl"/"MetaDataControl", with or without the control package. */
    public synchronized Control getControl(String name) {
        if (name == null) throw new IllegalArgumentException();
        checkRealized();
        if (name.indexOf('.') < 0) name = "javax.microedition.media.control." + name;
        if (name.equals("javax.microedition.media.control.VolumeControl")) return volume;
        if (name.equals("javax.microedition.media.control.MetaDataControl")) return metaData;
        return null;
    }

    // ---- clock and events ----

    private long mediaTime() {
        if (state != STARTED) return base;
        // With an unknown duration (every type but audio/mpeg, or an MP3 whose buffer holds no
        // valid frame header) the clock runs on without limit and checkEnd never posts
        // END_OF_MEDIA, whereas a real player stops at the end of the content.
        long t = base + (System.currentTimeMillis() - startedAt) * 1000;
        return duration != TIME_UNKNOWN && t > duration ? duration : t;
    }

    private void halt() {
        state = PREFETCHED;
        watch.cancel(false);
        watch = null;
    }

    private synchronized void checkEnd() {
        if (state != STARTED || duration == TIME_UNKNOWN || mediaTime() < duration) return;
        base = duration;
        halt();
        post(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    /** Queues the event for the listeners present now; they are called without the lock held. */
    private void post(final String event, final Object data) {
        final Object[] to = new Object[listeners.size()];
        listeners.copyInto(to);
        events.execute(new Runnable() {
            public void run() {
                for (int i = 0; i < to.length; i++) {
                    try {
                        ((PlayerListener) to[i]).playerUpdate(FilePlayer.this, event, data);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void checkOpen() {
        if (state == CLOSED) throw new IllegalStateException("Player is closed");
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) throw new IllegalStateException("Player is unrealized");
    }

    // ---- controls ----

    private final class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        /**
         * Neither setMute nor setLevel posts VOLUME_CHANGED to the player's listeners, which
         * JSR-135 asks for whenever the volume state changes; here both only store the value, and
         * nothing is heard either way.
         */
        public synchronized void setMute(boolean mute) {
            muted = mute;
        }

        public synchronized boolean isMuted() {
            return muted;
        }

        public synchronized int setLevel(int level) {
            this.level = level < 0 ? 0 : level > 100 ? 100 : level;
            return this.level;
        }

        public synchronized int getLevel() {
            return level;
        }
    }

    private final class MetaData implements MetaDataControl {
        public String[] getKeys() {
            return new String[] {AUTHOR_KEY, TITLE_KEY};
        }

        public String getKeyValue(String key) {
            if (AUTHOR_KEY.equals(key)) return author;
            if (TITLE_KEY.equals(key)) return title;
            throw new IllegalArgumentException("Unknown key: " + key);
        }
    }

    // ---- MP3 and ID3 ----

    private static final int[][] KBPS = {
        {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
        {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG-1 layer II
        {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG-1 layer III
        {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG-2/2.5 layer I
        {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},         // MPEG-2/2.5 layers II, III
    };
    private static final int[] RATES = {44100, 48000, 32000};

    /**
     * Finds the first frame header in buf (the bytes after the ID3v2 tag). With a Xing/Info
     * frame count the duration is exact; otherwise it is estimated from audioBytes at the
     * header's bitrate.
     */
    private static long mp3Duration(byte[] buf, long audioBytes) {
        for (int i = 0; i + 4 <= buf.length; i++) {
            if ((buf[i] & 0xFF) != 0xFF || (buf[i + 1] & 0xE0) != 0xE0) continue;
            int version = (buf[i + 1] >> 3) & 3;   // 0: 2.5, 2: 2, 3: 1
            int layer = 4 - ((buf[i + 1] >> 1) & 3); // 1..3, 4 is reserved
            int bitrate = (buf[i + 2] >> 4) & 15;
            int rate = (buf[i + 2] >> 2) & 3;
            if (version == 1 || layer == 4 || bitrate == 0 || bitrate == 15 || rate == 3) continue;
            boolean mpeg1 = version == 3;
            int kbps = KBPS[mpeg1 ? layer - 1 : layer == 1 ? 3 : 4][bitrate - 1];
            int sampleRate = RATES[rate] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            boolean mono = ((buf[i + 3] >> 6) & 3) == 3;
            int x = i + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            if (layer == 3 && x + 12 <= buf.length && (buf[x + 7] & 1) != 0
                    && (match(buf, x, "Xing") || match(buf, x, "Info"))) {
                long frames = int32(buf, x + 8) & 0xFFFFFFFFL;
                int samples = mpeg1 ? 1152 : 576;
                return frames * samples * 1000000L / sampleRate;
            }
            return audioBytes * 8000L / kbps;
        }
        return TIME_UNKNOWN;
    }

    /** Text of an ID3v2.3/2.4 text frame, or null. */
    private static String id3v2Text(byte[] tag, int version, int flags, String id) throws IOException {
        if (version != 3 && version != 4) return null;
        int p = 0;
        if ((flags & 0x40) != 0 && tag.length >= 4) p = version == 4 ? syncsafe(tag, 0) : 4 + int32(tag, 0);
        while (p >= 0 && p + 10 <= tag.length && tag[p] != 0) {
            int n = version == 4 ? syncsafe(tag, p + 4) : int32(tag, p + 4);
            if (n < 0 || p + 10 + n > tag.length) return null;
            if (n > 1 && match(tag, p, id)) {
                int e = tag[p + 10];
                String charset = e == 0 ? "ISO-8859-1" : e == 1 || e == 2 ? "UTF-16" : e == 3 ? "UTF-8" : null;
                if (charset == null) return null;
                String s = new String(tag, p + 11, n - 1, charset);
                int end = s.indexOf('\0');
                return end < 0 ? s : s.substring(0, end);
            }
            p += 10 + n;
        }
        return null;
    }

    private static String latin1(byte[] b, int off, int len) throws IOException {
        String s = new String(b, off, len, "ISO-8859-1");
        int end = s.indexOf('\0');
        s = (end < 0 ? s : s.substring(0, end)).trim();
        return s.length() == 0 ? null : s;
    }

    private static boolean match(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) if (b[off + i] != s.charAt(i)) return false;
        return true;
    }

    private static int syncsafe(byte[] b, int off) {
        return (b[off] & 0x7F) << 21 | (b[off + 1] & 0x7F) << 14 | (b[off + 2] & 0x7F) << 7 | (b[off + 3] & 0x7F);
    }

    private static int int32(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    /** Up to n bytes, fewer at the end of the stream. */
    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int got = 0;
        for (int r; got < n && (r = in.read(b, got, n - got)) > 0; ) got += r;
        if (got == n) return b;
        byte[] s = new byte[got];
        System.arraycopy(b, 0, s, 0, got);
        return s;
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) return;
                s = 1;
            }
            n -= s;
        }
    }
}
