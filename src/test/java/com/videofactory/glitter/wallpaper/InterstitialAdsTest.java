/*
 * Checks the gallery's interstitial ad flow and the load and show state of InterstitialAds under
 * Robolectric. The first test taps the single bundled item twice. Each time it expects the
 * wallpaper screen only after the ad path has run, and a fresh ad loaded again. The second test
 * builds an InterstitialAds directly and counts onAdLoaded calls, checking that a loaded ad is not
 * loaded again and that a failed show clears loaded.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.gallery.GalleryController;
import com.factory.wallpaper.wallpaper.ActivityWallpaper;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ui.InterstitialAds;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    @Test
    public void galleryTapShowsTheAdThenOpensTheWallpaperAndLoadsTheNext() throws Exception {
        // Reuses the gallery intent from MenuDialogTest, switched to mode 0 with one bundled
        // entry, so the grid has exactly one child.
        Intent intent = MenuDialogTest.gallery().putExtra("f0", 0)
                .putStringArrayListExtra("f4", new ArrayList<>(List.of(app.wallpaper.ClassicWallpaper.BUNDLED)));
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        InterstitialAds ad = gallery.adapter.interstitialAd;
        // Asked for in onCreate, before the SDK initialized.
        assertTrue(TestSupport.await(() -> ad.loaded));
        RecyclerView grid = gallery.findViewById(R.id.activity_gallery_rv);
        assertTrue(TestSupport.await(() -> grid.getChildCount() == 1));
        for (int tap = 0; tap < 2; tap++) { // the second show needs a new ad
            grid.getChildAt(0).performClick();
            // Right after the click nothing has started yet; the wallpaper screen opens only
            // later, after the ad.
            assertNull(TestSupport.started(gallery));
            assertTrue(TestSupport.await(() -> TestSupport.started(gallery) != null));
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(ActivityWallpaper.class.getName(), next.getComponent().getClassName());
            assertEquals(app.wallpaper.ClassicWallpaper.BUNDLED, next.getStringExtra("u1"));
            assertTrue(TestSupport.await(() -> ad.loaded));
        }
    }

    @Test
    public void loadedAdIsNotLoadedTwiceAndAFailedShowLeavesItUnloaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback count loads.
        int[] loads = {0};
        InterstitialAds ad = new InterstitialAds(activity, new InterstitialAds.AdCallback() {
            public void onAdLoaded() {
                loads[0]++;
            }

            public void onAdClosed() {
                // onAdClosed must not run here, because the only show below is made to fail.
                fail();
            }
        });
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.loaded);
        // A second loadAd on a loaded ad must not fire onAdLoaded again, so the count stays at 1.
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        // The show runs on a finished activity with the ad itself as the show listener, and
        // afterwards loaded must be false.
        activity.finish();
        UnityAds.show(activity, "Interstitial_Android", ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.loaded);
    }
}
