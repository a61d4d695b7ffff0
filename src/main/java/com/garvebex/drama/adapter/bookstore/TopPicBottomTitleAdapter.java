/*
 * Binds book rows with a cover, a title, an optional badgeType badge and a flow of tag strings,
 * under two display settings shared by the whole adapter: badgeMode and textColor. The list
 * arrives through the constructor or setList, and both keep count equal to its size. On each bind,
 * convert stores count and the layout position on the item view as tags. setBadgeModeAndTextColor
 * only stores the two settings and convert reads them on each bind, so rows already on screen
 * change only when they are bound again.
 */
package com.garvebex.drama.adapter.bookstore;

import android.graphics.Color;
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
 * 微短剧样式
 */
public class TopPicBottomTitleAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    public List dataList = new ArrayList();
    /**
     * Item count from the last constructor or setList call; 0 for null or empty data.
     */
    public int count;
    public Integer rankNumber;
    /**
     * Applies to the whole adapter. The value 1 suppresses badges on every row; any other value,
     * including the default 0, lets each book's badgeType decide.
     */
    public int badgeMode;
    /**
     * An optional title color string passed to Color.parseColor. When CommonUtils.hasText rejects
     * it, the title color is left unchanged.
     */
    public String textColor;

    public TopPicBottomTitleAdapter(int layoutResId, @Nullable List<BookInfoBean> data) {
        super(layoutResId, data);
        if (CommonUtils.isNotEmptyCollection(data)){
            count = data.size();
            // The overridden setList runs here and sets count again to the same size.
            setList(data);//添加数据源
        }else{
            count = 0;
        }
    }

    /**
     * This only stores the two values. Rows already bound keep their old look until convert runs
     * for them again.
     */
    public void setBadgeModeAndTextColor(int badgeMode,String textColor) {
        this.badgeMode = badgeMode;
        this.textColor = textColor;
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
        // Position and count are refreshed as tags on each bind for code that holds only the item
        // view.
        holder.itemView.setTag(R.id.local_tag_position_count, count);

        ImageLoader.getInstance().loadCover(getContext(), bookInfoBean.coverUrl, holder.getView(R.id.bookStore_soarBookPic), R.drawable.icon_default);
        holder.setText(R.id.bookStore_soarBookName, bookInfoBean.bookTitle);
        if (CommonUtils.hasText(textColor)){
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known color name,
            // and throws IllegalArgumentException otherwise. Because the color is not reset when
            // textColor has no text, a reused row keeps whatever color it last had.
            holder.setTextColor(R.id.bookStore_soarBookName,Color.parseColor(textColor));
        }

        TextView marqueeText = holder.getView(R.id.bookStore_soldType);
        TagFlowLayout flowLayout = holder.getView(R.id.flowLayout_tag);
        marqueeText.setVisibility(View.GONE);
        // badge mode 1 hides the badge
        if (bookInfoBean.badgeType != null && badgeMode != 1){
            marqueeText.setVisibility(View.VISIBLE);
            // When badgeMode is not 1, badgeType 1 to 4 gives hot on red, new on orange, sale on
            // yellow and free on green. For example, badgeMode 0 with badgeType 2 shows the
            // drama_tags_new label on the orange shape.
            if (bookInfoBean.badgeType.intValue() == 1){
                marqueeText.setText(getContext().getText(R.string.drama_tags_hot));
                marqueeText.setBackgroundResource(R.drawable.main_shape_solid_subscript_red_4);
            }else if (bookInfoBean.badgeType.intValue() == 2){
                marqueeText.setText(getContext().getText(R.string.drama_tags_new));
                marqueeText.setBackgroundResource(R.drawable.main_shape_solid_subscript_orange_4);
            }else if (bookInfoBean.badgeType.intValue() == 3){
                marqueeText.setText(getContext().getText(R.string.drama_tags_sale));
                marqueeText.setBackgroundResource(R.drawable.main_shape_solid_subscript_yellow_4);
            }else if (bookInfoBean.badgeType.intValue() == 4){
                marqueeText.setText(getContext().getText(R.string.drama_tags_free));
                marqueeText.setBackgroundResource(R.drawable.main_shape_solid_subscript_green_4);
            }else{
                // Any other non-null badgeType, such as 0 or 7, hides the badge again after it was
                // made visible above.
                marqueeText.setVisibility(View.GONE);
            }
        }
        if (bookInfoBean.tagList != null && !bookInfoBean.tagList.isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter on each bind ties the flow layout to this book's tags. The tag view
            // is inflated against flowLayout for layout params only and is not attached to it.
            flowLayout.setAdapter(new TagAdapter<String>(bookInfoBean.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    View convertView = LayoutInflater.from(TopPicBottomTitleAdapter.this.getContext())
                            .inflate(R.layout.home_child_item_flow_tag, flowLayout, false);
                    TextView msgTv = convertView.findViewById(R.id.bookStore_tv_hot);
                    msgTv.setText(tag);
                    return convertView;
                }
            });
        } else {
            // A null or empty tag list hides the flow layout so a reused row shows no tags from
            // the previous book.
            flowLayout.setVisibility(View.GONE);
        }
    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }
}
