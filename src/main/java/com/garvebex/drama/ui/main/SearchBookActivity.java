/*
 * Runs a book search screen. initView wires the views and the two-column result grid, and
 * initListeners requests recommended modules and restores the saved keyword history. Typing keeps
 * keyword in step with the input box, and the editor's search action or a history tag calls
 * submitSearch. submitSearch sends the request, moves the keyword to the end of the history, saves
 * it and redraws the tags. Replies come back through onSuccess and onFailure, sorted by request
 * id, and decide which of the hot-module container, result list or empty view is visible.
 * searchHistory, searchResults and hotModules are shared lists that the tag view and the two
 * adapters read directly.
 */
package com.garvebex.drama.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ModuleStyle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.common.util.CollectionUtils;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.EdgeGridDecoration;
import com.garvebex.drama.adapter.bookstore.MainHomeModulesAdapter;
import com.garvebex.drama.adapter.search.SearchResultAdapter;
import com.garvebex.drama.bean.request.SearchBookRqusest;
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.search.HotEntity;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.widget.WordWrapView;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.common.CommonUtils;
import app.common.EmptyViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import app.storage2.AppPrefs;

import app.api.HomeApi;
import app.api.BookSearchRepository;

import helper.ActivityHelper;

/**
 * Search screen that shows saved history tags, recommended modules and a two-column result grid.
 * Network replies arrive in onSuccess, keyed by request id.
 */
public class SearchBookActivity extends BaseActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, OnItemChildClickListener, TextWatcher {

    public boolean loading_more = false;

    public int totalCount;
    /**
     * Starts at 0 and is sent as pageNum by requestSearchResults; after each search reply it holds
     * the page number that reply reported.
     */
    public int currentPage;
    public int totalPages;
    public NestedScrollView scrollView;
    /**
     * Reassigned by onTextChanged on every edit, set directly by a history tag click, and reset to
     * "" by the delete button.
     */
    public String keyword = "";             // 搜索关键字

    public RecyclerView searchResultRecyclerView;    // 搜索结果的列表
    /**
     * Oldest entry first and newest last; refreshHistoryTags draws it in reverse. submitSearch
     * removes an existing copy before appending, so a keyword searched again moves rather than
     * repeats.
     */
    public final List searchHistory = new ArrayList(); // 搜索历史
    /**
     * searchResultAdapter holds this same list, so it is changed in place and never reassigned;
     * onItemChildClick indexes into it by adapter position.
     */
    public final List searchResults = new ArrayList();          // 搜索结果
    public SearchResultAdapter searchResultAdapter;     // 搜索列表的adapter

    public MySmartRefreshLayout searchListRefreshLayout;
    //热搜记录
    public RecyclerView hotModuleRecyclerView;
    public ConstraintLayout hotContainerLayout;
    // 搜索输入框
    public EditText searchEditText;
    public ImageView returnButton;
    //历史记录
    public WordWrapView historyTagsView;
    public ImageView clearHistoryButton, deleteKeywordButton;
    public CustomNetWorkEmptyView emptyView;
    public TextView historyTitleView;
    /**
     * Shared with hotModulesAdapter; bindHomeModules clears and refills it.
     */
    public List<HomeModuleVo> hotModules = new ArrayList<>();
    public MainHomeModulesAdapter hotModulesAdapter;

    public String pendingKeyword = "";

