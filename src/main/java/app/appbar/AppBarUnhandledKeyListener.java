/*
 * Forwards key events that no view consumed to AppBarKeyListener.handleKey, so the arrow and page
 * keys can expand or collapse the bar while the stored view is scrolled to its top, and always
 * returns false so the event is never marked handled.
 */
package app.appbar;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarUnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    public final AppBarLayout.Behavior behavior;
    public final View view;

    public final AppBarLayout appBarLayout;

    public AppBarUnhandledKeyListener(final AppBarLayout.Behavior behavior, final View view, final
                               AppBarLayout appBarLayout) {
        this.behavior = behavior;
        this.view = view;

        this.appBarLayout = appBarLayout;
    }

    @Override
    public final boolean onUnhandledKeyEvent(final View view, final KeyEvent event) {
        // The view passed to the callback is ignored; the stored view is the one whose scroll
        // position is checked.
        final View target = this.view;
        final AppBarLayout appBarLayout = this.appBarLayout;

        AppBarKeyListener.handleKey(event, target, appBarLayout);

        return false;
    }
}
