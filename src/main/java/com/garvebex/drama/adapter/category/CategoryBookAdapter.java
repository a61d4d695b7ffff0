/*
 * Binds each book record into a list row with its title, a filtered intro, a fixed score text, a
 * cover image and a sold/promote label. The first row gets a 50-pixel top margin and every other
 * row gets none.
 */
package com.garvebex.drama.adapter.category;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import analytics.ImageLoader;
import app.common.CommonUtils;
import app.helper.ViewHelper;

import java.util.List;

public class CategoryBookAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    public CategoryBookAdapter(int layoutResId, List<BookInfoBean> data) {
        super(layoutResId,data);
    }

    @Override
    public void convert(BaseViewHolder helper, BookInfoBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Both branches set the margins because row views are recycled, so a view that once held
        // position 0 would otherwise keep its top margin at another position.
        if (helper.getAdapterPosition() == 0) {
            params.setMargins(0, 50, 0, 0);
        }else {
            params.setMargins(0, 0, 0, 0);
        }
        helper.setText(R.id.bookStore_soarBookName, item.getBookTitle());
        helper.setText(R.id.bookStore_soarBookIntro, CommonUtils.filterSensitive(item.getBookIntro()));
        helper.setText(R.id.bookStore_score, "0.0");

        String url = item.getCoverUrl();
        // When the URL has no text, no image load is started.
        if (CommonUtils.hasText(url)) {
            ImageView soarBookPic = helper.getView(R.id.bookStore_soarBookPic);
            ImageLoader.getInstance().loadImageWithFallback(getContext(), url, soarBookPic, false);
        }

        int show = item.getFromSpecialCategoryId();
        // The category id decides which labels reach hideView: 1000001 passes a null sold value,
        // 1000002 and 1000003 pass a null promote label, and any other id passes both.
        switch(show) {
            case 1000001:
                ViewHelper.hideView(getContext(), null, item.getPromoteLabel(),
                        helper.getView(R.id.bookStore_soldType), false);
                break;
            case  1000002:
            case  1000003:
                ViewHelper.hideView(getContext(), item.getSold(), null,
                        helper.getView(R.id.bookStore_soldType), false);
                break;
            default:
                ViewHelper.hideView(getContext(), item.getSold(), item.getPromoteLabel(),
                        helper.getView(R.id.bookStore_soldType), false);
                break;
        }

    }
}
