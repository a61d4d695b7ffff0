/*
 * Binds a list of books as ranked rows: cover image, title, a rank badge chosen by position, and a
 * flow of tag chips. Each row's view is tagged with its position and the adapter's current item
 * count, which setList keeps in step with the data.
 */
package com.garvebex.drama.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.common.CommonUtils;

import analytics.ImageLoader;

import java.util.Collection;
import java.util.List;

public class HomeWeeklyTrendsAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {
    /**
     * The count is set from the constructor data and reset by every setList call; null gives 0.
     */
    public int dataCount;
    public Integer selectedPosition;

    public HomeWeeklyTrendsAdapter(int layoutResId, List<BookInfoBean> data){
        super(layoutResId, data);

        // A non-empty list is also passed through setList, which sets dataCount again to the same
        // size.
        if(CommonUtils.isNotEmptyCollection(data)){
            dataCount = data.size();
            setList(data);
        }else {
            dataCount = 0;
        }
    }

    @Override
    public void setList(Collection<? extends BookInfoBean> collect) {
        // The base list is replaced first, then the count is taken from the new collection.
        super.setList(collect);

        dataCount = collect == null ? 0 : collect.size();
    }

    @Override
    public void convert(BaseViewHolder helper, BookInfoBean item) {
        // The layout position drives both the badge and the position tag below.
        int position = helper.getLayoutPosition();
        // Stored on the item view under local tag ids, so the row carries its index and the list
        // size with it.
        helper.itemView.setTag(R.id.local_tag_position, position);
        helper.itemView.setTag(R.id.local_tag_position_count, dataCount);
        final ImageView imageView = helper.getView(R.id.bookStore_soarBookPic);
        ImageLoader.getInstance().loadCover(
            getContext(),
            item.coverUrl,
            imageView, R.drawable.icon_default
        );
        helper.setText(R.id.bookStore_soarBookName, item.bookTitle);
        TextView tv_sold = helper.getView(R.id.bookStore_soldType);
        // Cleared first because holders are reused; without it rows 0 and 1 could keep a number
        // from an earlier binding.
        tv_sold.setText("");
        // Positions 0 and 1 get image badges. From position 2 on the text is (position + 2) padded
        // to two digits: position 2 shows "04", 7 shows "09", and 8 shows "10".
        if(position == 0){
            tv_sold.setBackgroundResource(R.drawable.top2);
        } else if(position == 1){
            tv_sold.setBackgroundResource(R.drawable.top3);
        } else {
            tv_sold.setBackgroundResource(R.drawable.main_shape_solid_ab767676_top_left_bottom_right_8);
            tv_sold.setText(position + 2 < 10 ? "0" + (position + 2) : String.valueOf(position + 2));
        }
        tv_sold.setVisibility(View.VISIBLE);

        // FlowLayout
        TagFlowLayout tagFlowLayout = helper.getView(R.id.flowLayout_tag);
        // An empty or null tag list hides the flow layout instead of leaving stale chips from a
        // reused row.
        if(item.tagList != null && !item.tagList.isEmpty()){
            tagFlowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is built on every bind, with one chip view per tag string.
            tagFlowLayout.setAdapter(new TagAdapter(item.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Object t) {
                    return createTagView(parent, position, (String)t);
                }

                public View createTagView(FlowLayout parent, int position, String tagString){
                    // Inflated with the flow layout as parent but not attached, so its layout
                    // params apply and the flow layout adds the view itself.
                    View convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.home_child_item_flow_tag, tagFlowLayout, false);
                    ((TextView)convertView.findViewById(R.id.bookStore_tv_hot)).setText(tagString);

                    return convertView;
                }
            });
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
