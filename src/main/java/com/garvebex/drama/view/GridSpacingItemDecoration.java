/*
 * Gives grid items equal spacing, choosing each item's column as its adapter position modulo
 * spanCount. With includeEdge, spacing 30 and 3 columns, columns 0, 1 and 2 get left and right
 * offsets of 30/10, 20/20 and 10/30, so each item loses 40. Without it they get 0/20, 10/10 and
 * 20/0. Integer division can make widths differ by a pixel when spacing is not a multiple of
 * spanCount.
 */
package com.garvebex.drama.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    //include_edge = true，意味着左右两边留空
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position=parent.getChildAdapterPosition(view);//view对应的position
        int column=position%spanCount;//view对应的列

        if(includeEdge){
            //动态计算左右间距，让item的内容宽度一致
            outRect.left=spacing-column*spacing/spanCount;
            outRect.right=(column+1)*spacing/spanCount;

            if(position<spanCount){//第一行上面留空
                outRect.top=spacing;
            }
            outRect.bottom=spacing;//所有行下面留空
        }else{
            //动态计算左右间距，让item的内容宽度一致
            outRect.left=column*spacing/spanCount;
            outRect.right=spacing-(column+1)*spacing/spanCount;

            if(position>=spanCount){//非第一行上面留空
                outRect.top=spacing;
            }
        }
    }

}
