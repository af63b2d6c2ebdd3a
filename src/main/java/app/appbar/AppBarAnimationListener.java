package app.appbar;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import e.a0_2$c;

import i0.h0_2;

import java.util.ArrayList;

/**
 * mode decides how target and extra are cast. Objects that don't match the mode throw
 * ClassCastException.
 */
public final class AppBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public AppBarAnimationListener(final Object target, final int mode, final Object extra) {
        super();

        this.mode = mode;

        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        final int mode = this.mode;

        final Object extra = this.extra;
        final Object target = this.target;

        switch (mode) {
            case 0: {
                final AppBarLayout layout = (AppBarLayout) target;
                final v6.f_2 background = (v6.f_2) extra;

                // The animated value must be a Float and is truncated to an int alpha, so 127.9
                // becomes 127.
                final int val = (int) ((Float) animator.getAnimatedValue()).floatValue();

                background.setAlpha(val);

                for (final AppBarLayout.e_2 listener : (ArrayList<AppBarLayout.e_2>) layout.z) {
                    final ColorStateList colorStateList = background.i.c;

                    // Listeners are notified only while background.i.c is non-null.
                    if (colorStateList != null) {
                        colorStateList.withAlpha(val).getDefaultColor();

                        listener.a();
                    }
                }

                break;
            }

            case 1: {
                final AppBarLayout layout = (AppBarLayout) target;
                final v6.f_2 background = (v6.f_2) extra;

                final float floatVal = (Float) animator.getAnimatedValue();

                // The same value goes to extra and, if drawable D is a v6.f_2, to D as well,
                // before listeners are notified.
                background.k(floatVal);

                final Drawable drawable = layout.D;

                if (drawable instanceof v6.f_2) {
                    ((v6.f_2) drawable).k(floatVal);
                }

                for (final AppBarLayout.e_2 listener : (ArrayList<AppBarLayout.e_2>) layout.z) {
                    listener.a();
                }

                break;
            }

            // Any other mode only invalidates a parent view.
            default: {
                ((View) ((a0_2$c) (h0_2) target).this$0.d_4.getParent()).invalidate();

                break;
            }
        }
    }
}
