package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages up and down: each page is moved from beside to below the one before,
 * and a touch's axes are swapped before paging reads it. setCurrentItemWithDuration scrolls to a
 * page over a given time.
 */
public class VerticalViewPager extends ViewPager {
    /** 0 while no timed scroll is asked: the pager's own duration applies. */
    public int scrollDuration;
    public boolean swipeEnabled = true;

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, scrollDuration > 0 ? scrollDuration : duration);
                }
            });
        } catch (ReflectiveOperationException ignore) {
            // The pager keeps its own scroller, and timed scrolls take its duration.
        }
    }

    public void setCurrentItemWithDuration(int item, boolean smoothScroll, int durationMs) {
        scrollDuration = durationMs;
        setCurrentItem(item, smoothScroll);
        scrollDuration = 0;
    }

    public void setPagingEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** The event with x and y swapped, in the view's size. */
    public final MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false;
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(swapXY(ev));
    }
}
