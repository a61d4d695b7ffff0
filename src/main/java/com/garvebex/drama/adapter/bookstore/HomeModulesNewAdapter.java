/*
 * Renders the home page's list of modules, each HomeModuleVo drawn by the holder that matches its
 * ModuleStyle. The view type is the style's id, falling back to TwoColumnVertical when the item or
 * its type is null. onCreateViewHolder maps the id back to a style and inflates that style's
 * layout, and onBindViewHolder picks the bind call by holder class. Lists arrive through
 * ListAdapter's submitList and are diffed by ModuleDiffCallback. compact and listener are read
 * only when holders are created, so they should be set before the first layout.
 */
package com.garvebex.drama.adapter.bookstore;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import model.ModuleStyle;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.NewStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.OneLineHorizontalHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.RankingStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.ReservationStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.RomanceStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.SearchHotStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.SearchTheChartsStylesHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.ThreeColumnVerticalHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.ThreeRowHorizontalHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.TwoColumnVerticalHolder;
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;

/**
 * 首页模块 New Adapter，使用 ListAdapter + DiffUtil
 */
public class HomeModulesNewAdapter extends ListAdapter<HomeModuleVo, RecyclerView.ViewHolder> {

    /**
     * Fallback style used when an item has no type in getItemViewType, when an id maps to no
     * style, and for the slow-bind log.
     */
    public static final ModuleStyle DEFAULT_TYPE=ModuleStyle.TwoColumnVertical;
    /**
     * Passed to every holder's constructor; a change affects only holders created afterwards, not
     * ones already on screen.
     */
    public boolean compact = false;
    /**
     * Handed only to ReservationStylesHolder, at creation time; calling setListener later does not
     * reach holders that already exist.
     */
    public MainHomeModulesAdapter.OnItemActionListener listener;


