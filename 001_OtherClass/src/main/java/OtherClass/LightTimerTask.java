package OtherClass;

import java.util.TimerTask;

import javax.microedition.media.Player;

import galriNix.PlayerController;

public final class LightTimerTask extends TimerTask {
    /**
     * With no player (none opened, or a track that failed to open) the LED is off.
     */
    public final void run() {
        if (PlayerController.player != null && PlayerController.player.getState() == Player.STARTED)
            LedController.setRandomColor();
        else
            LedController.turnOff();
    }
}
