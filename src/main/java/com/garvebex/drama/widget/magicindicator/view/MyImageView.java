/*
 * Image tab that shows one of two remote images through ImageLoader, switching on selection and
 * deselection; the swipe-progress callbacks do nothing.
 */
package com.garvebex.drama.widget.magicindicator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import analytics.ImageLoader;

import indicator.IPagerTitleView;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView implements IPagerTitleView {
    public String selectUrl;
    public String unSelectUrl;
    public Context context;

    public MyImageView(Context context) {
        super(context);
        this.context = context;
        ImageLoader.getInstance().loadSimple(context, unSelectUrl, this);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Loads into this view using the context stored by the constructor.
        ImageLoader.getInstance().loadSimple(context, selectUrl, this);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        ImageLoader.getInstance().loadSimple(context, unSelectUrl, this);
    }

    /**
     * The new URLs are used only at the next selection change; setting them does not reload the
     * image.
     */
    public void setSelectUrl(String selectUrl) {
        this.selectUrl = selectUrl;
    }

    public void setUnSelectUrl(String unSelectUrl) {
        this.unSelectUrl = unSelectUrl;
    }
}
