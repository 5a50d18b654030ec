/*
 * Sets the FunLight region 3 to a random on/off colour, or turns it off.
 */
package OtherClass;

import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;

import java.util.Random;

public final class LedController {
    public static Random random = new Random(System.currentTimeMillis());

    public static void setRandomColor() {
        Region r = FunLight.getRegion(3);
        // nextInt() / 8421504 lies roughly in −255…255, and toChannel maps it to 255 only when it
        // is at least 128. So each channel is fully on about a quarter of the time.
        r.setColor((byte) toChannel(random.nextInt() / 8421504),
                (byte) toChannel(random.nextInt() / 8421504),
                (byte) toChannel(random.nextInt() / 8421504));
        r.getControl();
    }

    public static synchronized void turnOff() {
        Region r = FunLight.getRegion(3);
        r.setColor(0);
        r.getControl();
    }

    private static int toChannel(int c) {
        if (c < 128)
            return 0;
        return 255;
    }
}
