/*
 * Measures a staggered grid so it can wrap its content when at least one dimension is not EXACTLY.
 * When both specs are EXACTLY it defers to StaggeredGridLayoutManager. Otherwise it measures each
 * child through the recycler with an unbounded scroll-axis spec and records each item's
 * scroll-axis size. It then packs those sizes into spanCount columns, placing each item after the
 * first row into the currently shortest column, and uses the tallest column as the content height.
 * tempSize holds the last measured child size and is shared by fillDefaultSizes, measureChild and
 * onMeasure. Once setDefaultSize has switched caching on, children are no longer measured and
 * results are cached per item count until clearCache runs.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Reflective handle to RecyclerView.LayoutParams' mInsetsDirty flag, looked up on first use
     * and shared by every instance because it is static.
     */
    public static Field insetsDirtyField = null;
    /**
     * Once cleared by a failed lookup or set, markInsetsDirty returns at once for all instances
     * for the rest of the process.
     */
    public static boolean insetsReflectionEnabled = true;

    /**
     * Both constructors set this. onMeasure uses it to size the
     * column array and to pick each item's column.
     */
    public int spanCount = 0; // set by the constructor
    /**
     * Holds {width, height} of the last measured child, including margins and decorations; when
     * both entries are zero, fillDefaultSizes reseeds them.
     */
    public final int[] tempSize = new int[2];
    public int defaultSize = 100;
    public final Rect decorInsets = new Rect();
    /**
     * Only setDefaultSize turns this on; while true, onMeasure skips child measurement and every
     * item takes the size already held in tempSize.
     */
    public boolean cacheMeasurements;
    /**
     * A value of -1 means no cached result; onMeasure serves the cache only when width and height
     * are positive and the item count matches.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    public int cachedItemCount = -1;

    /**
     * Setting the flag makes RecyclerView recompute this child's decoration insets on the next
     * calculateItemDecorationsForChild instead of reusing stale ones. Only NoSuchFieldException
     * and IllegalAccessException are caught, and either one switches reflection off for good.
     */
    public static void markInsetsDirty(RecyclerView.LayoutParams params) {
        if (!insetsReflectionEnabled) return;
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(params, Boolean.TRUE);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    /**
     * An unbounded spec on the scroll axis lets each child report its natural length there.
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static void disableReflection() {
        insetsReflectionEnabled = false;
    }

    public FullyStaggeredGridLayoutManager(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        // The span count is read back from the superclass after it has parsed the XML attributes.
        this.spanCount = getSpanCount();
    }

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }

    /**
     * Seeds tempSize only while both entries are zero: on the first measure, or after an
     * orientation or default size change. The cross axis comes from the spec and the scroll axis from defaultSize.
     * Example: vertical, width 1080, defaultSize 100 gives {1080, 100}.
     */
    public final void fillDefaultSizes(int widthSize, int heightSize, boolean isVertical) {
        if (tempSize[0] != 0 || tempSize[1] != 0) return;

        if (isVertical) {
            tempSize[0] = widthSize;
            tempSize[1] = defaultSize;
        } else {
            tempSize[0] = defaultSize;
            tempSize[1] = heightSize;
        }
    }

    /**
     * Resetting to -1 forces the next non-EXACTLY measure to recompute instead of returning the
     * cached size.
     */
    public void clearCache() {
        cachedHeight = -1;
        cachedWidth = -1;
        cachedItemCount = -1;
    }

    /**
     * Holds the scroll-axis size for each adapter position and is reallocated on each uncached
     * measure; positions after an early break keep zero.
     */
    public int[] itemSizes;

    /**
     * Intentionally empty.
     */
    public final void skipItem(int i) {
    }

    /**
     * Order matters: the both-EXACTLY shortcut comes first, then the cache check, then the
     * measurement. Column packing example with spanCount 2 and sizes {100, 50, 80, 30}: the first
     * row gives {100, 50}; item 2 goes to column 1, giving {100, 130}; item 3 goes to column 0,
     * giving {130, 130}; the content height is 130.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasWidthExact = widthMode == View.MeasureSpec.EXACTLY;
        final boolean hasHeightExact = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecifiedMeasureSpec = unspecifiedMeasureSpec();

        //let normal path measure when we can
        if (hasWidthExact && hasHeightExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final int itemCount = getItemCount();

        if (cacheMeasurements && cachedWidth > 0 && cachedHeight > 0 && cachedItemCount == itemCount) {
            setMeasuredDimension(cachedWidth, cachedHeight);
            return;
        }

        final boolean isVertical = getOrientation() == VERTICAL;

        fillDefaultSizes(widthSize, heightSize, isVertical);

        // Empties the recycler's scrap and cache before children are fetched for measurement.
        recycler.clear();

        int layoutWidth = 0;
        int layoutHeight = 0;

        // Positions at or past the state's item count are not measured and reuse whatever size
        // tempSize still holds.
        int stateItemCount = state.getItemCount();

        // All the child measurement is in the measure function

        itemSizes = new int[itemCount];

        for (int i = 0; i < itemCount; i++) {
            if (isVertical) {
                if (!cacheMeasurements) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecifiedMeasureSpec, tempSize);
                    } else {
                        skipItem(i);
                    }
                }
                itemSizes[i] = tempSize[1];

                // The cross-axis width is taken from the first item only.
                if (i == 0) layoutWidth = tempSize[0];

                //stop here if the height limit has been reached
                if (hasHeightLimit && layoutHeight >= heightSize) {
                    break;
                }
            } else {
                if (!cacheMeasurements) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecifiedMeasureSpec, heightSize, tempSize);
                    } else {
                        skipItem(i);
                    }
                }
                layoutWidth += tempSize[0];

                if (i == 0) layoutHeight = tempSize[1];

                //stop here if the width limit has been reached
                if (hasWidthLimit && layoutWidth >= widthSize) {
                    break;
                }
            }
        }
        // Sum the item sizes into the columns.
        int[] columnSizes = new int[spanCount];
        // The first spanCount items fill the columns in order. Each later item goes to the
        // shortest column, and ties go to the lowest index because the comparison is strict.
        for (int i = 0; i < itemCount; i++) {
            int col = i % spanCount;
            if (i < spanCount) {
                columnSizes[col] = columnSizes[col] + itemSizes[i];
            } else {
                // Find the shortest column, before inserting next item
                if (col < spanCount) {
                    int min = columnSizes[0];
                    int minCol = 0;
                    for (int j = 0; j < spanCount; j++) {
                        if (min > columnSizes[j]) {
                            min = columnSizes[j];
                            minCol = j;
                        }
                    }
                    columnSizes[minCol] = columnSizes[minCol] + itemSizes[i];
                }
            }
        }

        // A descending bubble sort leaves the tallest column at index 0; for example, {90, 130,
        // 40} becomes {130, 90, 40}.
        for (int i = 0; i < spanCount; i++) {
            for (int j = 0; j < spanCount - i - 1; j++) {
                if (columnSizes[j] < columnSizes[j + 1]) {
                    int tmp = columnSizes[j];
                    columnSizes[j] = columnSizes[j + 1];
                    columnSizes[j + 1] = tmp;
                }
            }
        }

        int maxLength = columnSizes[0];

        //add the padding
        layoutWidth = hasWidthExact ? widthSize : layoutWidth + (getPaddingLeft() + getPaddingRight());
        if (hasWidthLimit) {
            layoutWidth = Math.min(layoutWidth, widthSize);
        }
        // In vertical orientation the height is the tallest column; in horizontal orientation it
        // is the first item's height, with padding added in both cases.
        layoutHeight = hasHeightExact ? heightSize : (isVertical ? maxLength : layoutHeight) + (getPaddingTop() + getPaddingBottom());
        if (hasHeightLimit) {
            layoutHeight = Math.min(layoutHeight, heightSize);
        }

        // The cache stores the clamped sizes actually reported, keyed by item count.
        if (cacheMeasurements) {
            cachedWidth = layoutWidth;
            cachedHeight = layoutHeight;
            cachedItemCount = itemCount;
        }

        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    /**
     * Fetches the view, builds child specs that subtract padding, margins and decoration insets,
     * measures it, writes its decorated size plus margins into measuredDimension and recycles it.
     * If getViewForPosition throws IndexOutOfBoundsException, measuredDimension is left unchanged,
     * so the caller reuses the previous size.
     */
    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] measuredDimension) {
        final View child;
        try {
            // skip positions whose view cannot be obtained
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();
        final int widthMargin = p.leftMargin + p.rightMargin;
        final int heightMargin = p.topMargin + p.bottomMargin;

        // Marking before the calculation forces fresh decoration insets for this measure; marking
        // again afterwards makes the real layout pass recompute them.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(child, decorInsets);

        final int insets = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int insetsHeight = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // The canScroll flags matter here: along the scrollable axis, a wrap or match child size
        // yields an unbounded spec.
        final int wSpec = RecyclerView.LayoutManager.getChildMeasureSpec(widthSize, widthPadding + widthMargin + insets, p.width, canScrollHorizontally());
        final int hSpec = RecyclerView.LayoutManager.getChildMeasureSpec(heightSize, heightPadding + heightMargin + insetsHeight, p.height, canScrollVertically());

        child.measure(wSpec, hSpec);

        measuredDimension[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        markInsetsDirty(p);
        // The view goes back to the pool so that the later layout pass can reuse it.
        recycler.recycleView(child);
    }

    public void setDefaultSize(int defaultSize) {
        // Caching is switched on even when the size is unchanged. Only a real change zeroes
        // tempSize so the next measure reseeds it, clears the cache and requests a layout.
        cacheMeasurements = true;
        if (this.defaultSize != defaultSize) {
            this.defaultSize = defaultSize;
            tempSize[0] = 0;
            tempSize[1] = 0;
            clearCache();
            requestLayout();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // clear temp values when we switch orientation
        if (tempSize != null && getOrientation() != orientation) {
            tempSize[0] = 0;
            tempSize[1] = 0;
        }
        super.setOrientation(orientation);
    }
}
