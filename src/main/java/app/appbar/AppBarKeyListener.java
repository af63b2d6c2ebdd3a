package app.appbar;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnKeyListener {
    public final AppBarLayout.Behavior behavior;
    public final View view;

    public final AppBarLayout appBarLayout;

    public AppBarKeyListener(final AppBarLayout.Behavior behavior, final View view, final AppBarLayout appBarLayout) {
        this.behavior = behavior;
        this.view = view;

        this.appBarLayout = appBarLayout;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        final View view = this.view;
        final AppBarLayout appBarLayout = this.appBarLayout;

        // Same handling as for unhandled keys. Returning false leaves the key event to other
        // handlers.
        handleKey(event, view, appBarLayout);

        return false;
    }

    /**
     * On a key press while the view is at its top, up and page up expand the bar, down and page
     * down collapse it. The behavior's own key handling is private.
     */
    public static void handleKey(final KeyEvent event, final View view, final AppBarLayout appBarLayout) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || view.canScrollVertically(-1)) {
            return;
        }

        final int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            appBarLayout.setExpanded(true);
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            appBarLayout.setExpanded(false);
        }
    }
}
