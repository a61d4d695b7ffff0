/*
 * Builds a horizontally scrolling row. scrollView holds content, which stacks the title
 * LinearLayout with the adapter's indicator view added after it, so the two scroll together. Each
 * pager event goes to the indicator first and then updates the titles. onPageScrolled blends the
 * two titles on either side of the scroll point. onPageSelected records selectedIndex and resets
 * every title through showSelected. onPageScrollStateChanged records scrollState, which
 * onPageScrolled reads to skip titles during a settling jump. Call notifyDataSetChanged after the
 * adapter changes, because titleAt indexes the container's current children.
 */
package com.garvebex.drama.widget.magicindicator.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import indicator.IPagerTitleView;
import navigator.IPagerIndicator;
import navigator.PagerNavigatorAdapter;

/**
 * Scrollable row of tab titles from a PagerNavigatorAdapter, with the adapter's indicator laid
 * over them. The host forwards its pager's events through MagicIndicator; the titles follow the
 * scroll (onEnter / onLeave), the selected one is scrolled to the middle. With skim over off, a
 * programmatic jump across several pages leaves the titles in between untouched.
 */
public class CommonNavigator extends FrameLayout {
    public final HorizontalScrollView scrollView;
    public final LinearLayout titleContainer;
    public final FrameLayout content;
    public PagerNavigatorAdapter adapter;
    public IPagerIndicator indicator;
    public boolean skimOver;
    /**
     * Index of the selected title. notifyDataSetChanged resets it to 0 when the new titles no
     * longer reach it.
     */
    public int selectedIndex;
    /**
     * Latest scroll state from the pager. SETTLING is what the skim-over check in onPageScrolled
     * looks for.
     */
    public int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * The sum position + positionOffset from the previous onPageScrolled call. Comparing against
     * it gives the scroll direction.
     */
    public float lastOffsetSum;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(PagerNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Builds the titles and the indicator again from the adapter.
     */
    public void notifyDataSetChanged() {
        titleContainer.removeAllViews();
        if (indicator instanceof View) {
            // The old indicator view is removed before a rebuild, so repeated calls do not stack
            // indicators in content.
            content.removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(context, i);
            // Only titles that are Views are added, since titleAt casts the container's children
            // back to IPagerTitleView.
            if (titleView instanceof View) {
                titleContainer.addView((View) titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection inside the new title count. For example, selected 5 with 3 titles
        // falls back to 0; with no titles it also becomes 0.
        if (selectedIndex >= titleContainer.getChildCount()) {
            selectedIndex = 0;
        }
        showSelected();
    }

    public IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleContainer.getChildCount();
        float offsetSum = position + positionOffset;
        // Direction comes from the change in the summed position. For example, 2.3 after 2.1 is
        // left to right (toward higher pages), and an unchanged sum also counts as left to right.
        boolean leftToRight = offsetSum >= lastOffsetSum;
        lastOffsetSum = offsetSum;
        // There is nothing to blend at rest (offset 0), or when position is the last title and has
        // no neighbour at position + 1.
        if (positionOffset == 0 || position + 1 >= count) {
            return;
        }
        // Left to right, title position + 1 enters by positionOffset. Right to left, title
        // position enters by 1 - positionOffset. For example, position 2 with offset 0.3 while
        // moving back: title 2 enters at 0.7 and title 3 leaves at 0.7.
        int enter = leftToRight ? position + 1 : position;
        int leave = leftToRight ? position : position + 1;
        float percent = leftToRight ? positionOffset : 1 - positionOffset;
        // While settling with skim over off, only a pair that touches the selected title is
        // updated. Jumping from 0 to 4 therefore leaves titles 1 to 3 as they were.
        if (!skimOver && scrollState == ViewPager.SCROLL_STATE_SETTLING && enter != selectedIndex && leave != selectedIndex) {
            return;
        }
        titleAt(enter).onEnter(enter, count, percent, leftToRight);
        titleAt(leave).onLeave(leave, count, percent, leftToRight);
    }

    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // On selection, every title is set outright, whatever partial blending came before.
        selectedIndex = position;
        showSelected();
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
        // onPageScrolled reads this to tell a settling jump from a drag.
        scrollState = state;
    }

    /**
     * Marks the selected title fully entered and every other fully left, then scrolls the
     * selected one to the middle.
     */
    public void showSelected() {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = titleAt(i);
            if (i == selectedIndex) {
                titleView.onEnter(i, count, 1f, true);
                titleView.onSelected(i, count);
            } else {
                titleView.onLeave(i, count, 1f, true);
                titleView.onDeselected(i, count);
            }
        }
        // Skips the scroll when there are no titles.
        if (selectedIndex < count) {
            View selected = titleContainer.getChildAt(selectedIndex);
            // Posted so it runs after layout has set the title's left and width. The target
            // centres the title: left 300, width 100 and a scroll view width of 400 give 300 + 50
            // - 200 = 150.
            scrollView.post(() -> scrollView.smoothScrollTo(selected.getLeft() + selected.getWidth() / 2 - scrollView.getWidth() / 2, 0));
        }
    }
}
