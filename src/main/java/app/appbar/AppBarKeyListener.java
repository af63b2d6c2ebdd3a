package app.appbar;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnKeyListener {
    public final AppBarLayout.BaseBehavior behavior;
    public final View view;

    public final AppBarLayout appBarLayout;

    public AppBarKeyListener(final AppBarLayout.BaseBehavior behavior, final View view, final AppBarLayout appBarLayout) {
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
        AppBarLayout.BaseBehavior.C(event, view, appBarLayout);

        return false;
    }
}
