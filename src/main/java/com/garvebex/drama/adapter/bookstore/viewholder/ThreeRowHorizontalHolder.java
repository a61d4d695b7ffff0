/*
 * Binds one home-page module as an optionally hidden title, an optional title icon and a
 * horizontally scrolling grid three rows tall, drawn by ThreeRowHorizontalAdapter. The first bind
 * sets up the grid and a scroll listener; initialized keeps later binds from repeating that, and
 * every bind replaces the rank flags and rows. When sideways scrolling stops, visible books that
 * AppPrefs accepts are reported with "19". Tapping a book reports "20" and opens
 * VideoPlayerActivity, passing the module's tag and module ids as a JSON source string.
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
import com.garvebex.drama.adapter.bookstore.ThreeRowHorizontalAdapter;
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

public class ThreeRowHorizontalHolder extends BaseViewHolder implements OnItemChildClickListener {
    public Context context;
    public HomeModuleVo module;
    public RecyclerView recyclerView;
    public ThreeRowHorizontalAdapter adapter;
    public ImageView iconView;
    public View holderView;
    /**
     * Guards the one-time setup so a recycled holder does not add a second scroll listener, which
     * would report every idle twice.
     */
    public boolean initialized = false;
    public boolean hideTitle;

    public ThreeRowHorizontalHolder(View itemView, boolean hideTitle) {
        super(itemView);
        holderView = itemView;
        this.hideTitle = hideTitle;
    }

    public void bind(Context context, HomeModuleVo module) {
        this.context = context;
        this.module = module;
        if (module == null) return;
        // Hides the module title when the constructor's hideTitle is true; the text is still set
        // either way.
        setGone(R.id.bookStore_moduleName, hideTitle);
        setText(R.id.bookStore_moduleName, this.module.moduleBean.title);
        iconView = (ImageView) getView(R.id.bookStore_moduleIcon);
        // The icon is shown only with a non-empty URL; otherwise it is set to GONE so a reused
        // holder does not show a stale icon.
        if (CommonUtils.hasText(this.module.moduleBean.titleImg)) {
            ImageLoader.getInstance().loadImageWithFallback(context, this.module.moduleBean.titleImg, iconView, false);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized) {
            // Three spans in horizontal orientation give three rows that scroll sideways.
            // Positions fill each column top to bottom before the next, so positions 0, 1 and 2
            // make up the first column.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.HORIZONTAL, false));
            adapter = new ThreeRowHorizontalAdapter(R.layout.home_module_4_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(6);
            recyclerView.setHasFixedSize(true);
            // A tap on any of these four views inside an item is routed to onItemChildClick below.
            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems(ThreeRowHorizontalHolder.this, recyclerView);
                    }
                }
            });
            initialized = true;
        }

        // These run on every bind; the adapter created once above is reused, and only its flags
        // and list change.
        adapter.setRankNumber(this.module.moduleBean.labelTypeBitSet);
        adapter.setList(this.module.moduleBean.jmRecommendBookPage.rows);
    }

    public static void reportVisibleItems(ThreeRowHorizontalHolder holder, RecyclerView recyclerView) {
        holder.reportVisibleExposure(recyclerView);
    }

    private void reportVisibleExposure(RecyclerView recyclerView) {
        // Casts to the GridLayoutManager set in bind. It returns early if there is no layout
        // manager or no adapter yet.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || adapter == null) return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // stops at the first position outside the data range
        List<BookInfoBean> items = adapter.getData();
        // Example: with columns 2 to 4 on screen the range is 6 to 14, and with 10 books the loop
        // reports 6 to 9. A leading -1 from an empty grid stops the loop at once.
        for (int i = firstVisible; i <= lastVisible && i >= 0 && i < items.size(); i++) {
            BookInfoBean bookInfoBean = items.get(i);
            String bookId = bookInfoBean.bookId;
            // Each id is sent only when AppPrefs.shouldRecordBookExposure approves it.
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId);
            }
        }
    }

    /**
     * Unlike the exposure loop, positions out of range are skipped and the loop goes on.
     * recyclerView and adapter must already be set by bind.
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
        // The method parameter hides the field of the same name, so the class-qualified this picks
        // this holder's adapter.
        BookInfoBean bookInfoBean = ThreeRowHorizontalHolder.this.adapter.getItem(position);
        if (null != bookInfoBean) {
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfoBean.bookId);
            Map<String, Object> map = new HashMap<>();
            // Builds the source JSON from the current module's tagId and moduleId, so a click
            // needs bind to have received a non-null module.
            map.put("source_nav", module.moduleBean.tagId);
            map.put("source_module", module.moduleBean.moduleId);
            String source = CommonUtils.gson.toJson(map);
            VideoPlayerActivity.start2(context, bookInfoBean.bookId, 2, source);
        }
    }
}
