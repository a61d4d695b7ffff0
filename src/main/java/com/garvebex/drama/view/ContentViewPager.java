/*
 * Lets a pager's height follow the page it is showing instead of the usual fill behaviour. After
 * the normal measure pass, the child at the current item index is measured again with the pager's
 * own specs, and measureHeight picks the final height from the height spec's mode and that child's
 * measured height.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ContentViewPager extends ViewPager {
    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按当前页子View的高度确定ViewPager的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先调用父类的onMeasure方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the current item number as a child index; when no child is found, the height is
        // computed from a content height of 0.
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the width from the parent's measure pass and replaces only the height.
        int height = measureHeight(heightMeasureSpec, child);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * 传入View的int类型的heightMeasureSpec以及子View，返回view最终的高度。
     * 主要是通过heightMeasureSpec的mode，判断非精确模式(not EXACTLY)时，高度按子View的测量高度。
     *
     * @param measureSpec   heightMeasureSpec
     * @param contentHeight child view
     * @return 返回view最终的高度
     */
    public final int measureHeight(int measureSpec, View contentHeight) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // A null child counts as zero height, so an unbounded spec then gives 0.
        int contentSize = contentHeight != null ? contentHeight.getMeasuredHeight() : 0;

        // An exact spec wins regardless of content.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }else {
            if (mode == MeasureSpec.AT_MOST){
                // With AT_MOST 800, a 500-pixel child gives 500 and a 900-pixel child is capped at
                // 800.
                result = Math.min(contentSize, size);
            }else {
                result = contentSize;
            }
        }
        return result;
    }
}
