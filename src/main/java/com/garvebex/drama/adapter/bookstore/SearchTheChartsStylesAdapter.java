/*
 * Binds a ranked chart list where every row gets a rank badge from its position, along with a
 * cover, title, intro and a flow of tag strings. The list arrives through the constructor or
 * setList, and both keep count equal to its size. On each bind, convert writes count and the
 * layout position onto the item view as tags. Because the badge depends on layout position, ranks
 * follow the order in which rows appear in the RecyclerView.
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
 * 排行样式
 */
public class SearchTheChartsStylesAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    public List dataList = new ArrayList();
    /**
     * Item count from the last constructor or setList call; 0 for null or empty data.
     */
    public int count;
    public Integer rankNumber;

    public SearchTheChartsStylesAdapter(int layoutResId, @Nullable List<BookInfoBean> data) {
        super(layoutResId, data);
        if (CommonUtils.isNotEmptyCollection(data)){
            count = data.size();
            // The overridden setList runs here and sets count again to the same size.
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
        // Position and count are refreshed as tags on every bind, since holders are reused across
        // positions.
        holder.itemView.setTag(R.id.local_tag_position_count, count);

        // Unlike the loadCover calls in the other adapters, this uses loadSized with the fixed
        // arguments 240 and 321 and passes no default drawable.
        ImageLoader.getInstance().loadSized(getContext(), bookInfoBean.coverUrl, holder.getView(R.id.bookStore_soarBookPic), 240,321);
        holder.setText(R.id.bookStore_soarBookName, bookInfoBean.bookTitle);
        holder.setText(R.id.bookStore_soarBookIntro, bookInfoBean.bookIntro);

        TextView marqueeText = holder.getView(R.id.bookStore_soldType);
        // Clearing the text matters for reused rows. A holder that showed "07" can be reused for
        // position 0, whose image badge must carry no text.
        marqueeText.setText("");
        marqueeText.setVisibility(View.GONE);
        // Every position gets a badge: 0–2 use image badges with no text, the rest a rank padded
        // to two digits, e.g. position 4 → "05".
        if (layoutPosition == 0){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top1);
        }else if (layoutPosition == 1){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top2);
        }else if (layoutPosition == 2){
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.top3);
        }else{
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setBackgroundResource(R.drawable.main_shape_solid_ab767676_top_left_bottom_right_8);
            // The "0" is added only below rank 10. Position 8 gives "09", position 9 gives "10"
            // and position 99 gives "100".
            marqueeText.setText((layoutPosition+1 < 10 ? "0" : "")+(layoutPosition+1));
        }

        TagFlowLayout flowLayout = holder.getView(R.id.flowLayout_tag);
        if (bookInfoBean.tagList != null && !bookInfoBean.tagList.isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter per bind makes the flow layout show this book's tags. The tag view
            // is inflated against flowLayout for layout params only.
            flowLayout.setAdapter(new TagAdapter<String>(bookInfoBean.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    View convertView = LayoutInflater.from(SearchTheChartsStylesAdapter.this.getContext())
                            .inflate(R.layout.home_child_item_flow_tag, flowLayout, false);
                    TextView msgTv = convertView.findViewById(R.id.bookStore_tv_hot);
                    msgTv.setText(tag);
                    return convertView;
                }
            });
        } else {
            // A null or empty tag list hides the layout so no tags from an earlier book remain.
            flowLayout.setVisibility(View.GONE);
        }
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }
}
