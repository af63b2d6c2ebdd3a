package app.appbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * mode decides how target and extra are cast. Objects that don't match the mode throw
 * ClassCastException.
 */
public final class AppBarAnimationListener implements ValueAnimator.AnimatorUpdateListener, ViewPropertyAnimatorUpdateListener {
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
                final MaterialShapeDrawable background = (MaterialShapeDrawable) extra;

                // The animated value must be a Float and is truncated to an int alpha, so 127.9
                // becomes 127.
                final int val = (int) ((Float) animator.getAnimatedValue()).floatValue();

                background.setAlpha(val);

                // Material 1.2.1 has no lift-on-scroll listeners on the layout to notify.
                break;
            }

            case 1: {
                final AppBarLayout layout = (AppBarLayout) target;
                final MaterialShapeDrawable background = (MaterialShapeDrawable) extra;

                final float floatVal = (Float) animator.getAnimatedValue();

                // The same value goes to extra and, if the status bar foreground is a
                // MaterialShapeDrawable, to it as well.
                background.setElevation(floatVal);

                final Drawable drawable = layout.getStatusBarForeground();

                if (drawable instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) drawable).setElevation(floatVal);
                }

                break;
            }
        }
    }

    /**
     * As a view property animator listener, it only invalidates the parent of the animated view.
     */
    @Override
    public final void onAnimationUpdate(final View view) {
        ((View) view.getParent()).invalidate();
    }
}
