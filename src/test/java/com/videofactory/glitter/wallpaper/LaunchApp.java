/*
 * Follows the app from its launch intent to the main screen and records each screen along the way.
 * launch starts a content server and builds the activity named by the package's launch intent,
 * then builds whatever activity that one starts. If that screen first shows a single category,
 * launch waits for it to be destroyed and builds it again to show the fetched data. show is the
 * shared step for every screen: it waits for a laid-out activity that is not finishing, prints its
 * texts and draws its decor view into a PNG.
 */
package com.videofactory.glitter.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import com.factory.wallpaper.main.ActivityMain;

import contentserver.ContentServer;
import data.Category;

/**
 * Not a *Test class, so `mvn test` skips it. Run it on its own: mvn -q test -Dtest=LaunchApp
 * Starts the content server stand-in and the manifest's launcher activity, follows the app to
 * its main screen, and prints what each screen shows (PNGs in target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentServer server = TestSupport.startServer(app, TestSupport.CONTENT);
        try {
            // Class names come from the intents, not from code, so whichever activity the manifest
            // marks as launcher is the one exercised.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup(), "splash");
            // The result of this wait is not checked; the run relies on the splash having started
            // its next activity.
            TestSupport.await(() -> TestSupport.started(splash) != null);
            Intent next = TestSupport.started(splash);
            ActivityController<? extends Activity> main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            show(main, "main");
            ActivityMain shown = (ActivityMain) main.get();
            // A single category means only the built-in one is shown, so the fetched data has not
            // been applied yet.
            if (shown.categories.size() == 1) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                // The fetch stores the server's data; the main screen recreates itself with it.
                TestSupport.await(shown::isDestroyed);
                shown = (ActivityMain) show(Robolectric.buildActivity(ActivityMain.class, next).setup(), "main-with-data");
            }
            StringBuilder titles = new StringBuilder();
            // categories is iterated as Objects, so each entry is cast to Category to read its
            // title, quote and image count.
            for (Object category : shown.categories) {
                titles.append(" [").append(((Category) category).title).append(" / ").append(((Category) category).quote)
                        .append(" / ").append(((Category) category).images.size()).append(" wallpapers]");
            }
            System.out.println("main: categories" + titles);
        } finally {
            server.stop();
        }
    }

    public static Activity show(ActivityController<? extends Activity> controller, String name) throws Exception {
        // A zero-size decor view cannot back a bitmap, so this waits for a measured, unfinished
        // activity; the wait's result is not checked.
        TestSupport.await(() -> false == controller.get().isFinishing() && controller.get().getWindow().getDecorView().getWidth() > 0);
        Activity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println(name + ": " + activity.getClass().getName() + " shows " + TestSupport.texts(decor));
        // The bitmap matches the decor's size, and the quality of 100 has no effect for PNG, which
        // is lossless.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, with one file per screen label.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
