/*
 * Binds a home-page module as a two-row horizontal grid of book cards and reports which were seen
 * and tapped. bind sets the title and icon, then sets up the grid, the RomanceStylesAdapter, the
 * child-click IDs and an idle-scroll listener once. On every call it passes in the module's rank
 * flags and rows. Exposure events for visible books, filtered through AppPrefs, are sent when
 * scrolling stops. A tap on a registered child view uploads a click event and opens the video
 * player with the module's nav and module IDs as JSON extras.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.RomanceStylesAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.common.CommonUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.storage2.AppPrefs;
import app.api.EventReporter;
import analytics.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RomanceStylesHolder extends BaseViewHolder implements OnItemChildClickListener {

    public Context context;
    public HomeModuleVo homeModule;
    public View itemView;
    public ImageView titleIcon;
    public RecyclerView recyclerView;

    /**
     * Prevents the grid setup from running again when the outer list rebinds this holder to
     * another module.
     */
    public boolean initialized = false;
    public RomanceStylesAdapter adapter;

    public boolean titleHidden;

    public RomanceStylesHolder(View itemView, boolean titleHidden) {
        super(itemView);
        this.itemView = itemView;
        this.titleHidden = titleHidden;
    }

    /**
     * The cast is to GridLayoutManager because that is what bind installs. Its visible range
     * covers both rows, so every book in the visible columns is checked against AppPrefs before
     * event "19" is uploaded.
     */
    private void reportExposure(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && adapter != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // 解析每个可见item的书籍ID
            List<BookInfoBean> beanList = adapter.getData();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition && i >= 0 && i < beanList.size(); i++) {
                BookInfoBean item = beanList.get(i);
                String bookId = item.bookId;
                // 检查是否应该记录该书籍的曝光事件
                if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                    EventReporter.getInstance().uploadExposureAndClick("19", bookId);
                }
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so assigning it to the wider type keeps the
     * same visible-position methods. Items come back in adapter order, which in this grid runs
     * column by column.
     */
    public List<BookInfoBean> getVisibleItems() {
        LinearLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        List<BookInfoBean> visibleItems = new ArrayList<>();

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // 确保索引在有效范围内
            if (i >= 0 && i < adapter.getItemCount()) {
                BookInfoBean item = adapter.getItem(i);
                visibleItems.add(item);
            }
        }
        return visibleItems;
    }


    public void bind(Context context, HomeModuleVo homeModule) {
        this.context = context;
        this.homeModule = homeModule;
        if (this.homeModule == null) {
            return;
        }
        setGone(R.id.bookStore_moduleName, titleHidden);
        setText(R.id.bookStore_moduleName, this.homeModule.moduleBean.title);
        titleIcon = getView(R.id.bookStore_moduleIcon);
        if (CommonUtils.hasText(this.homeModule.moduleBean.titleImg)){
            ImageLoader.getInstance().loadImageWithFallback(context,this.homeModule.moduleBean.titleImg,titleIcon,false);
            titleIcon.setVisibility(View.VISIBLE);
        }else {
            titleIcon.setVisibility(View.GONE);
        }
        recyclerView = getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized){
            // With two spans laid out horizontally, positions 0 and 1 stack in the first column
            // and 2 and 3 in the next. A screen showing three whole columns therefore has a
            // visible range of 0..5.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
            adapter = new RomanceStylesAdapter(R.layout.home_module_romance_styles_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(4);
            recyclerView.setHasFixedSize(true);
            // Only these child IDs forward taps to onItemChildClick.
            adapter.addChildClickViewIds( R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposure is checked once the grid stops scrolling, so a fling reports only
                    // the final visible columns.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure(recyclerView);
                    }
                }
            });
            initialized = true;
        }
        // Runs on every bind: rank flags and rows are replaced for the module now bound.
        adapter.setRankNumber(this.homeModule.moduleBean.labelTypeBitSet);
        adapter.setList(this.homeModule.moduleBean.jmRecommendBookPage.rows);
    }

    /**
     * Fetches the book at the tapped position from this holder's adapter. It uploads click event
     * "20" and opens the player with the value 2 and the module's tagId and moduleId serialized to
     * JSON.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BookInfoBean item = this.adapter.getItem(position);
        if (item != null) {
            EventReporter.getInstance().uploadExposureAndClick("20", item.bookId);
            Map<String, Object> extrasMap = new HashMap<>();
            extrasMap.put("source_nav", homeModule.moduleBean.tagId);
            extrasMap.put("source_module", homeModule.moduleBean.moduleId);
            String extrasAll = CommonUtils.gson.toJson(extrasMap);
            VideoPlayerActivity.start2(context, item.bookId,2,extrasAll);
        }
    }
}
