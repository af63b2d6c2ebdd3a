/*
 * Marks the player ERROR on a media error and shows a toast asking for a restart. After that,
 * PlaybackToggleTask refuses to start and a stop request resets the player through action 1.
 */
package app.wallpaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final ClassicWallpaper.Player player;

    public final Context context;

    public VideoErrorListener(final ClassicWallpaper.Player player, final Context context) {
        super();

        this.player = player;

        this.context = context;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        final ClassicWallpaper.Player videoPlayer = this.player;

        final Context context = this.context;

        // Without a context the state is left unchanged and no toast is shown.
        if (context == null) {
            return false;
        }

        videoPlayer.state = ClassicWallpaper.State.ERROR;

        Toast.makeText(context, "Restart your Live Wallpaper", 1).show();

        return false;
    }
}
