/*
 * Binds one home-page module as an optionally hidden title, an optional title icon and a
 * three-column vertical grid of books drawn by TopPicBottomTitleAdapter. The grid is set up once
 * per holder, guarded by initialized, including a spacing decoration and a scroll listener. Every
 * bind then refreshes the adapter's rank flags and rows. When the grid settles after a scroll,
 * visible books that AppPrefs accepts are reported with "19". A tap reports "20" and opens
 * VideoPlayerActivity with a JSON source naming the module's tag and module ids. Clicks read the
 * module stored by the latest bind.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.ThreeColumnVerticalDecoration;
import com.garvebex.drama.adapter.bookstore.TopPicBottomTitleAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import app.api.EventReporter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.common.CommonUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.storage2.AppPrefs;
import analytics.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeColumnVerticalHolder extends BaseViewHolder implements OnItemChildClickListener {
    public Context context;
    public HomeModuleVo module;
    public RecyclerView recyclerView;
    public TopPicBottomTitleAdapter adapter;
    public ImageView iconView;
    public View holderView;
    /**
     * Holders are recycled across modules; this flag keeps the layout manager, decoration and
     * scroll listener from being added again on each rebind, since repeats would stack listeners
     * and duplicate exposure reports.
     */
    public boolean initialized = false;
    public boolean hideTitle;

    public ThreeColumnVerticalHolder(View itemView, boolean hideTitle) {
        super(itemView);
        holderView = itemView;
        this.hideTitle = hideTitle;
    }

    public void bind(Context context, HomeModuleVo module) {
        this.context = context;
        this.module = module;
        if (module == null) return;
        // The title view's visibility comes from the constructor flag, so the same holder class
        // serves both titled and untitled placements.
        setGone(R.id.bookStore_moduleName, hideTitle);
        setText(R.id.bookStore_moduleName, this.module.moduleBean.title);
        iconView = (ImageView) getView(R.id.bookStore_moduleIcon);
        // The icon is shown only when an image URL has text. Otherwise it is hidden so a reused
        // holder does not keep the previous module's icon.
        if (CommonUtils.hasText(this.module.moduleBean.titleImg)) {
            ImageLoader.getInstance().loadImageWithFallback(context, this.module.moduleBean.titleImg, iconView, false);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized) {
            // Three spans in vertical orientation: rows of three books, filled left to right, and
            // the grid scrolls down.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
            adapter = new TopPicBottomTitleAdapter(R.layout.home_module_3_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(6);
            recyclerView.setHasFixedSize(true);

            // The decoration is added only when the list has none, so the column spacing is never
            // applied twice to the same RecyclerView.
            if (this.recyclerView.getItemDecorationCount() == 0) {
                RecyclerView.ItemDecoration itemDecoration = new ThreeColumnVerticalDecoration(context, 15);
                recyclerView.addItemDecoration(itemDecoration);
            }

            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems(ThreeColumnVerticalHolder.this, recyclerView);
                    }
                }
            });
            initialized = true;
        }

        // This runs on every bind, outside the one-time block, so new module data replaces the old
        // rows in the existing adapter.
        adapter.setRankNumber(this.module.moduleBean.labelTypeBitSet);
        adapter.setList(this.module.moduleBean.jmRecommendBookPage.rows);
    }

    public static void reportVisibleItems(ThreeColumnVerticalHolder holder, RecyclerView recyclerView) {
        holder.reportVisibleExposure(recyclerView);
    }

    private void reportVisibleExposure(RecyclerView recyclerView) {
        // The cast matches the GridLayoutManager installed in bind; the null check covers a report
        // before bind has set a layout manager or an adapter.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || adapter == null) return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // stops at the first position outside the data range
        List<BookInfoBean> items = adapter.getData();
        // Grid positions are flat indexes. Example: with rows 2 and 3 on screen, positions 3 to 8
        // are visible, and with only 7 books loaded the loop reports 3 to 6, then stops at 7.
        for (int i = firstVisible; i <= lastVisible && i >= 0 && i < items.size(); i++) {
            BookInfoBean bookInfoBean = items.get(i);
            String bookId = bookInfoBean.bookId;
            // Only ids for which AppPrefs.shouldRecordBookExposure returns true are sent.
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId);
            }
        }
    }

    /**
     * Positions outside the data are skipped rather than ending the loop. This method assumes bind
     * has already created the layout manager and adapter.
     */
    public List<BookInfoBean> getVisibleBooks() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        List<BookInfoBean> result = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            if (i >= 0 && i < adapter.getItemCount()) {
                result.add(adapter.getItem(i));
            }
        }
        return result;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The click parameter shadows the field, so the holder's adapter is reached through the
        // class-qualified this.
        BookInfoBean bookInfoBean = ThreeColumnVerticalHolder.this.adapter.getItem(position);
        if (null != bookInfoBean) {
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfoBean.bookId);
            Map<String, Object> map = new HashMap<>();
            // The source string carries the module's tagId and moduleId as a two-key JSON object
            // built by the shared Gson instance. The module read here must be non-null, which
            // holds once bind got a real module.
            map.put("source_nav", module.moduleBean.tagId);
            map.put("source_module", module.moduleBean.moduleId);
            String source = CommonUtils.gson.toJson(map);

            VideoPlayerActivity.start2(context, bookInfoBean.bookId, 2, source);
        }
    }
}
