package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each command on the main thread by posting it to the main looper.
 */
public final class MainThreadExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // Always posted, never run inline, even from the main thread; commands run in post order.
        handler.post(command);
    }
}
