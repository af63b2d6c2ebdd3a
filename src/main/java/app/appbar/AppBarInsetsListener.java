package app.appbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import i0.f0_2;
import i0.l0_2;
import i0.p_2;
import i0.x_2;

import java.util.WeakHashMap;

public final class AppBarInsetsListener implements p_2 {
    public final AppBarLayout appBar;

    public AppBarInsetsListener(final AppBarLayout appBar) {
        super();

        this.appBar = appBar;
    }

    @Override
    public final l0_2 a(final View view, final l0_2 insets) {
        final AppBarLayout appBar = this.appBar;

        final WeakHashMap<View, f0_2> weakHashMap = x_2.a;

        // Insets are only kept when the layout fits system windows
        l0_2 newInsets = x_2.d_2.b(appBar) ? insets : null;

        // The layout is requested again only when the stored insets actually change.
        if (!h0.b_2.a(appBar.o, newInsets)) {
            appBar.o = newInsets;

            final Drawable drawable = appBar.D;

            // Drawing stays enabled only when drawable D is set and the top inset is positive.
            appBar.setWillNotDraw(!(drawable != null && appBar.getTopInset() > 0));

            appBar.requestLayout();
        }

        // Returns the incoming insets even when null was stored.
        return insets;
    }
}
