/*
 * Computes item offsets for a grid, with an optional full-width header at position 0 that gets
 * only a bottom gap. Other items get a top gap except in the first row and no bottom gap in the
 * last row. Horizontal spacing is split across columns, and positions and counts are shifted down
 * by one when a header is present.
 */
package com.garvebex.drama.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDivider extends RecyclerView.ItemDecoration {
    public int horizontalSpacing;
    public int verticalSpacing;
    public int spanCount;
    public boolean hasHeader;

    public boolean isFirstRow(int pos) {
        return pos < spanCount;
    }

    /**
     * The count passed in comes from getChildCount, which counts attached views. Example: with
     * spanCount 3 and a count of 10, positions 7, 8 and 9 count as the last row.
     */
    public boolean isLastRow(int pos, int it) {
        return it - pos <= spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = verticalSpacing;
        int position = parent.getChildLayoutPosition(view);
        int it = parent.getChildCount();
        if (position == 0 && hasHeader) {
            outRect.top = 0;
            outRect.bottom = verticalSpacing;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        if (hasHeader) {
            position = position - 1;
            it = it - 1;
        }

        if (isFirstRow(position)) {
            outRect.top = 0;
        }
        if (isLastRow(position, it)) {
            outRect.bottom = 0;
        }

        // A span count of Integer.MAX_VALUE skips the horizontal split entirely.
        if (spanCount == Integer.MAX_VALUE) return;

        // Example with spacing 30 and 3 columns: the gap is 20, column 0 gets left 0 and right 20,
        // column 1 gets 10 and 10, and column 2 gets 20 and 0, so each item loses 20 in total.
        float horizontalGap = (horizontalSpacing * (spanCount - 1) * 1.f) / spanCount;
        outRect.left = (int) ((position % spanCount) * (horizontalSpacing - horizontalGap));
        outRect.right = (int) (horizontalGap - (position % spanCount) * (horizontalSpacing - horizontalGap));

        // The last adapter item, not counting the header, loses its right offset.
        if (position == (parent.getAdapter().getItemCount() - (hasHeader ? 2 : 1))) {
            outRect.right = 0;
        }
    }
}
