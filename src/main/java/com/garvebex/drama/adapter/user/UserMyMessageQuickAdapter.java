package com.garvebex.drama.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserMyMessageBean;

import java.util.List;

import callback.ResultCallback;

/**
 * Rows of the message list: sender, text and time of each message. The list passes no layout
 * (-1), so the rows use user_my_message_item; the list's screen and message type come with the
 * constructor but a row needs neither to draw.
 */
public class UserMyMessageQuickAdapter extends BaseQuickAdapter<UserMyMessageBean, BaseViewHolder> {

    public UserMyMessageQuickAdapter(int layoutResId, List<UserMyMessageBean> data, ResultCallback callback, int actionType) {
        super(R.layout.user_my_message_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMyMessageBean item) {
        holder.setText(R.id.tv_message_sender, item.reviewUserName)
                .setText(R.id.tv_message_content, item.commentContent)
                .setText(R.id.tv_message_time, item.createTime);
    }
}
