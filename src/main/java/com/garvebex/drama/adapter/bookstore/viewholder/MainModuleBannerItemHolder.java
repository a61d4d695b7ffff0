/*
 * Holds the views of one banner page: cover image, title, tag flow, bottom bar and play area. Each
 * is found once by id in the constructor, so an adapter can fill them without repeated lookups. An
 * id missing from the inflated layout leaves its field null.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.garvebex.drama.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class MainModuleBannerItemHolder extends RecyclerView.ViewHolder{
     public View rootView;
     public ShapeableImageView coverImage;
     public TextView titleView;
     public TagFlowLayout tagLayout;
     public View bottomLayout;
     public View playLayout;

    public   MainModuleBannerItemHolder(View view){
        super(view);
        rootView = view;
        ShapeableImageView coverImage = view.findViewById(R.id.imageView);
        TextView titleView = view.findViewById(R.id.banner_title);
        TagFlowLayout tagLayout = view.findViewById(R.id.banner_flowLayout_tag);
        View bottomLayout = view.findViewById(R.id.ll_bottom_layout);
        View playLayout = view.findViewById(R.id.ll_play);
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.tagLayout = tagLayout;
        this.bottomLayout = bottomLayout;
        this.playLayout = playLayout;
    }

}
