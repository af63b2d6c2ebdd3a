package app.appbar;

import android.view.View;

import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CollapsingInsetsListener implements OnApplyWindowInsetsListener {
    public final CollapsingToolbarLayout collapsingLayout;
    /** The insets last stored; the layout's own copy is private. */
    public WindowInsetsCompat lastInsets;

    public CollapsingInsetsListener(final CollapsingToolbarLayout collapsingLayout) {
        super();

        this.collapsingLayout = collapsingLayout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        final CollapsingToolbarLayout layout = this.collapsingLayout;

        WindowInsetsCompat newInsets = null;

        if (ViewCompat.getFitsSystemWindows(layout)) {
            newInsets = insets;
        }

        // The layout is requested again only when the stored insets change.
        if (!ObjectsCompat.equals(this.lastInsets, newInsets)) {
            this.lastInsets = newInsets;

            layout.requestLayout();
        }

        // Unlike AppBarInsetsListener, this returns the insets with the system window insets
        // consumed rather than the incoming insets.
        return insets.consumeSystemWindowInsets();
    }
}
