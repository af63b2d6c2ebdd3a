package common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How much animation the device can afford; ActivityMain picks the frame delay from the ordinal.
 */
public enum PerformanceLevel {
    /**
     * Order matters: the frame delay is picked by ordinal.
     */
    LOW, MEDIUM, HIGH;

    public static PerformanceLevel of(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.isLowRamDevice()) {
            return LOW;
        }
        // The memory class is in megabytes: 192 gives MEDIUM, 256 gives HIGH.
        return manager.getMemoryClass() < 256 ? MEDIUM : HIGH;
    }
}
