/*
 * Binds each FeedbackItem into the fixed user_my_feedback_item layout. The row's gravity follows
 * the sender's role, and the content type decides whether the content field is text to show or a
 * picture address. For a picture row, that same address goes to the listener passed at
 * construction, so the caller decides how to open it.
 */
package com.garvebex.drama.adapter.user;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;

import feedback.FeedbackItem;
import model.ContentType;
import model.UserRole;

/**
 * The feedback conversation: the user's messages on the right, support's replies on the left; a
 * picture row shows the picture, which opens full size when tapped.
 */
public class UserMyFeedBackQuickAdapter extends BaseQuickAdapter<FeedbackItem, BaseViewHolder> {

    public interface PictureClickListener {
        void onPictureClick(String url);
    }

    public final PictureClickListener pictureClickListener;

    public UserMyFeedBackQuickAdapter(PictureClickListener pictureClickListener) {
        super(R.layout.user_my_feedback_item);
        this.pictureClickListener = pictureClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, FeedbackItem item) {
        LinearLayout row = holder.getView(R.id.feedback_item_row);
        // Gravity is set on every bind, one way or the other, because a recycled row may last have
        // shown the other role's message.
        row.setGravity(item.role == UserRole.User ? Gravity.END : Gravity.START);
        holder.setText(R.id.feedback_item_time, item.createTime);
        TextView text = holder.getView(R.id.feedback_item_text);
        ImageView pic = holder.getView(R.id.feedback_item_pic);
        if (item.contentType == ContentType.Pic) {
            // Both views are switched on every bind, so a recycled row never keeps the other
            // kind's view visible.
            text.setVisibility(View.GONE);
            pic.setVisibility(View.VISIBLE);
            // The content is both loaded into the picture and passed on when the picture is
            // tapped.
            Glide.with(getContext()).load(item.content).into(pic);
            pic.setOnClickListener(v -> pictureClickListener.onPictureClick(item.content));
        } else {
            pic.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(item.content);
        }
    }
}
