package OtherClass;

import java.util.Calendar;

/**
 * The lock screen's message: the time when it was made, as HH:MM, the only characters
 * TimeDigitFont draws. ReinitTask makes a new one every 30 seconds.
 */
public final class AlertInfo {
    public String text;

    public AlertInfo() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        text = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }
}
