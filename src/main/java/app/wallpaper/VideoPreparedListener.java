/*
 * When the MediaPlayer finishes preparing, sets crop-to-fit scaling, marks the player PREPARED
 * and, if playWhenPrepared is set, starts it and marks it PLAYING.
 */
package app.wallpaper;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ClassicWallpaper.Player video;

    public VideoPreparedListener(final ClassicWallpaper.Player video) {
        super();

        this.video = video;
    }

    @Override
    public final void onPrepared(final MediaPlayer player) {
        final ClassicWallpaper.Player videoPlayer = video;

        // Uses the player's stored MediaPlayer rather than the callback argument.
        final MediaPlayer mediaPlayer = videoPlayer.mediaPlayer;

        if (mediaPlayer != null) {
            // Scaling failures are caught and printed so the state change below still happens.
            try {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            catch (final IllegalArgumentException exception) {
                exception.printStackTrace();
            }
            catch (final RuntimeException exception) {
                exception.printStackTrace();
            }
        }

        videoPlayer.state = ClassicWallpaper.State.PREPARED;

        if (videoPlayer.playWhenPrepared) {
            videoPlayer.mediaPlayer.start();

            videoPlayer.state = ClassicWallpaper.State.PLAYING;
        }
    }
}
