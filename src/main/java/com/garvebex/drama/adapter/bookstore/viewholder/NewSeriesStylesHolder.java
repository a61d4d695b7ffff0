/*
 * Binds the new-series home module: a title with an optional icon above a horizontally scrolling
 * two-row grid of books shown by NewSeriesStylesAdapter. bindData assigns the recyclerView,
 * adapter, context and moduleVo fields the other methods read, so it must run first. The grid's
 * layout manager, adapter, child-click routing and scroll listener are built on the first bind
 * only. Later binds replace the list with all of the module's rows. When scrolling stops, each
 * visible book that AppPrefs has not yet recorded gets an exposure report, and tapping an item's
 * cover, name, badge or item view reports a click and opens VideoPlayerActivity.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.NewSeriesStylesAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import app.common.CommonUtils;
import analytics.ImageLoader;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.api.EventReporter;
import app.storage2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新剧精看
 */
public class NewSeriesStylesHolder extends BaseViewHolder implements OnItemChildClickListener {
    public RecyclerView recyclerView;
    public NewSeriesStylesAdapter adapter;
    /**
     * Set after the one-time grid setup. The holder is reused, so skipping setup on later binds
     * keeps exactly one adapter and one scroll listener on the RecyclerView.
     */
    public boolean initialized = false;  // 标记是否已初始化
    public Context context;
    public View rootView;
    public ImageView moduleIcon;
    public HomeModuleVo moduleVo;
    /**
     * When true, bindData hides the module title view.
     */
    public boolean hideModuleName = false;

    public NewSeriesStylesHolder(View itemView, boolean hideModuleName) {
        super(itemView);
        rootView = itemView;
        this.hideModuleName = hideModuleName;
    }

    /**
     * Static forwarder that the scroll listener calls with the holder passed in explicitly.
     */
    public static void onScrollIdle(NewSeriesStylesHolder newStyle, RecyclerView recyclerView) {
        newStyle.reportVisibleExposure(recyclerView);
    }

    /**
     * 上报RecyclerView可见项曝光数据
     *
     * @param recyclerView 需要上报数据的RecyclerView
     */
    private void reportVisibleExposure(RecyclerView recyclerView) {
        // 获取RecyclerView的布局管理器
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || this.adapter == null) return;  // 布局管理器或适配器为空则直接返回

        // 遍历可见项
        int startIndex = layoutManager.findFirstVisibleItemPosition();  // 获取第一个可见项的位置
        int endIndex = layoutManager.findLastVisibleItemPosition();     // 获取最后一个可见项的位置

        List<BookInfoBean> list = this.adapter.getData();
        // The range checks sit in the loop condition, so an empty layout (first position -1)
        // reports nothing and the loop ends at the data end.
        for (int index = startIndex; index <= endIndex && index >= 0 && index < list.size(); index++) {
            // 获取当前索引位置的书籍信息项
            BookInfoBean videoInfo = list.get(index);
            String bookId = videoInfo.bookId;
            // 采用本地已上报的缓存来判断是否要上报曝光
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId);
            }

        }
    }

    /**
     * Uses the same visible range as the exposure report but returns the items. Out-of-range
     * positions, including -1 when nothing is laid out, are skipped one by one.
     */
    public List getVisibleBooks() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        List visibleBooks = new ArrayList<>();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i >= 0 && i < adapter.getItemCount()) {
                visibleBooks.add(adapter.getItem(i));
            }
        }

        return visibleBooks;
    }

    public void bindData(Context context, HomeModuleVo moduleVo) {
        this.context = context;
        this.moduleVo = moduleVo;

        // moduleVo is stored before this check, so a null bind clears the reference while the
        // views keep the previous module.
        if (moduleVo == null) return;

        //模块标题
        setGone(R.id.bookStore_moduleName, hideModuleName);
        setText(R.id.bookStore_moduleName, this.moduleVo.moduleBean.title);
        //模块标题icon
        moduleIcon = getView(R.id.bookStore_moduleIcon);
        // When titleImg has no text, the icon is set to GONE so no space is kept for it.
        if (CommonUtils.hasText(this.moduleVo.moduleBean.titleImg)) {
            ImageLoader.getInstance().loadImageWithFallback(context, this.moduleVo.moduleBean.titleImg, moduleIcon, false);
            moduleIcon.setVisibility(View.VISIBLE);
        } else {
            moduleIcon.setVisibility(View.GONE);
        }

        recyclerView = getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized) {
            // 设置布局管理器（网格布局：2行，横向）
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false));

            // 初始化adapter
            adapter = new NewSeriesStylesAdapter(R.layout.home_module_new_series_styles_item, null);

            recyclerView.setAdapter(adapter);

            // 设置缓存大小
            recyclerView.setItemViewCacheSize(4);

            // 设置固定大小优化
            recyclerView.setHasFixedSize(true);

            // Only taps on these four child ids reach onItemChildClick.
            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);

            // 添加滚动监听器，停止滚动时上报曝光
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 滚动停顿时处理
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onScrollIdle(NewSeriesStylesHolder.this, recyclerView);
                    }
                }
            });

            initialized = true;
        }

        adapter.setSelectedId(this.moduleVo.moduleBean.labelTypeBitSet);
        // Every row goes to the grid, including the first, and nothing is split off into a
        // featured card.
        adapter.setList(this.moduleVo.moduleBean.jmRecommendBookPage.rows);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter data, which is the module's full rows list here. A null
        // item means no report and no navigation.
        BookInfoBean bookInfo = this.adapter.getItem(position);
        if (bookInfo != null) {
            //item 点击埋点
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfo.bookId);

            // The JSON passed to start2 carries this module's tagId as source_nav and its moduleId
            // as source_module.
            Map map_ = new HashMap<String, Object>();
            map_.put("source_nav", moduleVo.moduleBean.tagId);
            map_.put("source_module", moduleVo.moduleBean.moduleId);
            String eventData3 = CommonUtils.gson.toJson(map_);
            VideoPlayerActivity.start2(context, bookInfo.bookId, 2, eventData3);
        }
    }
}
