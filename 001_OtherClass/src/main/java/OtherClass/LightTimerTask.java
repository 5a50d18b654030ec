package OtherClass;

import java.util.TimerTask;

import galriNix.PlayerController;

public final class LightTimerTask extends TimerTask {
    /**
     * With no player (none opened, or a track that failed to open) the LED is off.
     */
    public final void run() {
        // 400 is the started (playing) player state
        if (PlayerController.player != null && PlayerController.player.getState() == 400)
            LedController.setRandomColor();
        else
            LedController.turnOff();
    }
}
