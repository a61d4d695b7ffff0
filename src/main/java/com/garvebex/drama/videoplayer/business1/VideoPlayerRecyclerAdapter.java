/*
 * Binds a RecyclerView with one cover page per chapter, loading each cover through Glide with disk
 * caching on for both original and decoded data. A null chapter list becomes an empty one, so the
 * item count is zero instead of a failure.
 */
package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.reader.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<VideoPlayerRecyclerAdapter.ViewHolder> {

  public final Context context;
  public final List<ChapterBean> chapters;

  public VideoPlayerRecyclerAdapter(Context context, List<ChapterBean> chapters) {
    this.context = context;
    // A non-null list is stored as given, so changes the caller makes to it appear once the
    // adapter is notified.
    this.chapters = chapters == null ? new ArrayList<>() : chapters;
  }

  @Override
  public VideoPlayerRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates from the parent's context, while the context field is used only for Glide.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoplayer_pagerview_item, parent, false);
    return new VideoPlayerRecyclerAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(VideoPlayerRecyclerAdapter.ViewHolder holder, int position) {
    // An out-of-range position leaves the holder unchanged instead of throwing.
    if (position < 0 || position >= chapters.size()) return;
    ChapterBean chapter = chapters.get(position);
    holder.position = position;
    Glide.with(context)
        .load(chapter.coverUrl)
        .placeholder(R.drawable.ic_icon)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(holder.thumb);
  }

  @Override
  public int getItemCount() {
    return chapters.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;
    public ImageView thumb;
    public int position;
    public ViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.container);
      thumb = view.findViewById(R.id.iv_thumb);
    }
  }
}
