/*
 * Spaces items of a three-column grid, choosing the sides and a dp amount from the layout position
 * modulo 3; the top is never offset and the bottom always is.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ThreeColumnVerticalDecoration extends RecyclerView.ItemDecoration{

    public Context context;

    /**
     * 边距
     */
    public int spacing;

    public ThreeColumnVerticalDecoration(Context context,int space){
        this.context = context;
        this.spacing = space;
    }

    public boolean[] getEdgeFlags(int pos) {
        //左，上，右，下
        boolean[] edgeFlags = new boolean[4];
        if(pos%3 == 0){// first column, without top and left decoration
            edgeFlags[2] = true;
        }else if(pos%3 == 2){// last column, without top and right decoration
            edgeFlags[0] = true;
        }else{// middle column, without top decoration
            edgeFlags[0] = true;
            edgeFlags[2] = true;
        }
        edgeFlags[3] = true;
        return edgeFlags;
    }

    /**
     * Returns dp: the full spacing for the two outer columns and half of it for the middle column,
     * whose left and right are both offset.
     */
    public int getSpacing(Integer position) {
        if (position == null) return 0;
        if(position%3 == 0){
            return spacing;
        }else if(position%3 == 2){
            return spacing;
        }else{
            return spacing/2;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int curPos = layoutParams.getViewLayoutPosition();
        int dp = getSpacing(curPos);
        int decoration = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, context.getResources().getDisplayMetrics());
        boolean[] edgeFlags = getEdgeFlags(curPos);
        // Left and right take half the pixel value and bottom takes the full value. With spacing
        // 10 at density 2, column 0 gets right 10, column 1 gets left 5 and right 5, and column 2
        // gets left 10, so both gaps are 15px and the bottoms are 20, 10 and 20.
        outRect.set(edgeFlags[0]?decoration/2:0, edgeFlags[1]?decoration:0,edgeFlags[2]?decoration/2:0,edgeFlags[3]?decoration:0);
    }
}
