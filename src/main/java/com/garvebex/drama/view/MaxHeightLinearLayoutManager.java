/*
 * A GridLayoutManager that caps its height: whenever maxHeight is positive, the parent's height
 * spec is replaced with AT_MOST maxHeight before normal measuring.
 */
package com.garvebex.drama.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightLinearLayoutManager extends GridLayoutManager {

    public int maxHeight;

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The replacement ignores the parent's spec. For example, a parent EXACTLY 300 with
        // maxHeight 500 becomes AT_MOST 500.
        if (maxHeight > 0) {
            // 当设置了最大高度时，我们替换父布局传递的heightSpec，确保它不会超过最大值
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    /**
     * Passes a null context and a span count of 1 to the superclass.
     */
    protected MaxHeightLinearLayoutManager() {
        super(null, 1);
    }
}
