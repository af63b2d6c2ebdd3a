package app.appbar;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ScrimAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final CollapsingToolbarLayout layout;

    public ScrimAlphaListener(final CollapsingToolbarLayout layout) {
        super();

        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        // The animator must produce Integer values. A Float value throws ClassCastException on
        // this cast.
        final int integerVal = (int) animator.getAnimatedValue();

        // setScrimAlpha is package-private: the public setter shows the scrims for any alpha
        // above 0 and hides them at 0.
        layout.setScrimsShown(integerVal > 0);
    }
}
