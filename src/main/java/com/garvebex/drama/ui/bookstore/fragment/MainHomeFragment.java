/*
 * Shows the home screen's category tabs, with one child page per category, along with a
 * dismissible banner strip, a search entry, a sign-in entry and a notification prompt. initViews
 * binds the views, the pager adapter and the tab navigator. initData then applies the category
 * list cached in AppPrefs, wires the empty view's retry button, and requests fresh categories and
 * banners. Responses return through onSuccess and onFailure, keyed by request id. Categories pass
 * through applySortList, which ignores an unchanged list and otherwise replaces sortList and has
 * updateTabs rebuild the child pages. sortList and fragments are read by both adapters and by
 * these callbacks, so they must change together.
 */
package com.garvebex.drama.ui.bookstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import model.SettingType;

import com.google.gson.reflect.TypeToken;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.MyViewPagerAdapter;
import com.garvebex.drama.adapter.bookstore.MainHomeBannerAdapter;
import com.garvebex.drama.bean.request.UserSettings;
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;
import com.garvebex.drama.resources.bookstore.HomeSortBean;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.ui.main.SearchBookActivity;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;
import com.garvebex.drama.widget.banner.Banner;
import com.garvebex.drama.widget.magicindicator.MagicIndicator;
import com.garvebex.drama.widget.magicindicator.view.CommonNavigator;
import com.garvebex.drama.widget.magicindicator.view.MyCustomPagerTitleView;

import config.AppConfig;

import app.common.CommonUtils;
import app.common.NetworkUtils;
import app.common.NotificationUtils;
import app.common.BusEvent;

import listener.DialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.storage2.AppPrefs;
import app.storage2.BannerExposureTracker;

import app.api.EventReporter;
import app.api.HomeApi;
import app.api.DramaRepository;

import indicator.IPagerTitleView;
import navigator.IPagerIndicator;
import navigator.PagerNavigatorAdapter;

import app.AppContextHolder;
import analytics.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import listener.BannerPageListener;
import toast.ToastUtils;

public class MainHomeFragment extends BaseFragment implements View.OnClickListener {

    public View searchView;
    public View giftView;
    public CustomNetWorkEmptyView emptyView;
    /**
     * The same list object is passed to pagerAdapter.setFragments on every rebuild. It is cleared
     * and refilled in place, with one child per entry of sortList, in the same order.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public MyViewPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * These are the categories currently shown. The navigator adapter's getCount and getTitleView
     * read this list directly, so its size sets the tab count and must match fragments after
     * updateTabs runs.
     */
    public List<HomeSortBean> sortList = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public BaseTwoBtnDialog dialog, noNetWorkDialog;
    /**
     * showNotificationDialog sets this to 2, and the dialog's right button only opens the
     * notification settings when the value is 2.
     */
    public int notifyChangeStatus;
    /**
     * Set in onFailure only when the message text equals main_nonet_txt and no cached tabs are
     * shown. A successful category response clears it. While it is true, the retry button and
     * onResume check connectivity before reloading.
     */
    public boolean isNetworkError;
    /**
     * When true, a later category failure only shows a toast and leaves the cached tabs on screen
     * instead of switching to the empty view.
     */
    public boolean hasCachedData = false; // 是否已加载过缓存数据标识

    public ConstraintLayout bannerLayout;
    public ImageView ivBubbleClose;
    public Banner banner;
    /**
     * Holds the latest banner response. onDestroyView clears it and sets it to null, so the banner
     * page listener checks for null before indexing into it.
     */
    public List<BannerBean> bannerListData;
    // 主线程 Handler，用于延迟任务
    public final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public int getLayoutId() {
        return R.layout.main_home_base_fragment;
    }

    @Override
    public void onFailure(String message, int trackingId, int subId, Map params) {
        // Only the category request is handled here, so a failed banner request leaves the banner
        // strip as it was. Example: with cached tabs loaded, a failure shows just the toast;
        // without them, the empty view appears with the connect-failed text.
        if (trackingId == 300006){
            ToastUtils.show(message);
            if (!hasCachedData){
                emptyView.setTv1(getString(R.string.main_connect_failed_txt));
                emptyView.setVisibility(View.VISIBLE);
                // The offline case is recognised only by comparing the message text with
                // main_nonet_txt. Any other message keeps the generic text and leaves
                // isNetworkError unchanged.
                if (getString(R.string.main_nonet_txt).equals(message)){
                    isNetworkError = true;
                    emptyView.setTv1(getString(R.string.empty_network_error));
                    emptyView.setEmptyIcon(R.drawable.net_error);
                }
            }

        }
    }


