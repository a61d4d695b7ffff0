/*
 * Gives every RecyclerView item the same right offset, in raw pixels with no dp conversion.
 */
package com.garvebex.drama.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int rightSpace;

    public SpaceItemDecoration(int rightSpace) {
        this.rightSpace = rightSpace;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes the rect, so left, top and bottom stay 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = rightSpace;
    }
}
