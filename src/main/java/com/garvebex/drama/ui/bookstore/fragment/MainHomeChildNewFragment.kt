/*
 * Shows one tab of the bookstore home screen as a single RecyclerView in which a banner adapter
 * sits above a module adapter, filled first from local data and then from the network. The first
 * tab (index 0) uses data preloaded by HomeDataPreloader, or else JSON stored per tab and module
 * id; other tabs use only that stored JSON. Cache reads and list building run on plain threads and
 * hand their results back through mainHandler, and each posted block checks that the fragment is
 * still added. On the first tab, the banner and module requests run in parallel and are joined by
 * flags in onSuccess and onFailure. Surplus modules are kept in pendingModuleData and shown three
 * at a time on load-more, while dataLoaded lets the visibility callbacks start the network load at
 * most once until state is reset.
 */
package com.garvebex.drama.ui.bookstore.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.ModuleStyle
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.garvebex.drama.R
import com.garvebex.drama.adapter.bookstore.HomeBannerAdapter
import com.garvebex.drama.adapter.bookstore.HomeModulesNewAdapter
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean
import com.garvebex.drama.resources.bookstore.HomeModuleBean
import com.garvebex.drama.resources.bookstore.HomeModuleVo
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean
import com.garvebex.drama.ui.base.BaseFragment
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout
import app.common.BusEvent
import app.common.CommonUtils
import app.common.NetworkUtils
import app.common.NotificationUtils
import listener.DialogClickListener
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.storage2.AppPrefs
import app.api.HomeApi
import toast.ToastUtils
import app.home.HomeDataPreloader

/**
 * Passes itself to HomeApi as the callback, so responses arrive in onSuccess and onFailure, and it
 * serves as the refresh and load-more listener, so pull gestures arrive in onRefresh and
 * onLoadMore.
 */
class MainHomeChildNewFragment : BaseFragment(), OnRefreshLoadMoreListener {
    
    /**
     * Bundle.getInt returns 0 for a missing key, so these are null only when no arguments were
     * set. An index of 0 selects the first-tab behaviour throughout the class.
     */
    val index: Int? by lazy { arguments?.getInt("index") }
    val tabId: Int? by lazy { arguments?.getInt("id") }
    val moduleId: Int? by lazy { arguments?.getInt("moduleId") }
    
    /**
     * Network page sent by loadNetworkPage. Refresh and reload reset it to 1, and only onLoadMore
     * raises it.
     */
    private var mPageNum = 1
    /**
     * True while content is on screen; onFailure reads it to decide whether a failed module
     * request replaces the screen with the error view.
     */
    private var hasLoadedData = false
    /**
     * Set only when a module request failed with the no-network message while nothing was shown.
     * It makes the empty-view retry button and onResume try to reload.
     */
    private var hasNetError = false
    private var refreshCount = 1
    /**
     * Set to 2 just before the notification dialog opens; the dialog's right button acts only
     * while it is 2.
     */
    private var notifyState = 0
    private var notificationDialog: BaseTwoBtnDialog? = null
    private var networkDialog: BaseTwoBtnDialog? = null
    /**
     * True when the reserve button was tapped with notifications off, so that onResume sends the
     * reservation once the user returns with them enabled.
     */
    private var pendingReserveResume = false
    private var reserveBook: BookInfoBean? = null
    /**
     * Set by initData; the visibility callbacks use it so they never start the network load before
     * the views and adapters exist.
     */
    private var initialized = false
    /**
     * One-shot guard for loadNetworkData. Only initData (when nothing could be restored) and a
     * language switch clear it.
     */
    private var dataLoaded = false
    private var visibleToUser = false
    /**
     * On the first tab, once this is true, a refresh result in applyModuleData only updates the
     * paging data and the cache and leaves the visible list alone.
     */
    private var hasFirstScreenLoaded = false
    private var isRefreshing = false
    /**
     * Join state for the parallel first-tab requests: each response sets its own flag and keeps
     * its payload, and whichever arrives second triggers processDataAfterBothLoaded.
     */
    private var isBannerLoaded = false
    private var isModulesLoaded = false
    private var pendingBanner: List<BannerBean>? = null
    private var pendingModulesList: List<HomeChildModuleTitleBean?>? = null
    private lateinit var homeRecyclerView: RecyclerView
    private var emptyView: CustomNetWorkEmptyView? = null
    private var smartRefreshLayout: MySmartRefreshLayout? = null
    private var bannerAdapter: HomeBannerAdapter? = null
    private var modulesAdapter: HomeModulesNewAdapter? = null
    private var concatAdapter: ConcatAdapter? = null
    /**
     * Last banner list received from the network. A failed banner request leaves it unchanged, so
     * the next module build reuses the previous banners.
     */
    private var bannerData: List<BannerBean>? = null
    /**
     * The list currently submitted to modulesAdapter. A fresh ArrayList copy is submitted after
     * every change, so the adapter never holds this mutable list itself.
     */
    private val displayedModules = ArrayList<HomeModuleVo>()
    
    /**
     * Full non-banner module list of the first tab, used for local paging. The first
     * localLoadedCount entries are already in displayedModules.
     */
    private var pendingModuleData: ArrayList<HomeModuleVo>? = null
    private var localLoadedCount = 0
    private var hasMoreLocal = false
    /**
     * Upper bound for network paging in onLoadMore: another page is requested only while mPageNum
     * is below it.
     */
    private var maxPageNum = 0
    
