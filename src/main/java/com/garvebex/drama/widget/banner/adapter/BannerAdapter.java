package com.garvebex.drama.widget.banner.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a Banner. With infinite looping and more than one item the pager holds two extra
 * pages: position 0 repeats the last item and position count + 1 the first, so the banner can
 * scroll on past either end; getRealPosition maps a pager position back to the item index.
 * The adapter keeps its own copy of the list it is given.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> datas = new ArrayList<>();
    public boolean infiniteLoop = true;

    public BannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public int getRealCount() {
        return datas.size();
    }

    public boolean hasExtraPages() {
        return infiniteLoop && getRealCount() > 1;
    }

    public int getRealPosition(int position) {
        if (!hasExtraPages()) {
            return position;
        }
        int realCount = getRealCount();
        if (position == 0) {
            return realCount - 1;
        }
        if (position == realCount + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getItemCount() {
        return hasExtraPages() ? getRealCount() + 2 : getRealCount();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = onCreateHolder(parent, viewType);
        // ViewPager2 requires every page to fill the pager
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int realPosition = getRealPosition(position);
        onBindView(holder, datas.get(realPosition), realPosition, getRealCount());
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);
}
