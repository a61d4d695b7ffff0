/*
 * Shows a RecyclerView list of chapter rows, where each ChapterItem carries an index into a
 * ChapterBeanStore and a selected flag. Binding reads the bean's sort value as the row label and
 * its unlocked flag for the lock icon, while the selected row swaps its label for a playing
 * animation. Taps are forwarded to an optional OnChapterClickListener with the row's layout
 * position.
 */
package com.garvebex.drama.adapter.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.reader.ChapterBean;

import java.util.List;

import chapterlist.ChapterItem;

import chapterstore.ChapterBeanStore;

/**
 * Rows are ChapterItem entries. Each row's index picks the ChapterBean that supplies the
 * number and lock state.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Raw list; every element must be a ChapterItem, because onBindViewHolder casts it without
     * checking.
     */
    public final List chapters;
    public final ChapterBeanStore chapterBeans;
    public OnChapterClickListener itemClickListener;

    public ChapterListAdapter(Context context, List chapters, ChapterBeanStore chapterBeans) {
        this.context = context;
        this.chapters = chapters;
        this.chapterBeans = chapterBeans;
    }

    /**
     * Only rows bound after this call get a click handler, so set it before rows are bound or call
     * notifyDataSetChanged afterwards.
     */
    public void setItemClickListener(OnChapterClickListener onChapterClickListener) {
        itemClickListener = onChapterClickListener;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterViewHolder) {
            final ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
            ChapterItem item = (ChapterItem) chapters.get(position);
            ChapterBean bean = chapterBeans.get(item.index);
            // Concatenating with an empty string turns the sort value into its text form, e.g. 3
            // becomes the label 3.
            viewHolder.titleView.setText("" + bean.sort);
            if (bean.unlocked) {
                // INVISIBLE rather than GONE keeps the icon's space, so unlocked and locked rows
                // keep the same layout.
                viewHolder.lockIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            }
            if (item.selected) {
                viewHolder.playingAnimation.playAnimation();
                viewHolder.playingAnimation.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.playingAnimation.setVisibility(View.GONE);
                // Cancelling matters when a holder that once showed the selected row is recycled
                // for another row.
                viewHolder.playingAnimation.cancelAnimation();
            }

            if (itemClickListener != null) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time instead of captured at bind, so it
                        // follows rows that moved without a rebind.
                        int position = viewHolder.getLayoutPosition();
                        itemClickListener.onChapterClick(viewHolder.itemLayout, position);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the view itself while still using the parent's
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.videoplayer_chapterlist_item, parent, false);
        return new ChapterViewHolder(view);
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemLayout;
        public TextView titleView;
        public ImageView lockIcon;
        public LottieAnimationView playingAnimation;

        public ChapterViewHolder(View rootView) {
            super(rootView);
            itemLayout = (ConstraintLayout) rootView.findViewById(R.id.listitem_layout);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            lockIcon = (ImageView) rootView.findViewById(R.id.iv_lock);
            playingAnimation = (LottieAnimationView) rootView.findViewById(R.id.la_playing);
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(View itemView, int position);
    }

}
