/*
 * Wraps a ViewPager2 and passes each pager position through the adapter's getRealPosition before
 * telling the indicator and the listeners. When the adapter has extra end pages, settling on a
 * copy page jumps without animation to the matching real page, so scrolling looks endless. Auto
 * loop posts loopTask, which advances one page and reposts itself. start and stop are driven by
 * setAdapter, data changes, touches, attach and detach. A registered observer sends the pager back
 * to the first item whenever the adapter's data changes.
 */
package com.garvebex.drama.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.garvebex.drama.widget.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.common.DisplayHelper;
import indicator.BannerIndicator;
import listener.BannerPageListener;

/**
 * Carousel on a ViewPager2. Pages come from a BannerAdapter; with infinite looping the pager
 * scrolls on past the last item to the first and back. With auto loop on (the default) it turns
 * to the next page every loopTime ms while attached and not touched. Listeners and the indicator
 * get item indexes, not pager positions.
 */
public class Banner extends FrameLayout {
    public final ViewPager2 viewPager2;
    /**
     * ViewPager2 holds a single transformer, so this composite lets setGalleryEffect and
     * addPageTransformer stack several.
     */
    public final CompositePageTransformer pageTransformers = new CompositePageTransformer();
    public final List<BannerPageListener> pageListeners = new ArrayList<>();
    public BannerAdapter adapter;
    public BannerIndicator indicator;
    public boolean autoLoop = true;
    public long loopTime = 3000;
    /**
     * The item index last sent to the listeners; -1 forces the next selection to be sent, and it
     * is reset on each adapter or data change.
     */
    public int lastSelectedPosition = -1;

