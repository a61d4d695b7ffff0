/*
 * Adds vertical spacing between RecyclerView items, with or without space at the list's outer
 * edges.
 */
package com.garvebex.drama.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FlexibleSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int space;
    public final boolean includeEdges;

    public FlexibleSpaceItemDecoration(int space, boolean includeEdges) {
        this.space = space;
        this.includeEdges = includeEdges;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With edges, the first item gets top space and every item gets bottom space. Without
        // edges, every item but the last gets bottom space. For example, with 3 items, space 8 and
        // no edges, positions 0 and 1 get a bottom of 8 and position 2 gets nothing.
        if (includeEdges) {
            if (position == 0) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            if (position != state.getItemCount() - 1) {
                outRect.bottom = space;
            }
        }
    }
}
