/*
 * Drives the live wallpaper engine through the calls the system makes (create, surface created,
 * visibility changes, destroy) and checks the shared static player after each one. Setup clears
 * the static player and display flag, stores a video path under "w1", builds the engine on a
 * SurfaceHolder proxy, then reads ClassicWallpaper.player into p. Robolectric's ShadowMediaPlayer
 * plays the decoder: video registers a file with a prepare delay. run advances the main looper and
 * then the player's looper by simulated milliseconds, which lets callbacks land before each
 * assertion.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import app.util.AppUtils;
import app.wallpaper.ClassicWallpaper;
import app.wallpaper.ClassicWallpaper.State;
import app.wallpaper.PlayerFlags;
import prefs.AppPreferences;

/** The live wallpaper engine driven as the system drives it, ShadowMediaPlayer as the decoder. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    Context app;
    String a;
    WallpaperService.Engine engine;
    /**
     * The player the engine shares through ClassicWallpaper.player; tests read and set its state,
     * mediaPlayer, waitingUntil, handler and looper directly.
     */
    ClassicWallpaper.Player p;

    @Before
    public void createEngineOnSurface() throws Exception {
        // The player is static, so it is cleared first; that way the value read after
        // onSurfaceCreated belongs to this engine.
        ClassicWallpaper.player = null;
        PlayerFlags.displayOn = false;
        app = RuntimeEnvironment.getApplication();
        // A 30 ms prepare delay, which is why tests advance 100 or 200 ms before they expect
        // PLAYING.
        a = video("a.mp4", 30);
        AppPreferences.get(app).edit().putString("w1", a).apply();
        engine = Robolectric.setupService(ClassicWallpaper.class).onCreateEngine();
        // Every call on this proxy returns null, so a SurfaceHolder method with a primitive result
        // would throw NullPointerException on unboxing.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> null);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        p = ClassicWallpaper.player;
        // run(0) drains the main looper and whatever is already due on the player thread, so each
        // test starts from the IDLE state the first test asserts.
        run(0);
    }

    /** A file in the app's video folder that the decoder stand-in prepares in delay ms (never if < 0). */
    String video(String name, int delay) throws Exception {
        File file = new File(AppUtils.getVideoDir(app), name);
        // createNewFile leaves an existing file alone, so calling video again with the same name
        // only re-registers its media info, as the prepare-error test does.
        file.createNewFile();
        // MediaInfo(10000, delay) gives the media a 10 000 ms duration and a prepare after delay
        // ms; this data source is the key assertPlaying compares against.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(10000, delay));
        return file.getPath();
    }

    /** Runs the main looper, then the player's thread for ms of clock. */
    void run(long ms) {
        // The main looper goes first, so visibility and preference callbacks posted there reach
        // the player's handler before its clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(p.looper).idleFor(Duration.ofMillis(ms));
    }

    void visible(boolean visible, long ms) {
        engine.onVisibilityChanged(visible);
        run(ms);
    }

    void assertPlaying(String path) {
        assertEquals(State.PLAYING, p.state);
        // The state alone is not enough: isReallyPlaying checks that the media player itself
        // started, and the data source shows which file it loaded.
        assertTrue(shadowOf(p.mediaPlayer).isReallyPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(path)), shadowOf(p.mediaPlayer).getDataSource());
    }

    @Test
    public void visibleEnginePlaysW1AndAChangedW1ReloadsTheNewVideo() throws Exception {
        assertEquals(State.IDLE, p.state);
        visible(true, 200);
        assertPlaying(a);

        // Only the preference changes here, with no visibility call; 200 ms covers b's 30 ms
        // prepare.
        String b = video("b.mp4", 30);
        AppPreferences.get(app).edit().putString("w1", b).apply();
        run(200);
        assertPlaying(b);
    }

    @Test
    public void stopWhilePlayingSeeksToStartAndPausesAndAStartResumes() {
        visible(true, 200);
        // A 50 ms seek delay keeps the player in SEEKTO after it is hidden, so the in-between
        // state can be seen before the seek completes.
        shadowOf(p.mediaPlayer).setSeekDelay(50);
        visible(false, 100);
        assertEquals(State.SEEKTO, p.state);
        run(50);
        assertEquals(State.PAUSED, p.state);
        assertFalse(shadowOf(p.mediaPlayer).isReallyPlaying());
        assertEquals(0, p.mediaPlayer.getCurrentPosition());
        assertEquals(0, p.waitingUntil);

        visible(true, 100);
        assertPlaying(a);
    }

    @Test
    public void stopWhileAStartIsPendingPreparesWithoutPlayingAndAStopAfterTheWaitReloads() {
        // Zero ms means the prepare has started but its 30 ms have not passed, so the hide arrives
        // while a start is pending.
        visible(true, 0);
        visible(false, 200);
        assertFalse(p.playRequested);
        assertEquals(State.PAUSED, p.state);
        assertFalse(shadowOf(p.mediaPlayer).isReallyPlaying());
        visible(true, 100);
        assertPlaying(a);

        MediaPlayer old = p.mediaPlayer;
        // A waitingUntil one millisecond in the past counts as expired, so the next hide replaces
        // the media player and returns to IDLE instead of seeking.
        p.waitingUntil = System.currentTimeMillis() - 1;
        visible(false, 20);
        assertNotSame(old, p.mediaPlayer);
        assertEquals(State.IDLE, p.state);
        assertEquals(0, p.waitingUntil);
        visible(true, 200);
        assertPlaying(a);
    }

    @Test
    public void prepareErrorShowsToastAndAStopReloads() throws Exception {
        // Delay -1 means a.mp4 never finishes preparing, which leaves the player in PREPARING.
        video("a.mp4", -1);
        visible(true, 60);
        assertEquals(State.PREPARING, p.state);
        MediaPlayer failed = p.mediaPlayer;
        // The error is posted on the player's handler, so the listener runs on the player's
        // thread.
        p.handler.post(() -> shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        run(100);
        assertEquals(State.ERROR, p.state);
        assertEquals("Restart your Live Wallpaper", ShadowToast.getTextOfLatestToast());

        visible(false, 20);
        assertNotSame(failed, p.mediaPlayer);
        assertEquals(State.IDLE, p.state);
        assertFalse(p.playRequested);
    }

    @Test
    public void destroyReleasesThePlayerAndQuitsItsThread() throws Exception {
        visible(true, 200);
        MediaPlayer mediaPlayer = p.mediaPlayer;
        HandlerThread thread = p.handlerThread;
        engine.onDestroy();
        // Waits at most 5 s for the HandlerThread that onDestroy quits.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(ClassicWallpaper.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        // Destroying the engine also leaves no preference listeners registered.
        assertTrue(AppPreferences.get(app).listeners.isEmpty());
    }
}
