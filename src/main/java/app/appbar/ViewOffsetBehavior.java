package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Lays out a child and then moves it vertically by an offset. viewOffsetHelper is made at the
 * first layout; tempTopBottomOffset holds an offset set before that and is applied when the helper
 * is made.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper viewOffsetHelper;
    public int tempTopBottomOffset;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(final CoordinatorLayout parent, final V child, final int layoutDirection) {
        // The parent lays the child out first; the helper then reads that fresh top and moves the
        // child by the kept offset again, since layout puts it back unshifted.
        parent.onLayoutChild(child, layoutDirection);

        if (this.viewOffsetHelper == null) {
            this.viewOffsetHelper = new ViewOffsetHelper(child);
        }
        this.viewOffsetHelper.onViewLayout();

        // An offset set before the first layout is applied once here, then cleared so later
        // layouts do not apply it again.
        if (this.tempTopBottomOffset != 0) {
            this.viewOffsetHelper.setTopAndBottomOffset(this.tempTopBottomOffset);
            this.tempTopBottomOffset = 0;
        }

        // True tells the CoordinatorLayout the child is already laid out.
        return true;
    }

    /**
     * The current top and bottom offset, 0 before the first layout.
     */
    public int getTopAndBottomOffset() {
        return this.viewOffsetHelper != null ? this.viewOffsetHelper.offset : 0;
    }

    /**
     * The offset a scrolling sibling follows; the current offset unless a subclass says otherwise.
     */
    public int getTopBottomOffsetForScrollingSibling() {
        return this.getTopAndBottomOffset();
    }
}
