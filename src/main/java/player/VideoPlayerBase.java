package player;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * Plays one muted video in a PlayerView. onPlaying is called once the video is playing (the
 * still image can go); release stops and releases the player.
 */
public class VideoPlayerBase implements Player.Listener {
    public final Context context;
    public final PlayerView playerView;
    public ExoPlayer player;

    public VideoPlayerBase(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
    }

    public void play(String url, boolean loop) {
        player = new ExoPlayer.Builder(context).build();
        player.setVolume(0F);
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.addListener(this);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            onPlaying();
        }
    }

    public void release() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    public void onPlaying() {
    }
}
