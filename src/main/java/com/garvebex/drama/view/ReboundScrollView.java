/*
 * When the content cannot scroll any further in the drag direction, the first child is moved by
 * translationY instead, by half of each finger step. The drag keeps moving it until the offset
 * would cross back over zero, then normal scrolling resumes. On release or cancel it animates back
 * to 0 over 300 ms.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that lets its content be pulled past the top or bottom by half the drag distance
 * and springs it back on release.
 */
public class ReboundScrollView extends ScrollView {
    /**
     * Updated on every down and move in both the intercept and the touch handlers, so dy is always
     * the step since the last event.
     */
    public float lastY;
    public boolean pulling;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The built-in edge glow is turned off, because the pulled content takes its place.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Tracking here gives the first move after the ScrollView intercepts a recent
            // reference point rather than a stale one.
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                // Half the finger step: a 40 px drag moves the content 20 px.
                float translation = content.getTranslationY() + dy / 2;
                // pull while at an edge and while already pulled, until the content is back in place
                if (pulling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    // pastEdge means the new offset keeps the sign of the current one. Example: at
                    // offset 10, a 30 px upward step gives 10 − 15 = −5, so the content snaps to 0
                    // and the pull ends.
                    boolean pastEdge = content.getTranslationY() > 0 ? translation > 0 : translation < 0;
                    if (pulling && !pastEdge) {
                        content.setTranslationY(0);
                        pulling = false;
                    } else {
                        content.setTranslationY(translation);
                        pulling = true;
                        // Consuming the event keeps the ScrollView from also scrolling during the
                        // pull.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    // The content springs back over 300 ms.
                    content.animate().translationY(0).setDuration(300).start();
                    pulling = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
