/*
 * Binds one home-page weekly trends module. The first recommended book fills a large left card
 * with its cover, title, intro, a fixed badge and a row of tag chips. The next rows, at most four,
 * go into a vertical list driven by HomeWeeklyTrendsAdapter. bindData assigns the recyclerView,
 * adapter, context and moduleVo fields that getVisibleBooks and reportVisibleExposure read, so it
 * must run first. The list's manager, adapter and scroll listener are built on the first bind
 * only, and later binds just swap the data. Taps on the card or on a list child report a click and
 * open VideoPlayerActivity, and when scrolling stops each visible list book not yet recorded by
 * AppPrefs gets an exposure report.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.HomeWeeklyTrendsAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.common.CommonUtils;
import analytics.ImageLoader;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.api.EventReporter;
import app.storage2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWeeklyTrendsHolder extends BaseViewHolder implements OnItemChildClickListener {
    public RecyclerView recyclerView;
    public HomeWeeklyTrendsAdapter adapter;
    public List bookList = new ArrayList<>();
    /**
     * Guards the one-time list setup in bindData. The holder is reused for later binds, so without
     * this flag every rebind would add another adapter and another scroll listener, and each idle
     * scroll would run the exposure check once per listener.
     */
    public boolean initialized = false;  // 标记是否已初始化
    public Context context;
    public View rootView;
    public ImageView moduleIcon;
    /**
     * When true, bindData hides the module title view.
     */
    public boolean hideModuleName = false;
    public HomeModuleVo moduleVo;

    public HomeWeeklyTrendsHolder(View itemView, boolean hideModuleName) {
        super(itemView);
        rootView = itemView;
        this.hideModuleName = hideModuleName;
    }

    // 获取当前可见的图书
    public List getVisibleBooks() {
        // Collects the adapter items from the first to the last visible position and skips any
        // position outside 0 to itemCount - 1. When nothing is laid out, both ends are
        // RecyclerView.NO_POSITION (-1), so the single pass with i = -1 is skipped and the result
        // is empty.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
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

        // moduleVo is stored before this check, so a null bind clears the holder's reference but
        // leaves the views showing the previous module.
        if (moduleVo == null) return;

        //模块标题
        setGone(R.id.bookStore_moduleName, hideModuleName);
        setText(R.id.bookStore_moduleName, this.moduleVo.moduleBean.title);
        //模块标题icon
        moduleIcon = getView(R.id.bookStore_moduleIcon);
        if (CommonUtils.hasText(this.moduleVo.moduleBean.titleImg)) {
            ImageLoader.getInstance().loadSized(context, this.moduleVo.moduleBean.titleImg, moduleIcon, 72, 72);
            moduleIcon.setVisibility(View.VISIBLE);
        } else {
            moduleIcon.setVisibility(View.GONE);
        }
        // Row 0 is the featured book for the left card. When rows is empty it is null, and the
        // card keeps whatever an earlier bind put there.
        BookInfoBean bookInfo = this.moduleVo.moduleBean.jmRecommendBookPage.rows.isEmpty()
                ? null : this.moduleVo.moduleBean.jmRecommendBookPage.rows.get(0);
        if (bookInfo != null) {
            ImageLoader.getInstance().loadSized(context, bookInfo.coverUrl,
                    getView(R.id.bookStore_soarBookPic), 141, 189);
            setText(R.id.bookStore_soarBookName, bookInfo.bookTitle);
            setText(R.id.bookStore_soarBookIntro, bookInfo.bookIntro);
            getView(R.id.bookStore_soldType).setBackgroundResource(R.drawable.top1);

            // 设置点击事件监听器  跳转详情
            getView(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //item 点击埋点
                    EventReporter.getInstance().uploadExposureAndClick("20", bookInfo.bookId);

                    Map map_ = new HashMap<String, Object>();
                    map_.put("source_nav", HomeWeeklyTrendsHolder.this.moduleVo.moduleBean.tagId);
                    map_.put("source_module", HomeWeeklyTrendsHolder.this.moduleVo.moduleBean.moduleId);
                    String eventData3 = CommonUtils.gson.toJson(map_);
                    VideoPlayerActivity.start2(HomeWeeklyTrendsHolder.this.context, bookInfo.bookId, 2, eventData3);
                }
            });

            TagFlowLayout tagLayout = getView(R.id.flowLayout_tag);
            //流式标签容器
            tagLayout.setAdapter(new TagAdapter(bookInfo.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    return createTagView(parent,position,((String)o));
                }

                public View createTagView(FlowLayout parent, int position,String s) {
                    // attachToRoot is false because the TagFlowLayout adds the returned view
                    // itself.
                    View tagView = LayoutInflater.from(context).inflate(R.layout.home_child_item_flow_tag,
                            tagLayout, false);

                    ImageView bookStore_iv_hot = tagView.findViewById(R.id.bookStore_iv_hot);

                    TextView bookStore_tv_hot = tagView.findViewById(R.id.bookStore_tv_hot);
                    bookStore_tv_hot.setText(s);

                    return tagView;
                }
            });
        }

        recyclerView = getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized) {
            // 设置布局管理器
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

            // 初始化adapter
            adapter = new HomeWeeklyTrendsAdapter(R.layout.home_module_weekly_trends_item, null);

            recyclerView.setAdapter(adapter);

            // 设置缓存大小
            recyclerView.setItemViewCacheSize(4);

            // 设置固定大小优化
            recyclerView.setHasFixedSize(true);

            // Only taps on these four child ids reach onItemChildClick, and taps elsewhere in an
            // item are not routed here.
            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);

            // 添加滚动监听器，停止滚动时上报曝光
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 滚动停顿时处理
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onScrollIdle(HomeWeeklyTrendsHolder.this, recyclerView);
                    }
                }
            });

            initialized = true;
        }


        adapter.setSelectedPosition(this.moduleVo.moduleBean.labelTypeBitSet);
        // The list shows the rows after the featured one, capped at four. With 7 rows it gets rows
        // 1 to 4, and with 3 rows it gets rows 1 and 2. With 0 rows, min(1, 0) gives subList(0,
        // 0), an empty list, rather than an out-of-range start. Adapter position p therefore maps
        // to rows index p + 1.
        if (this.moduleVo.moduleBean.jmRecommendBookPage.rows.size() >= 5) {
            adapter.setList(this.moduleVo.moduleBean.jmRecommendBookPage.rows.subList(1, 5));
        } else {
            adapter.setList(this.moduleVo.moduleBean.jmRecommendBookPage.rows.subList(Math.min(1, this.moduleVo.moduleBean.jmRecommendBookPage.rows.size()), this.moduleVo.moduleBean.jmRecommendBookPage.rows.size()));
        }

    }

    // 滚动停止时的回调
    public static void onScrollIdle(HomeWeeklyTrendsHolder holder, @NonNull RecyclerView recyclerView) {
        // 上报可见项曝光埋点
        holder.reportVisibleExposure(recyclerView);
    }

    /**
     * 上报RecyclerView可见项曝光数据
     *
     * @param recyclerView 需要上报数据的RecyclerView
     */
    public final void reportVisibleExposure(RecyclerView recyclerView) {
        // 获取RecyclerView的布局管理器
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || this.adapter == null) return;  // 布局管理器或适配器为空则直接返回

        // 遍历可见项
        int startIndex = layoutManager.findFirstVisibleItemPosition();  // 获取第一个可见项的位置
        int endIndex = layoutManager.findLastVisibleItemPosition();     // 获取最后一个可见项的位置

        List<BookInfoBean> list = this.adapter.getData();
        // Here the bounds are part of the loop condition, so the loop stops at the first
        // out-of-range index. A first position of -1 means it never runs, and a visible range past
        // the data end is cut off at list.size().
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


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the list data, which starts at row 1, so position 0 is the second
        // recommended book. A null item means no report and no navigation.
        BookInfoBean bookInfo = this.adapter.getItem(position);
        if (bookInfo != null) {
            //item 点击埋点
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfo.bookId);

            Map map_ = new HashMap<String, Object>();
            map_.put("source_nav", moduleVo.moduleBean.tagId);
            map_.put("source_module", moduleVo.moduleBean.moduleId);
            String eventData3 = CommonUtils.gson.toJson(map_);
            VideoPlayerActivity.start2(context, bookInfo.bookId, 2, eventData3);
        }
    }



}
