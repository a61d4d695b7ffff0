/*
 * Binds book rows with a cover, title, intro, a rank badge based on position, and a flow of tag
 * strings. Data reaches the adapter through the constructor or setList, and both keep count equal
 * to the list size. On each bind, convert writes count and the layout position onto the item view
 * as tags. Every bind sets the badge background, text and visibility and the tag layout, so reused
 * holders keep nothing from a previous book.
 */
package com.garvebex.drama.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 *  书城模块 3排横向 样式
 */
public class ThreeRowHorizontalAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    /**
     * Item count from the last constructor or setList call; 0 for null or empty data.
     */
    public int count;
    public Integer rankNumber;

    public ThreeRowHorizontalAdapter(int layoutResId, @Nullable List<BookInfoBean> data) {
        super(layoutResId, data);
        if (CommonUtils.isNotEmptyCollection(data)){
            count = data.size();
            // The overridden setList runs here and sets count once more from the same list.
            setList(data);//添加数据源
        }else{
            count = 0;
        }
    }

    @Override
    public void setList(@Nullable Collection collection) {
        super.setList(collection);
        count =  collection == null ? 0 : collection.size();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BookInfoBean bookInfoBean) {
        int layoutPosition = holder.getLayoutPosition();
        holder.itemView.setTag(R.id.local_tag_position, layoutPosition);
        // Position and count are stored as tags and refreshed on every bind because holders are
        // reused.
        holder.itemView.setTag(R.id.local_tag_position_count, count);

        ImageLoader.getInstance().loadCover(getContext(), bookInfoBean.coverUrl, holder.getView(R.id.bookStore_soarBookPic), R.drawable.icon_default);
        holder.setText(R.id.bookStore_soarBookName, bookInfoBean.bookTitle);
        holder.setText(R.id.bookStore_soarBookIntro, bookInfoBean.bookIntro);

        TextView marqueeText = holder.getView(R.id.bookStore_soldType);
        // The text is cleared before the branches because only ranks 4 and up set text. Without
        // this, a holder reused for positions 0 to 2 would keep an old number over its image
        // badge.
        marqueeText.setText("");
        if (layoutPosition == 0) {
            marqueeText.setBackgroundResource(R.drawable.top1);
        } else if (layoutPosition == 1) {
            marqueeText.setBackgroundResource(R.drawable.top2);
        } else if (layoutPosition == 2) {
            marqueeText.setBackgroundResource(R.drawable.top3);
        } else {
            marqueeText.setBackgroundResource(R.drawable.main_shape_solid_ab767676_top_left_bottom_right_8);
            // Rank is position plus one, padded with a "0" to two digits, e.g. position 6 → "07".
            marqueeText.setText((layoutPosition + 1 < 10 ? "0" : "") + (layoutPosition + 1));
        }
        // Visibility is set once after the branches because every position shows a badge, so no
        // branch needs to hide it.
        marqueeText.setVisibility(View.VISIBLE);

        TagFlowLayout flowLayout = holder.getView(R.id.flowLayout_tag);
        if (bookInfoBean.tagList != null && !bookInfoBean.tagList.isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter on each bind makes a reused row show this book's tags. The tag view
            // takes layout params from flowLayout without being attached to it.
            flowLayout.setAdapter(new TagAdapter<String>(bookInfoBean.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    View convertView = LayoutInflater.from(ThreeRowHorizontalAdapter.this.getContext())
                            .inflate(R.layout.home_child_item_flow_tag, flowLayout, false);
                    TextView msgTv = convertView.findViewById(R.id.bookStore_tv_hot);
                    msgTv.setText(tag);
                    return convertView;
                }
            });
        } else {
            // A null or empty tag list hides the flow layout instead of leaving the previous
            // book's tags.
            flowLayout.setVisibility(View.GONE);
        }
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }
}
