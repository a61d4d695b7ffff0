/*
 * Feeds a ViewPager with cover pages built from a list of books, showing each book's first chapter
 * cover. With looping on and more than one book, the pager sees 100 copies of the list. Page
 * positions fold back onto the data by modulo, so the pager can start in the middle through
 * getStartPosition and swipe either way. Each position gets a freshly inflated page, and its image
 * load is cleared when the page is destroyed.
 */
package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ForYouAdapter extends PagerAdapter {

    public Context context;
    public List<BookInfoBean> items;
    /**
     * Only takes effect with two or more books, and a single book always yields exactly one page.
     */
    public boolean looping = true; // enable infinite scrolling

    public ForYouAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setData(List<BookInfoBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (getDataCount() == 0) return 0;
        if (looping && getDataCount() > 1) {
            // For example, 7 books give 700 pages, and position 352 maps to book 352 % 7 = 2.
            return getDataCount() * 100; // big value for infinite scroll
        } else {
            return getDataCount();
        }
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toDataPosition(position);
        View view = LayoutInflater.from(context).inflate(R.layout.videoplayer_pagerview_item, container, false);
        ForYouPageHolder holder = new ForYouPageHolder(view);
        // getCount is 0 for an empty list, so realPosition here is always below items.size().
        BookInfoBean item = items.get(realPosition);
        // Memory cache is skipped for covers, while the disk cache keeps both the original and the
        // decoded image.
        Glide.with(context).load(item.chapterList.get(0).coverUrl)
          .placeholder(R.drawable.ic_icon)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .skipMemoryCache(true)
          .into(holder.thumb);
        holder.position = realPosition;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Removes the view only while the container still holds it, and the thumbnail is cleared
        // either way.
        if (container.indexOfChild(view) != -1) {
            container.removeView(view);
        }
        clearThumbnail(view);
    }

    public final void clearThumbnail(View view) {
        ImageView thumb = view.findViewById(R.id.iv_thumb);
        if (thumb != null) Glide.with(context).clear(thumb);
    }

    @Override
    public int getItemPosition(Object object) {
        // Important for infinite scroll and data changes
        return POSITION_NONE;
    }

    /**
     * Helper for infinite scroll
     */
    public int getStartPosition() {
        if (getDataCount() == 0) return 0;
        // Half of getCount, which is always a multiple of the data size. For example, 7 books give
        // 350, which maps to book 0.
        return getDataCount() * 100 / 2;
    }

    public int toDataPosition(int position) {
        // Guards the modulo against division by zero.
        if (getDataCount() == 0) return 0;
        return position % getDataCount();
    }

    public static class ForYouPageHolder {
        public FrameLayout container;
        public ImageView thumb;
        public int position;

        public ForYouPageHolder(View view) {
            container = view.findViewById(R.id.container);
            thumb = view.findViewById(R.id.iv_thumb);
            // The holder is stored as the view's tag, so code that has only the page view can read
            // its holder back.
            view.setTag(this);
        }
    }
}
