package OtherClass;

import java.util.TimerTask;

import galriNix.PlayerController;

public final class LightTimerTask extends TimerTask {
    /**
     * PlayerController.player must exist before the timer starts.
     */
    public final void run() {
        // 400 is the started (playing) player state
        if (PlayerController.player.getState() == 400)
            LedController.setRandomColor();
        else
            LedController.turnOff();
    }
}