    public final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (autoLoop && count > 1) {
                // count includes the extra pages. Example: three items with extras give a count of
                // 5; from position 3 the task goes to 4, the copy of the first item, and the idle
                // handler then jumps to 1.
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % count);
                // The task reposts only while looping with more than one page; otherwise the chain
                // ends until start runs again.
                postDelayed(this, loopTime);
            }
        }
    };

    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            lastSelectedPosition = -1;
            // After a data change the first item shows without animation, and the -1 above makes
            // sure it is dispatched.
            viewPager2.setCurrentItem(startPosition(), false);
            updateIndicator();
            start();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager2 = new ViewPager2(context);
        viewPager2.setPageTransformer(pageTransformers);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With extras, pager position 0 reports the last item and realCount + 1 reports
                // the first.
                int realPosition = realPosition(position);
                for (BannerPageListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = realPosition(position);
                // the jump from an end copy to its original selects the same item again
                if (realPosition != lastSelectedPosition) {
                    dispatchSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state, so it happens only after a swipe or smooth
                // scroll has settled. Example with three items: resting at 0 jumps to 3, and
                // resting at 4 jumps to 1.
                if (state == ViewPager2.SCROLL_STATE_IDLE && adapter != null && adapter.hasExtraPages()) {
                    int current = viewPager2.getCurrentItem();
                    int realCount = adapter.getRealCount();
                    if (current == 0) {
                        viewPager2.setCurrentItem(realCount, false);
                    } else if (current == realCount + 1) {
                        viewPager2.setCurrentItem(1, false);
                    }
                }
                // Listeners hear the state after any jump has been requested.
                for (BannerPageListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public void dispatchSelected(int realPosition) {
        // Recorded first, so the end-copy jump that selects the same item again is filtered in
        // onPageSelected.
        lastSelectedPosition = realPosition;
        if (indicator != null) {
            indicator.onPageSelected(realPosition);
        }
        for (BannerPageListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageSelected(realPosition);
        }
    }

    public int realPosition(int position) {
        // Without an adapter, positions pass through unchanged.
        return adapter == null ? position : adapter.getRealPosition(position);
    }

    public int startPosition() {
        // With extras, the first real item sits at pager position 1.
        return adapter != null && adapter.hasExtraPages() ? 1 : 0;
    }

    public Banner setAdapter(BannerAdapter adapter) {
        return setAdapter(adapter, true);
    }

    public Banner setAdapter(BannerAdapter adapter, boolean infiniteLoop) {
        // The timer is stopped and the observer moved, so the old adapter's changes no longer
        // reset this banner.
        stop();
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        // The flag must be set before the pager reads the item count, because the count depends on
        // it and setInfiniteLoop does not notify.
        adapter.setInfiniteLoop(infiniteLoop);
        adapter.registerAdapterDataObserver(dataObserver);
        lastSelectedPosition = -1;
        viewPager2.setAdapter(adapter);
        viewPager2.setCurrentItem(startPosition(), false);
        updateIndicator();
        start();
        return this;
    }

    /**
     * With attachToBanner the indicator is moved into the banner, centred at its bottom; otherwise
     * it stays where its layout put it.
     */
    public Banner setIndicator(BannerIndicator indicator, boolean attachToBanner) {
        this.indicator = indicator;
        if (attachToBanner) {
            // A view can have only one parent, so the indicator is taken from its old one before
            // addView.
            if (indicator.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) indicator.getParent()).removeView(indicator);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = DisplayHelper.dp2px(getContext(), 10f);
            addView(indicator, params);
        }
        updateIndicator();
        return this;
    }

    public Banner bindIndicator(BannerIndicator indicator, boolean attachToBanner) {
        return setIndicator(indicator, attachToBanner);
    }

    public void updateIndicator() {
        if (indicator != null && adapter != null) {
            // The indicator gets the item count and the current item index, not pager positions.
            indicator.onPageChanged(adapter.getRealCount(), realPosition(viewPager2.getCurrentItem()));
        }
    }

    public Banner addOnPageChangeListener(BannerPageListener listener) {
        pageListeners.add(listener);
        return this;
    }

    public Banner addPageListener(BannerPageListener listener) {
        return addOnPageChangeListener(listener);
    }

    public Banner addPageTransformer(ViewPager2.PageTransformer transformer) {
        pageTransformers.addTransformer(transformer);
        return this;
    }

    /**
     * Side pages peek in by leftItemWidth / rightItemWidth dp, pageMargin dp apart; a scale below
     * 1 shrinks the side pages to that size.
     */
    public Banner setGalleryEffect(int leftItemWidth, int rightItemWidth, int pageMargin, float scale) {
        Context context = getContext();
        if (pageMargin > 0) {
            addPageTransformer(new MarginPageTransformer(DisplayHelper.dp2px(context, pageMargin)));
        }
        if (scale > 0 && scale < 1) {
            addPageTransformer((page, position) -> {
                // Example with scale 0.8: a page at position 0 gets 1.0, at ±0.5 gets 0.9, and at
                // ±1 or beyond gets 0.8.
                float pageScale = scale + (1 - scale) * (1 - Math.min(1f, Math.abs(position)));
                page.setScaleX(pageScale);
                page.setScaleY(pageScale);
            });
        }
        // The pager's first child is its internal RecyclerView. Padding narrows each page so its
        // neighbours show, and clipToPadding false draws them in the padding. Example: left 20
        // with margin 10 gives 30 dp of left padding.
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        recyclerView.setPadding(leftItemWidth > 0 ? DisplayHelper.dp2px(context, leftItemWidth + pageMargin) : 0, 0,
                rightItemWidth > 0 ? DisplayHelper.dp2px(context, rightItemWidth + pageMargin) : 0, 0);
        recyclerView.setClipToPadding(false);
        return this;
    }

    /**
     * Shows item position. With several items the listeners hear of it even when it is already
     * shown, so listeners added after setAdapter learn the first page.
     */
    public Banner setCurrentItem(int position) {
        // The item index becomes a pager position, shifted by one when extra pages exist.
        int target = adapter != null && adapter.hasExtraPages() ? position + 1 : position;
        // With a single item already shown, nothing is dispatched.
        if (viewPager2.getCurrentItem() == target && adapter != null && adapter.getRealCount() > 1) {
            dispatchSelected(position);
        } else {
            viewPager2.setCurrentItem(target, false);
        }
        return this;
    }

    public Banner setCurrentPosition(int position) {
        return setCurrentItem(position);
    }

    public Banner setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        // Turning the loop on does not post anything; the next start call from a touch release,
        // attach or adapter change begins it.
        if (!autoLoop) {
            stop();
        }
        return this;
    }

    public void start() {
        // Clearing first keeps at most one loopTask pending, so repeated start calls do not speed
        // up paging.
        stop();
        if (autoLoop) {
            postDelayed(loopTask, loopTime);
        }
    }

    public void stop() {
        removeCallbacks(loopTask);
    }

    /**
     * Stops looping and drops the listeners and the adapter's observer.
     */
    public void destroy() {
        stop();
        // The adapter, indicator and pager callback stay. Since autoLoop is unchanged, a later
        // touch release or re-attach starts looping again.
        pageListeners.clear();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    public void release() {
        destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch pauses paging, and lifting restarts a full loopTime delay.
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so no task stays posted on a view that is off screen.
        stop();
        super.onDetachedFromWindow();
    }
}
