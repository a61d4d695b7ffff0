/*
 * Forwards a NestedScrollView's scroll positions and per-event deltas to a ScrollCallback.
 * Depending on the flag, it either registers itself as the view's OnScrollChangeListener, which
 * supplies old positions directly, or hooks the ViewTreeObserver and derives deltas from the
 * previous positions stored as view tags. A tag marks the view as observed, so listeners are
 * registered once per view. The callback can be set after construction because listeners read the
 * field at event time.
 */
package com.garvebex.drama.config.customview;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import com.garvebex.drama.R;

import app.common.CommonUtils;
import app.common.LogUtils2;

import app.scroll.ScrollCallback;

public class ObservableNestedScrollView implements NestedScrollView.OnScrollChangeListener {

    public NestedScrollView scrollView;
    public ScrollCallback callback;

    public boolean useScrollListener;


    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }


    public ObservableNestedScrollView(NestedScrollView scrollView, boolean useScrollListener) {
        this.scrollView = scrollView;
        this.useScrollListener = useScrollListener;
        // Only the first wrapper built on a given scroll view registers a listener. A later
        // wrapper on the same view keeps its callback but gets no events through this constructor.
        if (scrollView.getTag(R.id.tag_observable_view) == null) {
            scrollView.setTag(R.id.tag_observable_view, true);
            registerScrollListener();
        }
    }

    public static ObservableNestedScrollView create(NestedScrollView scrollView, boolean useScrollListener, ScrollCallback callback) {
        ObservableNestedScrollView observableScrollView = new ObservableNestedScrollView(scrollView, useScrollListener);
        observableScrollView.setCallback(callback);
        return observableScrollView;
    }

    public final void registerScrollListener() {
        if (useScrollListener) {
            // NestedScrollView holds a single such listener, so this replaces any one set earlier.
            scrollView.setOnScrollChangeListener(this);
        } else {

            final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (callback != null) {
                        int scrollX = scrollView.getScrollX();
                        int scrollY = scrollView.getScrollY();
                        // Before any position is stored, the tag is null and parseIntOrDefault
                        // returns -1. A first scroll to y=100 therefore reports yDiff 100 - (-1) =
                        // 101.
                        int xDiff = scrollX - parseIntOrDefault((String) scrollView.getTag(R.id.tag_observable_view_last_scroll_x));
                        int yDiff = scrollY - parseIntOrDefault((String) scrollView.getTag(R.id.tag_observable_view_last_scroll_y));
                        callback.onScroll(scrollView, scrollX, scrollY, xDiff, yDiff, true);
                        // 以字符串形式保存，供 parseIntOrDefault 读取
                        scrollView.setTag(R.id.tag_observable_view_last_scroll_x, String.valueOf(scrollX));
                        scrollView.setTag(R.id.tag_observable_view_last_scroll_y, String.valueOf(scrollY));
                    }


                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
            // Removing before adding keeps at most one registration on the current observer across
            // repeated attaches. Removing on detach stops a detached view from reporting.
            scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(listener);
                    v.getViewTreeObserver().addOnScrollChangedListener(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(listener);
                }
            });
        }
    }


    /**
     * Integer.parseInt throws NumberFormatException for null, empty and non-numeric input, which
     * is logged and swallowed. So "42" gives 42, while "4x" or a missing tag gives -1.
     */
    public static int parseIntOrDefault(String str) {
        if (CommonUtils.hasText(str)) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                LogUtils2.log("parseInt--NumberFormatException");
            }
        }
        return -1;
    }


    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Deltas come from the view's own old positions, so scrolling from y=40 to y=100 passes
        // yDiff 60. The stored scrollView is passed rather than v.
        if (callback != null) {
            callback.onScroll(scrollView, scrollX, scrollY, scrollX - oldScrollX, scrollY - oldScrollY, true);
        }
    }

}
