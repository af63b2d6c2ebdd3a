package app.appbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.appbar.*;
import com.google.android.material.shape.MaterialShapeDrawable;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppBarPartsTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    static class Drag extends HeaderFlingBehavior<View> {
        boolean finished;
        @Override public boolean canDragView(View v) { return true; }
        @Override public void onFlingFinished(View h, CoordinatorLayout p) { finished = true; }
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); }

    @Test
    public void headerDragsWithinRangeAndFlings() {
        CoordinatorLayout p = new CoordinatorLayout(a);
        View h = new View(a);
        Drag b = new Drag();
        p.addView(h, new CoordinatorLayout.LayoutParams(-1, 200));
        ((CoordinatorLayout.LayoutParams) h.getLayoutParams()).setBehavior(b);
        a.setContentView(p);
        idle();
        long t = SystemClock.uptimeMillis();
        int[][] drag = {{0, 100}, {2, 60}, {2, 20}, {2, -1000}, {2, 200}, {3, 200}};
        int[] tops = {0, 0, -40, -200, 0, 0};
        for (int i = 0; i < drag.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, drag[i][0], 10, drag[i][1], 0);
            boolean r = i < 2 ? b.onInterceptTouchEvent(p, h, e) : b.onTouchEvent(p, h, e);
            assertEquals(i > 0 && i < 5, r);
            assertEquals(tops[i], h.getTop());
        }
        t += 100;
        for (int i = 0; i <= 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? 0 : i == 4 ? 1 : 2, 10, 100 - 40 * i, 0);
            if (i < 2) b.onInterceptTouchEvent(p, h, e); else b.onTouchEvent(p, h, e);
        }
        assertEquals(-80, h.getTop());
        idle();
        assertEquals(-200, h.getTop());
        assertTrue(b.finished);
    }

    @Test
    public void keysCollapseAndExpandTheBar() {
        CoordinatorLayout p = new CoordinatorLayout(a);
        AppBarLayout bar = new AppBarLayout(a);
        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(-1, 100);
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(a), lp);
        p.addView(bar, new CoordinatorLayout.LayoutParams(-1, -2));
        a.setContentView(p);
        View v = new View(a);
        AppBarLayout.Behavior beh = new AppBarLayout.Behavior();
        AppBarKeyListener k = new AppBarKeyListener(beh, v, bar);
        int[] tops = new int[3];
        KeyEvent[] keys = {new KeyEvent(1, 20), new KeyEvent(0, 20), new KeyEvent(0, KeyEvent.KEYCODE_PAGE_UP)};
        for (int i = 0; i < 3; i++) {
            assertFalse(i < 2 ? k.onKey(v, 20, keys[i]) : new AppBarUnhandledKeyListener(beh, v, bar).onUnhandledKeyEvent(p, keys[i]));
            idle();
            tops[i] = bar.getTop();
        }
        assertArrayEquals(new int[] {0, -100, 0}, tops);
    }

    static boolean relaid(View v, Runnable r) { v.layout(0, 0, 10, 10); r.run(); return v.isLayoutRequested(); }

    @Test
    public void insetsListenersStoreInsetsAndRelayout() {
        WindowInsetsCompat in = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();
        AppBarLayout bar = new AppBarLayout(a);
        bar.setStatusBarForeground(new ColorDrawable(0xFFFF0000));
        bar.setFitsSystemWindows(true);
        assertTrue(bar.willNotDraw());
        AppBarInsetsListener l = new AppBarInsetsListener(bar);
        assertTrue(relaid(bar, () -> assertSame(in, l.onApplyWindowInsets(bar, in))));
        assertFalse(bar.willNotDraw());
        assertFalse(relaid(bar, () -> l.onApplyWindowInsets(bar, new WindowInsetsCompat(in))));
        bar.setFitsSystemWindows(false);
        assertTrue(relaid(bar, () -> assertSame(in, l.onApplyWindowInsets(bar, in))));
        assertTrue(bar.willNotDraw() && l.lastInsets == null);

        CollapsingToolbarLayout c = new CollapsingToolbarLayout(a);
        c.setFitsSystemWindows(true);
        CollapsingInsetsListener cl = new CollapsingInsetsListener(c);
        assertTrue(relaid(c, () -> assertEquals(0, cl.onApplyWindowInsets(c, in).getSystemWindowInsetTop())));
        assertSame(in, cl.lastInsets);
        assertFalse(relaid(c, () -> cl.onApplyWindowInsets(c, in)));
    }

    @Test
    public void scrimAndAnimationListeners() {
        int[] n = {0, 0};
        CollapsingToolbarLayout c = new CollapsingToolbarLayout(a);
        c.setContentScrim(new ColorDrawable(0xFFFF0000) {
            @Override public void draw(Canvas cv) { n[0]++; }
        });
        Canvas cv = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        ValueAnimator ints = ValueAnimator.ofInt(0, 200);
        for (float f : new float[] {1, 0}) {
            ints.setCurrentFraction(f);
            new ScrimAlphaListener(c).onAnimationUpdate(ints);
            c.draw(cv);
        }
        assertEquals(1, n[0]);

        AppBarLayout bar = new AppBarLayout(a);
        MaterialShapeDrawable fg = new MaterialShapeDrawable(), bg = new MaterialShapeDrawable() {
            @Override public void setAlpha(int al) { n[1] = al; }
        };
        bar.setStatusBarForeground(fg);
        ValueAnimator floats = ValueAnimator.ofFloat(0, 127.9f);
        floats.setCurrentFraction(1);
        new AppBarAnimationListener(bar, 0, bg).onAnimationUpdate(floats);
        assertEquals(127, n[1]);
        new AppBarAnimationListener(bar, 1, bg).onAnimationUpdate(floats);
        assertEquals(127.9f, bg.getElevation() + fg.getElevation() - 127.9f, 1e-4);

        View child = new View(a);
        new FrameLayout(a) {
            @Override public void invalidate() { n[0]++; }
        }.addView(child);
        n[0] = 0;
        new AppBarAnimationListener(null, 2, null).onAnimationUpdate(child);
        assertEquals(1, n[0]);
    }
}
