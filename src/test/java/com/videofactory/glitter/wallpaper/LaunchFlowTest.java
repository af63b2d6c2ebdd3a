package com.videofactory.glitter.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.factory.wallpaper.launcher.ActivityLauncher;
import com.factory.wallpaper.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    @Test
    public void splashFetchesAndLeavesForMainWithServerCategories() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentServer server = TestSupport.startServer(app, TestSupport.CONTENT);
        try {
            ActivityLauncher splash = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
            assertTrue(TestSupport.await(() -> splash.isFinishing()));
            Intent next = TestSupport.started(splash);
            assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
            assertEquals(3, main.categories.size());
            assertEquals(3, ((ViewPager2) main.findViewById(R.id.activity_main_vp2)).getAdapter().getItemCount());
            assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("GO YOUR OWN WAY"));
        } finally {
            server.stop();
        }
    }
}
