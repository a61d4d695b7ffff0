/*
 * Pages a fixed list of views in a ViewPager and reuses the same view objects; each page object is
 * the view itself, so isViewFromObject compares by identity.
 */
package com.garvebex.drama.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerLoopAdapter extends PagerAdapter {

    public List views;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if(views==null){
            return 0;
        }
        return views.size();
    }

    /**
     * 将滑出缓存范围的页面移除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position into the list's range, so a position past the end maps back onto a
        // stored view; for example, position 7 with 3 views shows view 1.
        position %= views.size();
        View view = (View) views.get(position);
        // Detaches the view from any parent it still has before it is added here.
        if (view.getParent() != null) {
            container.removeView(view);
        }
        container.addView(view);
        return view;
    }

}
