/*
 * Exercises the main screen's pager of category pages against a local ContentServer serving the
 * stubs/content folder. Each test resets Glide and the server URLs AppUtils caches, starts the
 * server and stops it afterwards. Tests that need categories first store the server's config and
 * data in preferences, as a fetch would. page selects a pager position and finds the fragment
 * showing that category, and TestSupport.await runs the main looper until asynchronous work
 * (downloads, colour extraction, player setup) has a visible result. The tests then check bar
 * colours, counts, cached images, started intents and toasts.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.main.ActivityMain;
import com.factory.wallpaper.saved.ActivitySaved;
import com.factory.wallpaper.wallpaper.ActivityWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ui2.WallpaperItemFragment;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    Context app;
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset runs before the server starts, so no cached URL or Glide state from an earlier
        // test is used.
        TestSupport.reset();
        server = TestSupport.startServer(app, TestSupport.CONTENT);
    }

    @After
    public void tearDown() {
        // Every test binds the same port taken from the content_server setting, so the server must
        // be stopped before the next test starts one.
        server.stop();
    }

    void storeServerData() throws Exception {
        TestSupport.storeServerData(app, server);
    }

    /**
     * Matches by quote: the page at position must show the quote of categories.get(position), and
     * a position at or past categories.size() expects a null quote.
     */
    static WallpaperItemFragment page(ActivityMain main, int position) throws Exception {
        ViewPager2 pager = main.findViewById(R.id.activity_main_vp2);
        pager.setCurrentItem(position, false);
        // The page change takes effect through the main looper, so await runs it until the pager
        // reports the position.
        TestSupport.await(() -> pager.getCurrentItem() == position);
        // More than one page fragment can have a view at once, so the loop picks by quote rather
        // than by list order.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && ((WallpaperItemFragment) fragment).quote.equals(main.categories.size() > position
                    ? ((data.Category) main.categories.get(position)).quote : null)) {
                return (WallpaperItemFragment) fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void selectingAPageColoursTheBarsFromItsCachedImage() throws Exception {
        storeServerData();
        File cached = new File(app.getFilesDir(), "categories/ocean.jpg");
        cached.getParentFile().mkdirs();
        // The image is copied to where the app caches it and the server is then stopped, so the
        // colour can come only from the cached file.
        Files.copy(new File(TestSupport.CONTENT, "categories/ocean.jpg").toPath(), cached.toPath());
        server.stop();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        page(main, 1);
        // blendARGB scales each channel by 0.8 and truncates: 0x15 (21) gives 16, 0x65 (101) gives
        // 80, 0xC0 (192) gives 153, so the result is 0xFF105099.
        int expected = ColorUtils.blendARGB(0xFF1565C0, Color.BLACK, 0.2F);
        // dominantColor is static and changes only once the image has been processed, so the test
        // polls it; near allows a small difference per channel.
        assertTrue(TestSupport.await(() -> near(ActivityMain.dominantColor, expected)));
        // Advances 400 ms of main-looper clock before the window's bar colours are compared with
        // the static colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityMain.dominantColor, main.getWindow().getStatusBarColor());
        assertEquals(ActivityMain.dominantColor, main.getWindow().getNavigationBarColor());
        assertEquals("Ocean", ((android.widget.TextView) main.findViewById(R.id.activity_main_tv_title)).getText().toString());

        // The next page's image could not be downloaded: its bars stay black.
        page(main, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Only the status bar is checked for the page whose image is missing.
        assertEquals(Color.BLACK, main.getWindow().getStatusBarColor());
    }

    /**
     * Compares red, green and blue only, each within 11, and ignores alpha; 0xFF105099 and
     * 0xFF18559A are near (differences 8, 5 and 1).
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void tappingAServerPageOpensItsGalleryAndCachesItsImage() throws Exception {
        storeServerData();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        WallpaperItemFragment ocean = page(main, 1);
        // imagePath keeps the server URL even though the image is also cached under the files
        // folder.
        assertEquals(server.base + "categories/ocean.jpg", ocean.imagePath);
        assertEquals("3 wallpapers", ((android.widget.TextView) ocean.getView().findViewById(R.id.activity_main_item_tv_count)).getText().toString());
        assertTrue(TestSupport.await(() -> new File(app.getFilesDir(), "categories/ocean.jpg").exists()));
        // The page's player is loaded with the category's video URL from the server.
        assertEquals(server.base + "categories/ocean.mp4", ocean.playerHelper.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The background view must go GONE while the page is active. After pause, the test expects
        // it VISIBLE again and the playerHelper released to null.
        assertTrue(TestSupport.await(() -> ocean.backgroundView.getVisibility() == View.GONE));
        controller.pause();
        assertEquals(View.VISIBLE, ocean.backgroundView.getVisibility());
        assertNull(ocean.playerHelper);
        controller.resume();
        ocean.getView().findViewById(R.id.activity_main_item_background).performClick();
        // started peeks, so the intent stays queued for any later check.
        Intent intent = TestSupport.started(main);
        assertEquals(ActivityGallery.class.getName(), intent.getComponent().getClassName());
        // The extras carry position 1, title, quote, image URL and one entry per video, three
        // here, matching "3 wallpapers".
        assertEquals(1, intent.getIntExtra("f0", -1));
        assertEquals("Ocean", intent.getStringExtra("f1"));
        assertEquals("DIVE DEEP", intent.getStringExtra("f2"));
        assertEquals(server.base + "categories/ocean.jpg", intent.getStringExtra("f3"));
        assertEquals(3, intent.getStringArrayListExtra("f4").size());
    }

    @Test
    public void builtInPageWithOneVideoOpensTheWallpaperAndOfflineTapsOpenNothing() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With no server data stored, opening the screen already shows this toast.
        assertEquals("Need internet connection for full functionality!", ShadowToast.getTextOfLatestToast());
        WallpaperItemFragment builtIn = page(main, 0);
        assertEquals("1 wallpaper", ((android.widget.TextView) builtIn.getView().findViewById(R.id.activity_main_item_tv_count)).getText().toString());
        // A null active network puts the device offline before the taps.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        builtIn.getView().findViewById(R.id.activity_main_item_video).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWallpaper.class.getName(), intent.getComponent().getClassName());
        // The built-in video opens as an android.resource URI in the app's package, so the tap
        // needs no network.
        assertEquals("android.resource://com.videofactory.glitter.wallpaper/2131820545", intent.getStringExtra("u1"));

        storeServerData();
        ActivityMain withData = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The earlier toast is cleared, so the next assertion can only see a toast raised by the
        // tap.
        ShadowToast.reset();
        page(withData, 1).getView().findViewById(R.id.activity_main_item_background).performClick();
        // Offline, a tap on a server page starts no activity.
        assertNull(TestSupport.started(withData));
        assertEquals("Need internet connection for full functionality!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedButtonAndAConnectivityRefetchThatRecreatesTheBuiltInOnlyScreen() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.activity_main_iv_saved).performClick();
        assertEquals(ActivitySaved.class.getName(), TestSupport.started(main).getComponent().getClassName());
        // After this broadcast, the test waits for this activity to be destroyed and expects the
        // stored data version to read "1".
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(TestSupport.await(main::isDestroyed));
        assertEquals("1", prefs.ServerInfo.getDataVersion(app));
    }

    @Test
    public void anImageWithNoSwatchesGivesBlack() throws Exception {
        storeServerData();
        File cached = new File(app.getFilesDir(), "categories/ocean.jpg");
        cached.getParentFile().mkdirs();
        android.graphics.Bitmap white = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cached)) {
            white.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A value of 1 marks the colour as not yet computed, so await can tell when the white
        // image has been processed.
        ActivityMain.dominantColor = 1;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        page(main, 1);
        assertTrue(TestSupport.await(() -> ActivityMain.dominantColor != 1));
        assertEquals(Color.BLACK, ActivityMain.dominantColor);
    }
}
