package app.wallpaper;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;

import java.io.IOException;

import app.util.AppUtils;
import prefs.AppPreferences;

/**
 * The live wallpaper: plays the video stored as "w1" on the wallpaper's surface. One shared
 * player does the work on its own thread; the tasks in this package drive it.
 */
public class ClassicWallpaper extends WallpaperService {
    public static final String BUNDLED = "android.resource://com.videofactory.glitter.wallpaper/2131820545";

    /**
     * Static, so every engine shares one player; start() creates it only while this is null.
     */
    public static Player player;

    /**
     * IDLE: a MediaPlayer with no source yet. SEEKTO: seeking to 0 to stop, after which it is
     * PAUSED.
     */
    public enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, SEEKTO, ERROR }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The MediaPlayer holder; VideoPreparedListener and VideoErrorListener are its listeners.
     */
    public static final class Player implements MediaPlayer.OnSeekCompleteListener {
        public Context context;
        public Handler handler;
        public Looper looper;
        public HandlerThread handlerThread;
        public Handler auxHandler;
        public MediaPlayer mediaPlayer;
        public State state;
        public boolean playRequested;
        public boolean playWhenPrepared;
        public long waitingUntil;
        public String pendingUrl;
        public String currentUrl;
        public PreferenceChangeListener preferenceListener;
        public SurfaceHolder surfaceHolder;

        /**
         * A new MediaPlayer for the pending source (or "w1"), left IDLE; it is prepared at once
         * when a start is still requested.
         */
        public void reloadPlayer() {
            // The old player is released before a new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            String url = pendingUrl != null ? pendingUrl : AppPreferences.get(context).getString("w1", BUNDLED);
            String path = AppUtils.resolveVideoPath(context, url);
            // A source that does not resolve falls back to the bundled video.
            currentUrl = path != null ? path : BUNDLED;
            // A pending source is used for one reload only.
            pendingUrl = null;
            mediaPlayer = new MediaPlayer();
            VideoPreparedListener prepared = new VideoPreparedListener(this);
            mediaPlayer.setOnPreparedListener(mp -> {
                // A stop while preparing cancels the start. Once prepared the start is no longer
                // pending: a player left unstarted waits PAUSED for the next start.
                playWhenPrepared = playRequested;
                prepared.onPrepared(mp);
                if (state == State.PREPARED) {
                    state = State.PAUSED;
                }
                waitingUntil = 0;
            });
            mediaPlayer.setOnErrorListener(new VideoErrorListener(this, context));
            mediaPlayer.setOnSeekCompleteListener(this);
            state = State.IDLE;
            waitingUntil = 0;
            // The new player is prepared at once only when a start is requested.
            if (playRequested) {
                restartPlayer();
            }
        }

        /**
         * Prepares the IDLE player on the surface; the prepared listener starts it if a start is
         * still requested then.
         */
        public void restartPlayer() {
            try {
                // setDataSource is valid only on an IDLE player; any other state throws, which is
                // caught below as ERROR.
                mediaPlayer.setDataSource(context, Uri.parse(currentUrl));
                if (surfaceHolder != null) {
                    mediaPlayer.setSurface(surfaceHolder.getSurface());
                }
                // Looped and muted.
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0F, 0F);
                state = State.PREPARING;
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                state = State.ERROR;
            }
        }

        public void pausePlayer() {
            // pause() only when playing, since a prepared but unstarted player does not accept it;
            // the state is PAUSED either way.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            state = State.PAUSED;
            waitingUntil = 0;
        }

        public void resumePlayer() {
            mediaPlayer.start();
            state = State.PLAYING;
            waitingUntil = 0;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The seek to 0 of a stop ends paused.
            if (state == State.SEEKTO) {
                pausePlayer();
            }
        }
    }

    public final class VideoEngine extends Engine implements PlayerController {
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // start() comes first: it creates the shared player, which may still be null here.
            start();
            player.surfaceHolder = holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only visibility varies here; a start is always requested.
            setPlaybackState(true, visible);
        }

        @Override
        public void onDestroy() {
            if (player != null && player.handler != null) {
                // Posted, so the release runs on the player thread after the tasks already queued
                // there.
                player.handler.post(new PlayerReleaseTask());
            }
            super.onDestroy();
        }

        /**
         * Creates the shared player and its thread, once.
         */
        @Override
        public void start() {
            if (player != null) {
                return;
            }
            Player created = new Player();
            // A display context: PlaybackToggleTask asks it for its display (API 30+).
            DisplayManager displays = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            created.context = getApplicationContext().createDisplayContext(displays.getDisplay(Display.DEFAULT_DISPLAY));
            created.handlerThread = new HandlerThread("ClassicWallpaper");
            created.handlerThread.start();
            created.looper = created.handlerThread.getLooper();
            created.handler = new Handler(created.looper);
            // Both handlers share one looper, so all player tasks run on one thread in post order.
            created.auxHandler = new Handler(created.looper);
            created.preferenceListener = new PreferenceChangeListener(created);
            AppPreferences.get(created.context).registerOnSharedPreferenceChangeListener(created.preferenceListener);
            player = created;
            // The first MediaPlayer is made on the player thread, not here.
            created.handler.post(created::reloadPlayer);
        }

        @Override
        public void setPlaybackState(boolean play, boolean visible) {
            if (player != null && player.auxHandler != null) {
                // Dropped when no player exists yet.
                player.auxHandler.post(new PlaybackToggleTask(play, visible));
            }
        }
    }
}
