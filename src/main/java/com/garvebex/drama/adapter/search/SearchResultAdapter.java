package com.garvebex.drama.adapter.search;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import analytics.ImageLoader;

import java.util.List;

/**
 * Binds one search result (cover and title) in the two-column result grid.
 */
public class SearchResultAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {
    /** type: the list's style; the search page has one (1). */
    public SearchResultAdapter(int layoutResId, List<BookInfoBean> data, int type) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BookInfoBean item) {
        helper.setText(R.id.bookStore_soarBookName, item.getBookTitle());
        ImageLoader.getInstance().loadImageWithFallback(getContext(), item.getCoverUrl(),
                (ImageView) helper.getView(R.id.bookStore_soarBookPic), false);
    }
}
