/*
 * Shows a two-pane screen with a category list and a paged book list for the selected category.
 * initListeners first paints the categories and first-page books cached in AppPrefs, then asks
 * DramaRepository for all categories. onSuccess merges that answer, saves it back to AppPrefs and
 * passes it to showCategories, which starts the first book request. Book pages flow from
 * requestBooks to HomeApi, back to onSuccess and into showBooks, sharing per-category page maps.
 * The isLoading flag holds back a new book request while one is pending, and refresh, load-more
 * and category clicks all go through requestBooks.
 */
package com.garvebex.drama.ui.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.category.CategoryBookAdapter;
import com.garvebex.drama.adapter.category.MainCategoryAdapter;
import com.garvebex.drama.bean.request.BookStoreSortBookListRequest;
import com.garvebex.drama.bean.request.SpecialCateboryBookListRequest;
import com.garvebex.drama.resources.category.AllCategoryBean;
import com.garvebex.drama.resources.libraries.bookdetails.CategoryBean;
import com.garvebex.drama.resources.category.SpecialCategoryBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.main.SearchBookActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.helper.SpecialIds;

import app.storage2.AppPrefs;

import app.api.HomeApi;
import app.api.DramaRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * 独立的分类页面
 */
public class CategoryAloneActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Category to open on the next start. initListeners reads it and resets it to 0, so it applies
     * only once; when positive it replaces the first cached category as the selection.
     */
    public static int pendingCategoryId = 0; // 待跳转的分类ID


    /**
     * Holds books from network pages only, appended per page and cleared when page 1 arrives;
     * books shown from the AppPrefs cache are not stored here. A category with an entry here is
     * redrawn from memory on click instead of being requested again.
     */
    public final Map<Integer, List<BookInfoBean>> booksByCategory = new HashMap<>();

    
    public List<CategoryBean> categories;
    
    /**
     * Set by compareAndSet in requestBooks and cleared when a book-list result or failure arrives,
     * so a refresh or load-more while a request is pending sends nothing.
     */
    public final AtomicBoolean isLoading = new AtomicBoolean(false);
    
    public MainCategoryAdapter mainCategoryAdapter;
    public CategoryBookAdapter bookAdapter;
    
    /**
     * Rebuilt from scratch on each showCategories call, keyed by categoryId; a later duplicate id
     * overwrites the earlier entry.
     */
    public final HashMap<Integer, CategoryBean> categoryById = new HashMap<>();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.category_coll)
    RecyclerView category_coll;
    
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.book_coll)
    RecyclerView book_coll;
    
    @BindView(R.id.tv_search)
    TextView tv_search;
    
    @BindView(R.id.search_bar_return)
    ImageView search_bar_return;
    
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.smartRefreshLayout_view)
    SmartRefreshLayout smartRefreshLayoutView;

    /**
     * Item view of the highlighted category. updateCategorySelection sets it, and onCategoryClick
     * falls back to the first child of the list while it is still null.
     */
    public View selectedCategoryView;

    @Override
    public int getLayoutId() {
        return R.layout.category_alone;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }





    /**
     * Works in two stages: cached state is shown at once, then loadAllCategory runs and its answer
     * arrives in onSuccess under source type 70001. With an empty cache nothing is shown until
     * then, but a pending id still becomes currentCategoryId, so onSuccess keeps it instead of
     * picking the first category.
     */
    @Override
    public void initListeners() {
        // 先展示缓存数据
        String categoryJson = AppPrefs.getInstance().getMainCategoryData();

        List<CategoryBean> cachedCategories = CommonUtils.gson.fromJson(categoryJson, new TypeToken<List<CategoryBean>>() {
        }.getType());
        if (cachedCategories != null && cachedCategories.size() > 0) {
            // 使用第一个分类作为当前选中分类
            int cachedCategoryId = cachedCategories.get(0).categoryId;

            // Example: the cache starts with id 5 and pendingCategoryId is 12, so 12 is selected
            // and the pending value is cleared.
            int pendingId = pendingCategoryId;

            if (pendingId > 0) {
                pendingCategoryId = 0;
                cachedCategoryId = pendingId;
            }
            currentCategoryId = cachedCategoryId;
            categories = cachedCategories;

            // 显示缓存的分类和书籍
            showCategories(cachedCategories, cachedCategoryId, true);
            // showCategories was called with isFromCache true, so no request is sent here;
            // loadCachedBooks shows a saved first page only if one was stored.
            loadCachedBooks(cachedCategoryId);
        } else if (pendingCategoryId > 0) {
            currentCategoryId = pendingCategoryId;
            pendingCategoryId = 0;
        }

        DramaRepository.getInstance().loadAllCategory(context, disposables, this, false);
    }




    /**
     * Closes any refresh or load-more animation. Only for the two book-list codes is isLoading
     * cleared so the next requestBooks can send; other failures leave the flag as it is.
     */
    @Override
    public void onFailure(String event, int code, int source, Map paramsMap) {
        if (smartRefreshLayoutView != null) {
            smartRefreshLayoutView.closeHeaderOrFooter();
        }
        
        if (code == 300003 || code == 300004) {
            isLoading.set(false);
        }
    }    


    
    /**
     * Both adapters start with no data, which showCategories and showBooks fill later.
     * Pull-to-refresh and load-more gestures go to onRefresh and onLoadMore.
     */
    @Override
    public void initViews() {
        search_bar_return.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        
        category_coll.setLayoutManager(new LinearLayoutManager(this));
        book_coll.setLayoutManager(new LinearLayoutManager(this));
        

        smartRefreshLayoutView.setOnRefreshListener(this::onRefresh);
        smartRefreshLayoutView.setOnLoadMoreListener(this::onLoadMore);
        
        // 初始化适配器
        if (mainCategoryAdapter == null) {
            mainCategoryAdapter = new MainCategoryAdapter(R.layout.main_category_item, null);
        }
        if (bookAdapter == null) {
            bookAdapter = new CategoryBookAdapter(R.layout.bookstore_commonlist_item, null);
        }
        category_coll.setAdapter(mainCategoryAdapter);
        book_coll.setAdapter(bookAdapter);
    }
    
    /**
     * Last page received per category, copied from requestPageByCategory in onSuccess. onLoadMore
     * compares it with totalPagesByCategory.
     */
    public final Map<Integer, Integer> currentPageByCategory = new HashMap<>();

    /**
     * Page count the server reported in each category's latest book result.
     */
    public final Map<Integer, Integer> totalPagesByCategory = new HashMap<>();
    /**
     * Page to ask for next, per category. onSuccess copies it into currentPageByCategory.
     */
    public final Map<Integer, Integer> requestPageByCategory = new HashMap<>();

    /**
     * Category whose books are on screen; 0 means none is chosen yet, and onSuccess then picks the
     * first category.
     */
    public int currentCategoryId = 0;
    
    /**
     * Stores the whole list as JSON, then each category's firstPageBooks under its own id so
     * loadCachedBooks can show them on the next start. An empty list returns early and keeps the
     * data saved before; a category without first-page books keeps any older saved page.
     */
    public final void saveCategories(List<CategoryBean> categories) {
        if (categories.isEmpty()) {
            return;
        }

        AppPrefs.getInstance().setMainCategoryData(CommonUtils.gson.toJson(categories));

        for (CategoryBean category : categories) {
            List<BookInfoBean> firstPageBooks = category.firstPageBooks;
            if (firstPageBooks != null && firstPageBooks.size() > 0) {
                AppPrefs.getInstance().setMainCategoryFirstPage(category.categoryId, CommonUtils.gson.toJson(firstPageBooks));
            }
        }
    }
    
    /**
     * Sends one page request for categoryId unless more than 300 books are already held for it, in
     * which case it only stops the refresh animation. The page sent is the value in
     * requestPageByCategory, set to 1 when missing or below 1.
     */
    public final void requestBooks(int categoryId) {

        List<BookInfoBean> cachedBooks = booksByCategory.get(categoryId);
        if (cachedBooks != null && cachedBooks.size() > 300) {
            smartRefreshLayoutView.closeHeaderOrFooter();
            return;
        }

        Integer pageNum = requestPageByCategory.get(categoryId);
        if (pageNum == null || pageNum < 1) {
            pageNum = 1;
            requestPageByCategory.put(categoryId, pageNum);
        }

        // Goes on only when no request is pending; otherwise the call is dropped without notice.
        // Ids in SpecialIds.allowedIds use the special-category endpoint, and all others the
        // regular category endpoint through setCategory1.
        if (isLoading.compareAndSet(false, true)) {
            if (SpecialIds.allowedIds.contains(categoryId)) {
                SpecialCateboryBookListRequest request = new SpecialCateboryBookListRequest();
                request.setCategory(categoryId);
                request.setPageNum(pageNum);
                HomeApi.getInstance().getSpecialCategoryBooks(context, disposables, this, request);
            } else {
                BookStoreSortBookListRequest request = new BookStoreSortBookListRequest();
                request.setCategory1(categoryId);
                request.setPageNum(pageNum);
                HomeApi.getInstance().getCategoryBooks(context, disposables, this, request);
            }
        }
    }

    /**
     * Re-requests only while the category is on page 1 or has no page yet. Once more pages are
     * loaded it just closes the header, so a refresh never clears the appended pages.
     */
    public final void onRefresh(RefreshLayout refreshLayout) {
        Integer currentPage = currentPageByCategory.get(currentCategoryId);
        if (currentPage == null || currentPage == 1) {
            requestBooks(currentCategoryId);
        } else {
            smartRefreshLayoutView.closeHeaderOrFooter();
        }
    }

    /**
     * Advances requestPageByCategory by one and requests that page. Example: current page 2 of 3
     * asks for page 3; once current equals total, or either count is missing, the footer is marked
     * as having no more data.
     */
    public final void onLoadMore(RefreshLayout refreshLayout) {
        int categoryId = currentCategoryId;
        Integer currentPage = currentPageByCategory.get(categoryId);
        Integer totalPages = totalPagesByCategory.get(categoryId);
        if (currentPage == null || totalPages == null || currentPage >= totalPages) {
            smartRefreshLayoutView.finishLoadMore().getRefreshFooter().setNoMoreData(true);
            return;
        }
        requestPageByCategory.put(categoryId, currentPage + 1);
        requestBooks(categoryId);
    }

    /**
     * Switches currentCategoryId and resets the no-more-data footer. It then either redraws books
     * already held in memory, or resets both page counters to 1, shows the saved first page and
     * requests page 1. Tapping the current category does nothing; each switch logs a GenresClick
     * analytics event with the category name.
     */
    public final void onCategoryClick(List<CategoryBean> finalData, BaseQuickAdapter adapter, View view, int position) {

        if (selectedCategoryView == null) {
            selectedCategoryView = mainCategoryAdapter.getRecyclerView().getChildAt(0);
        }

        if (finalData.get(position).categoryId == currentCategoryId){
            return;
        }

        CategoryBean category = finalData.get(position);
        int categoryId = category.categoryId;
        
        currentCategoryId = categoryId;
        smartRefreshLayoutView.getRefreshFooter().setNoMoreData(false);

        List<BookInfoBean> cachedBooks = booksByCategory.get(categoryId);
        if (cachedBooks != null && cachedBooks.size() > 0) {

            // Passing isFromCache true stops showBooks from appending this list to itself.
            showBooks(cachedBooks, categoryId, true, true);
        } else {
            currentPageByCategory.put(categoryId, 1);
            requestPageByCategory.put(categoryId, 1);

            loadCachedBooks(categoryId);
            isLoading.set(false); // the previous category's request must not hold this one back
            requestBooks(categoryId);
        }

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("name", category.name);
        Analytics.getInstance().logEvent(this, new AnalyticsEvent("GenresClick", eventParams));
    }
    
    /**
     * Network results (isFromCache false) are merged into booksByCategory first, replacing the
     * list on page 1 and appending otherwise. The merge happens even after the user has switched
     * away, but only the current category is drawn; cached lists are drawn as given.
     */
    public final void showBooks(List<BookInfoBean> books, int categoryId, boolean isFromCache, boolean isFirstPage) {
        if (!isFromCache && books != null && books.size() > 0) {
            List<BookInfoBean> bookList = booksByCategory.get(categoryId);
            if (bookList == null) {
                bookList = new ArrayList<>();
                booksByCategory.put(categoryId, bookList);
            }
            if (isFirstPage) {
                bookList.clear();
            }
            bookList.addAll(books);
        }
        if (currentCategoryId != categoryId) {
            return;
        }
        
        // The click listener below captures this list, so tap positions are looked up in exactly
        // what was drawn.
        List<BookInfoBean> finalData = isFromCache ? books : booksByCategory.get(categoryId);

        if (finalData != null) {

            for (BookInfoBean book : finalData) {
                if (book != null) {

                    // Tags each book with the category it is listed under.
                    book.fromSpecialCategoryId = categoryId;
                }
            }
        }

        bookAdapter.setList(finalData);
        bookAdapter.addChildClickViewIds(R.id.bookStore_soarBookPic, R.id.bookStore_score, R.id.bookStore_soarBookName, R.id.bookStore_soarBookIntro);
        // Each call replaces the earlier item-child click listener; tapping any of the four
        // registered views opens the player for that book.
        bookAdapter.setOnItemChildClickListener((adapter, view1, position) -> {

            BookInfoBean bookInfoBean  = finalData.get(position);
            VideoPlayerActivity.start2(this, bookInfoBean.bookId, 2, "");
        });
        
        // 更新分类选中状态
        updateCategorySelection(categoryId);
        
    }


    /**
     * Rebuilds categoryById, fills the category list and routes item clicks to onCategoryClick
     * with this list; a null or empty list changes nothing. For network data it resets the given
     * category's pages to 1 and requests its books, while cached data relies on loadCachedBooks
     * instead.
     */
    public final void showCategories(List<CategoryBean> categories, int firstCategoryId, boolean isFromCache) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        categoryById.clear();
        for (CategoryBean category : categories) {
            categoryById.put(category.categoryId, category);
        }


        mainCategoryAdapter.setList(categories);
        mainCategoryAdapter.addChildClickViewIds(R.id.category_name);
        mainCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> onCategoryClick(categories, adapter, view, position));
        
        // 如果不是从缓存加载，请求该分类的书籍
        if (!isFromCache) {
            currentPageByCategory.put(firstCategoryId, 1);
            requestPageByCategory.put(firstCategoryId, 1);
            requestBooks(firstCategoryId);
        }
        
        updateCategorySelection(firstCategoryId);
    }
    
    /**
     * Restyles only category rows that currently have a ViewHolder; rows off screen return null
     * and are skipped. Positions are matched against the categories field, not against the
     * adapter's own list.
     */
    public final void updateCategorySelection(int selectedCategoryId) {
        if (categories == null) return;
        
        int count = categories.size();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = category_coll.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }

            View listItem = holder.itemView;
            int categoryId = categories.get(i).categoryId;

            boolean isSelected = selectedCategoryId == categoryId;
            if (isSelected) {
                updateCategoryItemStyle(listItem, true, categoryId);
                selectedCategoryView = listItem;

            } else {
                updateCategoryItemStyle(listItem, false, categoryId);
            }
        }

        bookAdapter.notifyDataSetChanged();
    }
    
    /**
     * Selected rows get the color_FFFFFFFF background and others color_FFF7F7F7. Ids 1000001,
     * 1000002 and 1000003 keep a fixed text color whatever the selection, while every other id
     * switches between the selected and unselected text colors.
     */
    public final void updateCategoryItemStyle(View listItem, boolean isSelected, int categoryId) {
        if (listItem == null) return;
        
        listItem.setBackgroundColor(getResources().getColor(isSelected ? R.color.color_FFFFFFFF : R.color.color_FFF7F7F7));
        
        // 固定的三个分类使用特殊颜色，其他分类根据选中状态区分
        int textColorRes;
        if (categoryId == 1000001) {
            textColorRes = R.color.color_DA4A96;
        } else if (categoryId == 1000002) {
            textColorRes = R.color.color_FFE97A28;
        } else if (categoryId == 1000003) {
            textColorRes = R.color.color_DE000000;
        } else {
            textColorRes = isSelected ? R.color.category_select_text : R.color.category_unselect_text;
        }
        
        TextView textView = listItem.findViewById(R.id.category_name);
        textView.setTextColor(getResources().getColor(textColorRes));
    }
    
    /**
     * Shows the first page saved by saveCategories for this id when text is stored, and does
     * nothing otherwise. These books are not added to booksByCategory.
     */
    public final void loadCachedBooks(int categoryId) {
        String cachedBooksJson = AppPrefs.getInstance().getMainCategoryFirstPage(categoryId);
        if (CommonUtils.hasText(cachedBooksJson)) {
            List<BookInfoBean> cachedBooks = CommonUtils.gson.fromJson(cachedBooksJson, new TypeToken<List<BookInfoBean>>(){}.getType());
            showBooks(cachedBooks, categoryId, true, true);
        }
    }

    /**
     * The back icon closes the screen. The search field opens SearchBookActivity with
     * search_source set to CategoryAlone and then closes this screen.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_bar_return) {
            finish();
        } else if (id == R.id.tv_search) {
            Intent intent = new Intent(this, SearchBookActivity.class);
            intent.putExtra("search_source", "CategoryAlone");
            startActivity(intent);
            
            finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Tells results apart by sourceType: 70001 carries all categories, and 300003 and 300004 carry
     * a page of books. The refresh header or footer is closed for any result.
     */
    @Override
    public void onSuccess(Object result, int sourceType, Map paramsMap) {
        if (smartRefreshLayoutView != null) {
            smartRefreshLayoutView.closeHeaderOrFooter();
        }
        
        if (sourceType == 70001) { // 所有分类
            AllCategoryBean resultData = (AllCategoryBean) result;
            // Female categories come first, then male ones, with null entries skipped.
            List<CategoryBean> allCategories = new ArrayList<>();
            if (resultData != null) {
                if (CommonUtils.isNotEmptyCollection(resultData.femaleCategory)) {
                    for (CategoryBean category : resultData.femaleCategory) {
                        if (category == null) continue;
                        allCategories.add(category);
                    }
                }
                if (CommonUtils.isNotEmptyCollection(resultData.maleCategory)) {
                    for (CategoryBean category : resultData.maleCategory) {
                        if (category == null) continue;
                        allCategories.add(category);
                    }

                }
                if (CommonUtils.isNotEmptyCollection(resultData.specialCategory)) {
                    // Sorted by pos in descending order with nulls last. Positive positions are
                    // then inserted from the largest down, so earlier insertions do not shift
                    // later targets.
                    Collections.sort(resultData.specialCategory, (nav1, nav2) -> {
                        if (nav1 == null) {
                            return 1;
                        }
                        if (nav2 == null) {
                            return -1;
                        }
                        return nav2.pos - nav1.pos;
                    });

                    for (SpecialCategoryBean nav : resultData.specialCategory) {
                        if (nav == null) continue;
                        int type = nav.category;
                        String title = nav.getCategoryTitle(this);

                        int pos = nav.pos;
                        // A positive pos is 1-based from the front and clamped to the list size.
                        // Example: pos 3 with 10 categories inserts at index 2, making it the
                        // third entry.
                        if (pos > 0) {
                            // 从前往后
                            pos = Math.min(pos, allCategories.size());
                            CategoryBean category = new CategoryBean(type, title);
                            allCategories.add(pos - 1, category);
                        } else if (pos < 0) {
                            // 从后往前
                            pos = Math.min(Math.abs(pos), allCategories.size());
                            CategoryBean category = new CategoryBean(type, title);
                            allCategories.add(allCategories.size() - pos + 1, category);
                        }
                    }
                }
            }
            // Saved after every category result so the next start can show it from cache.
            saveCategories(allCategories);
            categories = allCategories;

            if (currentCategoryId == 0 && !CommonUtils.isEmptyCollection(allCategories)) {

                currentCategoryId = allCategories.get(0).categoryId;
            }

            showCategories(allCategories, currentCategoryId, false);
        } else if (sourceType == 300003 || sourceType == 300004) {
            // Cleared before the rows are checked, so even an empty page frees the next request.
            isLoading.set(false);

            MainListDataBean resultData = (MainListDataBean) result;
            if (resultData != null) {
                List<BookInfoBean> rows = resultData.rows;
                if (rows != null && rows.size() > 0) {
                    if (paramsMap != null) {
                        // The category is read back from the request parameters rather than from
                        // the current selection, so a late answer for another category is stored
                        // under its own id.
                        if (CommonUtils.isNumeric(paramsMap.get("categoryId") + "")) {
                            int categoryId = Integer.parseInt(paramsMap.get("categoryId") + "");

                            totalPagesByCategory.put(categoryId, resultData.pages);


                            Integer expectedPage = requestPageByCategory.get(categoryId);

                            if (expectedPage != null) {
                                currentPageByCategory.put(categoryId, expectedPage);
                            }

                            // isFirstPage is true only when the page just received is page 1,
                            // which makes showBooks replace the list rather than append to it.
                            showBooks(rows, categoryId, false, expectedPage == null ? false : (expectedPage == 1 ? true : false));
                        }
                    }
                }
            }
        }
    }
}
