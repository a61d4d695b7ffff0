/*
 * Pages book covers in a ViewPager that loops by reporting a fixed 1000 pages and folding each
 * position onto the list with modulo. Context, items and inflater are public fields the caller
 * must set before the pager asks for a count or a page. Each page is freshly inflated, shows its
 * book's first chapter cover, and has its Glide request cleared when destroyed.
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

import java.util.List;

public class SmartInfinitePagerAdapter extends PagerAdapter {

  public Context context;
  public List<BookInfoBean> items;
  public LayoutInflater inflater;

  public int toDataPosition(int position) {
    if (items.isEmpty()) return 0;
    // For example, with 3 books page 999 maps to book 0.
    return position % items.size();
  }

  public static class SmartPageHolder {
    public FrameLayout container;
    public ImageView thumb;
    public int position;
    public SmartPageHolder(View view) {
      container = view.findViewById(R.id.container);
      thumb = view.findViewById(R.id.iv_thumb);
      view.setTag(this);
    }
  }

  @Override
  public int getCount() {
    if (items.isEmpty()) return 0;
    // One book gives a single page instead of 1000 copies of itself.
    if (items.size() == 1) return 1;
    // Fixed regardless of list size, so scrolling stops at page 999.
    return 1000; // 任意大数，循环场景足够
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    int realPosition = toDataPosition(position);
    View view = inflater.inflate(R.layout.videoplayer_pagerview_item, container, false);
    SmartPageHolder holder = new SmartPageHolder(view);
    BookInfoBean item = items.get(realPosition);
    // Memory cache is skipped, while the disk cache keeps both the original and the decoded cover.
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
    container.removeView(view);
    clearThumbnail(view);
  }

  private void clearThumbnail(View view) {
    ImageView thumb = view.findViewById(R.id.iv_thumb);
    if (thumb != null) Glide.with(context).clear(thumb);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
    return POSITION_NONE;
  }
}
