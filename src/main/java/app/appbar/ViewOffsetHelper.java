package app.appbar;

import android.view.View;

/**
 * Keeps a view moved vertically by offset from the top it was laid out at.
 */
public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int offset;

    public ViewOffsetHelper(final View view) {
        this.view = view;
    }

    /**
     * Records the top the view was just laid out at and puts the offset back on it.
     */
    public final void onViewLayout() {
        this.layoutTop = this.view.getTop();
        this.view.offsetTopAndBottom(this.offset);
    }

    /**
     * Sets the offset, moving the view by the difference. Returns whether it changed.
     */
    public final boolean setTopAndBottomOffset(final int offset) {
        if (this.offset == offset) {
            return false;
        }
        // offsetTopAndBottom moves by a delta, so only the difference goes on: going from 10 to 25
        // moves the view 15 down.
        this.view.offsetTopAndBottom(offset - this.offset);
        this.offset = offset;
        return true;
    }
}
