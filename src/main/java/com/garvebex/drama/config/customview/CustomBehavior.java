/*
 * Extends the Material AppBarLayout behavior so that an app bar fling can be stopped. A new
 * touch-down aborts the running fling scroller, which is read by reflection. A non-touch nested
 * scroll from the content is halted once the bar sits at offset zero. Both overrides still hand
 * the event to the default behavior afterward.
 */
package com.garvebex.drama.config.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * appbar联动处理
 */
public class CustomBehavior extends AppBarLayout.Behavior {
    public int mode = 3;

    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads a private field from the class three levels above the runtime class (HeaderBehavior,
     * which holds the fling scroller). Any failure, including a field not declared on that class,
     * gives null.
     */
    public final Object getSuperField(Object obj, String str) {
        try {
            Field declaredField = obj.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField(str);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN. Aborting here means a finger landing on the bar
        // freezes an in-progress fling instead of letting it keep moving under the touch. When
        // reflection yields null, nothing is aborted.
        if (motionEvent.getAction() == 0) {
            Object superField = getSuperField(this, "scroller");
            if (superField != null && (superField instanceof OverScroller)) {
                ((OverScroller) superField).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, motionEvent);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View view, int i, int i2, int[] iArr, int type) {
        // Type 1 is ViewCompat.TYPE_NON_TOUCH, the fling phase, and an offset of 0 means the bar
        // is fully expanded, so stopping the child's nested scroll ends that fling at this point.
        if (type == 1 && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(view, type);
        }
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, view, i, i2, iArr, type);
    }
}
