/*
 * Shows a list of banners as one RecyclerView row whose holder hosts a looping carousel with a
 * page indicator. setBanners refills the shared list and notifies an insert, remove or change of
 * row 0, depending on whether banners existed before and after. onBindViewHolder then hands the
 * list to the holder, which copies it and skips rebinding when the ids match. pause, startAutoPlay
 * and setUserVisible drive the loop through currentHolder, the last holder bound. Selecting a page
 * reports a book exposure for jumpType 1 banners and a banner exposure on a background thread.
 */
package com.garvebex.drama.adapter.bookstore;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContextHolder;
import app.api.EventReporter;
import app.common.CommonUtils;
import app.storage2.AppPrefs;
import app.storage2.BannerExposureTracker;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.resources.libraries.bookdetails.JumpParams;
import com.garvebex.drama.widget.banner.Banner;

import indicator.BannerIndicator;

import listener.BannerPageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner模块适配器
 */
public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.BannerViewHolder> {

    /**
     * Owned by the adapter and refilled in place by setBanners; holders keep their own copies, so
     * clearing it does not change a bound carousel.
     */
    public List<BannerBean> banners = new ArrayList<>();
    public boolean hidden = false;
    /**
     * Holder from the most recent onBindViewHolder. Until the first bind it is null, and pause,
     * startAutoPlay and setHidden then only update the flags.
     */
    public BannerViewHolder currentHolder = null;

    // 添加一个字段标记当前Adapter是否可见
    public boolean visible = true;

    public void pause() {
        // Cleared before stopping, so a later startAutoPlay does nothing until
        // setUserVisible(true) sets it again.
        visible = false;
        if (currentHolder != null) {
            currentHolder.stopBanner();
        }
    }

    /** Starts the carousel's auto-loop on the bound holder while the adapter is visible. */
    public void startAutoPlay() {
        if (visible && currentHolder != null) {
            currentHolder.startBanner();
        }
    }

    /** The page became visible (loops again) or hidden (pauses). */
    public void setUserVisible(boolean userVisible) {
        if (userVisible) {
            // Set first because startAutoPlay checks it; without it a paused page would not
            // resume.
            visible = true;
            startAutoPlay();
        } else {
            pause();
        }
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_module_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        this.currentHolder = holder; // 记录当前创建的ViewHolder
        holder.bind(banners, hidden);
    }

    @Override
    public int getItemCount() {
        // The whole carousel is a single row: five banners give a count of 1, and an empty list
        // gives 0.
        return banners.isEmpty() ? 0 : 1;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (currentHolder != null) {
            currentHolder.setHidden(hidden);
        }
    }

    public void setBanners(List<BannerBean> newBanners) {
        // Whether banners exist before and after picks the notification. Empty to three banners
        // inserts row 0, three to null removes it, three to four changes it and rebinds, and empty
        // to empty sends nothing.
        boolean hadBanners = !banners.isEmpty();
        banners.clear();
        if (newBanners != null && !newBanners.isEmpty()) {
            banners.addAll(newBanners);
        }

        boolean hasBanners = !banners.isEmpty();
        if (!hadBanners && hasBanners) {
            notifyItemInserted(0);
        } else if (hadBanners && !hasBanners) {
            notifyItemRemoved(0);
        } else if (hadBanners && hasBanners) {
            notifyItemChanged(0);
        }
    }

    // 单独的ViewHolder，用于管理Banner
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final Banner banner;
        public final BannerIndicator indicator;
        public List<BannerBean> bannerList = null;
        public boolean hidden = false;
        /**
         * bind can run many times on the same holder; this flag keeps the page listener from being
         * added more than once.
         */
        private boolean pageListenerAdded = false;



        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner1);
            indicator = itemView.findViewById(R.id.indicator);
        }

        public void bind(List<BannerBean> banners, boolean isHidden) {
            // An empty or null list returns before hidden is updated, which leaves the previous
            // carousel as it was.
            if (banners == null || banners.isEmpty()) return;

            this.hidden=isHidden;
            // 检查Banner数据是否相同，避免重复设置
            if (bannerList != null && bannerList.size() == banners.size() && !banners.isEmpty()) {
                // Every id is compared in order. For example, [a,b,c] followed by [a,x,y] counts
                // as different and is rebound.
                boolean same = true;
                for (int i = 0; i < banners.size() && same; i++) {
                    BannerBean oldBean = bannerList.get(i);
                    BannerBean newBean = banners.get(i);
                    same = oldBean != null && newBean != null && oldBean.id != null && oldBean.id.equals(newBean.id);
                }
                if (same) {
                    Log.d("HomePerf", "[HomeBannerAdapter] bind() 数据相同，跳过");
                    return;
                }
            }
            // Copied so that setBanners clearing the adapter's list does not empty the list the
            // page listener reads.
            this.bannerList = new ArrayList<>(banners);

            Context context = itemView.getContext();

            Log.d("HomePerf", "[HomeBannerAdapter] bind() 开始, bannerList.size=" + banners.size());

            // 设置适配器前先停掉可能存在的轮播
            banner.setAutoLoop(false);  // 禁用自动轮播
            // The loop is turned off and stopped before the adapter is swapped. Only startBanner
            // turns it back on, so after a rebind the carousel stays still until startAutoPlay or
            // setUserVisible(true) runs.
            banner.stop();  // 停止现有轮播
            Log.d("HomePerf", "[HomeBannerAdapter] 已禁用自动轮播并停止轮播");

            banner.setAdapter(new MainHomeBannerAdapter(context, new ArrayList<>(banners), 0));
            banner.setIndicator(indicator, false);
            Log.d("HomePerf", "[HomeBannerAdapter] setAdapter 完成");


            // The listener is added once per holder. Positions are looked up in the holder's own
            // copy of the list, which each rebind replaces.
            if (!pageListenerAdded) {
            pageListenerAdded = true;
            banner.addOnPageChangeListener(new BannerPageListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.i("HomeBannerAdapter", "onPageSelected, hidden=" + hidden);
                    // Positions are checked against the holder's copy, and any index outside it is
                    // ignored.
                    if (position >= 0 && position < bannerList.size()) {
                        BannerBean bannerBean = bannerList.get(position);
                        if (bannerBean != null) {
                            if (bannerBean.jumpType == 1) {
                                JumpParams jumpParams = bannerBean.jumpParams;
                                // Without jumpParams there is no book to report for that page;
                                // the banner exposure below is still tracked.
                                if (jumpParams != null) {
                                    String bookId = jumpParams.book_id;
                                    // The book exposure is sent only when AppPrefs allows
                                    // recording for this book id.
                                    if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                                        EventReporter.getInstance().uploadExposureAndClick("19", bookId);
                                    }
                                }
                            }

                            // 埋点：banner展示
                            String id = bannerBean.id;
                            // The banner event is sent only when markExposed returns true. The map
                            // is serialised with the shared Gson and reported from a new thread,
                            // so the page callback does not wait on it.
                            if (BannerExposureTracker.getInstance().markExposed(id)) {
                                new Thread( () -> {
                                    Map<String, Object> reqMap = new HashMap<>();
                                    reqMap.put("banner_type", 0);
                                    reqMap.put("banner_id", id);
                                    String json = CommonUtils.gson.toJson(reqMap);

                                    ((MyApplication) AppContextHolder.getApplication()).getStatsReporter().track("52", json, 1);
                                }).start();
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            }
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void startBanner() {
            if (banner != null) {
                // bind turns auto-loop off, so it must be switched back on here before start.
                banner.setAutoLoop(true);
                banner.start();
            }
        }

        public void stopBanner() {
            if (banner != null) {
                // Only stops the loop and leaves the auto-loop setting as it is.
                banner.stop();
            }
        }

    }

}
