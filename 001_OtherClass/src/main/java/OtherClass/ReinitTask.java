/*
 * On each run, replaces the canvas splash with a new AlertInfo.
 */
package OtherClass;

import java.util.TimerTask;

import galriNix.PlayerCanvas;

public final class ReinitTask extends TimerTask {
    public final void run() {
        PlayerCanvas.instance.splash = new AlertInfo();
    }
}
