/*
 * Pages chapter covers in a ViewPager, one page per chapter, reusing page views. destroyItem parks
 * each removed view in recycledViews, and instantiateItem takes the first parked view before
 * inflating a new one. Both chapters and recycledViews must be set before paging starts.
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
import com.garvebex.drama.R;
import com.garvebex.drama.resources.reader.ChapterBean;

import java.util.List;

public class Tiktok2Adapter extends PagerAdapter {

 public List<ChapterBean> chapters;
 public List<View> recycledViews;

 @Override
 public int getCount() {
  return chapters == null ? 0 : chapters.size();
 }

 @Override
 public boolean isViewFromObject(View view, Object object) {
  return view == object;
 }

 @Override
 public Object instantiateItem(ViewGroup container, int position) {
  Context context = container.getContext();
  View view = recycledViews.size() > 0 ? recycledViews.get(0) : null;

  if (view == null) {
   view = LayoutInflater.from(context).inflate(R.layout.videoplayer_pagerview_item, container, false);
   // The constructor stores the holder as the view's tag, which is how it is read back below for
   // both new and reused views.
   Tiktok2PageHolder holder = new Tiktok2PageHolder(view);
  } else {
   recycledViews.remove(0);
  }

  Tiktok2PageHolder holder = (Tiktok2PageHolder) view.getTag();
  // Holds the chapter index directly, since this adapter does not loop.
  holder.position = position;

  ChapterBean chapter = chapters.get(position);

  // A reused view gets a new load into the same ImageView, and Glide replaces any earlier request
  // on that target.
  Glide.with(context).load(chapter.coverUrl).placeholder(R.drawable.ic_icon).into(holder.thumb);

  container.addView(view);
  return view;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
  View view = (View) object;
  container.removeView(view);
  recycledViews.add(view);
 }

 public static class Tiktok2PageHolder {
  public FrameLayout container;
  public ImageView thumb;
  public int position;

  public Tiktok2PageHolder(View view) {
   container = view.findViewById(R.id.container);
   thumb = view.findViewById(R.id.iv_thumb);
   view.setTag(this);
  }
 }
}
