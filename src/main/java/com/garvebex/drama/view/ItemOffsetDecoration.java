/*
 * Gives every item the same offset on all four sides, so neighbouring items end up twice the
 * offset apart.
 */
package com.garvebex.drama.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    public int offset;
    // 获取item的偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This call overwrites whatever the superclass call put in outRect.
        outRect.set(offset, offset, offset, offset);
    }
}
