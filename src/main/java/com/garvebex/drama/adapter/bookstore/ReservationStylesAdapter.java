/*
 * Binds book rows with a cover, title, publish date and a reserve button whose look follows each
 * book's reserveStatus. Data comes through the constructor or setList, and both keep count equal
 * to the list size. On each bind, convert writes count and the layout position onto the item view
 * as tags. Taps on the reserve button go to an optional OnItemActionListener from
 * MainHomeModulesAdapter, set with setListener, and only for books not yet reserved.
 */
package com.garvebex.drama.adapter.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import app.common.CommonUtils;
import app.common.DateUtils;

import analytics.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * 预约
 */
public class ReservationStylesAdapter extends BaseQuickAdapter<BookInfoBean, BaseViewHolder> {
    /**
     * Item count from the last constructor or setList call; 0 for null or empty data.
     */
    public int count;
    public Integer rankNumber;
    /**
     * Receives reserve taps. It is read when a tap happens, so setting it after rows are bound
     * still takes effect. While it is null, taps do nothing.
     */
    public MainHomeModulesAdapter.OnItemActionListener listener;

    public ReservationStylesAdapter(int layoutResId, @Nullable List<BookInfoBean> data) {
        super(layoutResId, data);
        if (CommonUtils.isNotEmptyCollection(data)) {
            count = data.size();
            // The overridden setList runs here and sets count once more to the same size.
            setList(data);//添加数据源
        } else {
            count = 0;
        }
    }

    @Override
    public void setList(@Nullable Collection collection) {
        super.setList(collection);
        count = collection == null ? 0 : collection.size();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BookInfoBean bookInfoBean) {
        int layoutPosition = holder.getLayoutPosition();
        // Position and count are tags on the item view, refreshed on each bind because holders are
        // reused.
        holder.itemView.setTag(R.id.local_tag_position, layoutPosition);
        holder.itemView.setTag(R.id.local_tag_position_count, count);

        ImageLoader.getInstance().loadCover(getContext(), bookInfoBean.coverUrl, holder.getView(R.id.bookStore_soarBookPic), R.drawable.icon_default);
        holder.setText(R.id.bookStore_soarBookName, bookInfoBean.bookTitle);

        // The "MM.dd" pattern gives a two-digit month and day, for example "03.05" for March 5.
        holder.setText(R.id.tv_date, DateUtils.formatWithPattern(bookInfoBean.publishDate, "MM.dd"));

        LinearLayout ll_reserve = holder.getView(R.id.ll_reserve);
        ImageView iv_icon = holder.getView(R.id.iv_reserve_icon);
        TextView tv_reserve = holder.getView(R.id.tv_reserve);
        // Only the exact string "1" selects the reserved style; null or any other value shows the
        // red reserve button. Both branches set background, icon, text color and text, so a reused
        // row drops the other state's look.
        if("1".equals(bookInfoBean.reserveStatus)){
            //已预约状态
            ll_reserve.setBackgroundResource(R.drawable.button_white_corner4_bg);
            iv_icon.setImageResource(R.drawable.ic_reserved);
            tv_reserve.setTextColor(getContext().getResources().getColor(R.color.color_6B6B6B));
            tv_reserve.setText(getContext().getResources().getString(R.string.home_list_reserved));
        }else{
            //未预约状态
            ll_reserve.setBackgroundResource(R.drawable.button_red_corner4_bg);
            iv_icon.setImageResource(R.drawable.ic_reserve);
            tv_reserve.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_reserve.setText(getContext().getResources().getString(R.string.home_list_reserve));
        }
        ll_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reserveStatus is checked again at tap time on the bean captured for this bind,
                // so once it reads "1" further taps are ignored even before the row is rebound.
                // The id R.id.tv_reserve is passed to tell the listener which action was tapped.
                if (listener != null && !"1".equals(bookInfoBean.reserveStatus)) {
                    listener.onAction(bookInfoBean, R.id.tv_reserve);
                }
            }
        });

    }

    public void setRankNumber(Integer rankNumber) {
        this.rankNumber = rankNumber;
    }

    public void setListener(MainHomeModulesAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }
}
