/*
 * Binds one home-page module to a horizontal strip of book cards and reports what the user sees
 * and taps. bind stores the context and module and styles the background and title icon from the
 * module's image fields. It sets up the inner RecyclerView and its adapter once, then passes the
 * module's rank flags, book rows and badge settings to that adapter on every call. When scrolling
 * stops, reportExposure walks the visible positions and sends an exposure event for each book the
 * preferences allow. A tap on a registered child view sends a click event and opens the video
 * player with the module's nav and module IDs. bind must run first, because the scroll listener,
 * the click listener and the module used by clicks are only set there.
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
import com.garvebex.drama.adapter.OneLineHorizontalDecoration;
import com.garvebex.drama.adapter.bookstore.TopPicBottomTitleAdapter;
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

public class OneLineHorizontalHolder extends BaseViewHolder implements OnItemChildClickListener {

    public Context context;
    public HomeModuleVo homeModule;
    public View itemView;
    public View bgLayout;
    public ImageView titleIcon;
    public RecyclerView recyclerView;

    /**
     * Guards the one-time setup in bind. Holders are reused by the outer list, so without it each
     * rebind would replace the adapter and add one more scroll listener, and each idle would then
     * report the same exposures several times.
     */
    public boolean initialized = false;
    public TopPicBottomTitleAdapter adapter;

    public boolean titleHidden;

    public OneLineHorizontalHolder(View itemView, boolean titleHidden) {
        super(itemView);
        this.itemView = itemView;
        this.titleHidden = titleHidden;
    }

    /**
     * Reads the first and last visible positions from the layout manager. For each index inside
     * the adapter's data, it asks AppPrefs whether this book's exposure should be recorded, and
     * only then uploads it with event code "19". Nothing happens while the layout manager or
     * adapter is still null. Example: a visible range of 2..5 over a 4-item list reports items 2
     * and 3 only, because the loop stops when i reaches the list size.
     */
    private void reportExposure(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && adapter != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // 解析每个可见item的书籍ID
            List<BookInfoBean> beanList = adapter.getData();
            // The bounds are part of the loop condition, so the loop ends at the first index out
            // of range instead of skipping it. When nothing is shown, findFirstVisibleItemPosition
            // returns RecyclerView.NO_POSITION (-1), so i >= 0 fails at once and nothing is
            // reported.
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
     * Returns the adapter items in the visible range, in display order, and drops indexes outside
     * 0..itemCount-1. It dereferences recyclerView, the layout manager and adapter directly, so it
     * expects bind to have completed its setup.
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

    /**
     * Context and module are stored before the null check. A null module therefore leaves every
     * view showing whatever the previous bind put there.
     */
    public void bind(Context context, HomeModuleVo homeModule) {
        this.context = context;
        this.homeModule = homeModule;
        if (this.homeModule == null) {
            return;
        }
        bgLayout = getView(R.id.bookStore_bg_layout);
        titleIcon = getView(R.id.bookStore_moduleTitleIcon);
        // With a background URL the image loader fills the layout. Otherwise the background is
        // cleared, so a recycled holder does not keep the previous module's image.
        if (CommonUtils.hasText(this.homeModule.moduleBean.backgroundImg)){
            ImageLoader.getInstance().loadBackground(context,this.homeModule.moduleBean.backgroundImg,bgLayout);
        }else {
            bgLayout.setBackground(null);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout when a module has no
        // title image, so the rest of the header does not shift.
        if (CommonUtils.hasText(this.homeModule.moduleBean.titleImg)){
            ImageLoader.getInstance().loadImageWithFallback(context,this.homeModule.moduleBean.titleImg,titleIcon,false);
            titleIcon.setVisibility(View.VISIBLE);
        }else {
            titleIcon.setVisibility(View.INVISIBLE);
        }
        // The view is looked up on every bind, but the configuration below runs only the first
        // time.
        recyclerView = getView(R.id.bookStore_bottomRecyclerView);
        if (!initialized){
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The count check keeps a second spacing decoration off a RecyclerView that already
            // carries one, which would otherwise add the gap twice.
            if (recyclerView.getItemDecorationCount() == 0) {
                int space = 6;
                recyclerView.addItemDecoration(new OneLineHorizontalDecoration(context, space));
            }
            // The adapter starts with no data; the rows are supplied at the end of bind.
            adapter = new TopPicBottomTitleAdapter(R.layout.home_module_1_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(4);
            recyclerView.setHasFixedSize(true);
            // Only taps on these four child view IDs reach onItemChildClick; other parts of a card
            // do not open the player.
            adapter.addChildClickViewIds( R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reporting waits until scrolling comes to rest, so a fling reports the books
                    // left on screen and not every book that passed by.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure(recyclerView);
                    }
                }
            });
            initialized = true;
        }
        // These calls run on every bind, so a reused holder shows the new module's flags and rows;
        // setList replaces the adapter's data instead of appending.
        adapter.setRankNumber(this.homeModule.moduleBean.labelTypeBitSet);
        adapter.setList(this.homeModule.moduleBean.jmRecommendBookPage.rows);
        adapter.setBadgeModeAndTextColor(1, this.homeModule.moduleBean.textColor);
    }

    /**
     * Resolves the position through this holder's own adapter, which is the one it registered
     * with. It sends the click event "20" before launching the player, and a null item makes the
     * tap do nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BookInfoBean item = this.adapter.getItem(position);
        if (item != null) {
            EventReporter.getInstance().uploadExposureAndClick("20", item.bookId);
            // The extras travel as one JSON string, for example
            // {"source_nav":<tagId>,"source_module":<moduleId>}. HashMap gives no key order.
            Map<String, Object> extrasMap = new HashMap<>();
            extrasMap.put("source_nav", homeModule.moduleBean.tagId);
            extrasMap.put("source_module", homeModule.moduleBean.moduleId);
            String extrasAll = CommonUtils.gson.toJson(extrasMap);
            // Opens the player for the tapped book with the value 2 and the JSON extras built
            // above.
            VideoPlayerActivity.start2(context, item.bookId,2,extrasAll);
        }
    }
}
