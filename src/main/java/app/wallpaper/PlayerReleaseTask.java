/*
 * Tears down the shared player in one pass: it unregisters the preference listener, releases the
 * MediaPlayer, clears both handlers' queues, quits the looper and handler thread, resets the
 * playback fields and sets ClassicWallpaper.player to null. Once that static reference is null,
 * PreferenceChangeListener ignores changes. Each resource is null-checked first, so a partly built
 * player can still be released.
 */
package app.wallpaper;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import prefs.AppPreferences;
import util.Logger;

public final class PlayerReleaseTask implements Runnable {
    @Override
    public final void run() {
        final ClassicWallpaper.Player player = ClassicWallpaper.player;

        Log.e(Thread.currentThread().getName(), "ClassicWallpaper - releaseLWPMediaPlayerInHandler");

        Log.e(Thread.currentThread().getName(), "ClassicWallpaper - releaseLWPMediaPlayerInHandler");

        try {
            // An IllegalArgumentException here is caught and printed so the rest of the teardown
            // still runs.
            AppPreferences.get(player.context).unregisterOnSharedPreferenceChangeListener(player.preferenceListener);
        }
        catch (final IllegalArgumentException exception) {
            exception.printStackTrace();
        }

        Logger.d("ClassicWallpaper - releaseMediaPlayerInHandler");

        final MediaPlayer mediaPlayer = player.mediaPlayer;

        if (mediaPlayer != null) {
            mediaPlayer.release();

            player.mediaPlayer = null;
        }

        Logger.d("ClassicWallpaper - releaseThreadInHandler - 1");

        final Handler auxHandler = player.auxHandler;

        if (auxHandler != null) {
            // Queued PlayerActionTasks on both handlers are dropped before the looper and thread
            // are quit.
            auxHandler.removeCallbacksAndMessages(null);
        }

        player.auxHandler = null;

        final Handler handler = player.handler;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        player.handler = null;

        final Looper looper = player.looper;

        if (looper != null) {
            looper.quit();
        }

        player.looper = null;

        final HandlerThread handlerThread = player.handlerThread;

        if (handlerThread != null) {
            handlerThread.quit();
        }

        player.handlerThread = null;

        Log.e(Thread.currentThread().getName(), "ClassicWallpaper - releaseThreadInHandler - 2");

        Log.e(Thread.currentThread().getName(), "ClassicWallpaper - releaseRestInHandler");

        // Clearing waitingUntil and state means no start stays pending after release.
        player.waitingUntil = 0;
        player.state = null;
        player.pendingUrl = null;
        player.currentUrl = null;

        player.context = null;

        ClassicWallpaper.player = null;
    }
}
