/*
 * Decides whether the wallpaper video should play from the requested play and visible flags and,
 * on API 30 and above, from the display state, then starts or stops the shared
 * ClassicWallpaper.player. Starting sets waitingUntil five seconds ahead and posts a
 * PlayerActionTask on the player's handler after 60 ms. While waitingUntil is above 0, later start
 * requests only set playRequested and return. Stopping posts a stop, a reset or nothing, depending
 * on the player's state and that timestamp. PlayerFlags.displayOn records whether the display was
 * last judged on.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import util.Logger;

public final class PlaybackToggleTask implements Runnable {
    public final boolean play;
    public final boolean visible;

    public PlaybackToggleTask(boolean play, boolean visible) {
        this.play = play;
        this.visible = visible;
    }

    @Override
    public final void run() {
        final boolean play = this.play;
        final boolean visible = this.visible;

        // ClassicWallpaper.player must be non-null here because it is dereferenced without a
        // check.
        final Context context = ClassicWallpaper.player.context;

        boolean playForReal = false;

        // Context.getDisplay exists from API 30, so the display check is limited to those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean screenOn = false;

            if (play && visible) {
                // Once PlayerFlags.displayOn is true, or with no context, the display is not
                // queried again until a stop request sets the flag back to false.
                if (PlayerFlags.displayOn || context == null) {
                    screenOn = true;
                    playForReal = true;

                    PlayerFlags.displayOn = true;
                }
                else {
                    final Display display = context.getDisplay();

                    // A dozing or suspended display does not count as visible
                    if (display != null && (display.getState() == Display.STATE_DOZE || display.getState() == Display.STATE_DOZE_SUSPEND || display.getState() == Display.STATE_ON_SUSPEND)) {
                        screenOn = false;
                        playForReal = false;

                        PlayerFlags.displayOn = false;
                    }
                    else {
                        screenOn = true;
                        playForReal = true;

                        PlayerFlags.displayOn = true;
                    }
                }
            }
            else {
                // A stop or invisible request clears displayOn, so the next start queries the
                // display again.
                screenOn = false;
                playForReal = false;

                PlayerFlags.displayOn = false;
            }

            if (!screenOn) {
                playForReal = false;
            }
        }
        else {
            // Below API 30 the display is not consulted; both flags true is enough to play.
            if (play && visible) {
                playForReal = true;
            }
        }

        if (playForReal) {
            Log.e(Thread.currentThread().getName(), "!!! - play : TRUE >>>>>>>>>>>>");

            {
                Log.e(Thread.currentThread().getName(), "ClassicWallpaper - start !!!!");

                // Set before the early returns so a pending action 4 still sees that play is
                // wanted.
                ClassicWallpaper.player.playRequested = true;

                if (ClassicWallpaper.player.waitingUntil > 0) {
                    return;
                }

                final ClassicWallpaper.Player player = ClassicWallpaper.player;

                Log.e(Thread.currentThread().getName(), "ClassicWallpaper - startPlayer 1 - mediaPlayerState:" + player.state);

                if (player.handler == null || player.looper == null || player.handlerThread == null) {
                    return;
                }

                // In these states the player cannot be started yet; the request returns with
                // playRequested still true.
                if (player.state == null || player.state == ClassicWallpaper.State.PREPARING || player.state == ClassicWallpaper.State.SEEKTO || player.state == ClassicWallpaper.State.ERROR || player.mediaPlayer == null) {
                    return;
                }

                Logger.d("ClassicWallpaper - startPlayer 2 - removeCallbacksAndMessages");

                // Clears queued tasks so only this start runs.
                player.handler.removeCallbacksAndMessages(null);

                // A paused player is resumed by action 4 and an idle one restarted by action 5; in
                // other states nothing is posted.
                if (player.state == ClassicWallpaper.State.PAUSED) {
                    Log.e(Thread.currentThread().getName(), "ClassicWallpaper - startPlayer 3 - 1");

                    player.waitingUntil = System.currentTimeMillis() + (5 * 1000L);

                    player.handler.postDelayed(new PlayerActionTask(player, 4), 60);
                }
                else if (player.state == ClassicWallpaper.State.IDLE) {
                    Log.e(Thread.currentThread().getName(), "ClassicWallpaper - startPlayer 3 - 2");

                    player.waitingUntil = System.currentTimeMillis() + (5 * 1000L);

                    player.handler.postDelayed(new PlayerActionTask(player, 5), 60);
                }
            }
        }
        else {
            Log.e(Thread.currentThread().getName(), "!!! - play : FALSE >>>>>>>>>>>");

            Log.e(Thread.currentThread().getName(), "ClassicWallpaper - stop ####");

            final ClassicWallpaper.Player player = ClassicWallpaper.player;

            Log.e(Thread.currentThread().getName(), "ClassicWallpaper - stopPlayer 1 - mediaPlayerState:" + player.state + " waitingTime:" + player.waitingUntil);

            if (player.handler == null || player.looper == null || player.handlerThread == null || player.mediaPlayer == null) {
                return;
            }

            if (player.state == null) {
                return;
            }

            // An errored player is reset through action 1 after 20 ms.
            if (player.state == ClassicWallpaper.State.ERROR) {
                Logger.d("ClassicWallpaper - stopPlayer 2 - 1");

                player.handler.removeCallbacksAndMessages(null);

                player.handler.postDelayed(new PlayerActionTask(player, 1), 20);
            }
            else {
                Logger.d("ClassicWallpaper - stopPlayer 2 - 2");

                // With no pending start, a playing player is stopped through action 2 after 100
                // ms; otherwise only playRequested is cleared.
                if (player.waitingUntil == 0) {
                    if (player.state == ClassicWallpaper.State.PLAYING) {
                        Logger.d("ClassicWallpaper - stopPlayer 3 - 1");

                        player.handler.removeCallbacksAndMessages(null);

                        player.handler.postDelayed(new PlayerActionTask(player, 2), 100);
                    }
                    else {
                        Logger.d("ClassicWallpaper - stopPlayer 3 - 2");

                        player.playRequested = false;
                    }
                }
                else {
                    // A pending start that has timed out gets reset
                    if (player.waitingUntil < System.currentTimeMillis()) {
                        // Action 3 clears playRequested and reloads the player.
                        Logger.d("ClassicWallpaper - stopPlayer 3 - 3");

                        player.handler.removeCallbacksAndMessages(null);

                        player.handler.postDelayed(new PlayerActionTask(player, 3), 20);
                    }
                    else {
                        // The start inside its five-second window is kept, but with playRequested
                        // false a pending action 4 pauses instead of resuming.
                        Logger.d("ClassicWallpaper - stopPlayer 3 - 4");

                        player.playRequested = false;
                    }
                }
            }
        }
    }
}
