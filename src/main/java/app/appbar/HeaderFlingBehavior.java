/*
 * Lets a header view be dragged vertically and flung by moving its ViewOffsetBehavior
 * top-and-bottom offset. onInterceptTouchEvent arms a drag on a down inside the header when
 * canDragView allows it, and claims the gesture once a move passes the touch slop. onTouchEvent
 * then shifts the offset by each move's delta within [getMaxDragOffset, 0]. On up, the tracked
 * velocity drives an OverScroller fling that FlingRunnable applies one animation frame at a time
 * until onFlingFinished. canDragView returns false here, so no drag starts unless it is
 * overridden.
 */
package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

public abstract class HeaderFlingBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * Id of the pointer driving the drag, or -1 when no pointer is tracked.
     */
    public int activePointerId;

    public FlingRunnable flingRunnable;

    /**
     * Y of the last handled event; each move's delta is measured from it.
     */
    public int lastMotionY;

    public boolean dragging;

    /**
     * Obtained on a down that starts a drag and recycled on up or cancel, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;

    /**
     * Created on the first fling and reused for later ones.
     */
    public OverScroller scroller;

    /**
     * Stays -1 until the first intercepted event reads the scaled touch slop from
     * ViewConfiguration.
     */
    public int touchSlop;

    public HeaderFlingBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Both constructors start with no active pointer and an unknown slop.
        this.activePointerId = -1;

        this.touchSlop = -1;
    }

    public HeaderFlingBehavior() {
        super();

        this.activePointerId = -1;
        this.touchSlop = -1;
    }

    /**
     * Lowest offset a drag may reach, one full height up: -200 for a 200 px header.
     */
    public int getMaxDragOffset(final V view) {
        return -view.getHeight();
    }

    /**
     * Fling range; the fling's lowest Y is the negative of this value.
     */
    public int getScrollRangeForDrag(final V view) {
        return view.getHeight();
    }

    /**
     * Moves the header to newOffset bounded to [min, max] and returns old minus new. With old -50,
     * newOffset -80 and min -200, clamped is -80 and 30 is returned. Nothing moves and 0 is
     * returned when min is 0 (for example a zero-height header) or when the current offset already
     * lies outside [min, max].
     */
    public int setHeaderOffsetClamped(final CoordinatorLayout parent, final V header, final int newOffset, final int min, final int max) {
        final int headerOffset = this.getTopAndBottomOffset();

        if (min != 0 && headerOffset >= min && headerOffset <= max) {
            int clamped = MathUtils.clamp(newOffset, min, max);

            if (headerOffset != clamped) {
                // Before an offset helper exists, the value is kept in tempTopBottomOffset.
                ViewOffsetHelper offsetHelper = this.viewOffsetHelper;

                if (offsetHelper != null) {
                    offsetHelper.setTopAndBottomOffset(clamped);
                }
                else {
                    this.tempTopBottomOffset = clamped;
                }

                return headerOffset - clamped;
            }
        }

        return 0;
    }

    /**
     * Called when a fling ends, or at once when the fling has no motion; empty here.
     */
    public void onFlingFinished(final View header, final CoordinatorLayout parent) {
    }

    public boolean canDragView(final V header) {
        return false;
    }

    /**
     * Uses the full int range as bounds, so each fling step applies the scroller's Y without the
     * drag bounds.
     */
    public final void setHeaderOffsetUnbounded(final CoordinatorLayout parent, final View header, final int headerOffset) {
        this.setHeaderOffsetClamped(parent, (V) header, headerOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public final boolean onInterceptTouchEvent(final CoordinatorLayout parent, final V header, final MotionEvent event) {
        // The slop is read here, where a Context is first available through the parent.
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // During a drag, a move farther than the slop from lastMotionY intercepts the gesture so
        // onTouchEvent gets the rest. With slop 8, lastMotionY 300 and y 290, the distance is 10,
        // which is above 8.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.dragging) {
            final int activePointerId = this.activePointerId;

            // A move with no tracked or matching pointer is not intercepted.
            if (activePointerId == -1) {
                return false;
            }

            final int findPointerIndex = event.findPointerIndex(activePointerId);

            if (findPointerIndex == -1) {
                return false;
            }

            final int y = (int) event.getY(findPointerIndex);

            if (Math.abs(y - this.lastMotionY) > this.touchSlop) {
                this.lastMotionY = y;

                return true;
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every down resets tracking. A drag starts only if canDragView returns true and the
            // touch lies inside the header.
            this.activePointerId = -1;

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            boolean dragging = false;

            if (this.canDragView(header) && parent.isPointInChildBounds(header, x, y)) {
                dragging = true;
            }
            else {
                dragging = false;
            }

            this.dragging = dragging;

            if (dragging) {
                this.lastMotionY = y;

                // The pointer at index 0, the one that went down, becomes the active pointer.
                this.activePointerId = event.getPointerId(0);

                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }

                final OverScroller overScroller = this.scroller;

                // Touching a running fling stops it
                if (overScroller != null && !overScroller.isFinished()) {
                    // Intercepting here makes the touch that stopped the fling belong to the
                    // header.
                    this.scroller.abortAnimation();

                    return true;
                }
            }
        }

        // Every event that reaches this point, including the down, is fed to the tracker when one
        // exists.
        final VelocityTracker velocityTracker = this.velocityTracker;

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(final CoordinatorLayout parent, final V layout, final MotionEvent event) {
        final int actionMasked = event.getActionMasked();

        boolean handled = false;

        if (actionMasked == MotionEvent.ACTION_MOVE) {
            // A move whose pointer is not found is ignored.
            final int findPointerIndex = event.findPointerIndex(this.activePointerId);

            if (findPointerIndex == -1) {
                return false;
            }

            final int y = (int) event.getY(findPointerIndex);

            // A finger moving up gives a positive dy. With lastMotionY 300 and y 280, dy is 20 and
            // the requested offset is the sibling offset minus 20, bounded to [getMaxDragOffset, 0].
            final int dy = this.lastMotionY - y;

            this.lastMotionY = y;

            final int maxDragOffset = this.getMaxDragOffset(layout);

            this.setHeaderOffsetClamped(parent, layout, this.getTopBottomOffsetForScrollingSibling() - dy, maxDragOffset, 0);
        }
        else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            // Another pointer takes over when the first one is lifted
            final int newPointerIndex = event.getActionIndex() == 0 ? 1 : 0;

            this.activePointerId = event.getPointerId(newPointerIndex);

            // Adding 0.5 before the int cast rounds the new pointer's Y to the nearest pixel.
            this.lastMotionY = (int) (event.getY(newPointerIndex) + 0.5F);
        }
        else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            if (actionMasked == MotionEvent.ACTION_UP) {
                final VelocityTracker tracker = this.velocityTracker;

                if (tracker != null) {
                    tracker.addMovement(event);

                    // Units of 1000 give the velocity in pixels per second.
                    tracker.computeCurrentVelocity(1000);

                    final float velocity = tracker.getYVelocity(this.activePointerId);

                    final int scrollRangeForDrag = this.getScrollRangeForDrag(layout);

                    final FlingRunnable flingRunnable = this.flingRunnable;

                    // A runnable from an earlier fling is removed first so two runnables never
                    // step the same scroller.
                    if (flingRunnable != null) {
                        layout.removeCallbacks(flingRunnable);

                        this.flingRunnable = null;
                    }

                    if (this.scroller == null) {
                        this.scroller = new OverScroller(layout.getContext());
                    }

                    // The fling starts at the current offset with X fixed at 0 and Y kept in
                    // [-scrollRange, 0]; for a 200 px header that is [-200, 0].
                    this.scroller.fling(0, this.getTopAndBottomOffset(), 0, Math.round(velocity), 0, 0, -scrollRangeForDrag, 0);

                    // False means the fling has no motion, so it finishes at once instead of
                    // posting a runnable.
                    if (this.scroller.computeScrollOffset()) {
                        this.flingRunnable = new FlingRunnable(parent, layout);

                        ViewCompat.postOnAnimation(layout, this.flingRunnable);
                    }
                    else {
                        this.onFlingFinished(layout, parent);
                    }

                    // Makes the method return true even though dragging is cleared below.
                    handled = true;
                }
            }

            // Up and cancel both end the drag and free the tracker.
            this.dragging = false;
            this.activePointerId = -1;

            final VelocityTracker tracker = this.velocityTracker;

            if (tracker != null) {
                tracker.recycle();

                this.velocityTracker = null;
            }
        }

        // After up or cancel the tracker is already null, so the final event is not recorded
        // again.
        final VelocityTracker velocityTracker = this.velocityTracker;

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        // Returns true while a drag is active or when an up started a fling.
        if (!this.dragging && !handled) {
            return false;
        }

        return true;
    }

    /**
     * Runs one fling step per call and posts itself again with ViewCompat.postOnAnimation while
     * the scroller is still running.
     */
    public final class FlingRunnable implements Runnable {
        public final CoordinatorLayout layout;

        public final V view;

        public FlingRunnable(final CoordinatorLayout layout, final V view) {
            super();

            this.layout = layout;
            this.view = view;
        }

        @Override
        public final void run() {
            final V view = this.view;

            // Guards the stored view before each step.
            if (view == null) {
                return;
            }

            final HeaderFlingBehavior<V> behavior = HeaderFlingBehavior.this;

            if (behavior.scroller != null) {
                if (behavior.scroller.computeScrollOffset()) {
                    // Applies the scroller's current Y as the new offset and posts the next frame.
                    behavior.setHeaderOffsetUnbounded(layout, view, behavior.scroller.getCurrY());

                    ViewCompat.postOnAnimation(view, this);
                }
                else {
                    // Once the scroller stops, onFlingFinished runs and the runnable is not posted
                    // again.
                    behavior.onFlingFinished(view, layout);
                }
            }
        }
    }
}
