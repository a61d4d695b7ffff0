/*
 * Binds a reservation-style module as a horizontal strip of book cards and reports which ones were
 * seen. bind sets the title and icon and, once, builds a horizontal RecyclerView with spacing and
 * a ReservationStylesAdapter. That adapter receives the OnItemActionListener given to the
 * constructor. Each bind then refreshes the adapter's rank flags and rows. Exposure events go out
 * when scrolling stops, for the visible books AppPrefs allows. This holder registers no
 * child-click IDs, so card interactions go through the listener handed to the adapter.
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
import com.garvebex.drama.adapter.bookstore.MainHomeModulesAdapter;
import com.garvebex.drama.adapter.bookstore.ReservationStylesAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.common.CommonUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.storage2.AppPrefs;
import app.api.EventReporter;
import analytics.ImageLoader;

import java.util.List;

public class ReservationStylesHolder extends BaseViewHolder implements OnItemChildClickListener {
    public static String TAG = RomanceStylesHolder.class.getName();
    public Context context;
    public HomeModuleVo homeModule;
    public View itemView;
    public ImageView titleIcon;
    public RecyclerView recyclerView;

    public boolean initialized = false;
    public ReservationStylesAdapter adapter;

    public boolean titleHidden;
    /**
     * Supplied by whoever creates the holder and forwarded to the adapter in the one-time setup;
     * the adapter decides when to call it.
     */
    public MainHomeModulesAdapter.OnItemActionListener listener;

    public ReservationStylesHolder(View itemView, boolean titleHidden, MainHomeModulesAdapter.OnItemActionListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.titleHidden = titleHidden;
        this.listener = listener;
    }

    /**
     * For each visible index inside the adapter data, uploads event code "19" if AppPrefs says
     * this book's exposure should be recorded. It is skipped entirely while the layout manager or
     * adapter is null.
     */
    private void reportExposure(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && adapter != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // 解析每个可见item的书籍ID
            List<BookInfoBean> beanList = adapter.getData();
            // The range checks sit in the loop condition, so a NO_POSITION start (-1) or an index
            // beyond the list ends the loop at once.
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

    public void bind(Context context, HomeModuleVo homeModule) {
        this.context = context;
        this.homeModule = homeModule;
        if (this.homeModule == null) {
            return;
        }
        // The name view follows titleHidden from the constructor; the title text is set whether or
        // not it is shown.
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
        // Runs once per holder so the adapter, decoration and scroll listener are not created
        // again on each rebind.
        if (!initialized){
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Adds the spacing decoration only when none is present yet, so the gap between cards
            // is not doubled.
            if (recyclerView.getItemDecorationCount() == 0) {
                int space = 9;
                recyclerView.addItemDecoration(new OneLineHorizontalDecoration(context, space));
            }
            adapter = new ReservationStylesAdapter(R.layout.home_module_reservation_styles_item, null);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(4);
            recyclerView.setHasFixedSize(true);
            // Item actions are delegated to the outer listener, not to this holder.
            adapter.setListener(listener);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure(recyclerView);
                    }
                }
            });

            initialized = true;
        }
        // Per-bind refresh: new rank flags and a full replacement of the row list.
        adapter.setRankNumber(this.homeModule.moduleBean.labelTypeBitSet);
        adapter.setList(this.homeModule.moduleBean.jmRecommendBookPage.rows);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
