package time;

import android.content.Context;

import java.util.TimeZone;

/**
 * Counts whole days, in the device's time zone, since the epoch.
 */
public final class DayCounter {
    public static int currentDay(Context context) {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }
}
