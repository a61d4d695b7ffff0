/*
 * Binds book rows for a ranked list through BaseQuickAdapter. The list comes in through the
 * constructor or setList, and both keep count equal to the current list size. For each recycled
 * row, convert fills in one BookInfoBean and writes count and the row's layout position onto the
 * item view as tags. The position picks the rank badge, and the book's tag strings fill a
 * TagFlowLayout through a new TagAdapter on every bind.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 热播榜
 */
public class RankingStylesAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    public List dataList = new ArrayList();
    /**
     * Item count from the last constructor or setList call. It is 0 for null or empty data and is
     * written onto every bound item view.
     */
    public int count;
    public Integer rankNumber;

    /**
     * Non-empty data goes to both super and setList. This sets count from its size; null or empty data
     * leaves count at 0.
     */
    public RankingStylesAdapter(int layoutResId, @Nullable List<BookInfoBean> data) {
        super(layoutResId, data);
        if (CommonUtils.isNotEmptyCollection(data)){
            count = data.size();
            // Because setList is overridden, this call runs the override below, which sets count
            // again to the same size.
            setList(data);//添加数据源
        }else{
            count = 0;
        }
    }

    @Override
    public void setList(@Nullable Collection collection) {
        super.setList(collection);
        // A null collection counts as 0, the same as the constructor's empty branch.
        count =  collection == null ? 0 : collection.size();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BookInfoBean bookInfoBean) {
        int layoutPosition = holder.getLayoutPosition();
        // Position and list size are stored as tags so code holding only the item View can read
        // them. They are refreshed on every bind because RecyclerView reuses holders for other
        // positions.
        holder.itemView.setTag(R.id.local_tag_position, layoutPosition);
        holder.itemView.setTag(R.id.local_tag_position_count, count);

        ImageLoader.getInstance().loadCover(getContext(), bookInfoBean.coverUrl, holder.getView(R.id.bookStore_soarBookPic), R.drawable.icon_default);
        holder.setText(R.id.bookStore_soarBookName, bookInfoBean.bookTitle);
        holder.setText(R.id.bookStore_soarBookIntro, bookInfoBean.bookIntro);

        TextView marqueeText = holder.getView(R.id.bookStore_soldType);
        // Text and visibility are reset first because a reused holder may still carry the badge of
        // another position. Positions 5 and above keep this hidden, empty state.
        marqueeText.setText("");
        marqueeText.setVisibility(View.GONE);
        if (layoutPosition == 0){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top1);
        }else if (layoutPosition == 1){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top2);
        }else if (layoutPosition == 2){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top3);
        }else if (layoutPosition == 3 || layoutPosition == 4){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.main_shape_solid_ab767676_top_left_bottom_right_8);
            // Position 3 gives "0" + 4 = "04". Since this branch covers only positions 3 and 4,
            // the fixed "0" always yields two digits.
            marqueeText.setText("0"+(layoutPosition+1));
        }

        TagFlowLayout flowLayout = holder.getView(R.id.flowLayout_tag);
        if (bookInfoBean.tagList != null && !bookInfoBean.tagList.isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is set on every bind so a reused row shows this book's tags and not
            // the previous book's. A null or empty list hides the layout instead.
            flowLayout.setAdapter(new TagAdapter<String>(bookInfoBean.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    // Passing flowLayout as parent with attachToRoot false gives the tag view
                    // layout params from that parent and returns it unattached for the
                    // TagFlowLayout to place.
                    View convertView = LayoutInflater.from(RankingStylesAdapter.this.getContext())
                            .inflate(R.layout.home_child_item_flow_tag, flowLayout, false);
                    TextView msgTv = convertView.findViewById(R.id.bookStore_tv_hot);
                    msgTv.setText(tag);
                    return convertView;
                }
            });
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }
}
