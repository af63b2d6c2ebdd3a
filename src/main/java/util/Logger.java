package util;

import android.util.Log;

/**
 * Debug logging tagged with the calling thread's name.
 */
public final class Logger {

    public static void d(String message) {
        Log.d(Thread.currentThread().getName(), message);
    }
}
