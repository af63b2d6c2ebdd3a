package app.appbar;

import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import i0.f0_2;
import i0.l0_2;
import i0.p_2;
import i0.x_2;

import java.util.WeakHashMap;

public final class CollapsingInsetsListener implements p_2 {
    public final CollapsingToolbarLayout collapsingLayout;

    public CollapsingInsetsListener(final CollapsingToolbarLayout collapsingLayout) {
        super();

        this.collapsingLayout = collapsingLayout;
    }

    @Override
    public final l0_2 a(final View view, final l0_2 insets) {
        final CollapsingToolbarLayout layout = this.collapsingLayout;

        final WeakHashMap<View, f0_2> weakHashMap = x_2.a;

        l0_2 newInsets = null;

        if (x_2.d_2.b(layout)) {
            newInsets = insets;
        }

        // The layout is requested again only when the stored insets change.
        if (!h0.b_2.a(layout.I, newInsets)) {
            layout.I = newInsets;

            layout.requestLayout();
        }

        // Unlike AppBarInsetsListener, this returns insets.a.c() rather than the incoming insets.
        return insets.a.c();
    }
}
