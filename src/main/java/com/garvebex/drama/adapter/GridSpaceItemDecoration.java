/*
 * Computes even spacing between grid cells for GridLayoutManager and StaggeredGridLayoutManager,
 * and leaves header and footer items without offsets. Each call takes the item's column and column
 * count from the layout manager and shifts the position past the headers. It then splits the
 * spacing across left and right so that every column loses the same width. Top gaps come from the
 * span group index on a GridLayoutManager; staggered grids fall back to firstFullSpanPosition,
 * which is kept across calls.
 */
package com.garvebex.drama.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * grid layout Decoration which is coupled with GridLayoutManager or StaggeredGridLayoutManager.
 * it supports header and footer.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of trailing items that get no offsets; with the default of 1 and 10 items, position 9
     * is skipped.
     */
    public int footerCount = 1;

    public int headerCount;

    public boolean includeEdge;

    public int spacing;

    public int spanCount;

    /**
     * Header-adjusted position of the first full-span item seen in the first row. It stays -1
     * until such an item is found, and nothing in this class resets it.
     */
    public int firstFullSpanPosition = -1;

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpaceItemDecoration setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        return this;
    }

    public GridSpaceItemDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int lastPosition = state.getItemCount() - 1;

        int curPosition = parent.getChildAdapterPosition(view);

        if (curPosition < headerCount) {
            return;
        }

        if (curPosition > lastPosition - footerCount) {
            return;
        }



        int spanIndex = 0;
        int groupIndex = -1;

        boolean isFullSpan = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();

            //the number of spans.one grid eats at lease one span.
            int curSpanCount = gridLayoutManager.getSpanCount();

            //measure span size.
            int curSpanSize = lookup.getSpanSize(curPosition);

            //how many grid can place in a row.
            spanCount = curSpanCount / curSpanSize;

            // spanCount now counts columns for this item's size; for example, 4 spans with span
            // size 2 give 2 columns. The span index is divided the same way, so span index 2
            // becomes column 1.
            spanIndex = lookup.getSpanIndex(curPosition, curSpanCount) / curSpanSize;

            // Subtracting headerCount gives the first content row group 0 only when each header
            // fills a whole row.
            groupIndex = lookup.getSpanGroupIndex(curPosition, curSpanCount) - headerCount;

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            spanIndex = layoutParams.getSpanIndex();
            isFullSpan = layoutParams.isFullSpan();
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        curPosition -= headerCount;

        //spacing also on the outer edges.
        if (includeEdge) {
            if (isFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // Column i of n gets spacing - spacing*i/n on the left and spacing*(i+1)/n on the
                // right. With spacing 12 and 3 columns that is 12/4, 8/8 and 4/12, so each cell
                // loses 16.
                outRect.left = spacing - spacing * spanIndex / spanCount;

                outRect.right = spacing * (spanIndex + 1) / spanCount;
            }

            if (groupIndex > -1) {
                if (groupIndex < 1) {
                    if (curPosition < spanCount) {
                        outRect.top = spacing;
                    }
                }
            } else {
                // On staggered grids, first-row items before the first full-span item get a top
                // gap, while that full-span item and later items do not.
                if (firstFullSpanPosition == -1 && curPosition < spanCount && isFullSpan) {
                    firstFullSpanPosition = curPosition;
                }

                if ((firstFullSpanPosition == -1 || curPosition < firstFullSpanPosition) && curPosition < spanCount) {
                    outRect.top = spacing;
                }
            }

            outRect.bottom = spacing;
            return;
        }

        //spacing only between items.
        if (isFullSpan) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // Without edges the outer sides get nothing. Spacing 12 with 3 columns gives 0/8, 4/4
            // and 8/0, so each cell loses 8 and each inner gap sums to 12.
            outRect.left = spacing * spanIndex / spanCount;

            outRect.right = spacing - spacing * (spanIndex + 1) / spanCount;
        }

        if (groupIndex > -1) {
            if (groupIndex >= 1) {
                outRect.top = spacing;
            }
        } else {
            if (firstFullSpanPosition == -1 && curPosition < spanCount && isFullSpan) {
                firstFullSpanPosition = curPosition;
            }

            // Position 0 never gets a top gap. Other first-row items skip it unless they come
            // after a first-row full-span item.
            if (curPosition < spanCount && (!isFullSpan || curPosition == 0)) {
                if (firstFullSpanPosition == -1 || curPosition < firstFullSpanPosition || curPosition == 0) {
                    return;
                }
            }

            outRect.top = spacing;
        }
    }

}
