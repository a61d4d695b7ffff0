/*
 * Binds the banner carousel module of the home list. Each successful bind gives the Banner a new
 * MainHomeBannerAdapter over the module's bannerList and attaches the indicator. A single
 * page-change listener, created on the first successful bind, reports exposure as pages are
 * selected. It reads moduleVo from the holder when it fires, so after a rebind it reports against
 * the newest list. Book exposure goes through AppPrefs and EventReporter, while banner exposure is
 * gated by BannerExposureTracker and tracked on a background thread.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.MainHomeBannerAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.widget.banner.Banner;

import app.AppContextHolder;
import app.common.CommonUtils;
import indicator.BannerIndicator;
import listener.BannerPageListener;
import app.api.EventReporter;
import app.storage2.AppPrefs;
import app.storage2.BannerExposureTracker;

import java.util.HashMap;
import java.util.Map;

public class MainModuleBannerViewHolder extends BaseViewHolder {
    public Banner banner;
    public BannerIndicator indicator;
    public HomeModuleVo moduleVo;
    /**
     * Only written by setHidden and printed in the onPageSelected log, and nothing in this holder
     * branches on it.
     */
    public boolean hidden = false;
    public Context context;
    public View rootView;
    private BannerPageListener pageListener;

    public MainModuleBannerViewHolder(View itemView) {   //模块列表中的Banner
        super(itemView);
        rootView = itemView;
    }

    public void bindData(Context context, HomeModuleVo moduleVo) {
        this.context = context;
        banner = getView(R.id.banner1);
        indicator = getView(R.id.indicator);
        this.moduleVo = moduleVo;
        // With a null module or an empty bannerList, the banner keeps its previous adapter and no
        // listener is attached.
        if (moduleVo == null || !CommonUtils.isNotEmptyCollection(moduleVo.bannerList)) return;

        banner.setAdapter(new MainHomeBannerAdapter(context, moduleVo.bannerList, 0));
        banner.setIndicator(indicator, false);

        // 添加页面切换监听
        if (pageListener != null) return;
        pageListener = new BannerPageListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 页面滚动时的处理，可以留空
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("MainModuleBannerViewHolder", "onPageSelected,hidden=" + hidden);
                HomeModuleVo vo = MainModuleBannerViewHolder.this.moduleVo;
                // The list in moduleVo may be shorter than the page index being reported, for
                // example after a rebind, so positions at or past its size are dropped along with
                // empty data.
                if (vo == null || !CommonUtils.isNotEmptyCollection(vo.bannerList) || position >= vo.bannerList.size()) return;

                //处理曝光埋点
                if (MainModuleBannerViewHolder.this.moduleVo.bannerList.get(position).jumpType == 1) {
                    // Only jumpType 1 banners carry a book. Without jumpParams there is no book to
                    // report for that page.
                    if (MainModuleBannerViewHolder.this.moduleVo.bannerList.get(position).jumpParams != null) {
                        String bookId = MainModuleBannerViewHolder.this.moduleVo.bannerList.get(position).jumpParams.book_id;
                        // 采用本地已上报的缓存来判断是否要上报曝光
                        if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                            EventReporter.getInstance().uploadExposureAndClick("19", bookId);
                        }
                    }
                }

                String id = MainModuleBannerViewHolder.this.moduleVo.bannerList.get(position).id;
                //上报banner曝光埋点
                if (BannerExposureTracker.getInstance().markExposed(id)) {
                    new Thread(() -> {
                        Map map = new HashMap<String, Object>();
                        map.put("banner_type", 0);
                        map.put("banner_id", id);
                        String eventData = CommonUtils.gson.toJson(map);
                        ((MyApplication) AppContextHolder.getContext()).getAppManager().track("52", eventData,1);
                    }).start();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滚动状态改变时的处理，可以留空
            }
        };
        banner.addOnPageChangeListener(pageListener);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
