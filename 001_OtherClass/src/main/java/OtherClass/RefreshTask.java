/*
 * On each tick, asks the shared canvas to check for idleness.
 */
package OtherClass;

import java.util.TimerTask;

import galriNix.PlayerCanvas;

public final class RefreshTask extends TimerTask {
    public final void run() {
        PlayerCanvas.instance.checkIdle();
    }
}
