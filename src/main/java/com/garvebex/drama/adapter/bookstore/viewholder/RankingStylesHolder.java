/*
 * Binds a home-page module as a vertical ranking list and reports which books were seen and
 * tapped. bind shows the module title according to titleHidden and shows or removes the title
 * icon. It builds the vertical RecyclerView and RankingStylesAdapter once, then passes in the rank
 * flags and rows on each call. Exposure is reported when scrolling stops, filtered through
 * AppPrefs. A tap on a registered child view uploads a click event and opens the video player with
 * the module's nav and module IDs in JSON extras. bind must run before any scroll or tap, because
 * it installs both listeners and sets the module they read.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.RankingStylesAdapter;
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

public class RankingStylesHolder extends BaseViewHolder implements OnItemChildClickListener {

    public Context context;
    public HomeModuleVo homeModule;
    public View itemView;
    public ImageView titleIcon;
    public RecyclerView recyclerView;
    /**
     * Set after the first bind's setup, so the adapter, listeners and cache size are configured
     * only once per reused holder.
     */
    public boolean initialized = false;
    public RankingStylesAdapter adapter;

    public boolean titleHidden;

    public RankingStylesHolder(View itemView, boolean titleHidden) {
        super(itemView);
        this.itemView = itemView;
        this.titleHidden = titleHidden;
    }

    /**
     * Uploads event code "19" for each visible position inside the data list, but only for books
     * that AppPrefs still wants recorded. It does nothing while the layout manager or adapter is
     * null, and stops at the first index past the list size.
     */
    private void reportExposure(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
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
     * Collects the items between the first and last visible positions, dropping out-of-range
     * indexes such as NO_POSITION (-1). It expects bind's setup to have assigned recyclerView and
     * adapter.
     */
    public List<BookInfoBean> getVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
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
        // An early return still leaves the new null module stored, so clicks handled later see no
        // module.
        if (this.homeModule == null) {
            return;
        }
        // titleHidden, fixed at construction, hides the module name; the text is set either way.
        setGone(R.id.bookStore_moduleName, titleHidden);
        setText(R.id.bookStore_moduleName, this.homeModule.moduleBean.title);
        titleIcon = getView(R.id.bookStore_moduleIcon);
        if (CommonUtils.hasText(this.homeModule.moduleBean.titleImg)){
            ImageLoader.getInstance().loadImageWithFallback(context,this.homeModule.moduleBean.titleImg,titleIcon,false);
            titleIcon.setVisibility(View.VISIBLE);
        }else {
            // GONE removes the icon's space entirely, so the title text moves to take its place
            // when there is no icon image.
            titleIcon.setVisibility(View.GONE);
        }
        recyclerView = getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized){
            // The single-argument LinearLayoutManager lays items out vertically, and no spacing
            // decoration is added here.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new RankingStylesAdapter(R.layout.home_module_ranking_styles_item, null);
            recyclerView.setAdapter(adapter);
            // Keeps five off-screen rows ready for reuse before they go back to the shared pool.
            recyclerView.setItemViewCacheSize(5);
            recyclerView.setHasFixedSize(true);
            // Taps on these child IDs are routed to onItemChildClick below through the listener
            // set on the next line.
            adapter.addChildClickViewIds( R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposure is checked once scrolling settles, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure(recyclerView);
                    }
                }
            });
            initialized = true;
        }
        // Runs on every bind so a recycled holder takes the new module's rank flags and replaces
        // its rows.
        adapter.setRankNumber(this.homeModule.moduleBean.labelTypeBitSet);
        adapter.setList(this.homeModule.moduleBean.jmRecommendBookPage.rows);
    }

    /**
     * Looks up the book through the holder's adapter. It uploads click event "20" and then opens
     * the player with the value 2 and a JSON object carrying the module's tagId and moduleId.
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
