/*
 * Runs one player action on the handler it was posted to, chosen by the code that
 * PlaybackToggleTask or PreferenceChangeListener passes in.
 */
package app.wallpaper;

import android.util.Log;

import util.Logger;

public final class PlayerActionTask implements Runnable {
    public final int action;
    public final ClassicWallpaper.Player player;

    public PlayerActionTask(final ClassicWallpaper.Player player, final int action) {
        super();

        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        final ClassicWallpaper.Player player = this.player;

        // 0: source changed, 1 and 3: reset, 2: stop, 4: start when paused, others: start when idle
        switch (action) {
            case 0: {
                player.reloadPlayer();

                break;
            }

            case 1: {
                player.playRequested = false;

                player.reloadPlayer();

                break;
            }

            // A playing player is not paused here: it is seeked to 0 and marked SEEKTO, and
            // waitingUntil is set 5 s ahead, so start requests return early until that is cleared.
            case 2: {
                player.playRequested = false;

                Logger.d("ClassicWallpaper - stopPlayerInHandler");

                final ClassicWallpaper.State state = player.state;

                if (state != null && state == ClassicWallpaper.State.PLAYING) {
                    Log.e(Thread.currentThread().getName(), "ClassicWallpaper - seekToStartInHandler");

                    player.waitingUntil = System.currentTimeMillis() + 5000L;

                    player.state = ClassicWallpaper.State.SEEKTO;

                    player.mediaPlayer.seekTo(0);
                }

                break;
            }

            case 3: {
                player.playRequested = false;

                player.reloadPlayer();

                break;
            }

            case 4: {
                Log.e(Thread.currentThread().getName(), "ClassicWallpaper - startPlayerInHandler");

                // playRequested is read when the task runs, so a stop that arrives during the 60
                // ms delay turns this into a pause.
                if (!player.playRequested) {
                    player.pausePlayer();
                }
                else if (player.state == ClassicWallpaper.State.PAUSED) {
                    player.resumePlayer();
                }

                break;
            }

            // PlaybackToggleTask posts code 5 for an idle player, which lands here.
            default: {
                player.restartPlayer();

                break;
            }
        }
    }
}
