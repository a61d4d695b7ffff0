/*
 * Binds category records into list rows, showing each name with a text color chosen by its
 * category id.
 */
package com.garvebex.drama.adapter.category;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.CategoryBean;

import java.util.List;

public class MainCategoryAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    public MainCategoryAdapter(int layoutResId, List<CategoryBean> data) {
        super(layoutResId,data);
    }

    /**
     * This override only delegates to the base adapter.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void convert(BaseViewHolder helper, CategoryBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Margins are reset on every bind, so a recycled row never carries a margin set elsewhere.
        params.setMargins(0, 0, 0, 0);
        helper.setText(R.id.category_name, item.name);

        // Every bind sets a color, so a recycled row cannot keep an earlier row's highlight. Ids
        // 1000001, 1000002 and 1000003 each get their own color, and all other ids get the
        // unselected color.
        int colorId = R.color.category_unselect_text;
        if (item.categoryId == 1000001) {
            colorId = R.color.color_DA4A96;
        }else if (item.categoryId == 1000002) {
            colorId = R.color.color_FFE97A28;
        }else if (item.categoryId == 1000003) {
            colorId = R.color.color_DE000000;
        }
        helper.setTextColorRes(R.id.category_name, colorId);
    }


}
