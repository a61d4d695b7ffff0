/*
 * Spaces items in a single horizontal row using position and count tags that must be set on each
 * item view; an untagged view gets space on both sides.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;

public class OneLineHorizontalDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public Context context;

    public OneLineHorizontalDecoration(Context context,int space) {
        this.spacing = space;
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Integer position = (Integer) view.getTag(R.id.local_tag_position);
        Integer count = (Integer) view.getTag(R.id.local_tag_position_count);
        // spacing is in dp and is converted on every call; for example, 8dp at density 2 gives
        // 16px.
        int decoration = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,spacing, context.getResources().getDisplayMetrics());
        if(position==null||count==null){
            outRect.set(decoration, 0, decoration, 0);
        }else{
            // The first item gets no left gap and the last gets no right gap; a lone item (count
            // 1) matches the first branch and gets only a right gap.
            if(position==0){
                outRect.set(0, 0, decoration, 0);
            }else if(position==count-1){
                outRect.set(decoration, 0,  0, 0);
            }else{
                outRect.set(decoration, 0, decoration, 0);
            }
        }
    }

}