    public int resultOffset = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void initView() {
        // hasToolBar returns false, so the content is pushed below the status bar by its measured
        // height.
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));

        scrollView = findViewById(R.id.scrollView);
        searchResultRecyclerView = findViewById(R.id.searchListRecyclerView);
        returnButton = findViewById(R.id.search_bar_return);
        searchEditText = findViewById(R.id.editText_search);
        clearHistoryButton = findViewById(R.id.clear_search_history);
        deleteKeywordButton = findViewById(R.id.imageViewDelete);
        searchListRefreshLayout = findViewById(R.id.fm_searchList);
        emptyView = findViewById(R.id.fm_empty);

        hotModuleRecyclerView = findViewById(R.id.searchHotModuleRecyclerView);
        hotContainerLayout = findViewById(R.id.fm_hot);
        historyTagsView = findViewById(R.id.historySearchColl);
        historyTitleView = findViewById(R.id.textView_searchHistory);

        hotModuleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the hotModules list itself, so later additions show up after a notify
        // without a new adapter.
        hotModulesAdapter = new MainHomeModulesAdapter(hotModules);
        hotModuleRecyclerView.setAdapter(hotModulesAdapter);

        // Needs searchResultRecyclerView and searchResults to be set already, since it builds the
        // adapter on them.
        initResultList();

        returnButton.setOnClickListener(v -> onReturnClicked(v));

        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        clearHistoryButton.setOnClickListener(this);

        deleteKeywordButton.setVisibility(View.GONE);
        deleteKeywordButton.setOnClickListener(this);

        // The result list, empty view and module list start hidden and only appear once a reply or
        // failure arrives.
        searchListRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hotModuleRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        // The modules come back asynchronously through onSuccess, which fills hotModules.
        HomeApi.getInstance().getHomeModules(context, disposables, this,
                true, 0, 2, 1);
        // Saved keywords are loaded before the first refreshHistoryTags so the tags show at once;
        // nothing is added when the saved list is empty.
        List savedHistory = AppPrefs.getInstance().getSearchKeywords();
        if (CommonUtils.isNotEmptyCollection(savedHistory)) {
            searchHistory.addAll(savedHistory);
        }
        refreshHistoryTags();

        emptyView.setContent(null, null, getString(R.string.empty_refresh), null);
    }

    private void onReturnClicked(View view) {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete button is visible only while the box holds text by CommonUtils.hasText.
        if (CommonUtils.hasText(searchEditText.getText().toString())) {
            deleteKeywordButton.setVisibility(View.VISIBLE);
        } else {
            deleteKeywordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String message, int requestId, int state, Map otherParams) {
        // Only a failed search with no results on screen swaps in the network empty state; results
        // already shown stay visible.
        if (requestId == 800025 && searchResults.isEmpty()) {
            hotContainerLayout.setVisibility(View.GONE);
            searchListRefreshLayout.setVisibility(View.GONE);
            EmptyViewHelper.showNetworkEmpty(this, emptyView, message, false);
        }
    }

    public final void submitSearch() {
        // A null keyword becomes "" and is then trimmed, so "  cat " searches "cat" and blank
        // input sends nothing and adds no history.
        if (keyword == null) {
            keyword = "";
        }
        keyword = keyword.trim();
        if (!"".equals(keyword)) {
            requestSearchResults();
            // With history [a, b, c], searching "a" gives [b, c, a], and the tags then read a, c,
            // b.
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }
            searchHistory.add(keyword);
            // Saved before the redraw so the stored list matches the tags on screen.
            AppPrefs.getInstance().saveSearchKeywords(searchHistory);
            refreshHistoryTags();

            Map params = new HashMap();
            params.put("keywords", keyword);
            Analytics.getInstance().sendEvent(this,
                    new AnalyticsEvent("Search", params));
        }
    }

    public final void onHistoryTagClicked(TextView v, View view) {
        // keyword is set before submitSearch because that method reads the field. The following
        // setText fires onTextChanged, which writes the same text back into keyword.
        keyword = v.getText().toString();
        submitSearch();
        searchEditText.setText(keyword);
    }

    public final void requestSearchResults() {
        // Each request asks for 10 rows at currentPage, and the reply replaces the whole result
        // list in showSearchResults.
        if (CommonUtils.hasText(keyword)) {
            Map<String, Object> params = new HashMap<>();
            params.put("af_search_string", keyword);
            Analytics.logEvent("af_search", params);

            SearchBookRqusest request = new SearchBookRqusest();
            request.pageNum = currentPage;
            request.pageSize = 10;
            request.search = keyword;
            BookSearchRepository.getInstance().searchBooks(this, getDisposables(), this, request, true);
        }
    }

    public final void showHotModuleContainer(List list) {
        // Only ever shows the module list and never hides it; null or empty input leaves it as it
        // is.
        if (null != list && !list.isEmpty()) {
            hotModuleRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    //渲染热搜关键词
    public final void renderHotKeywords(List<HotEntity> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            return;
        }
        for (HotEntity hotEntity : keywords) {
            // 去除书名中的换行符
            String bookName = hotEntity.bookTitle==null ? "" : hotEntity.bookTitle.trim();
            bookName = bookName.replace("\n", "");
            if (!CommonUtils.hasText(bookName)) {
                continue;
            }

            TextView tv = (TextView) View.inflate(context, R.layout.search_key_item, null);
            tv.setText(bookName);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player opens only when the hot entry's book has a non-empty id.
                    if (CommonUtils.hasText(hotEntity.book.getBookId())) {
                        VideoPlayerActivity.start2(
                                context, hotEntity.book.getBookId(), 6,"");
                    }
                }
            });
        }
    }


    // View时候后搜索推荐模块
    public final void bindHomeModules(boolean init, List bookStoreModules) {
        // With init true the list is rebuilt from scratch; otherwise the new modules are appended.
        if (init) {
            hotModules.clear();
        }
        List<HomeModuleVo> toAddItem = new ArrayList<>();
        if (CommonUtils.isNotEmptyCollection(bookStoreModules)) {
            for (HomeChildModuleTitleBean bean : (List<HomeChildModuleTitleBean>) bookStoreModules) {
                // Modules whose book page is empty are dropped, and each one kept is wrapped in a
                // HomeModuleVo styled by its viewStyle.
                if (!bean.isBookPageEmpty()) {
                    HomeModuleVo vo = new HomeModuleVo(ModuleStyle.getById(bean.viewStyle));
                    vo.moduleBean = bean;
                    toAddItem.add(vo);
                }
            }
        }
        // The adapter is reset and notified only when at least one module was added.
        if (!toAddItem.isEmpty()) {
            hotModules.addAll(toAddItem);
            hotModulesAdapter.setNewInstance(hotModules);

            hotModulesAdapter.notifyDataSetChanged();
        }
        if (!hotModules.isEmpty()) {
            hotModuleRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void showSearchResults(MainListDataBean listDataBean) {
        // The paging fields are copied from every reply, including an empty one.
        totalCount = listDataBean.total;
        currentPage = listDataBean.current;
        totalPages = listDataBean.pages;
        hotContainerLayout.setVisibility(View.GONE);
        // A total of 0 or empty rows shows the empty view with its icon and hides the list,
        // leaving earlier results unchanged in searchResults.
        if (totalCount == 0 || CollectionUtils.isEmpty(listDataBean.rows)) {
            //show empty view
            emptyView.setTv1(getString(R.string.empty_updated));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyIcon(R.drawable.pic_empty);
            searchListRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            searchListRefreshLayout.setVisibility(View.VISIBLE);

            List books = listDataBean.rows;
            if (CommonUtils.isNotEmptyCollection(books)) {
                // Cleared and refilled in place rather than replaced, because the adapter holds
                // this list.
                searchResults.clear();
                searchResults.addAll(books);
            }
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    // 初始化搜索结果列表
    public final void initResultList() {
        // Two spans, laid out vertically, so position 0 sits in the first column, 1 in the second,
        // 2 back in the first, and so on.
        searchResultRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        searchResultAdapter = new SearchResultAdapter(R.layout.search_result_item, searchResults,
                1);
        searchResultRecyclerView.setAdapter(searchResultAdapter);
        // Taps on the item, its cover or its name all go to onItemChildClick.
        searchResultAdapter.addChildClickViewIds(R.id.bookStore_soarItemView,
                R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName);
        searchResultAdapter.setOnItemChildClickListener(this);

        searchResultRecyclerView.addItemDecoration(new EdgeGridDecoration(context, 16,
                context.getColor(R.color.transparent)) {
            @Override
            public boolean[] getEdges(int position) {
                // Even positions (first column) and odd positions (second column) get flag arrays
                // that differ only in their first and third entries.
                return position % 2 == 0 ? new boolean[]{false, false, true, true}
                        : new boolean[]{true, false, false, true};
            }
        });
    }

    public final void refreshHistoryTags() {
        // Old tags are removed first so that a redraw never duplicates them.
        historyTagsView.removeAllViews();
        if (CollectionUtils.isEmpty(searchHistory)) {
            historyTitleView.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
            historyTagsView.setVisibility(View.GONE);
        } else {
            historyTitleView.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyTagsView.setVisibility(View.VISIBLE);

            //倒叙显示
            List<String> reverseAll = new ArrayList<>();
            // Copied newest first, so the most recent search is the first tag.
            for (int i = searchHistory.size() - 1; i >= 0; i--) {
                reverseAll.add((String) searchHistory.get(i));
            }
            for (String k : reverseAll) {
                View contentView = View.inflate(context, R.layout.home_child_item_search_hot_flow_tag, null);
                final TextView tv = contentView.findViewById(R.id.bookStore_tv_hot);
                // The text is trimmed and stripped of newlines for display; since the click
                // handler reads the shown text, tapping a tag searches the cleaned string.
                String k2 = k==null ? "" : k.trim();
                k2 = k2.replace("\n", "");
                tv.setText(k2);
                tv.setOnClickListener(view -> onHistoryTagClicked(tv, view));

                historyTagsView.addView(contentView);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes searchResults because the adapter is built on that list; a null
        // entry opens nothing.
        BookInfoBean bookInfoBean = (BookInfoBean) searchResults.get(position);
        if (bookInfoBean != null) {
            VideoPlayerActivity.start2(context, bookInfoBean.bookId,
                    6,"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_history:
                // The history is emptied, the empty list is saved, and the redraw hides the title,
                // clear button and tag view.
                searchHistory.clear();
                AppPrefs.getInstance().saveSearchKeywords(searchHistory);
                refreshHistoryTags();
                break;
            case R.id.imageViewDelete:
                // Resets the search and shows the hot container again; setText("") also fires
                // afterTextChanged, which hides this delete button.
                keyword = "";
                searchEditText.setText("");
                searchListRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                hotContainerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the search action, or IME_NULL when a KeyEvent accompanies it.
        // Returning false leaves the default handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                submitSearch();
                return false;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit copies the whole box text into keyword, so submitSearch always works on the
        // current input.
        keyword = searchEditText.getText().toString();
    }


    @Override
    public void onSuccess(Object data, int requestId, Map errorMsg) {
        // Each known request id hands its reply to one render method; ids not listed are ignored.
        switch (requestId) {
            case 30003:
                List books = (List) data;
                this.renderHotKeywords(books);
                // The received hot list is also stored in AppPrefs.
                AppPrefs.getInstance().setSearchHotList(books);
                break;
            case 300008:
                List list = (List) data;
                // A null module list is skipped, which leaves the current modules and their
                // visibility unchanged.
                if (list != null) {
                    bindHomeModules(true, list);
                }
                break;
            case 800025:
                MainListDataBean booksStore = (MainListDataBean) data;
                // A null search reply is skipped, so the screen keeps its current state.
                if (booksStore!=null) {
                    showSearchResults(booksStore);
                }
                break;
            case 30005:
                List books1 = (List) data;
                this.showHotModuleContainer(books1);
                AppPrefs.getInstance().setSearchRecommendBooks(books1);  // 保存到本地
                break;
            default:
                break;
        }
    }
}
