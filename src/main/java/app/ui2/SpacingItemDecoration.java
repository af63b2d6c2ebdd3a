/*
 * Adds horizontal spacing around each RecyclerView item; only the left and right insets are set,
 * and top and bottom stay untouched.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Inset in pixels for each side; it stays 0, giving no gap, until assigned.
     */
    public int spacing;

    public SpacingItemDecoration() {

    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.right = spacing;
        rect.left = spacing;
    }
}
