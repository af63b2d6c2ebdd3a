/*
 * Drives the gallery and wallpaper screens under Robolectric against a local content server that
 * each test starts fresh. It checks the intents a grid tap sends, the reaction to connectivity
 * broadcasts, and what the set button stores and launches. setUp starts the server over
 * TestSupport.CONTENT and stores its data in the app, so every URL a test expects is built from
 * server.base, and tearDown stops the server. The gallery and wallpaper helpers build activities
 * from intents carrying the extras the app reads, and tap lays out the grid so view holders exist
 * before it clicks.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.gallery.GalleryController;
import com.factory.wallpaper.saved.ActivitySaved;
import com.factory.wallpaper.wallpaper.ActivityWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppUtils;
import app.wallpaper.ClassicWallpaper;
import contentserver.ContentServer;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class GalleryWallpaperTest {
    /**
     * Tests compare intents against this exact string, and the saved-list assertion expects it to
     * follow the downloaded video.
     */
    static final String BUNDLED = "android.resource://com.videofactory.glitter.wallpaper/2131820545";
    Context app;
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset runs before the server starts and its data is stored, so nothing storeServerData
        // writes is cleared afterward.
        TestSupport.reset();
        server = TestSupport.startServer(app, TestSupport.CONTENT);
        TestSupport.storeServerData(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Mode f0 selects the layout: 1 gives MORE_LWPS and 0 gives BASIC, as the two gallery tests
     * show. The title, quote and header image extras are fixed, so the header assertion can expect
     * Ocean and DIVE DEEP.
     */
    ActivityGallery gallery(int mode, String... wallpapers) {
        Intent intent = new Intent(app, ActivityGallery.class).putExtra("f0", mode).putExtra("f1", "Ocean").putExtra("f2", "DIVE DEEP")
                .putExtra("f3", server.base + "categories/ocean.jpg").putExtra("f4", new ArrayList<>(Arrays.asList(wallpapers)));
        // setup() runs create, start and resume, so the adapter and its interstitial ad exist when
        // this returns.
        return Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
    }

    Intent tap(ActivityGallery gallery, int position) throws Exception {
        RecyclerView grid = gallery.findViewById(R.id.activity_gallery_rv);
        // Measuring and laying out the grid at 1080x1920 makes the RecyclerView bind its children,
        // so the holder lookup below finds one for the position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click may go through the interstitial ad first, so the test waits for the activity
        // start instead of checking at once.
        assertTrue(TestSupport.await(() -> TestSupport.started(gallery) != null));
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void serverGalleryShowsItsWallpapersAndATapOpensOneAfterTheAd() throws Exception {
        ActivityGallery gallery = gallery(1, "ocean1", "ocean2", "ocean3");
        // The item count in the header comes from the three names passed in f4.
        assertEquals(Arrays.asList("Back", "Ocean", "More", "DIVE DEEP", "3 wallpapers"), TestSupport.texts(gallery.findViewById(R.id.activity_gallery_ctl)));
        assertEquals(GalleryController.LayoutType.MORE_LWPS, gallery.adapter.layoutType);
        assertEquals(3, gallery.adapter.getItemCount());
        // The test waits for the ad so the tap takes the ad path; after the tap, pendingIntent
        // must be null again.
        assertTrue(TestSupport.await(() -> gallery.adapter.interstitialAd.loaded));
        Intent intent = tap(gallery, 1);
        assertEquals(ActivityWallpaper.class.getName(), intent.getComponent().getClassName());
        // Position 1 is ocean2, and its three extras are server.base plus the videos/, full/ and
        // thumbnails/ folders with the .mp4, .jpg and .webp suffixes.
        assertEquals(server.base + "videos/ocean2.mp4", intent.getStringExtra("u1"));
        assertEquals(server.base + "full/ocean2.jpg", intent.getStringExtra("u2"));
        assertEquals(server.base + "thumbnails/ocean2.webp", intent.getStringExtra("u3"));
        assertNull(gallery.adapter.pendingIntent);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_CHANGE must show the
        // no-internet view, and idling the main looper delivers the broadcast before the check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.noInternetView.getVisibility());
        // Restoring the NetworkInfo saved above and broadcasting again must hide the view.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, gallery.noInternetView.getVisibility());
        gallery.findViewById(R.id.activity_gallery_iv_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void builtInGalleryIsBasicAndOpensTheBundledVideo() throws Exception {
        ActivityGallery gallery = gallery(0, BUNDLED, "forest1");
        assertEquals(GalleryController.LayoutType.BASIC, gallery.adapter.layoutType);
        // In this layout thumbnail URLs start from the content_server string resource, not from
        // server.base, so forest1 becomes that base plus thumbnails/forest1.webp.
        assertEquals(app.getString(R.string.content_server) + "thumbnails/forest1.webp", gallery.adapter.thumbnailUrl("forest1"));
        // With the ad forced unloaded, the tap must still start the wallpaper screen.
        gallery.adapter.interstitialAd.loaded = false;
        Intent intent = tap(gallery, 0);
        // A bundled entry is passed through unchanged as both u1 and u3.
        assertEquals(BUNDLED, intent.getStringExtra("u1"));
        assertEquals(BUNDLED, intent.getStringExtra("u3"));
    }

    /**
     * Puts the same URL in u1, u2 and u3, so each test names only its video.
     */
    ActivityWallpaper wallpaper(String video) {
        Intent intent = new Intent(app, ActivityWallpaper.class).putExtra("u1", video).putExtra("u2", video).putExtra("u3", video);
        return Robolectric.buildActivity(ActivityWallpaper.class, intent).setup().get();
    }

    @Test
    public void settingAServerWallpaperSavesTheVideoStoresW1AndOpensTheChooser() throws Exception {
        ActivityWallpaper screen = wallpaper(server.base + "videos/ocean1.mp4");
        screen.findViewById(R.id.activity_wallpaper_set).performClick();
        // The download is expected under the video directory, named with the file name from the
        // URL.
        File saved = new File(AppUtils.getVideoDir(app), "ocean1.mp4");
        // The download finishes asynchronously, so the test waits for w1 to appear before it
        // compares the stored path.
        assertTrue(TestSupport.await(() -> AppPreferences.get(app).contains("w1")));
        assertEquals(saved.getPath(), AppPreferences.get(app).getString("w1", null));
        // Equal lengths show that the whole served file was written.
        assertEquals(new File(TestSupport.CONTENT, "videos/ocean1.mp4").length(), saved.length());
        // ClassicWallpaper is not yet the active live wallpaper here, so setting one opens the
        // live wallpaper chooser with that component preselected.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, ClassicWallpaper.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Saved lists the downloaded video before the bundled one; a tap opens it.
        ActivitySaved list = Robolectric.buildActivity(ActivitySaved.class).setup().get();
        assertEquals(Arrays.asList(saved.getPath(), BUNDLED), list.videos);
        ListView view = list.findViewById(R.id.activity_saved_list);
        view.performItemClick(null, 0, 0);
        assertEquals(saved.getPath(), shadowOf(list).getNextStartedActivity().getStringExtra("u1"));
    }

    @Test
    public void aFailedDownloadStoresNothingAndAnActiveWallpaperNeedsNoChooser() throws Exception {
        ActivityWallpaper screen = wallpaper(server.base + "videos/missing.mp4");
        screen.findViewById(R.id.activity_wallpaper_set).performClick();
        // A file the server does not have ends with a Download failed toast, and neither w1 nor a
        // partial file may remain.
        assertTrue(TestSupport.await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppPreferences.get(app).contains("w1"));
        assertFalse(new File(AppUtils.getVideoDir(app), "missing.mp4").exists());

        // The permission grant lets the WallpaperManager call below succeed, and that call makes
        // ClassicWallpaper the active component.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, ClassicWallpaper.class));
        ActivityWallpaper bundled = wallpaper(BUNDLED);
        bundled.findViewById(R.id.activity_wallpaper_set).performClick();
        // A bundled video needs no download, so w1 is set at once and can be read without waiting,
        // and no chooser is started.
        assertEquals(BUNDLED, AppPreferences.get(app).getString("w1", null));
        assertNull(shadowOf(bundled).getNextStartedActivity());
    }
}
