/*
 * Covers the launcher flow and the data fetch under Robolectric. The tests check first-run
 * preferences, leaving for the main screen online and offline, and what FetchDataTask stores for
 * the parsers. They also check the fallback to the single built-in category when the server is
 * down or its config or data is bad, and the Glide module setup. setUp resets shared state, and
 * only tests that need content start a server, so tearDown stops it only when one exists.
 * followToMain is the shared step: it waits for the splash to finish and builds the activity the
 * splash started.
 */
package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.factory.wallpaper.launcher.ActivityLauncher;
import com.factory.wallpaper.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import app.util.AppUtils;
import contentserver.ContentServer;
import data.FetchDataTask;
import parsing.CategoryParser;
import prefs.AppPreferences;
import prefs.ServerInfo;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    Context app;
    ContentServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The splash must finish and its started intent must target ActivityMain; main is built from
     * that intent so it gets the same extras.
     */
    ActivityMain followToMain(ActivityLauncher splash) throws Exception {
        assertTrue(TestSupport.await(splash::isFinishing));
        Intent next = TestSupport.started(splash);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    @Test
    public void splashStoresFirstRunPrefsFetchesAndLeavesForMainWithServerCategories() throws Exception {
        server = TestSupport.startServer(app, TestSupport.CONTENT);
        ActivityLauncher splash = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        PreferenceStore prefs = AppPreferences.get(app);
        // A first run leaves f1 false, i1 as the install time in seconds within 5 of now, n1 as
        // the package name and f2 as 45.
        assertFalse(prefs.getBoolean("f1", true));
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(Math.abs(prefs.getLong("i1", 0) - now) < 5);
        assertEquals(app.getPackageName(), prefs.getString("n1", null));
        assertEquals(45, prefs.getInt("f2", 0));
        assertTrue(prefs.contains("ul"));
        // Back is pressed down and up on the splash, and the fetch must already be started and the
        // flow must still reach main.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFetchStarted);
        ActivityMain main = followToMain(splash);
        // Main may recreate itself once the fetched data is stored, so the wait accepts three
        // categories or a destroyed instance, and in the second case a fresh ActivityMain is
        // built.
        assertTrue(TestSupport.await(() -> main.categories.size() == 3 || main.isDestroyed()));
        ActivityMain shown = main.isDestroyed() ? Robolectric.buildActivity(ActivityMain.class).setup().get() : main;
        assertEquals(3, ((ViewPager2) shown.findViewById(R.id.activity_main_vp2)).getAdapter().getItemCount());
        assertTrue(TestSupport.texts(shown.getWindow().getDecorView()).contains("GO YOUR OWN WAY"));
    }

    @Test
    public void laterStartKeepsInstallTime() {
        // On a later start, with f1 already false, a preset i1 of 1234 must survive.
        AppPreferences.get(app).edit().putBoolean("f1", false).putLong("i1", 1234L).apply();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivityLauncher.class).setup();
        assertEquals(1234L, AppPreferences.get(app).getLong("i1", 0));
    }

    @Test
    public void offlineStartsNoFetchAndOpensMainAfterFiveSecondsWithBuiltInOnly() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityLauncher splash = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        assertFalse(splash.isFetchStarted);
        // The move to main is timed: after 4 seconds the splash is still up, and after one more
        // second it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityMain main = followToMain(splash);
        // Offline, main holds only the built-in category and shows the need-internet toast.
        assertEquals(1, main.categories.size());
        assertEquals("Need internet connection for full functionality!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchStoresConfigAndDataForTheParsers() throws Exception {
        server = TestSupport.startServer(app, TestSupport.CONTENT);
        boolean[] called = {false};
        // The callback is the only signal that the task ended, so the test waits on the flag
        // before reading anything.
        new FetchDataTask(app, 1, () -> called[0] = true).execute();
        assertTrue(TestSupport.await(() -> called[0]));
        // The config gives the four folder URLs under server.base, and the data gives version 1,
        // two categories whose first image is ocean, and an image list starting with forest1.
        assertEquals(server.base + "categories/", AppUtils.getServerCategories(app));
        assertEquals(server.base + "full/", AppUtils.getServerImageFull(app));
        assertEquals(server.base + "thumbnails/", AppUtils.getServerImageThumbnail(app));
        assertEquals(server.base + "videos/", AppUtils.getServerVideos(app));
        assertEquals("1", ServerInfo.getDataVersion(app));
        assertEquals(2, CategoryParser.parseCategories(app).size());
        assertEquals("ocean", CategoryParser.parseCategories(app).get(0).imageUrl);
        assertEquals("forest1", CategoryParser.parseImages(app).get(0));
    }

    @Test
    public void downServerZeroConfigAndBadDataLeaveTheBuiltInCategory() throws Exception {
        // No server is running yet, so no data version is stored and main keeps its one category.
        boolean[] called = {false};
        new FetchDataTask(app, 2, () -> called[0] = true).execute();
        assertTrue(TestSupport.await(() -> called[0]));
        assertNull(ServerInfo.getDataVersion(app));
        assertEquals(1, Robolectric.buildActivity(ActivityMain.class).setup().get().categories.size());

        // The valid data.json is copied next to a config.json holding just 0, so no server URLs
        // are stored and main still shows one category.
        File root = Files.createTempDirectory("content").toFile();
        Files.copy(new File(TestSupport.CONTENT, "data.json").toPath(), new File(root, "data.json").toPath());
        Files.write(new File(root, "config.json").toPath(), "0".getBytes());
        server = TestSupport.startServer(app, root);
        called[0] = false;
        new FetchDataTask(app, 1, () -> called[0] = true).execute();
        assertTrue(TestSupport.await(() -> called[0]));
        assertNull(AppUtils.getServerCategories(app));
        assertEquals(1, Robolectric.buildActivity(ActivityMain.class).setup().get().categories.size());

        // A corrupt j31 makes the data version read as null, and main falls back to one category.
        AppPreferences.get(app).edit().putString("j31", "{not json").apply();
        assertNull(ServerInfo.getDataVersion(app));
        assertEquals(1, Robolectric.buildActivity(ActivityMain.class).setup().get().categories.size());
    }

    @Test
    public void glideRunsTheAppModule() throws Exception {
        Glide glide = Glide.get(app);
        // The first model loader for a GlideUrl must be OkHttpUrlLoader, which shows the app
        // module ran.
        assertTrue(glide.getRegistry().getModelLoaders(new GlideUrl("http://localhost/a.jpg")).get(0) instanceof OkHttpUrlLoader);
        // The cache is read by reflection, and the expected max size of 10485760 bytes is 10 ×
        // 1024 × 1024.
        Field memoryCache = Glide.class.getDeclaredField("memoryCache");
        memoryCache.setAccessible(true);
        assertEquals(10485760L, ((LruResourceCache) memoryCache.get(glide)).getMaxSize());
    }
}
