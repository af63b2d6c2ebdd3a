package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Lays out a child and then moves it vertically by an offset. a is the offset helper, made at the
 * first layout; b holds an offset set before that and is applied when the helper is made.
 */
public class i_2<V extends View> extends CoordinatorLayout.Behavior<V> {
    public j_2 a;
    public int b;

    public i_2() {
    }

    public i_2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(final CoordinatorLayout parent, final V child, final int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);

        if (this.a == null) {
            this.a = new j_2(child);
        }
        this.a.onViewLayout();

        if (this.b != 0) {
            this.a.b(this.b);
            this.b = 0;
        }

        return true;
    }

    /**
     * The current top and bottom offset, 0 before the first layout.
     */
    public int s() {
        return this.a != null ? this.a.offset : 0;
    }

    /**
     * The offset a scrolling sibling follows; the current offset unless a subclass says otherwise.
     */
    public int t() {
        return this.s();
    }
}