    public void setListener(MainHomeModulesAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

    public HomeModulesNewAdapter() {
        // ModuleDiffCallback decides which rows submitList keeps, moves or rebinds.
        super(new ModuleDiffCallback());
    }

    @Override
    public int getItemViewType(int position) {
        HomeModuleVo item = getItem(position);
        if (item != null && item.type != null) {
            // Each module's style id doubles as its view type, so the RecyclerView pool reuses
            // holders only between modules of the same style.
            return item.type.getId();
        }
        return DEFAULT_TYPE.getId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // If getById returns null for the id, the default style is used so a holder is still
        // created.
        ModuleStyle type = ModuleStyle.getById(viewType);
        if (type == null) {
            type = DEFAULT_TYPE;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Several styles share the home_module_withname layout but differ in holder class. A
        // non-null style with no case here gets a NewSeriesStylesHolder.
        switch (type) {
            case HomeWeeklyTrends:
                return new com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder(
                    inflater.inflate(R.layout.home_module_styles_weekly_trends, parent, false), compact
                );
            case TwoColumnVertical://双列
                return new com.garvebex.drama.adapter.bookstore.viewholder.TwoColumnVerticalHolder(
                    inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case ThreeColumnVertical://3列
                return new com.garvebex.drama.adapter.bookstore.viewholder.ThreeColumnVerticalHolder(
                    inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );

            case ThreeRowHorizontal://3行横向
                return new com.garvebex.drama.adapter.bookstore.viewholder.ThreeRowHorizontalHolder(
                    inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case ContentTopicStyles://单行横向
                return new com.garvebex.drama.adapter.bookstore.viewholder.OneLineHorizontalHolder(
                        inflater.inflate(R.layout.home_module_content_topic_styles, parent, false), compact
                );
            case NewSeriesStyles:
                    return new com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder(
                        inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case NewStyles:
                return new com.garvebex.drama.adapter.bookstore.viewholder.NewStylesHolder(
                        inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case RankingStyles:
                return new com.garvebex.drama.adapter.bookstore.viewholder.RankingStylesHolder(
                        inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case RomanceStyles:
                return new com.garvebex.drama.adapter.bookstore.viewholder.RomanceStylesHolder(
                    inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
            case SearchHotStyles:
                return new com.garvebex.drama.adapter.bookstore.viewholder.SearchHotStylesHolder(
                    inflater.inflate(R.layout.home_module_search_hot_styles, parent, false), compact
                );
            case SearchTheChartsStyles:
                return new com.garvebex.drama.adapter.bookstore.viewholder.SearchTheChartsStylesHolder(
                        inflater.inflate(R.layout.home_module_search_the_charts_styles, parent, false), compact
                );
            case ReservationStyles:
                // The only holder that receives the action listener.
                return new com.garvebex.drama.adapter.bookstore.viewholder.ReservationStylesHolder(
                    inflater.inflate(R.layout.home_module_withname, parent, false), compact ,listener
                );
            // 可扩展其他类型
            default:
                // Any style with no case above falls back to this holder, not to the holder for
                // DEFAULT_TYPE.
                return new com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder(
                        inflater.inflate(R.layout.home_module_withname, parent, false), compact
                );
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Start time for the slow-bind warning at the end.
        long startTime = System.currentTimeMillis();
        Log.d("HomePerf", "[ModulesAdapter] onBindViewHolder position=" + position);

        Context context = holder.itemView.getContext();
        // Without a context or an item there is nothing to bind, and the row keeps whatever it
        // showed before.
        if (context == null) return;
        HomeModuleVo item = getItem(position);
        if (item == null) return;
        // The style is looked up only for the warning log; binding below goes by holder class.
        ModuleStyle type = ModuleStyle.getById(holder.getItemViewType());
        if (type == null) type = DEFAULT_TYPE;
        // Each holder class has its own bind or bindData method, taking the context and the item.
        // A holder matching none of these checks is left unbound.
        if (holder instanceof OneLineHorizontalHolder) {
            ((OneLineHorizontalHolder) holder).bind(context, item);
        } else if (holder instanceof TwoColumnVerticalHolder) {
            ((TwoColumnVerticalHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.ThreeColumnVerticalHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.ThreeColumnVerticalHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.ThreeRowHorizontalHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.ThreeRowHorizontalHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder) holder).bindData(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder) holder).bindData(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.NewStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.NewStylesHolder) holder).bindData(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.RankingStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.RankingStylesHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.RomanceStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.RomanceStylesHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.SearchHotStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.SearchHotStylesHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.SearchTheChartsStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.SearchTheChartsStylesHolder) holder).bind(context, item);
        } else if (holder instanceof com.garvebex.drama.adapter.bookstore.viewholder.ReservationStylesHolder) {
            ((com.garvebex.drama.adapter.bookstore.viewholder.ReservationStylesHolder) holder).bind(context, item);
        }
        long cost = System.currentTimeMillis() - startTime;
        // Only binds over 10 ms are logged: a bind taking 14 ms is reported, and one taking 10 ms
        // is not.
        if (cost > 10) {
            Log.w("HomePerf", "[ModulesAdapter] position=" + position + ", type=" + type.name() + ", cost=" + cost + "ms");
        }
    }

    /**
     * DiffUtil 回调，优化数据变更
     */
    public static class ModuleDiffCallback extends DiffUtil.ItemCallback<HomeModuleVo> {
        /**
         * Two modules count as the same row only when their styles match and their module ids
         * match. The checks below handle a missing moduleBean first.
         */
        @Override
        public boolean areItemsTheSame(@NonNull HomeModuleVo oldItem, @NonNull HomeModuleVo newItem) {
            // type 和 moduleBean.id 都相同才视为同一项
            if (oldItem.type != newItem.type) return false;
            // Types are already equal here, so two items with no moduleBean are treated as the
            // same row.
            if (oldItem.moduleBean == null && newItem.moduleBean == null) return oldItem.type == newItem.type;
            // An item with a moduleBean and an item without one are different rows.
            if (oldItem.moduleBean == null || newItem.moduleBean == null) return false;
            // For example, two TwoColumnVertical modules whose moduleBean ids are both 7 are the
            // same row, so DiffUtil moves or rebinds it instead of removing and inserting it.
            return oldItem.moduleBean.id == newItem.moduleBean.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull HomeModuleVo oldItem, @NonNull HomeModuleVo newItem) {
            // Contents are treated as equal only for the same instance, so a refreshed item with
            // the same type and module id is rebound with its new content.
            return oldItem == newItem;
        }
    }
}
