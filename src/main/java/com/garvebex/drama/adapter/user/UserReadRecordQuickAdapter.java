package com.garvebex.drama.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserReadRecordBean;

import java.util.List;

import analytics.ImageLoader;
import listener.DialogClickListener;

/**
 * Watch history rows: cover, title, the episode watched and when. In edit mode
 * (MyHistoryEditActivity) each row shows whether it is checked and a tap on it checks it; the
 * history page opens the title through its own child click on the row.
 */
public class UserReadRecordQuickAdapter extends BaseQuickAdapter<UserReadRecordBean, BaseViewHolder> {

    public final boolean isEdit;
    public final DialogClickListener listener;

    public UserReadRecordQuickAdapter(int layoutResId, List<UserReadRecordBean> data, boolean isEdit, DialogClickListener listener) {
        super(layoutResId, data);
        this.isEdit = isEdit;
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, UserReadRecordBean item) {
        if (item.appBook != null) {
            ImageLoader.getInstance().loadWithErrorResource(getContext(), item.appBook.coverUrl, holder.getView(R.id.imageView_bookPic), R.drawable.placeholder_gray);
            holder.setText(R.id.textView_bookTitle, item.appBook.bookTitle);
        } else {
            holder.setImageResource(R.id.imageView_bookPic, R.drawable.placeholder_gray);
            holder.setText(R.id.textView_bookTitle, "");
        }
        holder.setText(R.id.textView_bookReadChapter, getContext().getString(R.string.mylist_read_chapter, item.cOrder));
        holder.setText(R.id.textView_readTime, item.readTime);
        holder.setGone(R.id.imageView_check, !isEdit);
        holder.getView(R.id.imageView_check).setSelected(item.isCheck);
        if (isEdit) {
            holder.getView(R.id.constraintLayout_read_record_item)
                    .setOnClickListener(v -> listener.toggleItemCheck(getItemPosition(item)));
        }
    }
}
