/*
 * Feeds a banner with book covers: onCreateHolder inflates one item layout per page, and
 * onBindView loads the book's cover image and wires both the cover and the play icon to the same
 * action. Taps on either view end in BookActionListener.onBookAction with the bound book's id, so
 * the listener given to the constructor must be non-null before any tap.
 */
package com.garvebex.drama.adapter.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.cache.BookCacheHelper;
import com.garvebex.drama.widget.banner.adapter.BannerAdapter;

import java.util.List;

import analytics.ImageLoader;

import listener.BookActionListener;

public class BookIndependentRecommendAdapter extends BannerAdapter<BookInfoBean, BookIndependentRecommendHolder> {
    public Context context;
    public BookActionListener bookActionListener;
    public BookCacheHelper videoCache;

    public BookIndependentRecommendAdapter(Context context, List<BookInfoBean> beanList, BookCacheHelper videoCache, BookActionListener bookActionListener) {
        super(beanList);
        this.context=context;
        this.bookActionListener = bookActionListener;
        this.videoCache = videoCache;
    }


    /**
     * Cover and play taps take the same path; the View argument is not read, only the book id is
     * passed on.
     */
    public final void onCoverClicked(BookInfoBean bookSetBean,View view) {
        bookActionListener.onBookAction(bookSetBean.bookId);
    }

    public final void onPlayClicked(BookInfoBean bookSetBean,View view) {
        bookActionListener.onBookAction(bookSetBean.bookId);
    }


    @Override
    public BookIndependentRecommendHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_independent_recommend_item, parent, false);
        return new BookIndependentRecommendHolder(view);
    }

    @Override
    public void onBindView(BookIndependentRecommendHolder holder, BookInfoBean bookSetBean, int position, int size) {
        ImageLoader.getInstance().loadImageWithFallback(context, bookSetBean.coverUrl, holder.coverImage,false);
        // Listeners are reset on each bind, so a recycled holder always reports the book it
        // currently shows.
        holder.coverImage.setOnClickListener(view -> onCoverClicked(bookSetBean,view));
        holder.playIcon.setOnClickListener(view -> onPlayClicked(bookSetBean,view));
    }
}
