package com.videofactory.glitter.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import contentserver.ContentServer;
import prefs.AppPreferences;

/** Shared by the tests and LaunchApp: the content server stand-in and waiting on the app. */
public final class TestSupport {
    /**
     * Relative, so it resolves against the working directory of the test run.
     */
    public static final File CONTENT = new File("stubs/content");

    /** Starts the content server on the port of the app's content_server setting. */
    public static ContentServer startServer(Context context, File root) throws Exception {
        // Only the port is taken from the URL; the server always binds the loopback address. If
        // the URL has no port, getPort gives -1 and the server constructor throws
        // IllegalArgumentException.
        int port = Uri.parse(context.getString(R.string.content_server)).getPort();
        return new ContentServer(root, port).start();
    }

    /** Starts a test afresh: Glide and the server URLs AppUtils caches live as long as the process. */
    public static void reset() {
        Glide.tearDown();
        // Nulled so that AppUtils rebuilds them from this test's server config.
        AppUtils.serverCategories = AppUtils.serverImageFull = AppUtils.serverImageThumbnail = AppUtils.serverVideos = null;
    }

    /** Stores the server's config and data as a fetch does. */
    public static void storeServerData(Context context, ContentServer server) throws IOException {
        // j30 holds the config encrypted, as /config answers it; j31 holds data.json as plain
        // text.
        AppPreferences.get(context).edit().putString("j30", ContentServer.encrypt(server.read("config.json").replace("{base}", server.base)))
                .putString("j31", server.read("data.json")).apply();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Measured in real time, because downloads and image loading run on threads the main
        // looper does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives those background threads time to post their results.
            Thread.sleep(20);
        }
        return false;
    }

    /** The next activity the given one started, or null. */
    public static Intent started(Activity activity) {
        // Peeks, so the intent stays queued for a later getNextStartedActivity.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, even children that are marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
