/*
 * Applies each frame of the colour animation started by WallpaperPageCallback to the status bar,
 * the navigation bar and the menu colour view, all reached through the host callback.
 */
package com.factory.wallpaper.main;

import android.animation.ValueAnimator;

public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
    public final WallpaperPageCallback host;

    public ColorAnimationListener(WallpaperPageCallback host)
    {
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        final WallpaperPageCallback host = this.host;
        host.activity.getWindow().setStatusBarColor((int) animator.getAnimatedValue());
        host.activity.getWindow().setNavigationBarColor((int) animator.getAnimatedValue());
        host.menuColorView.setBackgroundColor((int) animator.getAnimatedValue());
    }
}
