/*
 * Shows a list of categories next to a paged list of books for the selected category. initData
 * asks DramaRepository for all categories. onSuccess with tag 70001 merges them into one list,
 * stores it, selects the first entry and calls showCategories, which requests page 1 of that
 * category's books. Book replies come back with tag 300003 or 300004 and are merged into bookCache
 * per category, but showBooks renders them only while their category is still selected. The
 * selected id, the per-category page maps and the loading flag together allow one book request at
 * a time, and a positive static pendingCategoryId switches the selection when the fragment is
 * shown again.
 */
package com.garvebex.drama.ui.user.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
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
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.api.DramaRepository;
import app.api.HomeApi;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.helper.SpecialIds;
import app.storage2.AppPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ButterKnife fills these three fields through MainCategoryFragment_ViewBinding, and its
     * unbind sets them back to null. category_coll holds the categories and book_coll holds the
     * selected category's books.
     */
    @BindView(R.id.category_coll)
    @SuppressLint("NonConstantResourceId")
    RecyclerView category_coll;

    @BindView(R.id.book_coll)
    @SuppressLint("NonConstantResourceId")
    RecyclerView book_coll;

    /**
     * Provides pull-to-refresh and load-more for the book list. Both are routed to refreshBooks
     * and loadMoreBooks in initViews.
     */
    @BindView(R.id.smartRefreshLayout_view)
    @SuppressLint("NonConstantResourceId")
    SmartRefreshLayout smartRefreshLayoutView;

    public MainCategoryAdapter categoryAdapter;
    public CategoryBookAdapter bookAdapter;
    /**
     * The category row last styled as selected. updateCategorySelection sets it, and
     * onCategoryClick seeds it from the first child when it is still null.
     */
    public View selectedCategoryView;
    /**
     * The merged category list from the last tag 70001 reply. updateCategorySelection walks this
     * list, so its order must match the category adapter's rows.
     */
    public List categories;

    /**
     * Maps a category id to the books gathered from network replies for it. Entries are replaced
     * on page 1 and extended on later pages, and lists shown from AppPrefs are never added.
     * Entries are never removed, so returning to a category shows its stored list without a
     * request.
     */
    public final Map bookCache = new HashMap<>();
    /**
     * Last page received for each category. loadMoreBooks asks for this page plus one.
     */
    public final Map currentPages = new HashMap<>();
    /**
     * Page count reported by the latest non-empty reply for each category. loadMoreBooks stops
     * once the current page reaches it.
     */
    public final Map totalPages = new HashMap<>();
    /**
     * Page that the next requestBooks call will ask for. It is reset to 1 when switching to a
     * category with no cached books.
     */
    public final Map nextPages = new HashMap<>();
    /**
     * Stays 0 until categories arrive, and again when the merged list is empty. Book replies for
     * any other id only fill the cache.
     */
    public int selectedCategoryId = 0;
    /**
     * Set by the compareAndSet in requestBooks, so a second request is dropped while one is in
     * flight.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Index of the shown categories by id. showCategories rebuilds it from scratch on each call.
     */
    public HashMap categoryById = new HashMap<>();
    /**
     * Read in onHiddenChanged: a value above 0 becomes the selected category and is then reset to
     * 0, so it is used once.
     */
    public static int pendingCategoryId;

    @Override
    public void initViews() {
        category_coll.setLayoutManager(new LinearLayoutManager(getContext()));
        book_coll.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pulling down runs refreshBooks and pulling up runs loadMoreBooks, and both act on
        // selectedCategoryId.
        smartRefreshLayoutView.setOnRefreshListener(refreshLayout -> refreshBooks(refreshLayout));
        smartRefreshLayoutView.setOnLoadMoreListener(refreshLayout -> loadMoreBooks(refreshLayout));

        // Each adapter is created only once and starts with no data, so an existing adapter keeps
        // its rows when initViews runs again.
        if (categoryAdapter == null) {
            categoryAdapter = new MainCategoryAdapter(R.layout.main_category_item, null);
        }
        if (bookAdapter == null) {
            bookAdapter = new CategoryBookAdapter(R.layout.bookstore_commonlist_item, null);
        }
        category_coll.setAdapter(categoryAdapter);
        book_coll.setAdapter(bookAdapter);
    }

    @Override
    public void initData() {
        // The reply comes back through onSuccess with tag 70001.
        DramaRepository.getInstance().loadAllCategory(context, disposables, this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the subscription to the
        // fragment's whole life rather than to its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(BusEvent eventBus) {
        switch (eventBus) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Both page counters are reset to 1 before either branch. For example, pendingCategoryId 5
        // selects 5 and clears the pending value. The cached list for 5 is shown if there is one,
        // otherwise the stored first page is shown and page 1 is fetched.
        if (pendingCategoryId > 0) {
            selectedCategoryId = pendingCategoryId;
            pendingCategoryId = 0;
            currentPages.put(selectedCategoryId, 1);
            nextPages.put(selectedCategoryId, 1);

            List list = (List) bookCache.get(selectedCategoryId);
            if (list != null && list.size() > 0) {
                showBooks(list, selectedCategoryId, true, true);
            } else {
                loadBooksFromCache(selectedCategoryId);
                loading.set(false); // the previous category's request must not hold this one back
                requestBooks(selectedCategoryId);
            }
        }
    }


    /**
     * Shows the first page that cacheCategories stored in AppPrefs for this id. It is passed as
     * fromCache, so it is displayed without entering bookCache and is replaced once the network
     * reply arrives. Without stored text nothing is shown.
     */
    private void loadBooksFromCache(int categoryId) {
        String json = AppPrefs.getInstance().getMainCategoryFirstPage(categoryId);
        if (CommonUtils.hasText(json)) {
            Type listType = new TypeToken<List<BookInfoBean>>() {
            }.getType();
            List books = CommonUtils.gson.fromJson(json, listType);
            showBooks(books, categoryId, true, true);
        }
    }


    /**
     * Stores the whole list as JSON, then each category's non-empty firstPageBooks under its own
     * id. An empty list writes nothing, so earlier stored data stays.
     */
    private void cacheCategories(List categoryList) {
        if (!categoryList.isEmpty()) {
            AppPrefs.getInstance().setMainCategoryData(CommonUtils.gson.toJson(categoryList));
            Iterator iterator = categoryList.iterator();

            while (iterator.hasNext()) {
                CategoryBean category = (CategoryBean) iterator.next();
                List firstPageBooks = category.firstPageBooks;
                if (firstPageBooks != null && firstPageBooks.size() > 0) {
                    AppPrefs.getInstance().setMainCategoryFirstPage(category.categoryId, CommonUtils.gson.toJson(firstPageBooks));
                }
            }

        }
    }


    private void onCategoryClick(List list, BaseQuickAdapter adapter, View view, int position) {
        // When nothing has been styled yet, the first visible row is kept as the selected view. A
        // click on the selected category does nothing.
        if (selectedCategoryView == null) {
            selectedCategoryView = categoryAdapter.getRecyclerView().getChildAt(0);
        }
        if (((CategoryBean) list.get(position)).categoryId != selectedCategoryId) {
            CategoryBean category = (CategoryBean) list.get(position);
            int categoryId = category.categoryId;
            selectedCategoryId = categoryId;
            // The footer was possibly marked as having no more data by the previous category, so
            // it is re-enabled for the new one.
            smartRefreshLayoutView.getRefreshFooter().setNoMoreData(false);
            List books = (List) bookCache.get(categoryId);
            if (books != null && books.size() > 0) {
                // A cached category keeps its paging, so load more continues after its last page.
                showBooks(books, categoryId, true, true);
            } else {
                // Switching to a category with no cached books restarts at page 1.
                currentPages.put(categoryId, 1);
                nextPages.put(selectedCategoryId, 1);
                loadBooksFromCache(categoryId);
                loading.set(false); // the previous category's request must not hold this one back
                requestBooks(categoryId);
            }

            // The analytics event is sent only when the selection actually changes, and it carries
            // the category name.
            HashMap secondPlaceBuilder = new HashMap();
            secondPlaceBuilder.put("name", category.name);
            Analytics.getInstance().track(this.getContext(), new AnalyticsEvent("GenresClick", secondPlaceBuilder));
        }

    }


    /**
     * Network results (fromCache false) are merged into bookCache, clearing the list first when
     * clear is set and then appending. For example, page 1 with 20 rows and then page 2 with 20
     * rows leaves 40 cached. The list is displayed only if categoryId is still selected: network
     * results show the whole cached list, and cache results show the list passed in.
     */
    private void showBooks(List books, int categoryId, boolean fromCache, boolean clear) {

        List cached;
        if (!fromCache && books != null && books.size() > 0) {
            cached = (List) bookCache.get(categoryId);
            if (cached == null) {
                cached = new ArrayList<>();
                bookCache.put(categoryId, cached);
            }
            if (clear) {
                cached.clear();
            }
            cached.addAll(books);
        }

        if (selectedCategoryId == categoryId) {
            if (!fromCache) {
                books = (List) bookCache.get(selectedCategoryId);
            }
            if (books != null) {
                // Each shown book is tagged with the category it is listed under.
                for (BookInfoBean book : (List<BookInfoBean>) books) {
                    if (book != null) {
                        book.setFromSpecialCategoryId(categoryId);
                    }
                }
            }

            bookAdapter.setList(books);
            bookAdapter.addChildClickViewIds(new int[]{R.id.bookStore_soarBookPic, R.id.bookStore_score, R.id.bookStore_soarBookName, R.id.bookStore_soarBookIntro});
            // The click listener captures the list just shown, so the clicked position indexes the
            // same rows the adapter holds. A click opens VideoPlayerActivity with that book's id.
            List clickedList = books;
            bookAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                BookInfoBean clickedBook = (BookInfoBean) clickedList.get(position);
                VideoPlayerActivity.start2(context, clickedBook.bookId, 2, "");
            });
            updateCategorySelection(categoryId);
        }

    }


    /**
     * Does nothing for a null or empty list. Otherwise it rebinds the adapter and the click
     * handler to this list, fetches page 1 unless skipRequest is set, and highlights categoryId.
     */
    private void showCategories(List categoryList, int categoryId, boolean skipRequest) {
        if (categoryList != null && !categoryList.isEmpty()) {
            categoryById.clear();
            Iterator iterator = categoryList.iterator();

            while (iterator.hasNext()) {
                CategoryBean category = (CategoryBean) iterator.next();
                categoryById.put(category.categoryId, category);
            }

            categoryAdapter.setList(categoryList);
            categoryAdapter.addChildClickViewIds(new int[]{R.id.category_name});
            categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> onCategoryClick(categoryList, adapter, view, position));
            if (!skipRequest) {
                currentPages.put(categoryId, 1);
                nextPages.put(categoryId, 1);
                requestBooks(categoryId);
            }

            updateCategorySelection(categoryId);
        }

    }


    /**
     * Walks this.categories rather than the adapter data. Only rows that currently have a bound
     * view holder are restyled, because findViewHolderForAdapterPosition returns null for rows
     * with none.
     */
    private void updateCategorySelection(int categoryId) {
        List categoryList = this.categories;
        if (categoryList != null) {
            int size = categoryList.size();

            for (int index = 0; index < size; ++index) {
                RecyclerView.ViewHolder holder = category_coll.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    View itemView = holder.itemView;
                    int itemCategoryId = ((CategoryBean) categoryList.get(index)).categoryId;
                    if (categoryId == itemCategoryId) {
                        styleCategoryItem(itemView, true, itemCategoryId);
                        selectedCategoryView = itemView;
                    } else {
                        styleCategoryItem(itemView, false, itemCategoryId);
                    }
                }
            }

            bookAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A pull fetches again only when the current page is 1 or unknown, and requestBooks then asks
     * for whatever nextPages holds. Once later pages are loaded, the pull just closes the header.
     */
    private void refreshBooks(RefreshLayout refreshLayout) {
        Integer currentPage = (Integer) currentPages.get(selectedCategoryId);
        if (currentPage != null && currentPage != 1) {
            this.smartRefreshLayoutView.closeHeaderOrFooter();
        } else {
            requestBooks(selectedCategoryId);
        }

    }


    /**
     * Selected and unselected rows get different background colors. Text color depends on
     * selection, except for ids 1000001, 1000002 and 1000003, which each keep a fixed color either
     * way.
     */
    private void styleCategoryItem(View itemView, boolean selected, int categoryId) {
        if (itemView != null) {
            int colorRes;
            if (selected) {
                colorRes = R.color.color_FFFFFF;
            } else {
                colorRes = R.color.color_FFF7F7F7;
            }

            itemView.setBackgroundColor(this.getResources().getColor(colorRes));
            TextView nameView = (TextView) itemView.findViewById(R.id.category_name);
            if (categoryId == 1000001) {
                colorRes = R.color.color_DA4A96;
            } else if (categoryId == 1000002) {
                colorRes = R.color.color_FFE97A28;
            } else if (categoryId == 1000003) {
                colorRes = R.color.color_DE000000;
            } else if (selected) {
                colorRes = R.color.category_select_text;
            } else {
                colorRes = R.color.category_unselect_text;
            }

            nameView.setTextColor(this.getResources().getColor(colorRes));
        }

    }


    /**
     * For example, current page 2 of total 5 sets nextPages to 3 and requests it. Page 5 of 5, or
     * missing page data, ends the load and marks the footer as having no more data.
     */
    private void loadMoreBooks(RefreshLayout refreshLayout) {
        int categoryId = selectedCategoryId;
        Integer currentPageObj = (Integer) currentPages.get(categoryId);
        Integer totalPageObj = (Integer) totalPages.get(categoryId);
        if (currentPageObj != null && totalPageObj != null && currentPageObj < totalPageObj) {
            nextPages.put(categoryId, currentPageObj + 1);
            requestBooks(categoryId);
        } else {
            RefreshFooter footer = smartRefreshLayoutView.finishLoadMore().getRefreshFooter();
            footer.setNoMoreData(true);
        }

    }

    /**
     * Once more than 300 books are cached for a category, no further request is made and only the
     * header or footer is closed. A missing or sub-1 next page becomes 1. Ids in
     * SpecialIds.allowedIds use the special request with setCategory, and all others use
     * setCategory1.
     */
    private void requestBooks(int categoryId) {
        List cacheList = (List) bookCache.get(categoryId);
        if (cacheList == null || cacheList.size() <= 300) {
            Integer nextPageObj = (Integer) nextPages.get(categoryId);
            if (nextPageObj == null || nextPageObj < 1) {
                nextPageObj = 1;
                nextPages.put(categoryId, nextPageObj);
            }

            // The flag is cleared by a list response, by onFailure for tags 300003/300004, or by a
            // switch to another category. Otherwise a request that reports neither keeps all later
            // requests blocked.
            if (loading.compareAndSet(false, true)) {
                if (SpecialIds.allowedIds.contains(categoryId)) {
                    SpecialCateboryBookListRequest request = new SpecialCateboryBookListRequest();
                    request.setCategory(categoryId);
                    request.setPageNum(nextPageObj);
                    HomeApi.getInstance().getSpecialCategoryBooks(context, disposables, this, request);
                } else {
                    BookStoreSortBookListRequest request = new BookStoreSortBookListRequest();
                    request.setCategory1(categoryId);
                    request.setPageNum(nextPageObj);
                    HomeApi.getInstance().getCategoryBooks(context, disposables, this, request);
                }
            }
        } else if (smartRefreshLayoutView != null) {
            smartRefreshLayoutView.closeHeaderOrFooter();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onSuccess(
            Object tObject, int pathMapTag, Map paramMap) {
        // The header or footer is closed for every reply, whatever its tag.
        if (smartRefreshLayoutView != null) {
            smartRefreshLayoutView.closeHeaderOrFooter();
        }
        List fileList;
        Object nextPage;
        // Tag 70001 builds the list with female categories first, then male ones, skipping nulls.
        // Special categories are then inserted by their pos.
        if (pathMapTag == 70001) {
            AllCategoryBean allCategories = (AllCategoryBean) tObject;
            fileList = new ArrayList<>();
            if (allCategories != null) {
                if (CommonUtils.isNotEmptyCollection(allCategories.femaleCategory)) {
                    Iterator femaleIterator = allCategories.femaleCategory.iterator();

                    while (femaleIterator.hasNext()) {
                        CategoryBean category = (CategoryBean) femaleIterator.next();
                        if (category != null) {
                            fileList.add(category);
                        }
                    }
                }

                if (CommonUtils.isNotEmptyCollection(allCategories.maleCategory)) {
                    Iterator maleIterator = allCategories.maleCategory.iterator();

                    while (maleIterator.hasNext()) {
                        CategoryBean category = (CategoryBean) maleIterator.next();
                        if (category != null) {
                            fileList.add(category);
                        }
                    }
                }

                if (CommonUtils.isNotEmptyCollection(allCategories.specialCategory)) {
                    // Sorts special entries by descending pos, with nulls last.
                    Collections.sort(allCategories.specialCategory, (first, second) -> {
                        if (first == null) {
                            return 1;
                        } else if (second == null) {
                            return -1;
                        } else {
                            return second.pos - first.pos;
                        }
                    });
                    Iterator specialIterator = allCategories.specialCategory.iterator();

                    while (specialIterator.hasNext()) {
                        SpecialCategoryBean special = (SpecialCategoryBean) specialIterator.next();
                        if (special == null) {
                            continue;
                        }
                        int category = special.category;
                        String title = special.getCategoryTitle(this.getContext());
                        int pos = special.pos;
                        CategoryBean categoryBean = new CategoryBean(category, title);
                        int index;
                        // For a positive pos the index is pos - 1, clamped to the list size; with
                        // 10 rows, pos 3 goes to index 2. For a negative pos it is size - |pos| +
                        // 1, so pos -1 goes to index 10 (the end) and pos -2 to index 9. A pos of
                        // 0 goes to the front. Each insert shifts later rows, so the sort order
                        // above affects the final positions.
                        if (pos > 0) {
                            int prevPos = pos - 1;
                            index = Math.max(0, Math.min(prevPos, fileList.size()));
                            index = Math.min(fileList.size(), index);
                            fileList.add(index, categoryBean);
                        } else if (pos < 0) {
                            int distance = Math.abs(pos);
                            index = Math.max(0, Math.min(fileList.size() - distance + 1, fileList.size()));
                            fileList.add(index, categoryBean);
                        } else {
                            fileList.add(0, categoryBean);
                        }
                    }
                }
            }

            // The stored list is the one later read back from AppPrefs. The first merged category
            // becomes selected, and showCategories fetches its page 1.
            cacheCategories(fileList);
            this.categories = fileList;
            if (!CommonUtils.isEmptyCollection(fileList)) {
                this.selectedCategoryId = ((CategoryBean) fileList.get(0)).categoryId;
            } else {
                this.selectedCategoryId = 0;
            }

            this.showCategories(fileList, this.selectedCategoryId, false);
        } else if (pathMapTag == 300003 || pathMapTag == 300004) {
            // The flag is cleared before the rows are checked, so an empty reply also unblocks the
            // next request.
            loading.set(false);
            MainListDataBean listData = (MainListDataBean) tObject;
            if (listData != null) {
                fileList = listData.rows;
                if (fileList != null && fileList.size() > 0) {
                    if (paramMap != null) {
                        // The category id is taken from the request parameters returned with the
                        // reply. A non-numeric value means the rows are dropped.
                        if (CommonUtils.isNumeric(String.valueOf(paramMap.get("categoryId")))) {
                            int categoryId = Integer.parseInt(String.valueOf(paramMap.get("categoryId")));
                            // The current page becomes the page that was requested, as recorded in
                            // nextPages.
                            totalPages.put(categoryId, listData.pages);
                            nextPage = (Integer) nextPages.get(categoryId);
                            if (nextPage != null) {
                                currentPages.put(categoryId, (Integer) nextPage);
                            }

                            boolean clear;
                            // clear is true only when the requested page was 1, so page 1 replaces
                            // the cached list and later pages append; for example, nextPage 3
                            // gives clear false.
                            checkFirstPage:
                            {
                                if (nextPage != null) {
                                    int page = (Integer) nextPage;
                                    if (page == 1) {
                                        clear = true;
                                        break checkFirstPage;
                                    }
                                }

                                clear = false;
                            }

                            showBooks(fileList, categoryId, false, clear);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onFailure(String eventName, int resultTag, int isSucceed, Map kwargs_Map) {
        // Only the two book-list tags clear the loading flag. Any other failure only closes the
        // header or footer.
        if (smartRefreshLayoutView != null)
            smartRefreshLayoutView.closeHeaderOrFooter();

        if (resultTag == 300003) {
            loading.set(false);
        } else if (resultTag == 300004) {
            loading.set(false);
        }

    }
}
