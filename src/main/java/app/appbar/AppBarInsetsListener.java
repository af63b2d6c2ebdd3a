package app.appbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarInsetsListener implements OnApplyWindowInsetsListener {
    public final AppBarLayout appBar;
    /** The insets last stored; the bar's own copy is private. */
    public WindowInsetsCompat lastInsets;

    public AppBarInsetsListener(final AppBarLayout appBar) {
        super();

        this.appBar = appBar;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        final AppBarLayout appBar = this.appBar;

        // Insets are only kept when the layout fits system windows
        WindowInsetsCompat newInsets = ViewCompat.getFitsSystemWindows(appBar) ? insets : null;

        // The layout is requested again only when the stored insets actually change.
        if (!ObjectsCompat.equals(this.lastInsets, newInsets)) {
            this.lastInsets = newInsets;

            final Drawable drawable = appBar.getStatusBarForeground();

            // Drawing stays enabled only when the status bar foreground is set and the top inset
            // is positive.
            appBar.setWillNotDraw(!(drawable != null && newInsets != null && newInsets.getSystemWindowInsetTop() > 0));

            appBar.requestLayout();
        }

        // Returns the incoming insets even when null was stored.
        return insets;
    }
}
