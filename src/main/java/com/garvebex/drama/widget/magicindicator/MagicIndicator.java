/*
 * Hosts a single navigator view that fills the frame, and relays the host pager's scroll,
 * selection and scroll-state events to it. Until a navigator has been set, each relay does
 * nothing.
 */
package com.garvebex.drama.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garvebex.drama.widget.magicindicator.view.CommonNavigator;

/**
 * Holder of a tab navigator in a layout: shows it and passes the host pager's events on to it.
 */
public class MagicIndicator extends FrameLayout {
    public CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Drops the previous navigator first, so only one child ever fills the frame and the old
        // one stops receiving events.
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The navigator adds positionOffset to position to find the scroll point, so the offset is the
     * fraction moved from page position toward position + 1.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
