/*
 * A ScrollView whose measured height is capped at maxHeight while shorter content still wraps. The
 * cap applies only when enableAutoHeight is true and maxHeight is positive; otherwise the parent's
 * spec passes through unchanged. The setters request a layout only when a value actually changes.
 * Every constructor disables overscroll, and the attribute-taking constructors read maxHeight and
 * the auto-height switch from styled attributes.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garvebex.drama.R;

public class MaxHeightScrollView extends ScrollView {
    // 最大高度
    public int maxHeight = -1;
    // 控制是否启用自动高度
    public boolean enableAutoHeight = true;

    /**
     * This constructor skips readAttributes, so the field defaults apply.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
        disableOverScroll();
    }

    public final void disableOverScroll() {
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Missing attributes fall back to -1 and true, and the finally block recycles the array even
     * if a read throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            try {
                this.maxHeight = a.getDimensionPixelSize(1, -1);
                this.enableAutoHeight = a.getBoolean(0, true);
            } finally {
                a.recycle();
            }
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (this.enableAutoHeight) {
            int heightSpec1;
            if (this.maxHeight > 0) {
                // Example: parent 2000, max 600 gives AT_MOST
                // 600, so shorter content still wraps. The parent's mode is dropped; an unspecified
                // parent size counts as unbounded.
                int value = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                        ? this.maxHeight
                        : Math.min(MeasureSpec.getSize(heightSpec), this.maxHeight);
                heightSpec1 = MeasureSpec.makeMeasureSpec(value, MeasureSpec.AT_MOST);
                super.onMeasure(widthSpec, heightSpec1);
            } else {
                super.onMeasure(widthSpec, heightSpec);
            }
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public void setEnableAutoHeight(boolean enable) {
        if (this.enableAutoHeight != enable) {
            this.enableAutoHeight = enable;
            this.requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            this.requestLayout();
        }
    }

    /**
     * The pixel value is truncated: for example, 45 dp at density 2.75 gives 123.75, which becomes
     * 123.
     */
    public void setMaxHeightDp(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        this.setMaxHeight((int) ((float) dp * density));
    }

    public void setMaxHeightPercent(float percent) {
        // Accepts only the range (0, 1]. For example, a 2400 px screen at 0.5 gives 1200. Zero,
        // negative values, values above 1 and NaN all throw.
        if (percent > 0.0F && percent <= 1.0F) {
            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            this.setMaxHeight((int) ((float) screenHeight * percent));
        } else {
            throw new IllegalArgumentException("Percent must be between 0 and 1");
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
        this.disableOverScroll();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs);
        this.disableOverScroll();
    }
}
