/*
 * Binds one home-page module as a titled block with an optional background image and a vertical
 * list of books drawn by SearchTheChartsStylesAdapter. The list setup in bind runs once per
 * holder, guarded by initialized; every bind then pushes the module's rank flags and book rows
 * into the same adapter. When the inner list stops scrolling, the visible range from the
 * LinearLayoutManager is walked, and each book that AppPrefs accepts is reported with code "19".
 * Tapping a registered child view of a row reports "20" and opens VideoPlayerActivity for that
 * book. getVisibleBooks and onItemChildClick both need bind to have run first.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.SearchTheChartsStylesAdapter;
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
import java.util.List;

public class SearchTheChartsStylesHolder extends BaseViewHolder implements OnItemChildClickListener {
    public Context context;
    public HomeModuleVo module;
    public RecyclerView recyclerView;
    public SearchTheChartsStylesAdapter adapter;
    public View bgLayout;
    public View holderView;
    /**
     * Set once the inner list has its layout manager, adapter and listeners. Holders are reused,
     * so without this flag each bind would add another scroll listener, and every idle would then
     * report the same books once per listener.
     */
    public boolean initialized = false;
    public boolean hideTitle;

    public SearchTheChartsStylesHolder(View itemView, boolean hideTitle) {
        super(itemView);
        holderView = itemView;
        this.hideTitle = hideTitle;
    }

    public void bind(Context context, HomeModuleVo module) {
        this.context = context;
        this.module = module;
        // With a null module the fields are still overwritten, but the views keep whatever the
        // previous bind put there.
        if (module == null) return;
        setText(R.id.bookStore_moduleName, module.moduleBean.title);
        bgLayout = getView(R.id.bookStore_bg_layout);
        //背景
        if (CommonUtils.hasText(this.module.moduleBean.backgroundImg)) {
            ImageLoader.getInstance().loadBackground(context, this.module.moduleBean.backgroundImg, bgLayout);
        } else {
            bgLayout.setBackground(null);
        }

        recyclerView = (RecyclerView) getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter starts with no data; its rows arrive through setList at the end of every
            // bind.
            adapter = new SearchTheChartsStylesAdapter(R.layout.home_module_search_the_charts_styles_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(5);
            recyclerView.setHasFixedSize(true);
            // A tap on any of these four child views of a row reaches onItemChildClick with that
            // row's adapter position.
            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems(SearchTheChartsStylesHolder.this, recyclerView);
                    }
                }
            });
            initialized = true;
        }

        // These two calls run on every bind, first or not, so a reused holder shows the new
        // module's flags and rows.
        adapter.setRankNumber(this.module.moduleBean.labelTypeBitSet);
        adapter.setList(this.module.moduleBean.jmRecommendBookPage.rows);
    }

    public static void reportVisibleItems(SearchTheChartsStylesHolder holder, RecyclerView recyclerView) {
        holder.reportVisibleExposure(recyclerView);
    }

    private void reportVisibleExposure(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || adapter == null) return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // stops at the first position outside the data range
        List<BookInfoBean> items = adapter.getData();
        // Example: visible positions 3 to 7 with 5 books report positions 3 and 4. A first
        // position of -1, as an empty list gives, ends the loop before it reports anything.
        for (int i = firstVisible; i <= lastVisible && i >= 0 && i < items.size(); i++) {
            BookInfoBean bookInfoBean = items.get(i);
            String bookId = bookInfoBean.bookId;
            // A visible book is sent only when AppPrefs.shouldRecordBookExposure returns true for
            // its id.
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId);
            }
        }
    }

    /**
     * Out-of-range positions are skipped one by one here instead of ending the loop. This method
     * needs bind to have set recyclerView and adapter.
     */
    public List<BookInfoBean> getVisibleBooks() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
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
        // The parameter shadows the field, so the class-qualified this is used to read this
        // holder's own adapter.
        BookInfoBean bookInfoBean = SearchTheChartsStylesHolder.this.adapter.getItem(position);
        if (null != bookInfoBean) {
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfoBean.bookId);
            VideoPlayerActivity.start2(context, bookInfoBean.bookId, 6, "");
        }
    }
}
