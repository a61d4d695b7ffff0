/*
 * Binds a RecyclerView of book covers as a plain list with no looping, loading each book's first
 * chapter cover through Glide. setData replaces the list and redraws everything, while addData
 * appends and announces only the new range. Each load writes a log line with the failure, or with
 * the image source and the time it took. Recycled holders have their image request cleared and
 * their container emptied.
 */
package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ForYouNewAdapter extends RecyclerView.Adapter<ForYouNewAdapter.ViewHolder> {

  public final Context context;
  /**
   * Final, so setData and addData change its contents in place.
   */
  public final List<BookInfoBean> items = new ArrayList<>();

  public ForYouNewAdapter(Context context) {
    this.context = context;
  }

  public void setData(List<BookInfoBean> data) {
    items.clear();
    if (data != null) {
      items.addAll(data);
    }
    notifyDataSetChanged();
  }

  public void addData(List<BookInfoBean> data) {
    // Null or empty input returns before any notify call.
    if (data == null || data.isEmpty()) return;
    int start = items.size();
    items.addAll(data);
    // For example, 10 existing items plus 5 new ones notify an insert at positions 10 to 14.
    notifyItemRangeInserted(start, data.size());
  }

  public int getDataCount() {
    return items.size();
  }

  @Override
  public int getItemCount() {
    // recyclerView 不做无限滚动
    return items.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.videoplayer_pagerview_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    BookInfoBean item = items.get(position);
    holder.position = position;
    // A book with no chapters gets no load request, so the thumb keeps whatever drawable it
    // already has.
    if (item.chapterList != null && !item.chapterList.isEmpty()) {
      String coverUrl = item.chapterList.get(0).coverUrl;
      // Taken before the request starts, so the logged cost covers cache lookups as well as any
      // download.
      final long t0 = System.currentTimeMillis();
      // Only the last 50 characters of the URL reach the log. For example, an 80-character URL is
      // cut from index 30.
      final String shortUrl = (coverUrl == null) ? null : (coverUrl.length() > 50 ? coverUrl.substring(coverUrl.length() - 50) : coverUrl);
      Glide.with(context)
          .load(coverUrl)
          .placeholder(R.drawable.ic_icon)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .listener(new RequestListener<Drawable>() {
            @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              Log.w("ForYouNewAdapter", "[ForYou封面] 加载失败 pos=" + position + ", url=" + shortUrl);
              // Returning false in both callbacks lets Glide go on to update the target itself.
              return false;
            }

            @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              long cost = System.currentTimeMillis() - t0;
              String from = describeDataSource(dataSource);
              Log.i("ForYouNewAdapter", "[ForYou封面] pos=" + position + ", 来源=" + from + ", 耗时=" + cost + "ms, url=" + shortUrl);
              return false;
            }
          })
          .into(holder.thumb);
    }

    // The lambda captures the position and item from this bind.
    holder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
  }

  @Override
  public void onViewAttachedToWindow(ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onViewRecycled(ViewHolder holder) {
    super.onViewRecycled(holder);
    // 防止 item 复用导致的画面残留
    Glide.with(context).clear(holder.thumb);
    // Removes any child views the container held, along with clearing the image request above.
    holder.container.removeAllViews();
  }

  public final void onItemClick(int position, BookInfoBean item, View view) {
    // 占位：你可以在这里接入点击逻辑（比如播放）
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumb;
    public FrameLayout container;
    public int position;

    public ViewHolder(View view) {
      super(view);
      thumb = view.findViewById(R.id.iv_thumb);
      container = view.findViewById(R.id.container);
    }
  }

  /**
   * Maps Glide's DataSource to a log label. Null gives the unknown label, and any unlisted value
   * logs its enum name.
   */
  public final String describeDataSource(DataSource ds) {
    if (ds == null) return "未知";
    switch (ds) {
      case MEMORY_CACHE:
        return "内存缓存";
      case DATA_DISK_CACHE:
        return "磁盘缓存(原始)";
      case RESOURCE_DISK_CACHE:
        return "磁盘缓存(解码)";
      case REMOTE:
        return "网络";
      case LOCAL:
        return "本地文件";
      default:
        return String.valueOf(ds.name());
    }
  }
}