    @Override
    public void initData() {
        // The HomePerf log lines time this method from its start, and the elapsed value includes
        // the synchronous cache parse.
        long t0 = System.currentTimeMillis();
        android.util.Log.d("HomePerf", "[MainHomeFragment] initData 开始");

        // 先加载缓存数据
        loadCachedSorts();

        android.util.Log.d("HomePerf", "[MainHomeFragment] setDefaultData 完成，耗时: " + (System.currentTimeMillis() - t0) + "ms");

        // The retry button behaves as follows. After an offline failure, if the device is still
        // offline it opens the settings dialog instead of sending a request. In every other case
        // it reloads with the loading indicator shown.
        emptyView.setContent(null, null, getString(R.string.empty_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkError) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // 网络恢复，重新加载数据
                        refreshData(true);
                    } else {
                        // 仍无网络，展示弹窗
                        showNoNetworkDialog();
                    }
                } else {
                    // 非网络错误时保持原有刷新行为
                    refreshData(true);
                }

            }
        });
        // This first request runs without the loading indicator, and only after the cache has been
        // applied. The cached tabs show at once, and the response replaces them only when its ids
        // differ.
        refreshData(false);
        // The banner list comes back in onSuccess as request id 300009.
        HomeApi.getInstance().getHomeBanners(AppPrefs.appContext, disposables, this, true, 1);
    }

    /**
     * Reads the JSON that onSuccess stored and parses it into a category list. A missing or blank
     * string skips the load. A parse exception is printed and leaves hasCachedData false, so a
     * later failure shows the empty view.
     */
    private void loadCachedSorts() {
        String data = AppPrefs.getInstance().getMainHomeDataSort();
        if (CommonUtils.hasText(data)) {
            try {
                List<HomeSortBean> cachedSorts = CommonUtils.gson.fromJson(data,
                        new TypeToken<List<HomeSortBean>>() {
                        }.getType());
                applySortList(cachedSorts);
                hasCachedData = true;
            } catch (Exception e) {
                // 忽略解析错误
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built once and then reused, with its texts set again before each show. The
     * right button opens the system wireless settings, and the left button has no action of its
     * own.
     */
    private void showNoNetworkDialog() {
        if (noNetWorkDialog == null) {
            noNetWorkDialog = new BaseTwoBtnDialog(getContext(), new DialogClickListener() {
                @Override
                public void onRightClick(int index) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }

                @Override
                public void onLeftClick(int index) {

                }
            },1);
        }
        noNetWorkDialog.setContentAndButtons(getString(R.string.No_network_available), getString(R.string.main_cancel_txt),getString(R.string.Set_up_now));
        noNetWorkDialog.show();
    }

    /**
     * Does nothing when notifications are already enabled. Before launching the settings screen it
     * sets isReturnFromSystemSettings, so that onResume can push the enabled setting to the server
     * once the user comes back.
     */
    public void showNotificationDialog() {
        if (!NotificationUtils.INSTANCE.areNotificationsEnabled(requireContext())) {
            notifyChangeStatus = 2; // 标记需要去设置页
            if (dialog == null) {
                dialog = new BaseTwoBtnDialog(getContext(), new DialogClickListener() {
                    @Override
                    public void onRightClick(int index) {
                        // 右侧：去设置
                        if (notifyChangeStatus == 2) {//去开启通知
                            // This flag is set before startActivity, so it stays true even if the
                            // launch throws and the exception is swallowed below.
                            isReturnFromSystemSettings = true;
                            try {
                                Intent localIntent = new Intent();
                                // 根据Android版本适配跳转通知设置页的Intent
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", requireActivity().getPackageName());
                                } else {
                                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    // Below Android O, the package and uid go in the plain extras
                                    // app_package and app_uid instead of the platform's package
                                    // extra key.
                                    localIntent.putExtra("app_package", requireActivity().getPackageName());
                                    localIntent.putExtra("app_uid", requireActivity().getApplicationInfo().uid);
                                }
                                startActivity(localIntent);
                            } catch (Throwable e) {
                                // 忽略异常
                            }
                        }
                    }

                    @Override
                    public void onLeftClick(int index) {
                        // 左侧：取消
                    }
                },2);
            }
            dialog.setAllTexts(getString(R.string.enable_notifications),getString(R.string.open_notification_permissions_in_notification_text),getString(R.string.main_cancel_txt),getString(R.string.to_set_up_text));
            dialog.show();
            // The first-show flag is stored as false only when the dialog was actually shown, that
            // is, while notifications are disabled.
            AppPrefs.getInstance().setFirstNotifyShow(false);
        }
    }


    /**
     * initData relies on emptyView, pagerAdapter and commonNavigator, so these must be bound here
     * before it runs.
     */
    @Override
    public void initViews() {
        long t0 = System.currentTimeMillis();
        android.util.Log.d("HomePerf", "[MainHomeFragment] initView 开始");

        // 子线程执行事件上报
        new Thread(()-> prefetchSorts()).start();

        // The event report started just above runs on a background thread at the same time as this
        // view binding.
        searchView = requireView().findViewById(R.id.textView_search);
        giftView = requireView().findViewById(R.id.iv_gift);
        emptyView = requireView().findViewById(R.id.customEmptyView);
        viewPager = requireView().findViewById(R.id.viewPager);
        magicIndicator = requireView().findViewById(R.id.magicIndicator);
        bannerLayout = requireView().findViewById(R.id.bannerLayout);
        ivBubbleClose = requireView().findViewById(R.id.iv_bubble_close);
        banner = requireView().findViewById(R.id.banner1);

        ivBubbleClose.setOnClickListener(this);
        searchView.setOnClickListener(this);
        giftView.setOnClickListener(this);


        // 创建ViewPager适配器
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        // fragments is empty at this point, so the pager starts with no pages until updateTabs
        // fills the list.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        // 初始化自定义导航
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);

        // 设置导航适配器
        commonNavigator.setAdapter(new PagerNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from sortList each time, so
                // commonNavigator.notifyDataSetChanged must follow any change to sortList before
                // the tabs redraw.
                return sortList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                MyCustomPagerTitleView titleView = new MyCustomPagerTitleView(context);
                titleView.setText(sortList.get(position).title);
                titleView.setTextColor(Color.parseColor("#AFAFAF"));
                titleView.setClipColor(Color.parseColor("#EF3A6C"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page without a smooth scroll
                        // animation.
                        viewPager.setCurrentItem(position, false);

                    }
                });
                return titleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator view is returned, so the tab strip shows only the title views.
                return null;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starting at -1 lets the first selection, including page 0, reach the indicator. A
            // repeated selection of the same position is not forwarded again.
            public int lastSelectedPosition = -1; // 跟踪上一次选中的位置
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
                // 根据滑动状态控制图片加载
                if (isAdded() && !isDetached()) {
                    Context ctx = getContext();
                    if (ctx != null) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // 滑动结束时恢复图片加载
                            ImageLoader.resumeLoading(ctx);
                        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            // 开始滑动时暂停图片加载
                            ImageLoader.pauseLoading(ctx);
                        }
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                if (position != lastSelectedPosition) {
                    lastSelectedPosition = position;
                    magicIndicator.onPageSelected(position);
                }
            }
        });
        // 当前显示页左右各缓存1个页面
        viewPager.setOffscreenPageLimit(1);

        android.util.Log.d("HomePerf", "[MainHomeFragment] initView 完成，耗时: " + (System.currentTimeMillis() - t0) + "ms");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textView_search) {
            Intent it = new Intent(requireContext(), SearchBookActivity.class);
            it.putExtra("search_source","home");
            startActivity(it);
        } else if (v.getId() == R.id.iv_gift){
            EventBus.getDefault().post(BusEvent.GOTO_SIGN_IN);
        }else if (v.getId() == R.id.iv_bubble_close){
            // Closing the strip stores the flag 1. onSuccess checks this flag, so later banner
            // loads neither show the strip nor report exposure.
            bannerLayout.setVisibility(View.GONE);
            AppPrefs.getInstance().setHomeBubbleClose(1);
            // A close event of type 1 is reported for each banner that has already been exposed,
            // while unexposed banners are skipped. Unlike the exposure reports, these calls run on
            // the calling thread.
            if (CommonUtils.isNotEmptyCollection(bannerListData)){
                for (int i = 0; i < bannerListData.size(); i++) {
                    String bannerId = bannerListData.get(i).id;
                    if (BannerExposureTracker.getInstance().isUnexposed(bannerId)) {
                        continue;
                    }
                    Map<String, Object> track = new HashMap<>();
                    track.put("banner_type", 1);
                    track.put("banner_id", bannerId);
                    String json = CommonUtils.gson.toJson(track);
                    ((MyApplication) AppContextHolder.getApplication())
                            .getStatsReporter()
                            .report("52", json, 3);
                }
            }


        }
    }


    /**
     * First switches between the empty view and the tabs based on whether sortList is empty. It
     * then rebuilds the children only when fragments is empty or its size differs. Example:
     * applySortList clears fragments first, so every changed list rebuilds, whereas 5 categories
     * with 5 existing fragments only trigger the two notify calls.
     */
    public final void updateTabs() {
        // 更新空状态显示
        if (sortList.isEmpty()){
            emptyView.setTv1(getString(R.string.empty_updated));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyIcon(R.drawable.pic_empty);
            magicIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // 检查排序数据是否为空
        if (sortList == null || sortList.size() == 0) {
            return;
        }

        // 检查是否需要更新fragments（如果fragments为空或者大小不匹配）
        boolean needUpdateFragments = fragments.isEmpty() || fragments.size() != sortList.size();

        if (needUpdateFragments) {
            // Each child receives its tab index plus that category's id and moduleId, taken from
            // sortList at the same index.
            fragments.clear();
            for (int i = 0; i < sortList.size(); i++) {
                // 创建子Fragment
                MainHomeChildNewFragment fragment = MainHomeChildNewFragment.Companion.newInstance(i,sortList.get(i).id,sortList.get(i).moduleId);
                fragments.add(fragment);
            }
            pagerAdapter.setFragments(fragments);
            // This runs together with setFragments on every rebuild, here and in the empty-result
            // branch of onSuccess. Keep the two paths in step so the pager's item ids move
            // whenever the fragment set is replaced.
            pagerAdapter.advanceItemIdOffset(1);
        }

        // 通知导航适配器数据变化
        commonNavigator.notifyDataSetChanged();

        // 通知ViewPager数据变化
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 比较新旧排序列表是否相同
     * @param newList 新的排序列表
     * @return 是否相同
     */
    public final boolean isSameSortList(List<HomeSortBean> newList) {
        // Compares only id and moduleId, pair by pair and in order. Titles are ignored, so a
        // renamed tab with the same ids counts as unchanged and is not redrawn. Example:
        // [(3,1),(5,2)] against [(5,2),(3,1)] returns false because order matters.
        if (newList == null || sortList == null) {
            return false;
        }
        if (newList.size() != sortList.size()) {
            return false;
        }

        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).id != newList.get(i).id
                    || sortList.get(i).moduleId != newList.get(i).moduleId) {
                return false;
            }
        }
        return true;
    }

    /**
     * showLoading is passed through to the request. Both retry paths pass true, while the first
     * load in initData passes false.
     */
    public final void refreshData(boolean showLoading) {
        // The result arrives in onSuccess as 300006, and a failure arrives in onFailure.
        HomeApi.getInstance().getHomeSort2(context, getDisposables(), this, showLoading);
    }

    /**
     * 上报类型为 "2" 的事件，初始化时在子线程调用
     */
    public final void prefetchSorts() {
        // Called on a background thread started in initViews. It reads the context field and
        // getDisposables from that thread.
        EventReporter.getInstance().uploadEvent(context,getDisposables(),this,"2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending checkNetworkAndLoad posted by onResume, so it cannot run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null); // 清理所有Handler任务
        fragments.clear(); // 清理fragment列表
        sortList.clear(); // 清理分类列表
        // Both dialogs are dropped so that the next show builds a new one with the current
        // context.
        dialog = null;
        noNetWorkDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(banner != null){
            // The banner is torn down together with the view. bannerListData then becomes null,
            // which the page listener checks before reporting.
            banner.destroy();
        }
        // 清空数据
        if(bannerListData != null){
            bannerListData.clear();
            bannerListData = null;
        }

    }

    public boolean isReturnFromSystemSettings = false; // 标记是否从系统设置返回

    @Override
    public void onResume() {
        super.onResume();
        // 从系统设置返回且通知已开启时，同步推送通知设置
        if (isReturnFromSystemSettings && NotificationUtils.INSTANCE.areNotificationsEnabled(requireContext())) {
            UserSettings settings = new UserSettings();
            settings.settings = new HashMap<>();
            settings.settings.put(SettingType.PushNotification.getId(), 1);
            AppConfig.saveSetting(SettingType.PushNotification, 1);
            DramaRepository.getInstance().updateUserSettings(requireContext(), disposables, this, false, settings);
            isReturnFromSystemSettings = false; // 重置标记
        }


        if (isNetworkError){
            // The check is posted on the main handler with a 200 ms delay, so onDestroy can cancel
            // it.
            handler.postDelayed(this::checkNetworkAndLoad, 200);
        }

    }
    /**
     * When the device is still offline nothing happens, and the error state stays until the next
     * resume or retry tap.
     */
    public final void checkNetworkAndLoad() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            refreshData(true);
        }
    }


    @Override
    public void onSuccess(Object result, int requestId, Map extraParams) {
        // The result is cast without a type check, based on the request id: 300006 is expected to
        // carry a category list and 300009 a banner list.
        if (requestId == 300006){
            // 首页分类
            isNetworkError = false;
            List<HomeSortBean> newSortList = (List<HomeSortBean>) result;
            if (newSortList != null && newSortList.size() > 0) {
                // 保存缓存数据
                if (newSortList.size() > 0) {
                    HomeSortBean firstItem = newSortList.get(0);
                    // The cache is written only when the first category has a positive id, and the
                    // write happens on a background thread. hasCachedData is set right away,
                    // before that write finishes.
                    if (firstItem != null && firstItem.id > 0) {
                        // 保存数据标识
                        hasCachedData = true;
                        new Thread(() -> AppPrefs.getInstance().setMainHomeDataSort(CommonUtils.gson.toJson(newSortList))).start();
                    }
                }

                // 应用新数据
                applySortList(newSortList);
            }else {
                // 更新空状态显示
                sortList.clear();
                // An empty response clears both lists and refreshes the adapters here. updateTabs
                // then shows the empty view but returns before its own rebuild, because sortList
                // is empty.
                fragments.clear();
                if (pagerAdapter != null) {
                    pagerAdapter.setFragments(fragments);
                    pagerAdapter.advanceItemIdOffset(1);
                    pagerAdapter.notifyDataSetChanged();
                }
                if (commonNavigator != null) {
                    commonNavigator.notifyDataSetChanged();
                }
                updateTabs();
            }
        } else if (requestId == 300009) {
            // Banner 列表获取成功
            bannerListData = (List<BannerBean>) result;
            // Banners are shown only when the list is non-empty and the stored close flag is not
            // 1. Otherwise the strip stays hidden.
            if(CommonUtils.isNotEmptyCollection(bannerListData)){
                if(AppPrefs.getInstance().getHomeBubbleClose()!=1){
                    banner.setAdapter(new MainHomeBannerAdapter(getActivity(), bannerListData,1));
                    bannerLayout.setVisibility(View.VISIBLE);

                    // 添加页面切换监听，用于曝光上报
                    // Each banner load adds this listener again; drop the earlier one first.
                    banner.pageListeners.clear();
                    banner.addOnPageChangeListener(new BannerPageListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (bannerListData != null) {
                                // markExposed gates the report, so each banner id is sent at most
                                // once through this listener.
                                String bannerId = bannerListData.get(position).id;
                                // 只有当 banner 未曝光过时，才立即上报（第一次曝光）
                                if (BannerExposureTracker.getInstance().markExposed(bannerId)) {
                                    new Thread(() -> {
                                        Map<String, Object> track = new HashMap<>();
                                        track.put("banner_type", 0);
                                        track.put("banner_id", bannerId);
                                        String json = CommonUtils.gson.toJson(track);
                                        ((MyApplication) AppContextHolder.getApplication())
                                                .getStatsReporter()
                                                .report("52", json, 1);
                                    }).start();
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // Moves the carousel to the first banner after the adapter and listener are
                    // set.
                    banner.setCurrentPosition(0);
                }
                // 只有一个 Banner 时直接曝光上报
                if (bannerListData.size() == 1 && AppPrefs.getInstance().getHomeBubbleClose()!=1) {
                    // A single banner gets its exposure reported here directly. markExposed still
                    // prevents a second report of the same id.
                    String bannerId = bannerListData.get(0).id;
                    // 只有当 banner 未曝光过时，才立即上报（第一次曝光）
                    if (BannerExposureTracker.getInstance().markExposed(bannerId)) {
                        new Thread(() -> {
                            Map<String, Object> track = new HashMap<>();
                            track.put("banner_type", 0);
                            track.put("banner_id", bannerId);
                            String json = CommonUtils.gson.toJson(track);
                            ((MyApplication) AppContextHolder.getApplication())
                                    .getStatsReporter()
                                    .report("52", json, 1);
                        }).start();
                    }
                }
            }else {
                // The strip is hidden when the banner list is null or empty.
                bannerLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Used for both the cached list and the network list. An unchanged list keeps the existing
     * child pages. A changed one replaces sortList's contents and clears fragments, so updateTabs
     * always rebuilds the pages.
     */
    public final void applySortList(List<HomeSortBean> newSortList) {
        // 检查是否有变化
        if (isSameSortList(newSortList)) {
            return;
        }

        // 更新数据
        sortList.clear();
        fragments.clear();
        sortList.addAll(newSortList);

        // 通知UI更新
        updateTabs();
    }



}
