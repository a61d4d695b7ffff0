/*
 * Binds BookInfoBean entries for a home module cell showing a cover, a title, intro text, an
 * optional badge and a flow of tags. The setList override keeps itemCount equal to the list size.
 * convert records that count with the cell's layout position as tags on the item view, for example
 * position 0 of 4 for the first of four cells. Badge and tag views are reset on every bind, so
 * recycled cells carry nothing over.
 */
package com.garvebex.drama.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewStylesAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {

    public Integer selectedId;

    /**
     * Number of entries in the list last set; 0 when that list was null or empty.
     */
    public int itemCount;

    public NewStylesAdapter(int layoutResId, List<BookInfoBean> data) {
        super(layoutResId, data);
        // Non-empty data goes through setList as well, which sets itemCount to the same value
        // again.
        if (CommonUtils.isNotEmptyCollection(data)) {
            itemCount = data.size();
            setList(data);
        } else {
            itemCount = 0;
        }
    }

    @Override
    public void setList(Collection<? extends BookInfoBean> newData) {
        super.setList(newData);
        // Updated on every list replacement so the count tag stays in step with the list; null
        // counts as 0.
        itemCount = newData == null ? 0 : newData.size();
    }

    public List tags = new ArrayList();

    @Override
    public void convert(BaseViewHolder holder, BookInfoBean bookInfo) {
        // Position of this cell at bind time; written beside itemCount under the two local tag
        // ids.
        int pos = holder.getLayoutPosition();

        holder.itemView.setTag(R.id.local_tag_position, pos);
        holder.itemView.setTag(R.id.local_tag_position_count, itemCount);

        //封面
        ImageLoader.getInstance().loadCover(getContext(), bookInfo.coverUrl, holder.getView(R.id.bookStore_soarBookPic),
                R.drawable.icon_default);
        holder.setText(R.id.bookStore_soarBookName, bookInfo.bookTitle);
        // Unlike the title-only cell style, this layout also fills an intro line from bookIntro.
        holder.setText(R.id.bookStore_soarBookIntro, bookInfo.bookIntro);

        //tag标签
        TextView soildType = (TextView) holder.getView(R.id.bookStore_soldType);
        final TagFlowLayout tagFlowLayout = holder.getView(R.id.flowLayout_tag);

        // Reset to hidden so a recycled cell drops its old badge; when badgeType is null it stays
        // hidden.
        soildType.setVisibility(View.GONE);
        if (bookInfo.badgeType != null) {
            soildType.setVisibility(View.VISIBLE);
            // Codes 1 to 4 select the hot, new, sale and free labels with red, orange, yellow and
            // green backgrounds. Any other non-null code hides the badge.
            if (bookInfo.badgeType == 1) {
                soildType.setText(getContext().getText(R.string.drama_tags_hot));
                soildType.setBackgroundResource(R.drawable.main_shape_solid_subscript_red_4);
            } else if ((bookInfo.badgeType == 2)) {
                soildType.setText(getContext().getText(R.string.drama_tags_new));
                soildType.setBackgroundResource(R.drawable.main_shape_solid_subscript_orange_4);
            } else if ((bookInfo.badgeType == 3)) {
                soildType.setText(getContext().getText(R.string.drama_tags_sale));
                soildType.setBackgroundResource(R.drawable.main_shape_solid_subscript_yellow_4);
            } else if ((bookInfo.badgeType == 4)) {
                soildType.setText(getContext().getText(R.string.drama_tags_free));
                soildType.setBackgroundResource(R.drawable.main_shape_solid_subscript_green_4);
            } else {
                soildType.setVisibility(View.GONE);
            }
        }


        // Each bind installs a fresh TagAdapter over tagList. An empty or null list hides the
        // layout instead, so a recycled cell shows no stale tags.
        if (bookInfo.tagList != null && !bookInfo.tagList.isEmpty()) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(new TagAdapter(bookInfo.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Object item) {
                    return createTagView(parent, position, (String) item);
                }

                public View createTagView(FlowLayout parent, int position, String item) {
                    LayoutInflater inflater = LayoutInflater.from(NewStylesAdapter.this.getContext());
                    // Inflated with tagFlowLayout as parent for its layout params without
                    // attaching; the flow layout adds the view itself.
                    View view = inflater.inflate(R.layout.home_child_item_flow_tag, tagFlowLayout, false);
                    TextView tagName = (TextView) view.findViewById(R.id.bookStore_tv_hot);
                    tagName.setText(item);
                    return view;
                }
            });
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }


    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

}
