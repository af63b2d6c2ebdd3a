/*
 * Checks when RateDialog offers itself and what each answer does. gallery starts ActivityGallery
 * with MenuDialogTest's extras and sets this app's ClassicWallpaper as the live wallpaper, after
 * granting the permission that call needs. shown builds and shows a fresh dialog and returns it
 * only if it is showing, so null means the dialog chose not to appear. The "rlds" preference holds
 * the day of the last answer; rewinding it by one stands for a day passing.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import com.factory.wallpaper.gallery.ActivityGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.RateDialog;
import app.wallpaper.ClassicWallpaper;
import time.DayCounter;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    static ActivityController<ActivityGallery> gallery() throws Exception {
        ActivityController<ActivityGallery> gallery = Robolectric.buildActivity(ActivityGallery.class, MenuDialogTest.gallery()).setup();
        // setWallpaperComponent needs this permission, so it is granted before the wallpaper is
        // set.
        shadowOf(gallery.get().getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(gallery.get()).setWallpaperComponent(new ComponentName(gallery.get(), ClassicWallpaper.class));
        return gallery;
    }

    static RateDialog shown(Activity activity) {
        RateDialog rate = new RateDialog(activity);
        rate.show();
        return rate.dialog != null && rate.dialog.isShowing() ? rate : null;
    }

    @Test
    public void galleryAsksForRatingAndFiveStarsOpenTheStoreOnce() throws Exception {
        // The gallery goes through a pause and resume before its rateDialog is read.
        ActivityGallery gallery = gallery().pause().resume().get();
        RateDialog rate = gallery.rateDialog;
        assertTrue(rate.dialog.isShowing());
        ((RatingBar) rate.view.findViewById(R.id.dialog_rate_rating_bar)).setRating(5);
        // Five stars and yes open the store's details page and close the dialog; after that no new
        // prompt appears.
        rate.yesButton.performClick();
        assertEquals("market://details?id=" + gallery.getPackageName(), shadowOf(gallery).getNextStartedActivity().getDataString());
        assertFalse(rate.dialog.isShowing());
        assertNull(shown(gallery));
    }

    @Test
    public void lowRatingLaterAndCancelWaitADayNoNeverAsksAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity with no live wallpaper of this app set gets no prompt.
        assertNull(shown(activity)); // no live wallpaper of this app
        activity = gallery().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int today = DayCounter.currentDay(activity);
        // Each pass answers differently (three stars with yes, later, cancel). Each answer must
        // start nothing, record today in "rlds" and block a second prompt on the same day.
        for (int step = 0; step < 3; step++) {
            RateDialog rate = shown(activity);
            if (step == 0) {
                ((RatingBar) rate.view.findViewById(R.id.dialog_rate_rating_bar)).setRating(3);
                rate.yesButton.performClick();
            } else if (step == 1) {
                rate.laterButton.performClick();
            } else {
                rate.dialog.cancel();
                // The cancel is handled through the main looper, so it is idled before the checks.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(today, prefs.getInt("rlds", 0));
            assertNull(shown(activity));
            // A day later the next pass's prompt appears again.
            prefs.edit().putInt("rlds", today - 1).apply(); // a day later
        }
        RateDialog rate = shown(activity);
        rate.laterButton.performClick();
        prefs.edit().putInt("rlds", today - 1).apply();
        // Showing the same RateDialog again after the rewind reuses its dialog.
        rate.show(); // the same prompt a day later
        // No ends the prompts: even with no day recorded for the same day, shown returns null.
        rate.noButton.performClick();
        assertNull(shown(activity));
    }
}