    companion object {
        /**
         * Stores the three ints under the keys that the lazy properties read back.
         */
        fun newInstance(index: Int, id: Int, moduleId: Int): MainHomeChildNewFragment {
            val fragment = MainHomeChildNewFragment()
            val args = Bundle()
            args.putInt("index", index)
            args.putInt("id", id)
            args.putInt("moduleId", moduleId)
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun getLayoutId(): Int = R.layout.main_home_fragment
    
    override fun initViews() {
        homeRecyclerView = requireView().findViewById<RecyclerView>(R.id.home_recyclerView)!!
        emptyView = requireView().findViewById(R.id.customEmptyView)
        smartRefreshLayout = requireView().findViewById(R.id.smartRefreshLayout)
        
        bannerAdapter = HomeBannerAdapter()
        modulesAdapter = HomeModulesNewAdapter()
        // Reserve-button clicks: remembers the book, and marks the reservation as pending when
        // notifications are disabled, so that onResume can finish it after the user visits
        // settings.
        modulesAdapter?.setListener { o, type ->
            if (type == R.id.tv_reserve) {
                reserveBook = o as BookInfoBean
                pendingReserveResume = !NotificationUtils.isNotificationEnabled(requireContext())
                checkNotificationPermission()
            }
        }
        
        // The order of the adapters puts every banner row above all module rows.
        concatAdapter = ConcatAdapter(bannerAdapter, modulesAdapter)
        
        val rv = homeRecyclerView
        // Prefetches 4 rows and keeps 6 offscreen views cached. With no item animator, list
        // changes appear without animations.
        rv.layoutManager = LinearLayoutManager(rv.context).apply {
            initialPrefetchItemCount = 4 
        }
        rv.adapter = concatAdapter
        rv.setItemViewCacheSize(6)
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        rv.itemAnimator = null
        
        // First tab only: logs the time between the first five global layout passes, then removes
        // the listener. The LongRef carries the previous timestamp from one call to the next.
        if (index == 0) {
            val lastLayoutTime = Ref.LongRef()
            lastLayoutTime.element = System.currentTimeMillis()
            rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                private var layoutPassCount = 0
                override fun onGlobalLayout() {
                    layoutPassCount++
                    val now = System.currentTimeMillis()
                    val elapsed = now - lastLayoutTime.element
                    Log.d("HomePerf", "[ConcatRV-$index] 布局完成 #$layoutPassCount, bannerCount=${bannerAdapter?.itemCount}, modulesCount=${modulesAdapter?.itemCount}, 距上次布局=${elapsed}ms")
                    lastLayoutTime.element = now
                    if (layoutPassCount >= 5) {
                        rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        
        smartRefreshLayout?.setOnRefreshListener(this)
        smartRefreshLayout?.setOnLoadMoreListener(this)
        // Load-more starts enabled only for the first tab; the local paging code turns it on and
        // off later.
        smartRefreshLayout?.setEnableLoadMore(index == 0)
    }
    
    /**
     * Runs after initViews. It wires the retry button, restores in-memory data, clears the load
     * flags if the screen is still empty, starts the local load and, for a visible non-first tab,
     * the network load.
     */
    override fun initData() {
        initialized = true
        mPageNum = 1
        
        Log.d(tag, "initData: index=$index, isVisibleToUser=$visibleToUser, isDataLoaded=$dataLoaded")
        
        // Retry from the empty view: after a no-network failure it either shows the settings
        // dialog or reloads everything. Otherwise the first tab reloads its banners and modules,
        // and other tabs re-request the current page.
        emptyView?.let { view ->
            view.setContent(null, null, getString(R.string.empty_refresh)) {
                if (hasNetError) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        showNoNetworkDialog()
                    } else {
                        resetAndReload()
                    }
                } else {
                    if (index == 0) {
                        resetAndReload()
                    } else {
                        loadNetworkPage(true)
                    }
                }
            }
        }
        
        // Restore what is still held in memory when the adapters were recreated empty
        if ((bannerAdapter?.itemCount ?: 0) <= 0 && (modulesAdapter?.itemCount ?: 0) <= 0) {
            bannerData?.filterNotNull()?.let { data ->
                bannerAdapter?.setBanners(data)
            }
            if (displayedModules.isNotEmpty()) {
                modulesAdapter?.submitList(ArrayList(displayedModules))
            }
        }
        // If nothing could be restored, the flags are cleared so that both the local load and the
        // one-shot network load run again.
        if ((bannerAdapter?.itemCount ?: 0) <= 0 && (modulesAdapter?.itemCount ?: 0) <= 0) {
            hasLoadedData = false
            dataLoaded = false
            hasFirstScreenLoaded = false
        }
        
        loadDataIfEmpty()
        
        // A non-first tab that is already visible goes to the network at once. The dataLoaded
        // guard turns the later call from the cache callback into a no-op.
        if (index != 0) {
            if (visibleToUser) {
                loadNetworkData()
            }
        }
        
        updateEmptyView()
    }
    
    /**
     * Loads only when both adapters are empty, so content that initData restored is not
     * overwritten.
     */
    private fun loadDataIfEmpty() {
        if ((bannerAdapter?.itemCount ?: 0) <= 0 && 
            (modulesAdapter?.itemCount ?: 0) <= 0) {
            loadTabData()
        }
    }
    
    /**
     * Returns without loading if either id is missing from the arguments.
     */
    private fun loadTabData() {
        val currentId = tabId ?: return
        val currentModuleId = moduleId ?: return
        
        if (index == 0) {
            loadFirstTabData(currentId, currentModuleId)
        } else {
            loadCacheDataAsync(currentId, currentModuleId)
        }
    }
    
    /**
     * Picks a language: the saved app locale, else the first device locale, else an empty string
     * when there is no context. Preloaded modules are used only if they are non-empty and cached
     * for that language. The preloader cache is reset on both paths, so preloaded data is used at
     * most once. The network request follows in either case, directly here or after the cache
     * read.
     */
    private fun loadFirstTabData(currentId: Int, currentModuleId: Int) {
        val startTime = System.currentTimeMillis()
        Log.d("HomePerf", "[MainHomeChildNewFragment] loadFirstTabData 开始")
        var preloadLan = AppPrefs.getInstance().getAppLocaleLanguage()
        if (!CommonUtils.isNotEmpty(preloadLan)) {
            val currentContext = context
            preloadLan = if (currentContext == null) "" else currentContext.resources.configuration.locales.get(0).language
        }
        val preloadedModules = HomeDataPreloader.getFirstScreenModules()
        val isLanMatch = HomeDataPreloader.isCachedFor(preloadLan)
        
        if (preloadedModules != null && preloadedModules.isNotEmpty() && isLanMatch) {
            val allModules = HomeDataPreloader.getRemainingModules()
            Log.d("HomePerf", "[MainHomeChildNewFragment] 使用预加载数据，${preloadedModules.size}个模块")
            
            hasLoadedData = true
            
            val (banner, modules) = splitBannerAndModules(preloadedModules)
            bannerAdapter?.setBanners(banner)
            displayedModules.clear()
            displayedModules.addAll(modules)
            modulesAdapter?.submitList(ArrayList(displayedModules))
            
            // Appends the non-banner entries from getRemainingModules after the ones already
            // shown, and points localLoadedCount at the first entry not yet shown. Example: 2
            // shown and 7 remaining gives a list of 9 with localLoadedCount 2. The first load-more
            // then shows entries 2 to 4.
            if (allModules != null && allModules.isNotEmpty()) {
                val (_, remainingModules) = splitBannerAndModules(allModules)
                pendingModuleData = ArrayList(modules + remainingModules)
                localLoadedCount = modules.size
                hasMoreLocal = true
                smartRefreshLayout?.setEnableLoadMore(true)
                smartRefreshLayout?.setNoMoreData(false)
            } else {
                pendingModuleData = null
                hasMoreLocal = false
                smartRefreshLayout?.setEnableLoadMore(false)
            }
            
            hasFirstScreenLoaded = true
            emptyView?.visibility = View.GONE
            smartRefreshLayout?.visibility = View.VISIBLE
            
            HomeDataPreloader.resetCache()
            scheduleBannerAutoPlay()
            Log.d("HomePerf", "[MainHomeChildNewFragment] loadFirstTabData 完成(预加载)，开始网络请求")
            loadNetworkData()
        } else {
            HomeDataPreloader.resetCache()
            Log.d("HomePerf", "[MainHomeChildNewFragment] 预加载数据为空，直接同步加载")
            loadCacheDataSync(currentId, currentModuleId)
        }
    }
    
    /**
     * Reads the stored JSON on a background thread, parses it with a Gson TypeToken and posts the
     * result to applySyncCachedData. With no stored JSON, the first tab goes straight to the
     * network. A read or parse exception is only logged, so nothing is posted and no network load
     * starts from here.
     */
    private fun loadCacheDataSync(currentId: Int, currentModuleId: Int) {
        val startTime = System.currentTimeMillis()
        Log.d("HomePerf", "[loadCacheDataSync] 开始 index=$index")
        Thread {
            try {
                val json = AppPrefs.getInstance().getMainHomeChildData(currentId, currentModuleId)
                if (CommonUtils.isNotEmpty(json)) {
                    val type = object : TypeToken<List<HomeModuleVo>>() {}.type
                    val appHomeModules = CommonUtils.gson.fromJson<List<HomeModuleVo>>(json, type)
                    mainHandler.post {
                        applySyncCachedData(appHomeModules)
                    }
                } else {
                    if (index == 0) {
                        mainHandler.post {
                            if (isAdded && !isDetached) {
                                loadNetworkData()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, "loadCacheDataSync error: ${e.message}")
            }
        }.start()
    }
    
    /**
     * Shows cached modules. On the first tab, when there are more than two, it shows two and keeps
     * all of them for local paging. Example: 5 modules shows entries 0 and 1 with localLoadedCount
     * 2, and the next load-more adds entries 2 to 4. The first tab always goes on to the network,
     * even with an empty cache.
     */
    private fun applySyncCachedData(appHomeModules: List<HomeModuleVo>?) {
        if (!isAdded || isDetached) return
        if (!appHomeModules.isNullOrEmpty()) {
            hasLoadedData = true
            val (banner, modules) = splitBannerAndModules(appHomeModules)
            bannerAdapter?.setBanners(banner)
            displayedModules.clear()
            if (index == 0 && modules.size > 2) {
                displayedModules.addAll(modules.subList(0, 2))
                modulesAdapter?.submitList(ArrayList(displayedModules))
                pendingModuleData = ArrayList(modules)
                localLoadedCount = 2
                hasMoreLocal = true
                smartRefreshLayout?.setEnableLoadMore(true)
            } else {
                displayedModules.addAll(modules)
                modulesAdapter?.submitList(ArrayList(displayedModules))
            }
            emptyView?.visibility = View.GONE
            smartRefreshLayout?.visibility = View.VISIBLE
        }
        if (index == 0) {
            hasFirstScreenLoaded = hasLoadedData
            if (hasFirstScreenLoaded) {
                scheduleBannerAutoPlay()
            }
            loadNetworkData()
        }
    }
    
    /**
     * Cache load for non-first tabs, with no local paging. When the cache is missing or empty, the
     * network is called only if the tab is visible and not yet loaded; otherwise the visibility
     * callbacks start the load later.
     */
    private fun loadCacheDataAsync(currentId: Int, currentModuleId: Int) {
        Thread {
            try {
                val json = AppPrefs.getInstance().getMainHomeChildData(currentId, currentModuleId)
                if (CommonUtils.isNotEmpty(json)) {
                    val type = object : TypeToken<List<HomeModuleVo>>() {}.type
                    val appHomeModules = CommonUtils.gson.fromJson<List<HomeModuleVo>>(json, type)
                    mainHandler.post {
                        if (isAdded && !isDetached) {
                            if (!appHomeModules.isNullOrEmpty()) {
                                hasLoadedData = true
                                val (banner, modules) = splitBannerAndModules(appHomeModules)
                                bannerAdapter?.setBanners(banner)
                                displayedModules.clear()
                                displayedModules.addAll(modules)
                                modulesAdapter?.submitList(ArrayList(displayedModules))
                                emptyView?.visibility = View.GONE
                                smartRefreshLayout?.visibility = View.VISIBLE
                            } else {
                                if (visibleToUser && !dataLoaded) {
                                    loadNetworkData()
                                }
                            }
                        }
                    }
                } else {
                    mainHandler.post {
                        if (isAdded && !isDetached) {
                            if (visibleToUser && !dataLoaded) {
                                loadNetworkData()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, "loadCacheDataAsync error: ${e.message}")
            }
        }.start()
    }
    
    /**
     * Starts the network load at most once until dataLoaded is cleared. It resets the join state
     * first, so a stale flag or payload cannot take part in the new join.
     */
    private fun loadNetworkData() {
        Log.d(tag, "loadNetworkData: index=$index, isDataLoaded=$dataLoaded")
        if (dataLoaded) return
        dataLoaded = true
        
        isBannerLoaded = false
        isModulesLoaded = false
        pendingBanner = null
        pendingModulesList = null
        
        if (index == 0) {
            // The two requests run in parallel. See the join in onSuccess.
            HomeApi.getInstance().getHomeBanners(context, disposables, this, false, 0)
            loadNetworkPage(false)
        } else {
            loadNetworkPage(false)
        }
    }
    
    /**
     * Requests page mPageNum of the tab's modules; does nothing if either id is missing.
     */
    private fun loadNetworkPage(showLoading: Boolean) {
        val currentId = tabId ?: return
        val currentModuleId = moduleId ?: return
        HomeApi.getInstance().getHomeModules(context, disposables, this, showLoading, 
            currentId, currentModuleId, mPageNum)
    }
    
    /**
     * When notifications are disabled, it shows a dialog (created once, then reused) whose right
     * button opens the app's notification settings. From Android O the standard package extra is
     * used; older versions get package and uid extras. Any failure to launch is swallowed. It
     * returns without reserving, and the reservation then waits for onResume. With notifications
     * enabled, it reserves at once.
     */
    private fun checkNotificationPermission() {
        if (!NotificationUtils.isNotificationEnabled(requireContext())) {
            notifyState = 2
            if (notificationDialog == null) {
                notificationDialog = BaseTwoBtnDialog(context, object : DialogClickListener {
                    override fun onLeftClick(type: Int) {}

                    override fun onRightClick(type: Int) {
                        if (notifyState == 2) {
                            try {
                                val intent = Intent()
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", requireActivity().packageName)
                                } else {
                                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                    intent.putExtra("app_package", requireActivity().packageName)
                                    intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                                }
                                this@MainHomeChildNewFragment.startActivity(intent)
                            } catch (e: Throwable) {
                            }
                        }
                    }
                }, 2)
            }
            notificationDialog?.setAllTexts(
                getString(R.string.enable_notifications),
                getString(R.string.open_notification_permissions_in_notification_text),
                getString(R.string.main_cancel_txt),
                getString(R.string.to_set_up_text)
            )
            notificationDialog?.show()
            return
        }
        HomeApi.getInstance().reserveDrama(context, disposables, this, true, reserveBook?.bookId)
    }
    
    /**
     * The dialog is created once; its right button opens the wireless settings screen.
     */
    private fun showNoNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = BaseTwoBtnDialog(context, object : DialogClickListener {
                override fun onLeftClick(type: Int) {}

                override fun onRightClick(type: Int) {
                    context.startActivity(Intent("android.settings.WIRELESS_SETTINGS"))
                }
            }, 1)
        }
        networkDialog?.setContentAndButtons(
            getString(R.string.No_network_available),
            getString(R.string.main_cancel_txt),
            getString(R.string.Set_up_now)
        )
        networkDialog?.show()
    }
    
    /**
     * Dispatches on the request code that HomeApi passes back with the result.
     */
    override fun onSuccess(t: Any?, httpCode: Int, httpErrorCodeMsg: Map<*, *>?) {
        val indexStr = index
        val pageNum = mPageNum
        Log.d("HomePerf", "[onSuccessful] 网络回调 index=$indexStr, requestCode=$httpCode, mPageNum=$pageNum")
        when (httpCode) {
            // Home module bean
            300007 -> {
                hasNetError = false
                smartRefreshLayout?.visibility = View.VISIBLE
                smartRefreshLayout?.finishRefresh()
                val moduleBean = t as HomeModuleBean
                
                // An all-empty bean clears the stored home data and every list, then shows the
                // empty view.
                if (moduleBean.isAllEmpty()) {
                    AppPrefs.getInstance().setMainHomeData("")
                    hasLoadedData = false
                    displayedModules.clear()
                    pendingModuleData = null
                    localLoadedCount = 0
                    hasMoreLocal = false
                    bannerAdapter?.setBanners(null)
                    modulesAdapter?.submitList(ArrayList())
                    updateEmptyView()
                    return
                }
                
                val moduleBeanCopy = moduleBean
                // Serialising and storing the bean happens off the main thread, while the flag
                // below is set at once.
                Thread {
                    cacheModuleBean(moduleBeanCopy)
                }.start()
                
                hasLoadedData = true
            }
            
            // Child modules of the tab
            300008 -> {
                hasNetError = false
                isModulesLoaded = true
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                
                @Suppress("UNCHECKED_CAST")
                val moduleList = t as MutableList<HomeChildModuleTitleBean?>?
                pendingModulesList = moduleList
                
                // Join for the first page of the first tab: when modules arrive before banners,
                // they wait in pendingModulesList until the banner callback sees isModulesLoaded.
                // Later pages of the first tab append, and other tabs take their own path.
                if (index == 0 && mPageNum == 1) {
                    if (isBannerLoaded) {
                        processDataAfterBothLoaded()
                    }
                } else if (index == 0 && mPageNum > 1) {
                    processLoadMoreData(moduleList)
                } else {
                    processNonFirstTabData(moduleList)
                }
            }
            
            // Banners of the tab
            300009 -> {
                isBannerLoaded = true
                @Suppress("UNCHECKED_CAST")
                val bannerList = t as MutableList<BannerBean>?
                pendingBanner = bannerList
                // Kept past the join, because applyModuleData builds the banner entry from
                // bannerData.
                bannerData = bannerList
                Log.d("HomePerf", "[HOME_CHILD_BANNER_CODE] Banner加载完成, isModulesLoaded=$isModulesLoaded")
                
                if (index == 0 && mPageNum == 1 && isModulesLoaded) {
                    processDataAfterBothLoaded()
                }
            }
            
            // Reservation done
            300010 -> {
                // Marks every matching book in the reservation-style modules as reserved, using
                // the status "1" and comparing with the bookId of reserveBook, and redraws the
                // whole adapter.
                for (moduleVo in displayedModules) {
                    if (moduleVo.type == ModuleStyle.ReservationStyles) {
                        moduleVo.moduleBean?.jmRecommendBookPage?.rows?.forEach { bookInfo ->
                            if (bookInfo.bookId == reserveBook?.bookId) {
                                bookInfo.reserveStatus = "1"
                                modulesAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            
            else -> {}
        }
    }
    
    /**
     * Runs once both first-tab responses have arrived. The list counts as having content only if
     * some non-null module has a non-empty rows list. Without content, it clears the tab's cache
     * and every list and shows the empty view. With content, it drops any preloaded data and
     * applies the modules with banners. The unfiltered list is passed on; null entries are skipped
     * later in buildModuleList2.
     */
    fun processDataAfterBothLoaded() {
        Log.d("HomePerf", "[processDataAfterBothLoaded] 开始处理数据")
        isRefreshing = false
        smartRefreshLayout?.visibility = View.VISIBLE
        
        val modules = pendingModulesList
        val moduleList = modules?.filterNotNull()
        val hasContent = moduleList?.any { module ->
            val pageRows = module.jmRecommendBookPage?.rows
            pageRows != null && pageRows.isNotEmpty()
        } ?: false
        
        if (moduleList.isNullOrEmpty() || !hasContent) {
            clearCacheAsync()
            hasLoadedData = false
            displayedModules.clear()
            pendingModuleData = null
            localLoadedCount = 0
            hasMoreLocal = false
            modulesAdapter?.submitList(ArrayList())
            bannerAdapter?.setBanners(null)
            emptyView?.setTv1(getString(R.string.empty_updated))
            emptyView?.visibility = View.VISIBLE
            smartRefreshLayout?.visibility = View.GONE
            emptyView?.setEmptyIcon(R.drawable.pic_empty)
        } else {
            HomeDataPreloader.resetCache()
            applyModuleData(isRefresh = true, isAddBanner = true, moduleList = modules)
        }
    }
    
    /**
     * A later network page for the first tab: with no content, load-more ends in the no-more-data
     * state; otherwise the modules are appended without banners.
     */
    fun processLoadMoreData(moduleList: List<HomeChildModuleTitleBean?>?) {
        Log.d("HomePerf", "[processLoadMoreData] 加载更多数据")
        val moduleListParsed = moduleList?.filterNotNull()
        val hasContent = moduleListParsed?.any { module ->
            module.jmRecommendBookPage?.rows != null && module.jmRecommendBookPage!!.rows!!.isNotEmpty()
        } ?: false
        if (moduleListParsed.isNullOrEmpty() || !hasContent) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            applyModuleData(isRefresh = false, isAddBanner = false, moduleList = moduleList)
        }
    }
    
    /**
     * Same content check as the first tab, but without banners and without touching the local
     * paging fields.
     */
    fun processNonFirstTabData(moduleList: List<HomeChildModuleTitleBean?>?) {
        Log.d("HomePerf", "[processNonFirstTabData] 处理非首屏Tab数据")
        isRefreshing = false
        smartRefreshLayout?.visibility = View.VISIBLE
        
        val moduleListParsed = moduleList?.filterNotNull()
        val hasContent = moduleListParsed?.any { module ->
            module.jmRecommendBookPage?.rows != null && module.jmRecommendBookPage!!.rows!!.isNotEmpty()
        } ?: false
        if (moduleListParsed.isNullOrEmpty() || !hasContent) {
            clearCacheAsync()
            hasLoadedData = false
            displayedModules.clear()
            modulesAdapter?.submitList(ArrayList())
            bannerAdapter?.setBanners(null)
            emptyView?.setTv1(getString(R.string.empty_updated))
            emptyView?.visibility = View.VISIBLE
            smartRefreshLayout?.visibility = View.GONE
            emptyView?.setEmptyIcon(R.drawable.pic_empty)
        } else {
            applyModuleData(isRefresh = true, isAddBanner = false, moduleList = moduleList)
        }
    }
    
    /**
     * Builds the display list on a background thread, stores it in the cache, then applies it on
     * the main thread. A refresh replaces the screen; otherwise the modules are appended.
     */
    private fun applyModuleData(isRefresh: Boolean, isAddBanner: Boolean, moduleList: List<HomeChildModuleTitleBean?>?) {
        val startTime = System.currentTimeMillis()
        val currentIndex = index
        Log.d("HomePerf", "[setModuleData] 开始 index=$currentIndex, isRefresh=$isRefresh, isBanner=$isAddBanner, isFirstScreenLoaded=$hasFirstScreenLoaded")
        
        // When the first screen already shows, only the paging data is replaced. localLoadedCount
        // is set to the number of modules shown, so the next load-more continues after them.
        // Example: 2 shown and 6 new gives hasMoreLocal true, and the next page shows entries 2 to
        // 4. With 4 shown and 3 new, hasMoreLocal becomes false.
        if (index == 0 && hasFirstScreenLoaded && isRefresh) {
            Log.d("HomePerf", "[setModuleData] 首屏已显示，后台更新缓存，跳过UI刷新")
            Thread {
                val newAddAllModules = buildModuleList2(
                    if (isAddBanner) bannerData else null,
                    moduleList
                )
                if (newAddAllModules.isNotEmpty()) {
                    val modules = splitBannerAndModules(newAddAllModules).second
                    // Keep the visible list, only refresh the data used for local paging
                    mainHandler.post {
                        if (isAdded && !isDetached) {
                            pendingModuleData = ArrayList(modules)
                            localLoadedCount = displayedModules.size
                            hasMoreLocal = localLoadedCount < modules.size
                            smartRefreshLayout?.setEnableLoadMore(hasMoreLocal)
                        }
                    }
                    saveModulesToCache(newAddAllModules)
                }
            }.start()
            return
        }
        
        // The banner list is taken before the thread starts, so later changes to bannerData do not
        // affect this build.
        val banner = if (isAddBanner) bannerData else null
        Thread {
            val bgStartTime = System.currentTimeMillis()
            val newAddAllModules = buildModuleList2(banner, moduleList)
            Log.d("HomePerf", "[setModuleData] 后台构建完成，耗时: ${System.currentTimeMillis() - bgStartTime}ms, size=${newAddAllModules.size}")
            // An empty build only re-checks the empty view and leaves the cache as it was.
            if (newAddAllModules.isEmpty()) {
                mainHandler.post {
                    if (isAdded && !isDetached) updateEmptyView()
                }
                return@Thread
            }
            saveModulesToCache(newAddAllModules)
            mainHandler.post {
                if (!isAdded || isDetached) return@post
                val (banner, modules) = splitBannerAndModules(newAddAllModules)
                
                if (isRefresh) {
                    bannerAdapter?.setBanners(banner)
                    displayedModules.clear()
                    
                    // Same split as the cached path: more than two modules on the first tab shows
                    // two and pages the rest. Otherwise it shows everything and turns load-more
                    // off.
                    if (index == 0 && modules.size > 2) {
                        pendingModuleData = ArrayList(modules)
                        localLoadedCount = 2
                        hasMoreLocal = true
                        
                        val firstScreenModules = modules.subList(0, 2)
                        displayedModules.addAll(firstScreenModules)
                        modulesAdapter?.submitList(ArrayList(displayedModules))
                        
                        smartRefreshLayout?.setEnableLoadMore(true)
                        smartRefreshLayout?.setNoMoreData(false)
                    } else {
                        displayedModules.addAll(modules)
                        modulesAdapter?.submitList(ArrayList(displayedModules))
                        pendingModuleData = null
                        hasMoreLocal = false
                        smartRefreshLayout?.setEnableLoadMore(false)
                    }
                    
                    hasFirstScreenLoaded = true
                    scheduleBannerAutoPlay()
                } else {
                    val prevSize = displayedModules.size
                    displayedModules.addAll(modules)
                    modulesAdapter?.submitList(ArrayList(displayedModules))
                }
                // Also sets hasLoadedData from the final on-screen state.
                updateEmptyView()
                Log.d("HomePerf", "[setModuleData] UI更新完成，耗时: ${System.currentTimeMillis() - startTime}ms")
            }
        }.start()
    }
    
    /**
     * Puts the banners first, as one banner-type entry, when the list is non-empty. It then keeps,
     * in order, each non-null bean whose isBookPageEmpty() is false and whose viewStyle is between
     * 0 and 13, mapped through ModuleStyle.getById. Example: a bean with viewStyle 14 or null is
     * dropped. The `when` has only an else branch, so every bean that passes is added.
     */
    private fun buildModuleList2(banner: List<BannerBean>?, moduleList: List<HomeChildModuleTitleBean?>?): ArrayList<HomeModuleVo> {
        val newAddAllModules = ArrayList<HomeModuleVo>()
        if (!banner.isNullOrEmpty()) {
            val bannerModuleVo = HomeModuleVo(ModuleStyle.module_type_banner)
            bannerModuleVo.bannerList = banner
            newAddAllModules.add(bannerModuleVo)
        }
        moduleList?.forEach { bean ->
            if (bean != null && !bean.isBookPageEmpty()) {
                val viewStyle = bean.viewStyle
                if (viewStyle != null &&
                    viewStyle.toInt() >= 0 &&
                    viewStyle.toInt() < 14) {
                    when {
                        else -> {
                            val moduleVo = HomeModuleVo(ModuleStyle.getById(bean.viewStyle))
                            moduleVo.moduleBean = bean
                            newAddAllModules.add(moduleVo)
                        }
                    }
                }
            }
        }
        return newAddAllModules
    }
    
    /**
     * Serialises the whole list, banner entry included, under the tab and module id that the cache
     * loaders read, so splitBannerAndModules can recover the banners later. Any exception is only
     * logged.
     */
    private fun saveModulesToCache(newAddAllModules: ArrayList<HomeModuleVo>) {
        try {
            val currentId = tabId ?: return
            val currentModuleId = moduleId ?: return
            AppPrefs.getInstance().setMainHomeChildData(currentId, currentModuleId, CommonUtils.gson.toJson(newAddAllModules))
        } catch (e: Exception) {
            Log.e(tag, "saveDataToCacheInThread error: ${e.message}")
        }
    }
    
    private fun cacheModuleBean(moduleBean: HomeModuleBean) {
        AppPrefs.getInstance().setMainHomeData(CommonUtils.gson.toJson(moduleBean))
    }
    
    /**
     * Overwrites the tab's stored JSON with an empty string on a background thread; errors are
     * only logged.
     */
    fun clearCacheAsync() {
        Thread {
            try {
                val currentId = tabId ?: return@Thread
                val currentModuleId = moduleId ?: return@Thread
                AppPrefs.getInstance().setMainHomeChildData(currentId, currentModuleId, "")
                Log.d(tag, "[clearCacheData] 已清空缓存 id=$currentId, moduleId=$currentModuleId")
            } catch (e: Exception) {
                Log.e(tag, "clearCacheData error: ${e.message}")
            }
        }.start()
    }
    
    private fun updateEmptyView() {
        // This also sets hasLoadedData, which onFailure reads to decide whether a failed request
        // replaces the screen with the error view.
        if (displayedModules.isEmpty() && (bannerAdapter?.itemCount ?: 0) == 0) {
            emptyView?.setTv1(getString(R.string.empty_updated))
            emptyView?.visibility = View.VISIBLE
            smartRefreshLayout?.visibility = View.GONE
            emptyView?.setEmptyIcon(R.drawable.pic_empty)
            hasLoadedData = false
        } else {
            emptyView?.visibility = View.GONE
            smartRefreshLayout?.visibility = View.VISIBLE
            hasLoadedData = true
        }
    }
    
    /**
     * Casts every element to HomeModuleVo. Banner-type entries give the banner list, with nulls
     * removed; if there are several, the last one wins. All other entries stay in order. Example:
     * [banner, A, B] gives the banners and [A, B].
     */
    fun splitBannerAndModules(list: List<*>): Pair<List<BannerBean>?, MutableList<HomeModuleVo>> {
        val newAddAllModules = ArrayList<HomeModuleVo>()
        var banner: List<BannerBean>? = null
        for (moduleVo in list) {
            val vo = moduleVo as HomeModuleVo
            if (vo.type == ModuleStyle.module_type_banner) {
                banner = vo.bannerList?.filterNotNull()
            } else {
                newAddAllModules.add(vo)
            }
        }
        return Pair(banner, newAddAllModules)
    }
    
    /**
     * Shows up to three more modules from pendingModuleData. Example: with 8 entries and 2 loaded,
     * it shows entries 2 to 4, and localLoadedCount becomes 5. The next call shows entries 5 to 7,
     * reaching 8, so hasMoreLocal turns false and no-more-data is set. It returns false when
     * nothing is left, so onLoadMore falls through to network paging.
     */
    private fun loadNextLocalPage(): Boolean {
        val allData = pendingModuleData ?: return false
        if (!hasMoreLocal || localLoadedCount >= allData.size) {
            hasMoreLocal = false
            return false
        }
        
        val endIndex = minOf(localLoadedCount + 3, allData.size)
        val nextPage = allData.subList(localLoadedCount, endIndex)
        
        displayedModules.addAll(nextPage)
        modulesAdapter?.submitList(ArrayList(displayedModules))
        
        Log.d(tag, "[本地分页] 加载${nextPage.size}个模块，当前共${displayedModules.size}个")
        
        localLoadedCount = endIndex
        hasMoreLocal = localLoadedCount < allData.size  // 更新是否还有更多
        if (!hasMoreLocal) {
            smartRefreshLayout?.setNoMoreData(true)
        }
        return true
    }
    
    /**
     * Main-looper handler for every result posted from a background thread; onDestroy clears its
     * queue.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    
    /**
     * First tab only: starts banner autoplay 2000 ms later if the fragment is still added. Each
     * call queues another post.
     */
    fun scheduleBannerAutoPlay() {
        if (index != 0) return
        mainHandler.postDelayed({
            if (isAdded && !isDetached) {
                bannerAdapter?.startAutoPlay()
                Log.d("HomePerf", "[MainHomeChildNewFragment] Banner 自动轮播已启用")
            }
        }, 2000)
    }
    
    /**
     * Resets paging and join state and requests page 1 again, plus banners on the first tab.
     * Clearing hasFirstScreenLoaded makes applyModuleData replace the visible list rather than
     * only updating the paging data. dataLoaded is not touched, because the requests are sent
     * directly.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageNum = 1
        refreshCount++
        pendingModuleData = null
        localLoadedCount = 0
        hasMoreLocal = false
        hasFirstScreenLoaded = false
        isRefreshing = true
        
        isBannerLoaded = false
        isModulesLoaded = false
        pendingBanner = null
        pendingModulesList = null
        
        if (index == 0) {
            HomeApi.getInstance().getHomeBanners(context, disposables, this, false, 0)
            loadNetworkPage(false)
        } else {
            loadNetworkPage(false)
        }
    }
    
    /**
     * On the first tab, local pages come first, and load-more finishes at once because they are
     * applied synchronously. Only when no local page was shown does it fall back to the next
     * network page, or to the no-more-data state.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (index == 0 && hasMoreLocal) {
            val localLoaded = loadNextLocalPage()
            smartRefreshLayout?.finishLoadMore()
            if (localLoaded) {
                Log.d(tag, "[onLoadMore] 加载本地分页数据")
                return
            }
        }
        
        if (mPageNum < maxPageNum) {
            mPageNum++
            loadNetworkPage(false)
        } else {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }
    
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super replaces userVisibleHint. Banner visibility changes only for a
        // resumed fragment whose visibility really changed.
        val changed = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed && changed) {
            bannerAdapter?.setUserVisible(isVisibleToUser)
        }
        visibleToUser = isVisibleToUser
        
        // Starts the deferred network load once the tab becomes visible after initData has run.
        if (isVisibleToUser) {
            if (initialized && !dataLoaded) {
                loadNetworkData()
            }
        }
    }
    
    /**
     * Resumes the banner and the deferred load for a visible tab. After a no-network failure it
     * schedules retryAction 500 ms later, removing any earlier copy so that only one stays queued.
     * A pending reservation is sent only if notifications are now enabled.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) {
            bannerAdapter?.setUserVisible(true)
            if (initialized && !dataLoaded) {
                loadNetworkData()
            }
        }
        if (hasNetError) {
            mainHandler.removeCallbacks(retryAction)
            mainHandler.postDelayed(retryAction, 500)
        }
        if (pendingReserveResume && NotificationUtils.isNotificationEnabled(requireContext())) {
            HomeApi.getInstance().reserveDrama(context, disposables, this, true, reserveBook?.bookId)
            pendingReserveResume = false
        }
    }
    
    override fun onPause() {
        super.onPause()
        if (userVisibleHint && !isHidden) {
            bannerAdapter?.setUserVisible(false)
        }
    }
    
    /**
     * Toggles the banner with the hidden state and starts the deferred load when the tab is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        bannerAdapter?.setUserVisible(hidden.not())
        if (!hidden) {
            if (initialized && !dataLoaded) {
                loadNetworkData()
            }
        }
    }
    
    /**
     * Drops queued posts, including autoplay and retries. Threads that are still running may post
     * later, and those blocks check isAdded themselves.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }
    
    /**
     * Reloads only if the network is now available; otherwise nothing happens until the next
     * onResume.
     */
    private val retryAction = Runnable {
        if (NetworkUtils.isNetworkAvailable(context)) {
            resetAndReload()
        }
    }
    
    /**
     * Resets paging and join state without clearing the visible lists, then requests with a
     * loading indicator. It calls HomeApi directly, so the dataLoaded guard does not apply.
     */
    private fun resetAndReload() {
        mPageNum = 1
        refreshCount = 1
        pendingModuleData = null
        localLoadedCount = 0
        hasMoreLocal = false
        hasFirstScreenLoaded = false
        isBannerLoaded = false
        isModulesLoaded = false
        pendingBanner = null
        pendingModulesList = null
        
        if (index == 0) {
            HomeApi.getInstance().getHomeBanners(context, disposables, this, true, 0)
        }
        loadNetworkPage(true)
    }
    
    /**
     * Delivered on the main thread. A user-info refresh reloads in place; a language switch first
     * clears every list and load flag, so that the empty screen is filled with data in the new
     * language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: BusEvent?) {
        when (refreshEvent) {
            BusEvent.REFRESH_USERINFO -> resetAndReload()
            
            BusEvent.SwitchLanguage -> {
                hasLoadedData = false
                dataLoaded = false
                hasFirstScreenLoaded = false
                displayedModules.clear()
                pendingModuleData = null
                localLoadedCount = 0
                hasMoreLocal = false
                bannerAdapter?.setBanners(null)
                modulesAdapter?.submitList(ArrayList())
                resetAndReload()
            }
            
            else -> {}
        }
    }
    
    /**
     * A failed module request ends refresh and load-more and shows a toast. The error view
     * replaces the screen only when nothing is shown. When the message equals the no-network
     * string, it sets hasNetError, so the retry button and onResume try again.
     */
    override fun onFailure(errorHint: String?, httpcode: Int, responseCode: Int, parm: Map<*, *>?) {
        when (httpcode) {
            // Child modules of the tab
            300008 -> {
                hasNetError = false
                isRefreshing = false
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                ToastUtils.showToast(errorHint)
                if (!hasLoadedData) {
                    emptyView?.setTv1(getString(R.string.main_connect_failed_txt))
                    emptyView?.visibility = View.VISIBLE
                    smartRefreshLayout?.visibility = View.GONE
                    if (getString(R.string.main_nonet_txt) == errorHint) {
                        hasNetError = true
                        emptyView?.setTv1(getString(R.string.empty_network_error))
                        emptyView?.setEmptyIcon(R.drawable.net_error)
                    }
                } else {
                    smartRefreshLayout?.visibility = View.VISIBLE
                }
            }
            // Banners of the tab
            300009 -> {
                // A failed banner request still counts as arrived, so the join is not stuck
                // waiting; the modules are then built with whatever bannerData already holds.
                isBannerLoaded = true
                if (index == 0 && mPageNum == 1 && isModulesLoaded) {
                    processDataAfterBothLoaded()
                }
            }
            else -> {}
        }
    }
    
}
