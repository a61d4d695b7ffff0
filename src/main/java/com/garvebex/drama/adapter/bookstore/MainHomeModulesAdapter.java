/*
 * Renders the home screen as a list of modules: one row per HomeModuleVo, each drawn by a holder
 * chosen from the module's style. getItemViewType turns the item's ModuleStyle into an id.
 * onCreateViewHolder maps that id back to a layout and a holder class, and onBindViewHolder casts
 * the holder to the same class and hands it the context and the item. Both switches must pair each
 * style with the same holder, or the cast fails. The adapter also keeps the latest banner holder
 * for setBannerPlaying, and passes isSingle and the action listener into holders when they are
 * created.
 */
package com.garvebex.drama.adapter.bookstore;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import model.ModuleStyle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder;
import com.garvebex.drama.adapter.bookstore.viewholder.MainModuleBannerViewHolder;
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
import com.garvebex.drama.resources.bookstore.HomeModuleVo;

import app.common.CommonUtils;

import java.util.List;

public class MainHomeModulesAdapter extends BaseQuickAdapter<HomeModuleVo, BaseViewHolder> {

    /**
     * The banner holder created most recently; each new banner row replaces it. It is null until
     * one is created, and while it is null setBannerPlaying does nothing.
     */
    public MainModuleBannerViewHolder mainModuleBannerHolder;
    /**
     * True only when the constructor received exactly one module; later setList calls do not
     * change it. Each holder gets the value current at its creation.
     */
    public boolean isSingle = false;
    /**
     * Passed to ReservationStylesHolder when that holder is built, so setItemListener has to run
     * before that row is created for the holder to receive it.
     */
    public OnItemActionListener mListener;

    /**
     * Fallback for a null item or for a view type id with no ModuleStyle. The bind path uses the
     * same style for unknown ids, so create and bind stay in agreement.
     */
    public static final ModuleStyle DEFAULT_TYPE = ModuleStyle.TwoColumnVertical;

    public void setItemListener(OnItemActionListener listener) {
        this.mListener = listener;
    }

    public interface OnItemActionListener {
        void onAction(Object item, int position);
    }

    public MainHomeModulesAdapter(List<HomeModuleVo> data) {
        // Layout id -1 because no single layout applies; onCreateViewHolder inflates one per
        // module style.
        super(-1, data);
        if (CommonUtils.isNotEmptyCollection(data)) {
            setList(data);
            // One module gives true and two give false; an empty or null list leaves the default
            // false.
            isSingle = data.size() == 1;
        }
    }

    /**
     * Passing true hides the banner holder and passing false shows it again.
     */
    public void setBannerPlaying(boolean playing) {
        if (mainModuleBannerHolder != null) {
            if (playing) {
                mainModuleBannerHolder.setHidden(true);
            } else {
                mainModuleBannerHolder.setHidden(false);
            }
        }
    }

