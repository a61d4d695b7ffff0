/*
 * Lets a scrollable child sit inside a horizontal ViewPager2 without the pager stealing its
 * horizontal drags. Each intercept pass first runs handleTouchEvent and then defers to
 * FrameLayout's own decision, so this view only steers its ancestors and never intercepts anything
 * itself. On a down event it records the start point in startX and startY and blocks ancestor
 * interception. On later moves past the touch slop, mostly vertical drags are handed back to the
 * ancestors. Horizontal drags stay with the child only while its first child can still scroll in
 * the drag direction.
 */
package com.garvebex.drama.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    public float startX = 0f;

    public float startY = 0f;

    /**
     * System touch slop in pixels; a move must exceed it, after scaling, before any decision is
     * made.
     */
    public int touchSlop;

    public NestedScrollableHost(@NonNull Context context) {
        super(context);
        initTouchSlop(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        // The return value comes only from FrameLayout, so the effect of this method is the
        // disallow requests made on the parent.
        return super.onInterceptTouchEvent(event);
    }

    // Decides whether the child or the parent horizontal ViewPager2 handles the drag
    public final void handleTouchEvent(MotionEvent event) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager == null) {
            return;
        }

        int orientation = parentViewPager.getOrientation();
        // Because of this early return, isHorizontal below is always true, so x motion is always
        // halved and y motion kept whole.
        if (orientation != ViewPager2.ORIENTATION_HORIZONTAL) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // The request goes to the direct parent, and a ViewGroup passes it on upward, so
                // the ViewPager2 stops intercepting while the gesture starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - startX;
                float deltaY = event.getY() - startY;

                boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

                // Example with slop 8: dx -20 and dy 10 give 10 and 10, and 10 > 8, so a decision
                // is made; since y is not greater than x, the drag counts as horizontal.
                float scaledDeltaX = Math.abs(deltaX) * (isHorizontal ? 0.5f : 1f);
                float scaledDeltaY = Math.abs(deltaY) * (isHorizontal ? 1f : 0.5f);

                if (scaledDeltaX > touchSlop || scaledDeltaY > touchSlop) {
                    // With isHorizontal true, this test means the drag is mostly vertical, so
                    // interception is allowed again.
                    if (isHorizontal == (scaledDeltaY > scaledDeltaX)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        boolean canScrollHorizontally = canChildScrollHorizontally(1);
                        boolean canScrollHorizontallyLeft = canChildScrollHorizontally(-1);

                        // A rightward finger move (deltaX > 0) scrolls content toward direction
                        // -1, and a leftward one toward +1; the child keeps the gesture only if it
                        // can still move that way.
                        if ((deltaX > 0 && canScrollHorizontallyLeft) ||
                                (deltaX < 0 && canScrollHorizontally)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            // The child is at its edge in the drag direction, so the pager may
                            // take over and turn the page.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
        }
    }

    public final void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private ViewPager2 getParentViewPager() {
        ViewParent ancestor = getParent();
        // Walks up until a ViewPager2 or the first non-View parent; null means no pager ancestor,
        // and handleTouchEvent then does nothing.
        while (ancestor instanceof View && !(ancestor instanceof ViewPager2)) {
            ancestor = ancestor.getParent();
        }

        return (ancestor instanceof ViewPager2) ? (ViewPager2) ancestor : null;
    }

    private View getChildScrollableView() {
        if (getChildCount() > 0) {
            // Only the first child is checked for scrollability.
            return getChildAt(0);
        }
        return null;
    }

    public final boolean canChildScrollHorizontally(int direction) {
        View scrollableView = getChildScrollableView();
        return scrollableView != null && scrollableView.canScrollHorizontally(direction);
    }
}
