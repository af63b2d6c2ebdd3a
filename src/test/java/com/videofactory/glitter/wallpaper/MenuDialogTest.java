/*
 * Checks the overflow menu dialog shown from the main and gallery screens. click taps an entry in
 * the latest dialog and takes the next intent the activity started, so each call consumes one
 * started activity, or returns null when the tap started none. gallery builds the smallest set of
 * extras ActivityGallery is started with, f0 to f4; RateDialogTest reuses it.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.main.ActivityMain;

import app.ui.MenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    static final String STORE = "play.google.com/store/apps/details?id=com.videofactory.glitter.wallpaper";

    static Intent click(Activity activity, int entry) {
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // getNextStartedActivity removes the intent, unlike TestSupport.started, which peeks.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent gallery() {
        return new Intent().putExtra("f0", 1).putExtra("f1", "T").putExtra("f2", "Q").putExtra("f3", "c.jpg")
                .putStringArrayListExtra("f4", new ArrayList<>());
    }

    @Test
    public void mainMenuOpensStoreSharePolicyAndMoreApps() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.activity_main_iv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Rate opens the store's details URI for this package.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), click(main, R.id.dialog_menu_rate).getData());
        Intent share = click(main, R.id.dialog_menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps an ACTION_SEND intent in a chooser; the text is the web store page.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://app-publisher.example/privacy-policy.html", click(main, R.id.dialog_menu_privacy_policy).getDataString());
        // More apps is a store search by publisher; only the prefix is checked.
        assertTrue(click(main, R.id.dialog_menu_more_apps).getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void sameMenuShowsAgainAfterDismiss() {
        // A MenuDialog built directly on a main screen, to check that it can be shown again after
        // being dismissed.
        MenuDialog menu = new MenuDialog(Robolectric.buildActivity(ActivityMain.class).setup().get());
        menu.show();
        menu.dialog.dismiss();
        menu.show();
        assertTrue(menu.dialog.isShowing());
        // The second show reuses the same inflated view as the parent of the menu entries.
        assertEquals(menu.view, menu.dialog.findViewById(R.id.dialog_menu_rate).getParent());
    }

    @Test
    public void galleryMenuFallsBackToWebPageThenToasts() {
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, gallery()).setup().get();
        gallery.findViewById(R.id.activity_gallery_iv_more).performClick();
        // No store app and no browser: only the web store page resolves.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // The only resolver registered, a browser activity for the web store intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Web";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The store intent cannot start, so rate falls back to the web page, the one intent that
        // resolves.
        assertEquals(web.getData(), click(gallery, R.id.dialog_menu_rate).getData());
        // More apps has no fallback: nothing starts and an error toast is shown.
        assertEquals(null, click(gallery, R.id.dialog_menu_more_apps));
        assertEquals("Google Play Error", ShadowToast.getTextOfLatestToast());
        // Privacy policy has no resolver either, so it toasts its own error.
        assertEquals(null, click(gallery, R.id.dialog_menu_privacy_policy));
        assertEquals("Website Error", ShadowToast.getTextOfLatestToast());
    }
}
