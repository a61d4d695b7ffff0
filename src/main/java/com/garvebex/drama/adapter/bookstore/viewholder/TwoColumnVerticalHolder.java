/*
 * Binds one home-page module as an optionally hidden title, an optional title icon and a
 * two-column staggered grid of books drawn by TopPicBottomTitleAdapter. The first bind installs a
 * FullyStaggeredGridLayoutManager, a spacing decoration and a scroll listener, and initialized
 * stops later binds from repeating that. Every bind refreshes the adapter's rank flags and rows.
 * Because a staggered layout reports first and last positions per column, findMinPosition and
 * findMaxPosition merge those arrays into one range. Both the exposure report on scroll idle and
 * getVisibleBooks use that range. A tap logs timing under the HomePerf tag, reports "20" and opens
 * VideoPlayerActivity with a JSON source of the module's ids.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.GridSpaceItemDecoration;
import com.garvebex.drama.adapter.bookstore.TopPicBottomTitleAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.view.FullyStaggeredGridLayoutManager;

import app.api.EventReporter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.common.CommonUtils;
import app.common.DisplayHelper;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.storage2.AppPrefs;
import analytics.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoColumnVerticalHolder extends BaseViewHolder implements OnItemChildClickListener {
    public Context context;
    public HomeModuleVo module;
    public RecyclerView recyclerView;
    public TopPicBottomTitleAdapter adapter;
    public ImageView iconView;
    public View holderView;
    /**
     * Prevents the one-time grid setup from running again on a recycled holder; a second pass
     * would add another scroll listener and double each exposure report.
     */
    public boolean initialized = false;
    public boolean hideTitle;

    public TwoColumnVerticalHolder(View itemView, boolean hideTitle) {
        super(itemView);
        holderView = itemView;
        this.hideTitle = hideTitle;
    }

    public void bind(Context context, HomeModuleVo module) {
        this.context = context;
        this.module = module;
        if (module == null) return;
        // Title visibility follows the constructor flag; the title text is still set on every
        // bind.
        setGone(R.id.bookStore_moduleName, hideTitle);
        setText(R.id.bookStore_moduleName, this.module.moduleBean.title);
        iconView = (ImageView) getView(R.id.bookStore_moduleIcon);
        // The icon is shown only when a URL with text is given, and hidden otherwise, so a reused
        // holder never keeps a previous module's icon.
        if (CommonUtils.hasText(this.module.moduleBean.titleImg)) {
            ImageLoader.getInstance().loadImageWithFallback(context, this.module.moduleBean.titleImg, iconView, false);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) getView(R.id.bookStore_bottomRecyclerView);

        if (!initialized) {
            FullyStaggeredGridLayoutManager staggeredGridLayoutManager = new
                    FullyStaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            // The 280 dp value is converted to pixels for this screen before it is handed to the
            // layout manager.
            staggeredGridLayoutManager.setDefaultSize(DisplayHelper.dpToPx(context, 280.0F));
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            adapter = new TopPicBottomTitleAdapter(R.layout.home_module_2_item, null);
            recyclerView.setAdapter(adapter);
            // Keeps four off-screen item views ready to reattach without rebinding.
            recyclerView.setItemViewCacheSize(4);
            recyclerView.setHasFixedSize(true);
            // With nested scrolling off, this grid does not take part in nested scrolling with its
            // parent.
            recyclerView.setNestedScrollingEnabled(false);
            // The spacing is added only when no decoration exists yet, so the 14 dp gap, converted
            // to pixels, is never doubled. Header and footer counts of zero mean every item is
            // treated as a grid cell.
            if (recyclerView.getItemDecorationCount() == 0) {
                GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(DisplayHelper.dpToPx(context, 14.0F), false);
                itemDecoration.setHeaderCount(0);
                itemDecoration.setFooterCount(0);
                recyclerView.addItemDecoration(itemDecoration);
            }
            adapter.addChildClickViewIds(R.id.bookStore_soarItemView, R.id.bookStore_soarBookPic, R.id.bookStore_soarBookName, R.id.bookStore_soldType);
            adapter.setOnItemChildClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems(TwoColumnVerticalHolder.this, recyclerView);
                    }
                }
            });
            initialized = true;
        }

        // These run on every bind, first or not, so new data always reaches the adapter that was
        // created once.
        adapter.setRankNumber(this.module.moduleBean.labelTypeBitSet);
        adapter.setList(this.module.moduleBean.jmRecommendBookPage.rows);
    }

    public static void reportVisibleItems(TwoColumnVerticalHolder holder, RecyclerView recyclerView) {
        holder.reportVisibleExposure(recyclerView);
    }

    private void reportVisibleExposure(RecyclerView recyclerView) {
        // The cast targets the FullyStaggeredGridLayoutManager that bind installs; the null check
        // returns before bind has set a layout manager or an adapter.
        StaggeredGridLayoutManager layoutManager = (FullyStaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || adapter == null) return;

        // visible range spans from the smallest first position to the largest last position over all columns
        int spanCount = layoutManager.getSpanCount();
        // Both arrays are sized to the span count, two here, because the staggered layout fills
        // one entry per column.
        int[] firstVisiblePositions = new int[spanCount];
        int[] lastVisiblePositions = new int[spanCount];
        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);

        // Example: firsts {4,5} and lasts {9,8} give the range 4 to 9. A column with nothing
        // visible reports -1, which makes firstVisible -1; the loop below skips negative positions.
        int firstVisible = findMinPosition(firstVisiblePositions);
        int lastVisible = findMaxPosition(lastVisiblePositions);

        // skips negative positions and stops at the first position past the end of the data
        List<BookInfoBean> items = adapter.getData();
        // Example: range 4 to 9 with 7 books reports 4, 5 and 6, and the loop ends at 7.
        for (int i = firstVisible; i <= lastVisible && i < items.size(); i++) {
            if (i < 0) continue;
            BookInfoBean bookInfoBean = items.get(i);
            String bookId = bookInfoBean.bookId;
            // Only ids that AppPrefs.shouldRecordBookExposure accepts are sent with "19".
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId);
            }
        }
    }

    /**
     * Returns the largest entry. An empty array returns Integer.MIN_VALUE, which makes the
     * callers' loops run zero times.
     */
    public final int findMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int i : positions) if (i > max) max = i;
        return max;
    }

    /**
     * Returns the smallest entry, so a -1 from an empty column wins. An empty array returns
     * Integer.MAX_VALUE, and the callers' loops then run zero times.
     */
    public final int findMinPosition(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int i : positions) if (i < min) min = i;
        return min;
    }

    public List<BookInfoBean> getVisibleBooks() {
        // Passing null lets the layout manager allocate arrays sized to its span count. This needs
        // bind to have installed the layout manager and adapter.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        // Example: firsts {0,1} and lasts {5,6} give positions 0 to 6, and every one inside the
        // adapter's item count is collected.
        int[] first = layoutManager.findFirstVisibleItemPositions(null);
        int[] last = layoutManager.findLastVisibleItemPositions(null);

        int firstPos = findMinPosition(first);
        int lastPos = findMaxPosition(last);

        List<BookInfoBean> result = new ArrayList<>();
        // Here a -1 from an empty column is skipped and later positions are still collected,
        // as in the exposure loop.
        for (int i = firstPos; i <= lastPos; i++) {
            if (i >= 0 && i < adapter.getItemCount()) {
                result.add(adapter.getItem(i));
            }
        }
        return result;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Logs the click position with a millisecond timestamp, and later the target book id, so
        // the delay up to navigation can be measured from the log.
        Log.d("HomePerf", "[TwoColumnVerticalHolder] onItemChildClick 触发, position=" + position +
                ", time=" + System.currentTimeMillis());
        // The click parameter shadows the field, so the class-qualified this is used to get this
        // holder's adapter.
        BookInfoBean bookInfoBean = TwoColumnVerticalHolder.this.adapter.getItem(position);
        if (null != bookInfoBean) {
            Log.d("HomePerf", "[TwoColumnVerticalHolder] 准备跳转到 VideoPlayerActivity, bookId=" +
                    bookInfoBean.bookId);
            EventReporter.getInstance().uploadExposureAndClick("20", bookInfoBean.bookId);
            Map<String, Object> map = new HashMap<>();
            // The source JSON holds the module's tagId and moduleId, so a click needs the module
            // from the last bind to be non-null.
            map.put("source_nav", module.moduleBean.tagId);
            map.put("source_module", module.moduleBean.moduleId);
            String source = CommonUtils.gson.toJson(map);

            VideoPlayerActivity.start2(context, bookInfoBean.bookId, 3, source);
        }
    }
}
