/*
 * Shows a two-tab library screen: a shelf grid of saved books followed by recommended books, and a
 * paged reading-history list, each inside its own pull-to-refresh layout and sharing a banner
 * header. A shelf load takes two steps: the recommendation-module response is converted and held
 * in recommendData, then the bookshelf request runs, and mergeShelfData combines both into
 * shelfBooks. History pages pass through applyReadRecordPage, which tracks currentPage and
 * totalPages. All network results come back through onSuccess or onFailure, keyed by an int code.
 * EventBus events trigger reloads or chapter updates, and the edit screen returns deleted ids
 * through onActivityResult. Those callbacks use the views and adapters that initViews sets up.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.MainHomeBannerAdapter;
import com.garvebex.drama.adapter.shelf.MylistAdapter;
import com.garvebex.drama.adapter.user.UserReadRecordQuickAdapter;
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean;
import com.garvebex.drama.resources.libraries.EventReadChapter;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.user.UserBookShelfBean;
import com.garvebex.drama.resources.user.UserReadRecordBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;
import com.garvebex.drama.ui.user.activity.MyHistoryEditActivity;
import com.garvebex.drama.ui.user.activity.MylistEditActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.widget.banner.Banner;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.api.DramaRepository;
import app.api.HomeApi;

import app.AppContextHolder;

import callback.ResultCallback;
import listener.DialogClickListener;

import app.common.BusEvent;
import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.helper.ClickThrottle;

import indicator.BannerIndicator;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import listener.BannerPageListener;

import app.storage2.AppPrefs;
import app.storage2.BannerExposureTracker;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.ThreadMode;

public class HomeMylistFragment extends BaseFragment implements ResultCallback, OnItemChildClickListener, View.OnClickListener, DialogClickListener {
    public RecyclerView mylistRecyclerView;
    public RecyclerView readRecordRecyclerView;
    public View mylistEmptyPanel;
    public View readRecordEmptyPanel;
    public MySmartRefreshLayout mylistRefreshLayout;
    public MySmartRefreshLayout readRecordRefreshLayout;
    public View mylistIndicatorPanel;
    public View readRecordIndicatorPanel;
    public TextView mylistIndicatorText;
    public TextView readRecordIndicatorText;
    public ImageView editIcon;
    public BaseTwoBtnDialog confirmDialog;
    /**
     * Request code that openEditPage passes to startActivityForResult and that onActivityResult
     * matches, so that only results from the shelf edit screen are handled.
     */
    public int editRequestCode = 500;
    /**
     * 1 means the shelf tab and 2 the history tab. It is set by the indicator clicks in onClick
     * and read by the edit icon to decide which edit screen to open.
     */
    public int selectedTab = 1;
    /**
     * Paging state for the history list only. currentPage is the last page accepted by
     * applyReadRecordPage and is 0 before any page arrives, so the first non-refresh load asks for
     * page 1.
     */
    public int totalPages = 1, currentPage = 0;
    public int firstPage = 0;
    public int offset = 1;
    /**
     * This list instance is also the mylistAdapter's data, because it is passed to the constructor
     * and to setNewInstance. It is therefore changed in place and followed by notify calls, and
     * never replaced. Saved books come first, then recommendations, which are marked with
     * shelfRecommend 1.
     */
    public final List<UserBookShelfBean> shelfBooks = new ArrayList<>();
    /**
     * Shared with readRecordAdapter in the same way as shelfBooks, so it is cleared and filled in
     * place.
     */
    public final List<UserReadRecordBean> readRecords = new ArrayList<>();
    /**
     * Converted recommendations, held between the module response and the bookshelf response that
     * merges them. When a module request fails or returns null, the previous value stays and is
     * merged again.
     */
    public MainListDataBean recommendData;
    public MylistAdapter mylistAdapter;
    public UserReadRecordQuickAdapter readRecordAdapter;
    public View mylistBannerView;
    public View readRecordBannerView;
    public Banner mylistBanner, readRecordBanner;
    public BannerIndicator mylistIndicator, readRecordIndicator;
    /**
     * Read by the banner page listener each time a page is selected, so a selected position
     * indexes this list.
     */
    public List<BannerBean> bannerBeans;
    public boolean isLoading = false;
    /**
     * Mirrors onHiddenChanged and starts as true. The loads started from initData therefore pass
     * false for loadData's visibility flag until the fragment has been shown: !false && !true =
     * false.
     */
    public boolean hidden = true;
    /**
     * Used to post adapter updates to the main looper. Its queue is emptied in onDestroy so that
     * no posted update runs after the fragment is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delivered on the main thread, the same thread that changes the shelf list. The adapter
     * call is posted to the main looper because views may only be touched from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(EventReadChapter event) {
        if (event != null) {
            String bookId = event.bookId;
            Integer chapterId = event.sort;
            // An AtomicInteger holds the index because the posted lambda can only capture an
            // effectively final variable.
            AtomicInteger idx = new AtomicInteger(-1);
            int size = shelfBooks.size();
            for (int i = 0; i < size; i++) {
                UserBookShelfBean t = shelfBooks.get(i);
                if (t.bookId != null && t.bookId.equals(bookId)) {
                    idx.set(i);
                    if (chapterId != null) {
                        // The entry is updated and redrawn only when the chapter actually differs,
                        // which avoids a redraw for an event that changes nothing.
                        if (t.readChapter != chapterId) {
                            t.readChapter = chapterId;
                            mainHandler.post(() -> {
                                // Adapter positions include the banner header. With one header,
                                // shelf index 2 becomes adapter position 3.
                                mylistAdapter.notifyItemChanged(idx.get() + mylistAdapter.getHeaderLayoutCount());
                            });
                        }
                    }
                    // Stops at the first entry with a matching id, so if a book appears twice only
                    // its first entry gets the new chapter.
                    break;
                }
            }
        }
    }

    /**
     * Tapping the empty shelf panel retries the shelf load. Because isRefresh is false here, the
     * visibility flag is true whenever the fragment is shown.
     */
    public final void onMylistEmptyClick(View view) {
        loadData(1, false);
    }

    /**
     * Tapping the empty history panel reloads page 1 as a refresh, which always passes false for
     * the visibility flag.
     */
    private void onReadRecordEmptyClick(View view) {
        loadData(2, true);
    }

    /**
     * Load-more is switched off for this layout in initViews. If it is turned on, it reruns the
     * whole shelf load, because every shelf response replaces the list.
     */
    public final void onMylistLoadMore(RefreshLayout refreshLayout) {
        loadData(1, false);
    }

    public final void onMylistRefresh(RefreshLayout refreshLayout) {
        loadData(1, true);
    }

    /**
     * Asks for the page after currentPage; applyReadRecordPage rejects a response for any other
     * page.
     */
    public final void onReadRecordLoadMore(RefreshLayout refreshLayout) {
        loadData(2, false);
    }

    public final void onReadRecordRefresh(RefreshLayout refreshLayout) {
        loadData(2, true);
    }

    /**
     * Builds shelfBooks in this order: shelf rows not marked as recommended, then recommendation
     * rows whose bookId is not already present. A recommendation with a blank id is always
     * appended. Example: shelf rows A and B, recommendation rows B, C and a blank id, give A, B,
     * C, blank. When isRefresh is false the rows are appended to the existing list instead of
     * replacing it.
     */
    public final void mergeShelfData(boolean isRefresh, MainListDataBean recommendRes,
                                MainListDataBean shelfRes) {
        if (isRefresh) {
            shelfBooks.clear();
        }
        if (shelfRes != null && !CommonUtils.isEmptyCollection(shelfRes.rows)) {
            int len = shelfRes.rows.size();
            for (int i = 0; i < len; i++) {
                UserBookShelfBean item = (UserBookShelfBean) shelfRes.rows.get(i);
                if (item == null) {
                    continue;
                }
                // Shelf rows marked as recommended are dropped, so recommended entries come only
                // from recommendRes.
                if (item.shelfRecommend != 1) {
                    shelfBooks.add(item);
                }
            }
        }
        if (recommendRes != null && !CommonUtils.isEmptyCollection(recommendRes.rows)) {
            // The id set is built after the shelf rows are added, so a recommendation for a book
            // already on the shelf is skipped. It also covers any entries kept from earlier when
            // the list was not cleared.
            Set<String> idSet = new HashSet<>();
            for (int i = 0; i < shelfBooks.size(); i++) {
                UserBookShelfBean item = shelfBooks.get(i);
                if (item != null && !CommonUtils.isBlank(item.bookId)) {
                    idSet.add(item.bookId);
                }
            }
            int len = recommendRes.rows.size();
            for (int i = 0; i < len; i++) {
                UserBookShelfBean item = (UserBookShelfBean) recommendRes.rows.get(i);
                if (item == null) {
                    continue;
                }
                String bookId = item.bookId;
                if (CommonUtils.isBlank(bookId)) {
                    shelfBooks.add(item);
                    continue;
                }
                if (idSet.contains(bookId)) {
                    continue;
                }
                shelfBooks.add(item);
                idSet.add(bookId);
            }
        }
        // An empty result swaps the grid for the empty panel without notifying the adapter,
        // because the grid is hidden anyway.
        if (shelfBooks.isEmpty()) {
            mylistRecyclerView.setVisibility(View.GONE);
            mylistEmptyPanel.setVisibility(View.VISIBLE);
        } else {
            mylistAdapter.notifyDataSetChanged();
            mylistRecyclerView.setVisibility(View.VISIBLE);
            mylistEmptyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Drops responses that do not fit the current paging. A refresh response must be page 1, and a
     * load-more response must be exactly currentPage + 1. For example, with currentPage 2 a
     * response for page 3 is accepted and currentPage becomes 3, while a response for page 2 or
     * page 4 is ignored.
     */
    public final void applyReadRecordPage(MainListDataBean listData, boolean isRefresh) {
        if (isRefresh && listData.current != 1) {
            return;
        }
        if (!isRefresh && (listData.current != currentPage + 1)) {
            return;
        }
        currentPage = listData.current;
        totalPages = listData.pages;
        // Whether the empty panel shows depends on the total across all pages, not on the rows in
        // this page.
        if (listData.total == 0) {
            readRecordRecyclerView.setVisibility(View.GONE);
            readRecordEmptyPanel.setVisibility(View.VISIBLE);
        } else {
            readRecordRecyclerView.setVisibility(View.VISIBLE);
            readRecordEmptyPanel.setVisibility(View.GONE);
        }
        // A page 1 with no rows still clears the old records, so an emptied history does not keep
        // showing stale items.
        if (listData.current == 1 && CommonUtils.isEmptyCollection(listData.rows)) {
            readRecords.clear();
            readRecordAdapter.notifyDataSetChanged();
        }
        if (!CommonUtils.isEmptyCollection(listData.rows)) {
            // Page 1 replaces the list and is announced once with notifyDataSetChanged after the
            // loop. Later pages are appended with one insert notification per item, offset by the
            // header count.
            if (listData.current == 1) {
                readRecords.clear();
            }
            int len = listData.rows.size();
            for (int i = 0; i < len; i++) {
                UserReadRecordBean item = (UserReadRecordBean) listData.rows.get(i);
                readRecords.add(item);
                if (listData.current == 1) {
                    continue;
                }
                readRecordAdapter.notifyItemInserted(readRecords.size() - 1 + readRecordAdapter.getHeaderLayoutCount());
            }
            if (listData.current == 1) {
                readRecordAdapter.notifyDataSetChanged();
            }
        }
        // Tells the refresh layout there are no more pages once the current page equals the page
        // count. For example, at page 3 of 3, further loading is marked finished.
        readRecordRefreshLayout.setNoMoreData(listData.current == listData.pages);
    }

    /**
     * range 1 reloads the shelf tab by first fetching recommendation modules; the bookshelf
     * request follows in onSuccess or onFailure. range 2 loads read records. The flag
     * passed as !isRefresh && !hidden is true only for a non-refresh load while the fragment is
     * shown.
     */
    public final void loadData(int range, boolean isRefresh) {
        if (range == 1) {
            HomeApi.getInstance().getHomeModules(context, disposables, this, !isRefresh && !hidden, 0, 3, 1);
        } else if (range == 2) {
            // A refresh always asks for page 1. Otherwise the next page is requested, for example
            // page 1 when currentPage is still 0.
            int retryPage = isRefresh ? 1 : currentPage + 1;
            DramaRepository.getInstance().loadReadRecords(getContext(), disposables, this, !isRefresh && !hidden, isRefresh, retryPage, 100);
        }
    }

    /**
     * Turns recommendation modules into shelf entries. Only modules whose viewStyle equals 12 and
     * whose book page is not empty contribute, and null books are skipped. A null or empty module
     * list yields a wrapper with an empty rows list, which mergeShelfData treats as having no
     * recommendations. Only rows is set on the returned wrapper.
     */
    public MainListDataBean convertRecommendModules(List<HomeChildModuleTitleBean> modules) {
        List<UserBookShelfBean> books = new ArrayList<>();
        if (CommonUtils.isNotEmptyCollection(modules)) {
            for (HomeChildModuleTitleBean m : modules) {
                if (m.isBookPageEmpty()) {
                    continue;
                }
                Integer viewStyle = m.viewStyle;
                if (viewStyle != null && viewStyle == 12) {
                    for (BookInfoBean item : m.jmRecommendBookPage.rows) {
                        if (item == null) {
                            continue;
                        }
                        UserBookShelfBean bookShelfBean = new UserBookShelfBean();
                        bookShelfBean.coverUrl = item.coverUrl;
                        bookShelfBean.bookId = item.bookId;
                        bookShelfBean.bookTitle = item.bookTitle;
                        bookShelfBean.readChapter = item.readChapter;
                        // Marking the entry as recommended is what lets mergeShelfData,
                        // onActivityResult and openEditPage tell it apart from the user's own
                        // shelf books.
                        bookShelfBean.shelfRecommend = 1;
                        bookShelfBean.sold = item.sold;
                        bookShelfBean.promoteLabel = item.promoteLabel;
                        books.add(bookShelfBean);
                    }
                }
            }
        }
        MainListDataBean listData = new MainListDataBean();
        listData.rows = books;
        return listData;
    }


    /**
     * Opens the player with source 4 and an empty url, then logs a StartReading event. The event
     * uses the book title, or the book id when the title is empty.
     */
    public final void startReading(BookInfoBean item) {
        int source = 4;
        String url = "";
        VideoPlayerActivity.launch(context, item.bookId, source, url);

        Map<String, Object> params = new HashMap<>();
        String bookName = item.bookTitle;
        if (TextUtils.isEmpty(bookName)) {
            bookName = item.bookId;
        }
        params.put("bookname", bookName);
        Analytics.getInstance().logEvent(getContext(), new AnalyticsEvent("StartReading", params));
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_mylist_fragment;
    }

    /**
     * On a failed module request (code 300008) the bookshelf request still runs with whatever
     * recommendData already holds. For the history (5003) and shelf (5002) codes, the spinner is
     * closed and the empty panel appears only if nothing was loaded before, so a failed refresh
     * keeps the old items on screen.
     */
    @Override
    public void onFailure(String apiUrl, int errCode, int errMsg, Map endLoadTime) {
        switch (errCode) {
            case 300008:
                DramaRepository.getInstance().loadBookShelf(getContext(), disposables, this, false, false, 0, 0, false);
                break;
            case 5003:
                readRecordRefreshLayout.closeHeaderOrFooter();
                if (readRecords.isEmpty()) {
                    readRecordEmptyPanel.setVisibility(View.VISIBLE);
                    readRecordRecyclerView.setVisibility(View.GONE);
                }
                break;
            case 5002:
                mylistRefreshLayout.closeHeaderOrFooter();
                if (shelfBooks.isEmpty()) {
                    mylistRecyclerView.setVisibility(View.GONE);
                    mylistEmptyPanel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        loadData(1, false);
        loadData(2, false);
        HomeApi.getInstance().getHomeBanners(AppPrefs.appContext, disposables, this, true, 2);
    }

    /**
     * The position is used directly as an index into shelfBooks. -1 and any index past the end are
     * ignored. The book passed to startReading carries only the id and, when it has text, the
     * title.
     */
    @Override
    public void onItemClick(int position) {
        if (!ClickThrottle.isGlobalClickAllowed()) {
            return;
        }
        if (shelfBooks.isEmpty()) {
            return;
        }
        if (position == -1 || position >= shelfBooks.size()) {
            return;
        }
        UserBookShelfBean shelfBean = shelfBooks.get(position);
        BookInfoBean item = new BookInfoBean();
        item.bookId = shelfBean.bookId;
        if (CommonUtils.hasText(shelfBean.bookTitle)) {
            item.bookTitle = shelfBean.bookTitle;
        }
        startReading(item);
    }

    @Override
    public void initViews() {
        View rootView = requireView();
        mylistRecyclerView = rootView.findViewById(R.id.recyclerView_mylist);
        readRecordRecyclerView = rootView.findViewById(R.id.recyclerView_readrecord);
        mylistEmptyPanel = rootView.findViewById(R.id.panel_empty_mylist);
        readRecordEmptyPanel = rootView.findViewById(R.id.panel_empty_readrecord);
        mylistRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout_mylist);
        readRecordRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout_readrecord);
        mylistIndicatorPanel = rootView.findViewById(R.id.indicator_mylist_panel);
        mylistIndicatorText = rootView.findViewById(R.id.indicator_mylist_tv);
        readRecordIndicatorPanel = rootView.findViewById(R.id.indicator_readrecord_panel);
        readRecordIndicatorText = rootView.findViewById(R.id.indicator_readrecord_tv);
        editIcon = rootView.findViewById(R.id.iv_edit);
        // The adapter is kept in a field and created only once, so a recreated view reuses it
        // together with the same shelfBooks list.
        if (mylistAdapter == null) {
            mylistAdapter = new MylistAdapter(R.layout.mylist_item, shelfBooks, false, this);
        }
        // Three-column grid. Items whose view type is one of the three listed values take the full
        // row width, and any other item takes one column, so books lay out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mylistAdapter == null) {
                    return 1;
                }
                int type = mylistAdapter.getItemViewType(position);
                boolean isTitleItem = type == 268435729;
                if (isTitleItem || type == 268436275 || type == 268436821) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mylistRecyclerView.setLayoutManager(layoutManager);
        mylistRecyclerView.setItemViewCacheSize(10);
        mylistAdapter.addChildClickViewIds(R.id.relativeLayout_bookView, R.id.bookStore_soldType, R.id.textView_bookTitle, R.id.textView_bookReadChapter);
        mylistAdapter.setOnItemChildClickListener(this);
        // Passing the same shelfBooks instance keeps the adapter and the fragment working on one
        // list, which the in-place edits elsewhere depend on.
        mylistAdapter.setNewInstance(shelfBooks);
        mylistRecyclerView.setAdapter(mylistAdapter);
        // The banner header is inflated against the grid for its layout parameters but is not
        // attached. It gets MATCH_PARENT width and WRAP_CONTENT height, and is added as a header
        // only after banners arrive in onSuccess.
        mylistBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mylist_banner, mylistRecyclerView, false);
        mylistBanner = mylistBannerView.findViewById(R.id.banner1);
        mylistIndicator = mylistBannerView.findViewById(R.id.indicator);
        RecyclerView.LayoutParams bannerLayoutParams = new RecyclerView.LayoutParams(-1, -2);
        mylistBannerView.setLayoutParams(bannerLayoutParams);
        readRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        readRecordRecyclerView.setItemViewCacheSize(10);
        readRecordAdapter = new UserReadRecordQuickAdapter(R.layout.read_record_item, readRecords, false, null);
        readRecordRecyclerView.setAdapter(readRecordAdapter);
        // The history tab gets its own banner view, because one view cannot be the header of two
        // lists.
        readRecordBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mylist_banner, null);
        readRecordBanner = readRecordBannerView.findViewById(R.id.banner1);
        readRecordIndicator = readRecordBannerView.findViewById(R.id.indicator);
        RecyclerView.LayoutParams bannerLayoutParams2 = new RecyclerView.LayoutParams(-1, -2);
        readRecordBannerView.setLayoutParams(bannerLayoutParams2);
        readRecordAdapter.addChildClickViewIds(R.id.constraintLayout_read_record_item);
        // The tapped position indexes readRecords directly. Records without an appBook do nothing,
        // and the others open the player with source 5.
        readRecordAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.constraintLayout_read_record_item) {
                    if (readRecords.size() > 0) {
                        UserReadRecordBean item = readRecords.get(position);
                        if (item.appBook != null) {
                            int source = 5;
                            String url = "";
                            VideoPlayerActivity.launch(
                                    context, item.appBook.bookId, source, url);
                        }
                    }
                }
            }
        });
        mylistEmptyPanel.setOnClickListener(view -> onMylistEmptyClick(view));
        readRecordEmptyPanel.setOnClickListener(view -> onReadRecordEmptyClick(view));
        // Load-more is turned off for both layouts, so their load-more listeners run only if it is
        // enabled again.
        mylistRefreshLayout.setEnableLoadMore(false);
        mylistRefreshLayout.setOnLoadMoreListener(refreshLayout -> onMylistLoadMore(refreshLayout));
        mylistRefreshLayout.setOnRefreshListener(refreshLayout -> onMylistRefresh(refreshLayout));
        readRecordRefreshLayout.setEnableLoadMore(false);
        readRecordRefreshLayout.setOnLoadMoreListener(refreshLayout -> onReadRecordLoadMore(refreshLayout));
        readRecordRefreshLayout.setOnRefreshListener(refreshLayout -> onReadRecordRefresh(refreshLayout));
        // For each tab, both the indicator panel and its text route to onClick, so a tap anywhere
        // on the tab switches to it.
        mylistIndicatorPanel.setOnClickListener(this);
        mylistIndicatorText.setOnClickListener(this);
        readRecordIndicatorPanel.setOnClickListener(this);
        readRecordIndicatorText.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        rootView.findViewById(R.id.tv_clear_all).setOnClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onLeftClick(int position) {

    }

    /**
     * The edit screen returns the removed ids under deletedBookIds. Recommended entries are always
     * kept. The shared list is rewritten in place and the adapter notified only when at least one
     * shelf book was actually removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editRequestCode == requestCode) {
            if (data == null) {
                return;
            }
            List<String> bookIds =
                    (List<String>) data.getSerializableExtra("deletedBookIds");
            if (CommonUtils.isNotEmptyCollection(bookIds)) {
                List<UserBookShelfBean> newList = new ArrayList<>();
                boolean isDeleteBook = false;
                for (UserBookShelfBean bean : shelfBooks) {
                    if (bean.shelfRecommend == 1) {
                        newList.add(bean);
                        continue;
                    }
                    if (bookIds.contains(bean.bookId)) {
                        isDeleteBook = true;
                        continue;
                    }
                    newList.add(bean);
                }
                if (isDeleteBook) {
                    shelfBooks.clear();
                    shelfBooks.addAll(newList);
                    mylistAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = requireContext();
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_edit:
                // The shelf editor opens only on the shelf tab when there are entries. The history
                // editor opens without a result and relies on events such as RefreshReadRecord to
                // update this list.
                if (selectedTab == 1 && !shelfBooks.isEmpty()) {
                    openEditPage(-1);
                    Analytics.getInstance().logEvent(this.context, new AnalyticsEvent("LibraryClickEdit", null));
                } else if (selectedTab == 2) {
                    if (!readRecords.isEmpty()) {
                        startActivity(new Intent(getContext(), MyHistoryEditActivity.class));
                    }
                }
                break;
            case R.id.tv_clear_all:
                // Clearing all history asks first; its right button confirms (onRightClick).
                if (confirmDialog == null) {
                    confirmDialog = new BaseTwoBtnDialog(context, this, 1);
                    confirmDialog.setContentAndButtons(getString(R.string.mylist_clear_all_confirm),
                            getString(R.string.mylist_cancel), getString(R.string.mylist_clear_all));
                }
                confirmDialog.show();
                break;
            case R.id.indicator_mylist_panel:
            case R.id.indicator_mylist_tv:
                // Switching tabs swaps the text colours and sizes (24 dip selected, 20 dip
                // unselected) and shows only that tab's refresh layout.
                readRecordIndicatorText.setTextColor(context.getColor(R.color.color_mylist_tab_tv_unselected));
                readRecordIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) 20f);
                mylistIndicatorText.setTextColor(context.getColor(R.color.color_mylist_tab_tv_selected));
                mylistIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) 24f);
                selectedTab = 1;
                mylistRefreshLayout.setVisibility(View.VISIBLE);
                readRecordRefreshLayout.setVisibility(View.GONE);
                // The edit icon's visibility is updated only when switching to the shelf tab,
                // based on whether the shelf has entries.
                if (shelfBooks.isEmpty()) {
                    editIcon.setVisibility(View.GONE);
                } else {
                    editIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.indicator_readrecord_panel:
            case R.id.indicator_readrecord_tv:
                mylistIndicatorText.setTextColor(context.getColor(R.color.color_mylist_tab_tv_unselected));
                mylistIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) 20f);
                readRecordIndicatorText.setTextColor(context.getColor(R.color.color_mylist_tab_tv_selected));
                readRecordIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) 24f);
                selectedTab = 2;
                readRecordRefreshLayout.setVisibility(View.VISIBLE);
                mylistRefreshLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus events here, paired with the unregister in onDestroy, so events
        // are delivered for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending messages stops a queued notifyItemChanged from running after
        // destruction. The banners are then released and the dialog dismissed.
        mainHandler.removeCallbacksAndMessages(null);
        if (mylistBanner != null) {
            mylistBanner.release();
        }
        if (readRecordBanner != null) {
            readRecordBanner.release();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the hidden flag current for loadData's visibility argument and for the banner log.
        this.hidden = hidden;
    }

    @Override
    public void onSuccess(Object object, int listener, Map extras) {
        switch (listener) {
            case 300008:
                // If the module response is null, the bookshelf request still runs and
                // recommendData keeps its earlier value.
                List<HomeChildModuleTitleBean> recommends = (List<HomeChildModuleTitleBean>) object;
                if (recommends == null) {
                    DramaRepository.getInstance().loadBookShelf(getContext(), disposables, this, false, false, 0, 0, false);
                    return;
                }
                recommendData = convertRecommendModules(recommends);
                DramaRepository.getInstance().loadBookShelf(getContext(), disposables, this, false, false, 0, 0, false);
                break;
            case 5003:
                readRecordRefreshLayout.closeHeaderOrFooter();
                MainListDataBean<UserReadRecordBean> readRecordData = (MainListDataBean<UserReadRecordBean>) object;
                // The extras carry the refresh flag for the request under PARAM_1, and
                // applyReadRecordPage uses it to accept or reject the page.
                boolean isRefresh = (boolean) extras.get("PARAM_1");
                if (readRecordData != null) {
                    applyReadRecordPage(readRecordData, isRefresh);
                }
                break;
            case 5002:
                mylistRefreshLayout.closeHeaderOrFooter();
                MainListDataBean<UserBookShelfBean> shelfData = (MainListDataBean<UserBookShelfBean>) object;
                boolean isRefreshBook = (boolean) extras.get("PARAM_1");
                // Every bookshelf response is merged as a refresh, so shelfBooks is rebuilt from
                // this response plus the stored recommendations.
                mergeShelfData(true, recommendData, shelfData);
                break;
            case 300009:
                bannerBeans = (List<BannerBean>) object;
                if (CommonUtils.isNotEmptyCollection(bannerBeans)) {
                    // Each tab's banner gets its own adapter over the same banner list. Only the
                    // shelf banner gets a page listener for exposure tracking.
                    mylistBanner.setAdapter(new MainHomeBannerAdapter(getActivity(),
                            bannerBeans, 2));
                    mylistBanner.bindIndicator(mylistIndicator, false);

                    readRecordBanner.setAdapter(new MainHomeBannerAdapter(getActivity(),
                            bannerBeans, 2));
                    readRecordBanner.bindIndicator(readRecordIndicator, false);

                    // Each banner load adds this listener again; drop the earlier one first.
                    mylistBanner.pageListeners.clear();
                    mylistBanner.addPageListener(new BannerPageListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.i("MainModuleBannerViewHolder", "onPageSelected,hidden=" +
                                    hidden);
                            if (bannerBeans != null) {
                                String bannerId = bannerBeans.get(position).id;
                                // markExposed reports whether this id is being seen for the first
                                // time, so each banner id is tracked at most once.
                                boolean isFirst = BannerExposureTracker.getInstance().markExposed(bannerId);
                                if (isFirst) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("banner_type", 2);
                                    map.put("banner_id", bannerId);
                                    String json = CommonUtils.gson.toJson(map);
                                    MyApplication application =
                                            (MyApplication) AppContextHolder.getApplication();
                                    application.getAppManager().track("52", json, 1);
                                }
                            }
                        }
                    });
                    mylistBanner.setCurrentItem(0);
                    // With a single banner, its exposure is recorded right away rather than
                    // waiting for a page selection. The first-time check keeps a later selection
                    // from tracking it again.
                    if (bannerBeans.size() == 1) {
                        String bannerId = bannerBeans.get(0).id;
                        boolean isFirst = BannerExposureTracker.getInstance().markExposed(bannerId);
                        if (isFirst) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("banner_type", 2);
                            map.put("banner_id", bannerId);
                            String json = CommonUtils.gson.toJson(map);
                            MyApplication application =
                                    (MyApplication) AppContextHolder.getApplication();
                            application.getAppManager().track("52", json, 1);
                        }
                    }
                    // A header is added only once per list. Adding or removing it shifts adapter
                    // positions by one, which the header-count offsets elsewhere account for.
                    if (readRecordAdapter.getHeaderLayoutCount() == 0) {
                        readRecordAdapter.addHeaderView(readRecordBannerView);
                    }
                    if (mylistAdapter.getHeaderLayoutCount() == 0) {
                        mylistAdapter.addHeaderView(mylistBannerView);
                    }
                } else {
                    if (readRecordAdapter.getHeaderLayoutCount() > 0) {
                        readRecordAdapter.removeHeaderView(readRecordBannerView);
                    }
                    if (mylistAdapter.getHeaderLayoutCount() > 0) {
                        mylistAdapter.removeHeaderView(mylistBannerView);
                    }
                }
                break;
            // Clear-all succeeded: the list is emptied and paging reset to 0, so the next
            // non-refresh load asks for page 1. The history views switch to the empty panel.
            case 5014:
                ToastUtils.showToast(getString(R.string.delete_success));
                readRecords.clear();
                readRecordAdapter.notifyDataSetChanged();
                totalPages = 0;
                currentPage = 0;
                editIcon.setVisibility(View.GONE);
                readRecordEmptyPanel.setVisibility(View.VISIBLE);
                readRecordRecyclerView.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Reload events request a refresh of the named tab, which passes false for the visibility
     * flag. MyReadRecordEmpty clears the history locally without a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(final BusEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case REFRESH_MY_BOOKSHELF:
                loadData(1, true);
                break;
            case RefreshReadRecord:
                loadData(2, true);
                break;
            case MyReadRecordEmpty:
                readRecords.clear();
                readRecordAdapter.setNewInstance(readRecords);
                readRecordAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's confirm button deletes all reading records. The result comes back in onSuccess
     * with code 5014.
     */
    @Override
    public void onRightClick(int position) {
        DramaRepository.getInstance().deleteAllReadRecords(getContext(), getDisposables(), this, true);
    }

    /**
     * Sends only entries whose shelfRecommend is exactly 0 to the editor. selectPos indexes
     * shelfBooks and is converted to a position in the filtered list. For example, with shelfBooks
     * [A, R, B] where R is recommended, selectPos 2 sends bookdelpos 1. A position pointing at a
     * recommendation adds no bookdelpos extra.
     */
    @Override
    public void openEditPage(int selectPos) {
        if (shelfBooks.isEmpty()) {
            return;
        }
        ArrayList<UserBookShelfBean> books = new ArrayList<>();
        for (UserBookShelfBean item : shelfBooks) {
            if (item.shelfRecommend == 0) {
                books.add(item);
            }
        }
        Intent intent = new Intent(getContext(), MylistEditActivity.class);
        intent.putParcelableArrayListExtra("bookJson",
                books);
        if (selectPos != -1) {
            UserBookShelfBean selectedItem = shelfBooks.get(selectPos);
            if (!books.isEmpty() && books.contains(selectedItem)) {
                intent.putExtra("bookdelpos", books.indexOf(selectedItem));
            }
        }
        startActivityForResult(intent, editRequestCode);
    }
}
