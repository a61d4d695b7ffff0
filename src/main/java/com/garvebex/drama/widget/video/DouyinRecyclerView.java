/*
 * Pairs a vertical LinearLayoutManager with a PagerSnapHelper, so each drag or fling settles on a
 * single item. Every scroll state goes straight to the listener. When the list goes idle, the item
 * the snap helper aligns to decides the page, and onPageSelected fires only if that position
 * differs from currentPosition. onScrolled reports the first visible item and how far its top has
 * moved above the list's top.
 */
package com.garvebex.drama.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that pages one full-screen item at a time: a swipe settles on the next or the
 * previous item, and the page listener hears the scroll states, the scrolling and each new page.
 */
public class DouyinRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public OnPageChangeListener pageChangeListener;
    /**
     * Starts at 0, so coming to rest on item 0 does not fire onPageSelected. Only an idle state
     * changes it.
     */
    public int currentPosition;

    public DouyinRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DouyinRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** The page the list rests on (the last one selected). */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // The snap view is the item the helper aligns to; when none is found, no page is
            // selected.
            View snapView = snapHelper.findSnapView(layoutManager);
            int position = snapView == null ? NO_POSITION : layoutManager.getPosition(snapView);
            if (position != NO_POSITION && position != currentPosition) {
                currentPosition = position;
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View first = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (pageChangeListener != null && first != null && first.getHeight() > 0) {
            int offset = -first.getTop();
            // offset is how many pixels the first item's top sits above the list. A top of -540 on
            // a 1920-pixel item gives offset 540 and a fraction of 540 / 1920 = 0.28125.
            pageChangeListener.onPageScrolled(layoutManager.getPosition(first), (float) offset / first.getHeight(), offset);
        }
    }
}
