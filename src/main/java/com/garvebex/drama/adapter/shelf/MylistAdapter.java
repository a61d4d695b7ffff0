package com.garvebex.drama.adapter.shelf;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserBookShelfBean;

import java.util.List;

import analytics.ImageLoader;
import listener.DialogClickListener;

/**
 * My list's grid of titles (cover, title, episode reached, the promotion label). In edit mode
 * (MylistEditActivity) each cell shows whether it is checked and a tap checks it; otherwise a tap
 * opens the title and a long press opens the editor at it.
 */
public class MylistAdapter extends BaseQuickAdapter<UserBookShelfBean, BaseViewHolder> {

    public final boolean isEdit;
    public final DialogClickListener listener;

    public MylistAdapter(int layoutResId, List<UserBookShelfBean> data, boolean isEdit, DialogClickListener listener) {
        super(layoutResId, data);
        this.isEdit = isEdit;
        this.listener = listener;
    }

    /** Shows list itself (not a copy), so the caller's changes to it show on notify. */
    public void setData(List<UserBookShelfBean> list) {
        setNewInstance(list);
    }

    @Override
    public void convert(BaseViewHolder holder, UserBookShelfBean item) {
        ImageLoader.getInstance().loadWithErrorResource(getContext(), item.coverUrl, holder.getView(R.id.imageView_bookPic), R.drawable.placeholder_gray);
        holder.setText(R.id.textView_bookTitle, item.bookTitle);
        holder.setText(R.id.textView_bookReadChapter, getContext().getString(R.string.mylist_read_chapter, item.readChapter));
        holder.setText(R.id.bookStore_soldType, item.promoteLabel);
        holder.setGone(R.id.bookStore_soldType, item.promoteLabel == null || item.promoteLabel.isEmpty());
        holder.setGone(R.id.imageView_check, !isEdit);
        holder.getView(R.id.imageView_check).setSelected(item.isCheck);
        View cell = holder.getView(R.id.relativeLayout_bookView);
        cell.setOnClickListener(v -> {
            if (isEdit) {
                listener.toggleItemCheck(getItemPosition(item));
            } else {
                listener.onItemClick(getItemPosition(item));
            }
        });
        cell.setOnLongClickListener(v -> {
            if (isEdit) {
                listener.onItemLongClick(getItemPosition(item));
            } else {
                listener.openEditPage(getItemPosition(item));
            }
            return true;
        });
    }
}