    // binding is done in onBindViewHolder
    @Override
    public void convert(BaseViewHolder helper, HomeModuleVo item) {
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        // Start time for the bind-cost check at the end of the method.
        long startTime = System.currentTimeMillis();
        // Without a context nothing can be inflated or loaded, so the row is left unbound.
        if (getContext() == null) return;
        // 列表模块
        ModuleStyle style = ModuleStyle.getById(helper.getItemViewType());
        // An unknown id falls back to TwoColumnVertical, the same style onCreateViewHolder reaches
        // through DEFAULT_TYPE, so the cast below stays valid.
        if (style == null) {
            style = ModuleStyle.TwoColumnVertical;
        }
        HomeModuleVo item = getItem(position);
        // A null item stops the bind; getItemViewType already mapped a null item to DEFAULT_TYPE.
        if (item == null) {
            return;
        }
        // Each cast relies on onCreateViewHolder having built the matching holder for this view
        // type. Some holders expose bind and others bindData.
        switch (style) {
            case module_type_banner: {
                MainModuleBannerViewHolder viewHolder = (MainModuleBannerViewHolder) helper;
                viewHolder.bindData(getContext(), item);
                break;
            }
            case ContentTopicStyles: {
                OneLineHorizontalHolder viewHolder = (OneLineHorizontalHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case TwoColumnVertical: {
                TwoColumnVerticalHolder viewHolder = (TwoColumnVerticalHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case ThreeColumnVertical: {
                ThreeColumnVerticalHolder viewHolder = (ThreeColumnVerticalHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case ThreeRowHorizontal: {
                ThreeRowHorizontalHolder viewHolder = (ThreeRowHorizontalHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case HomeWeeklyTrends: {
                HomeWeeklyTrendsHolder viewHolder = (HomeWeeklyTrendsHolder) helper;
                viewHolder.bindData(getContext(), item);
                break;
            }
            case NewSeriesStyles: {
                NewSeriesStylesHolder viewHolder = (NewSeriesStylesHolder) helper;
                viewHolder.bindData(getContext(), item);
                break;
            }
            case NewStyles: {
                NewStylesHolder viewHolder = (NewStylesHolder) helper;
                viewHolder.bindData(getContext(), item);
                break;
            }
            case RankingStyles: {
                RankingStylesHolder viewHolder = (RankingStylesHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case RomanceStyles: {
                RomanceStylesHolder viewHolder = (RomanceStylesHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case SearchHotStyles: {
                SearchHotStylesHolder viewHolder = (SearchHotStylesHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case SearchTheChartsStyles: {
                SearchTheChartsStylesHolder viewHolder = (SearchTheChartsStylesHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            case ReservationStyles: {
                ReservationStylesHolder viewHolder = (ReservationStylesHolder) helper;
                viewHolder.bind(getContext(), item);
                break;
            }
            // Styles with no case here bind as NewSeriesStylesHolder, which is the holder
            // onCreateViewHolder builds after its switch for those same styles.
            default: {
                NewSeriesStylesHolder viewHolder = (NewSeriesStylesHolder) helper;
                viewHolder.bindData(getContext(), item);
                break;
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        // Only slow binds are logged. A bind taking 14 ms logs a HomePerf warning with the
        // position and style name; one taking 10 ms or less logs nothing.
        if (cost > 10) {
            Log.w("HomePerf", "[onBindViewHolder] position=" + position
                    + ", type=" + style.name()
                    + ", cost=" + cost + "ms");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ModuleStyle style = ModuleStyle.getById(viewType);
        if (style == null) {
            style = DEFAULT_TYPE;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (style) {
            case module_type_banner: {
                View view = inflater.inflate(R.layout.home_module_banner, parent, false);
                // Kept so setBannerPlaying can reach the banner; a second banner row would
                // overwrite this reference.
                mainModuleBannerHolder = new MainModuleBannerViewHolder(view);
                return mainModuleBannerHolder;
            }
            case ContentTopicStyles: {
                View view = inflater.inflate(R.layout.home_module_content_topic_styles, parent, false);
                OneLineHorizontalHolder viewHolder = new OneLineHorizontalHolder(view, isSingle);
                return viewHolder;
            }
            case TwoColumnVertical: {
                // Several styles share the home_module_withname layout and differ only in the
                // holder class that fills it.
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                TwoColumnVerticalHolder viewHolder = new TwoColumnVerticalHolder(view, isSingle);
                return viewHolder;
            }
            case ThreeColumnVertical: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                ThreeColumnVerticalHolder viewHolder = new ThreeColumnVerticalHolder(view, isSingle);
                return viewHolder;
            }
            case ThreeRowHorizontal: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                ThreeRowHorizontalHolder viewHolder = new ThreeRowHorizontalHolder(view, isSingle);
                return viewHolder;
            }
            case HomeWeeklyTrends: {
                View view = inflater.inflate(R.layout.home_module_styles_weekly_trends, parent, false);
                HomeWeeklyTrendsHolder viewHolder = new HomeWeeklyTrendsHolder(view, isSingle);
                return viewHolder;
            }
            case NewSeriesStyles: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                NewSeriesStylesHolder viewHolder = new NewSeriesStylesHolder(view, isSingle);
                return viewHolder;
            }
            case NewStyles: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                NewStylesHolder viewHolder = new NewStylesHolder(view, isSingle);
                return viewHolder;
            }
            case RankingStyles: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                RankingStylesHolder viewHolder = new RankingStylesHolder(view, isSingle);
                return viewHolder;
            }
            case RomanceStyles: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                RomanceStylesHolder viewHolder = new RomanceStylesHolder(view, isSingle);
                return viewHolder;
            }
            case SearchHotStyles: {
                View view = inflater.inflate(R.layout.home_module_search_hot_styles, parent, false);
                SearchHotStylesHolder viewHolder = new SearchHotStylesHolder(view, isSingle);
                return viewHolder;
            }
            case SearchTheChartsStyles: {
                View view = inflater.inflate(R.layout.home_module_search_the_charts_styles, parent, false);
                SearchTheChartsStylesHolder viewHolder = new SearchTheChartsStylesHolder(view, isSingle);
                return viewHolder;
            }
            case ReservationStyles: {
                View view = inflater.inflate(R.layout.home_module_withname, parent, false);
                // The only holder built here that is given mListener.
                ReservationStylesHolder viewHolder = new ReservationStylesHolder(view, isSingle, mListener);
                return viewHolder;
            }
        }
        // Reached for styles with no case above; builds the same NewSeriesStylesHolder that the
        // bind default case casts to.
        NewSeriesStylesHolder viewHolder = null;
        View view = inflater.inflate(R.layout.home_module_withname, parent, false);
        viewHolder = new NewSeriesStylesHolder(view, isSingle);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        HomeModuleVo data = getItem(position);
        // A null item maps to DEFAULT_TYPE; otherwise the module's own type decides which holder
        // is created.
        ModuleStyle type = data == null ? DEFAULT_TYPE : data.type;
        return type.getId();
    }

}
