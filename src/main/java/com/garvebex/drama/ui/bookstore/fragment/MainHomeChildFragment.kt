/*
 * Shows one tab of the home page as a RecyclerView of modules, filling it first from a preloaded
 * or locally cached list and then from network pages. Cache reads and module building run on plain
 * threads, and their results are posted back through mainHandler to the applyCache*,
 * applyBuiltModules or applyModuleData methods, which replace or extend moduleList and notify the
 * adapter. Network replies arrive in onSuccess and onFailure and go through setModuleData,
 * buildModules and mergeBannerIntoModules. The tab with index 0 also asks for banners, shows only
 * its first two modules and pages the rest locally through remainingModules, loadedIndex and
 * hasMoreLocal before it asks the network for another page. The flags networkDataLoaded,
 * initialized and dataLoaded decide when loads start, and onDestroyView resets them for the next
 * view.
 */
package com.garvebex.drama.ui.bookstore.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.garvebex.drama.R
import com.garvebex.drama.adapter.bookstore.MainHomeModulesAdapter
import com.garvebex.drama.adapter.bookstore.viewholder.HomeWeeklyTrendsHolder
import com.garvebex.drama.adapter.bookstore.viewholder.NewSeriesStylesHolder
import com.garvebex.drama.adapter.bookstore.viewholder.NewStylesHolder
import com.garvebex.drama.adapter.bookstore.viewholder.OneLineHorizontalHolder
import com.garvebex.drama.adapter.bookstore.viewholder.RankingStylesHolder
import com.garvebex.drama.adapter.bookstore.viewholder.RomanceStylesHolder
import com.garvebex.drama.adapter.bookstore.viewholder.SearchTheChartsStylesHolder
import com.garvebex.drama.adapter.bookstore.viewholder.ThreeColumnVerticalHolder
import com.garvebex.drama.adapter.bookstore.viewholder.ThreeRowHorizontalHolder
import com.garvebex.drama.adapter.bookstore.viewholder.TwoColumnVerticalHolder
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
import app.api.EventReporter
import app.api.HomeApi
import app.home.HomeDataPreloader
import app.storage2.AppPrefs
import analytics.ImageLoader
import listener.DialogClickListener
import toast.ToastUtils
import model.ModuleStyle
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

/**
 * 主页子Fragment
 *
 * 优化说明：
 * 1. 所有子Fragment共用一份RecycledViewPool
 * 2. 数据在子线程构建好后，切换到主线程刷新
 * 3. 配置ViewHolder缓存复用池
 * 4. 使用本地缓存先行展示
 * 5. 第一个Tab（index=0）本地分页支持：
 *    - 首屏只显示前2个模块
 *    - 上拉加载时，从已请求数据中本地加载更多模块
 *    - 本地数据加载完毕后，再发起下一页网络请求
 */
class MainHomeChildFragment : BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Set once the first screen is on display (preload, cache, a refresh result or the first idle
     * scroll); image loading is paused while scrolling only after this, and setModuleData uses it
     * to skip redrawing the first tab.
     */
    private var firstScreenShown: Boolean = false
    /**
     * True between initData and onDestroyView; the visibility callbacks start a network load only
     * while it is set.
     */
    private var initialized: Boolean = false
    /**
     * Page number sent with each module request; refreshes reset it to 1, and onLoadMore raises it
     * only while it is below maxPage.
     */
    var requestPage: Int = 1
    private var refreshCount: Int = 1
    private var pageIndex: Int = 1
    /**
     * True once some modules are on screen; loadIfNotLoaded then skips the cache, and an empty
     * network reply then keeps the current list instead of showing the empty view.
     */
    private var dataLoaded: Boolean = false
    /**
     * One-shot guard for loadNetworkData. It is set before any reply arrives, so it stays true
     * even if the request fails. Refresh and retry paths call fetchPage directly and ignore it,
     * and onDestroyView clears it.
     */
    private var networkDataLoaded: Boolean = false
    /**
     * The book whose reserve button was tapped last; the reservation reply and the retry in
     * onResume both read it.
     */
    private var reservedBook: BookInfoBean? = null
    /**
     * Rows the adapter shows. Insert positions passed to notifyItemInserted and
     * notifyItemRangeInserted are taken from its size, so every change to the adapter's rows must
     * also be made here.
     */
    private val moduleList = ArrayList<HomeModuleVo>()
    private lateinit var recyclerView: RecyclerView
    var adapter: MainHomeModulesAdapter? = null
    private var emptyView: CustomNetWorkEmptyView? = null
    private var refreshLayout: MySmartRefreshLayout? = null
    private var tabIndex: Int? = 0
    /**
     * onLoadMore requests another network page only while requestPage is below this value.
     */
    private var maxPage: Int = 0
    /**
     * Set when a reservation was tapped while notifications were off; onResume sends the
     * reservation once notifications are on and then clears it.
     */
    private var pendingReserveRetry = false
    /**
     * Built on first use and reused for each later no-network prompt.
     */
    private var networkDialog: BaseTwoBtnDialog? = null
    /**
     * Last value passed to setUserVisibleHint; initData reads it to decide whether a tab other
     * than the first loads at once.
     */
    private var visibleToUser: Boolean = false

    // ============ 异步加载优化：Banner和模块数据分别缓存 ============
    private var bannerList: MutableList<Any>? = null
    /**
     * Last non-empty module list from the network in the current round; a new round or a refresh
     * sets it back to null.
     */
    private var cachedModules: List<HomeChildModuleTitleBean>? = null
    /**
     * Together with modulesLoaded, records which of the banner and module replies has arrived in
     * the current round. A banner reply merges into the list only if modules are already there;
     * otherwise applyModuleData merges it later.
     */
    private var bannerLoaded: Boolean = false
    private var modulesLoaded: Boolean = false

    /**
     * Bundle.getInt returns 0 for a missing key, so these lazies are null only when there is no
     * arguments bundle at all; fetchPage and loadFromCache do nothing in that case.
     */
    val idArg: Int? by lazy { arguments?.getInt("id") }
    val moduleIdArg: Int? by lazy { arguments?.getInt("moduleId") }
    val indexArg: Int? by lazy { arguments?.getInt("index") }

    // ============ 本地分页 ============
    private var remainingModules: ArrayList<HomeModuleVo>? = null
    private var loadedIndex: Int = 0
    private var hasMoreLocal: Boolean = false

    /**
     * True only after a module request failed with the no-network message; the retry button and
     * onResume then check connectivity before reloading.
     */
    private var loadFailed: Boolean = false
    /**
     * Posts background results back to the main thread; onDestroyView empties its queue so late
     * results do not reach released views.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * One pool for every instance, created on first use, so holders recycled by one tab's list can
     * be reused by another tab that uses the same adapter type.
     */
    companion object {
        private val sharedPool: RecyclerView.RecycledViewPool by lazy { createRecycledPool() }
        private fun createRecycledPool(): RecyclerView.RecycledViewPool {
            val pool = RecyclerView.RecycledViewPool()
            // Each call caps how many spare holders of that view type the pool keeps; view types
            // not listed keep RecyclerView's default cap of five.
            pool.setMaxRecycledViews(-101, 3)
            pool.setMaxRecycledViews(2, 5)
            pool.setMaxRecycledViews(3, 6)
            pool.setMaxRecycledViews(4, 4)
            pool.setMaxRecycledViews(5, 3)
            pool.setMaxRecycledViews(6, 2)
            pool.setMaxRecycledViews(7, 4)
            pool.setMaxRecycledViews(8, 4)
            pool.setMaxRecycledViews(9, 6)
            pool.setMaxRecycledViews(10, 6)
            pool.setMaxRecycledViews(11, 9)
            return pool
        }
    }

    override fun getLayoutId(): Int = R.layout.main_home_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Finds the views, attaches the adapter with the shared pool and wires refresh, load-more and
     * scroll handling; it must run before any load, because the load paths use recyclerView
     * without a null check.
     */
    override fun initViews() {
        recyclerView = requireView().findViewById<RecyclerView>(R.id.home_recyclerView)!!
        emptyView = requireView().findViewById(R.id.customEmptyView)
        refreshLayout = requireView().findViewById(R.id.smartRefreshLayout)

        adapter = MainHomeModulesAdapter(moduleList)
        adapter!!.setItemListener(object : MainHomeModulesAdapter.OnItemActionListener {
            override fun onAction(data: Any, type: Int) {
                // Only the reserve button is handled, and its payload is cast to BookInfoBean.
                if (type == R.id.tv_reserve) {
                    reservedBook = data as BookInfoBean
                    reserveBook()
                    // Read after reserveBook: if notifications are off, reserveBook has opened the
                    // settings prompt, and onResume retries when the user comes back with
                    // notifications on.
                    pendingReserveRetry = !NotificationUtils.isNotificationEnabled(requireContext())
                }
            }
        })

        recyclerView.apply {
            val layoutManager = LinearLayoutManager(context).apply {
                initialPrefetchItemCount = 4  // 预取4个子item
            }
            setLayoutManager(layoutManager)
            setAdapter(this@MainHomeChildFragment.adapter)

            // 所有子Fragment共用一份复用池
            setRecycledViewPool(sharedPool)
            setItemViewCacheSize(6)
            setNestedScrollingEnabled(false)
            // The list's size does not depend on the adapter contents, so RecyclerView can skip a
            // full relayout on item changes.
            setHasFixedSize(true)
            // With no animator, a banner inserted at position 0 or a page of modules appended
            // shows up at once.
            itemAnimator = null

            // 首个Tab记录前几次布局的耗时
            if (indexArg == 0) {
                // A mutable holder the listener can update, so each log line gives the time since
                // the previous layout, starting from setup.
                val layoutStartTime = Ref.LongRef()
                layoutStartTime.element = System.currentTimeMillis()
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    private var layoutCount = 0

                    override fun onGlobalLayout() {
                        layoutCount++
                        val now = System.currentTimeMillis()
                        val interval = now - layoutStartTime.element
                        Log.d(
                            "HomePerf",
                            "[RecyclerView-${indexArg}] 布局完成 #$layoutCount, itemCount=${adapter?.itemCount}, childCount=$childCount, 距上次布局=${interval}ms"
                        )
                        layoutStartTime.element = now
                        // 记录5次布局后移除监听
                        if (layoutCount >= 5) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
        }

        refreshLayout!!.setOnRefreshListener(this)
        refreshLayout!!.setOnLoadMoreListener(this)
        // 其他Tab索引关闭本地分页
        refreshLayout?.setEnableLoadMore(indexArg == 0)

        setupScrollListener()
    }

    fun setupScrollListener() {
        // While the list is dragged or settling after the first screen, image loading is paused;
        // when it stops, loading resumes and visible books are reported. Slow scroll steps also
        // report.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isAdded || isDetached) return  // 生命周期检查
                val ctx = context ?: return
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        ImageLoader.resumeLoading(ctx)
                        // Reaching idle counts as the first screen being shown, even if no data
                        // path has set the flag yet.
                        firstScreenShown = true
                        reportVisibleExposure()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (firstScreenShown) {
                            ImageLoader.pauseLoading(ctx)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isAdded || isDetached) return  // 生命周期检查
                // Reports only on steps under 100 pixels, so slow movement is reported but large
                // jumps are not.
                if (kotlin.math.abs(dy) < 100) reportVisibleExposure()
            }
        })
    }

    /**
     * Skips the cache once anything is on screen, so a second call does not replace newer rows
     * with cached ones.
     */
    fun loadIfNotLoaded() {
        if (dataLoaded) return
        loadFromCache()
    }

    // ============ 缓存操作：保存首页所有数据到缓存 ============

    /**
     * 保存首页模块数据到本地缓存
     */
    fun saveModulesToCache(moduleList: List<HomeModuleVo>) {
        // Called from background threads. The cache key is the tab's id and moduleId, so each tab
        // keeps its own entry; errors are only logged.
        try {
            val id = idArg ?: return
            val moduleId = moduleIdArg ?: return
            AppPrefs.getInstance().setMainHomeChildData(id, moduleId, CommonUtils.gson!!.toJson(moduleList))
        } catch (e: Exception) {
            Log.e(tag, "saveDataToCacheInThread error: ${e.message}")
        }
    }

    /**
     * 从缓存加载数据
     */
    fun loadFromCache() {
        // The first tab goes through the preloader, or else a cache read that also starts the
        // network load. Other tabs read the cache only, and their network load comes from initData
        // or the visibility callbacks.
        val id = idArg ?: return
        val moduleId = moduleIdArg ?: return

        if (indexArg == 0) {
            loadFirstTab(id, moduleId)
        } else {
            startAsyncCacheLoad(id, moduleId)
        }
    }

    // ============ 数据处理：从缓存恢复展示 ============
    fun loadFirstTab(idValue: Int, moduleIdValue: Int) {
        val startTime = System.currentTimeMillis()
        Log.d("HomePerf", "[MainHomeChildFragment] loadFirstTabData 开始")

        val preloadedFirstScreen = HomeDataPreloader.getFirstScreenModules()
        if (preloadedFirstScreen == null) {
            Log.d("HomePerf", "[MainHomeChildFragment] 预加载未完成，直接同步加载")
            startSyncCacheLoad(idValue, moduleIdValue)
            Log.d("HomePerf", "[MainHomeChildFragment] loadFirstTabData 完成(同步)，耗时: ${System.currentTimeMillis() - startTime}ms")
            return
        }

        val remaining = HomeDataPreloader.getRemainingModules()
        Log.d("HomePerf", "[MainHomeChildFragment] 使用预加载数据，${preloadedFirstScreen.size}个模块")

        dataLoaded = true
        moduleList.clear()
        moduleList.addAll(preloadedFirstScreen)
        adapter?.setList(ArrayList(moduleList))

        if (remaining != null && remaining.isNotEmpty()) {
            // The first-screen modules are included so that loadedIndex points into one list that
            // matches moduleList from its start.
            remainingModules = ArrayList(preloadedFirstScreen + remaining)
            loadedIndex = preloadedFirstScreen.size
            hasMoreLocal = true
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setNoMoreData(false)
            Log.d("HomePerf", "[MainHomeChildFragment] 剩余${remaining.size}个模块待加载")
        } else {
            remainingModules = null
            hasMoreLocal = false
            refreshLayout?.setEnableLoadMore(false)
        }
        firstScreenShown = true
        emptyView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE

        Log.d("HomePerf", "[MainHomeChildFragment] loadFirstTabData 完成(预加载)，开始网络请求")
        // A network load always follows, and its reply replaces the preloaded rows.
        loadNetworkData()
    }

    /**
     * 启动异步缓存加载
     */
    fun startAsyncCacheLoad(idValue: Int, moduleIdValue: Int) {
        // Starts a new thread per call; the parsed list is posted back to applyCacheAsync.
        Thread { loadCacheAsync(idValue, moduleIdValue) }.start()
    }

    /**
     * 异步加载缓存数据
     */
    private fun loadCacheAsync(id: Int, moduleId: Int) {
        try {
            // A missing or empty cache string posts nothing, so the tab stays as it is until the
            // network replies.
            val jsonStr = AppPrefs.getInstance().getMainHomeChildData(id, moduleId)
            if (CommonUtils.hasText(jsonStr)) {
                val cachedModules = CommonUtils.gson!!.fromJson<List<HomeModuleVo>>(
                    jsonStr, object : TypeToken<List<HomeModuleVo?>?>() {}.type
                )
                mainHandler.post { applyCacheAsync(cachedModules) }
            }
        } catch (e: Exception) {
            Log.e(tag, "loadCacheDataAsync error: ${e.message}")
        }
    }

    /**
     * 启动首个Tab的缓存加载
     */
    fun startSyncCacheLoad(idValue: Int, moduleIdValue: Int) {
        val startTime = System.currentTimeMillis()
        Log.d("HomePerf", "[loadCacheDataSync] 开始 index=${indexArg}")
        Thread { loadCacheSync(idValue, moduleIdValue) }.start()
    }

    private fun loadCacheSync(id: Int, moduleId: Int) {
        try {
            val jsonStr = AppPrefs.getInstance().getMainHomeChildData(id, moduleId)
            if (CommonUtils.hasText(jsonStr)) {
                val cachedModules = CommonUtils.gson!!.fromJson<List<HomeModuleVo>>(
                    jsonStr, object : TypeToken<List<HomeModuleVo?>?>() {}.type
                )
                mainHandler.post { applyCacheSync(cachedModules) }
            } else {
                // With no cache, the network load is posted to the main thread and runs only if
                // the fragment is still attached.
                if (indexArg == 0) {
                    mainHandler.post { loadNetworkIfAdded() }
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "loadCacheDataSync error: ${e.message}")
        }
    }

    private fun loadNetworkIfAdded() {
        if (isAdded && !isDetached) loadNetworkData()
    }

    /**
     * Shows cached rows only when there are some and starts no network load; an empty or null list
     * leaves dataLoaded false.
     */
    private fun applyCacheAsync(cachedModules: List<HomeModuleVo>?) {
        if (!isAdded || isDetached) return  // 生命周期检查
        // dataLoaded is set only when the cache has modules, so empty network responses can still
        // show the empty view while nothing has been shown.
        if (cachedModules != null && cachedModules.isNotEmpty()) {
            dataLoaded = true
            emptyView?.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
            moduleList.clear()
            moduleList.addAll(cachedModules)
            adapter?.setList(ArrayList(cachedModules))
        }
    }

    private fun applyCacheSync(cachedModules: List<HomeModuleVo>?) {
        if (!isAdded || isDetached) return  // 生命周期检查
        if (cachedModules != null && cachedModules.isNotEmpty()) {
            dataLoaded = true
            moduleList.clear()
            // The first tab splits a long cache the way the preloader does. For example, 6 cached
            // modules show rows 0 and 1, remainingModules keeps all 6, and loadedIndex 2 makes the
            // first load-more add rows 2 to 4.
            if (indexArg == 0 && cachedModules.size > 2) {
                val firstScreenData = cachedModules.subList(0, 2)
                moduleList.addAll(firstScreenData)
                adapter?.setList(ArrayList(moduleList))
                remainingModules = ArrayList(cachedModules)
                loadedIndex = 2
                hasMoreLocal = true
                refreshLayout?.setEnableLoadMore(true)
            } else {
                moduleList.addAll(cachedModules)
                adapter?.setList(ArrayList(moduleList))
            }
            emptyView?.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
        }
        // The first tab starts its network load even when the cache was empty; repeated calls are
        // absorbed by the networkDataLoaded guard.
        if (indexArg == 0) {
            firstScreenShown = true
            loadNetworkData()
        }
    }

    /**
     * Appends up to three modules from remainingModules and returns false when there are none
     * left, so onLoadMore can fall through to a network page. For example, with 7 modules and
     * loadedIndex 2, it adds rows 2 to 4; the next call adds 5 and 6, then marks no more data.
     */
    fun loadNextLocalPage(): Boolean {
        val modules = remainingModules ?: return false
        if (!hasMoreLocal || loadedIndex >= modules.size) {
            hasMoreLocal = false
            return false
        }
        val endIndex = (loadedIndex + 3).coerceAtMost(modules.size)
        val pageModules = modules.subList(loadedIndex, endIndex)
        val startPosition = moduleList.size
        moduleList.addAll(pageModules)
        // Appending at moduleList's end is correct only because moduleList equals the first
        // loadedIndex items of modules.
        adapter?.notifyItemRangeInserted(startPosition, pageModules.size)
        Log.d(tag, "[本地分页] 加载${pageModules.size}个模块，当前共${moduleList.size}个")
        loadedIndex = endIndex
        hasMoreLocal = loadedIndex < modules.size
        if (!hasMoreLocal) {
            refreshLayout?.setNoMoreData(true)
            Log.d(tag, "[本地分页] 全部加载完成")
        }
        return true
    }

    // ============ 可见性管理 ============

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Log.d(
            tag,
            "setUserVisibleHint: index=${indexArg}, isVisibleToUser=$isVisibleToUser, isViewCreated=$initialized, isDataLoaded=$networkDataLoaded"
        )
        val changed = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed && changed) {
            if (userVisibleHint) {
                adapter?.setBannerPlaying(true)
            } else {
                adapter?.setBannerPlaying(false)
            }
        }
        this.visibleToUser = isVisibleToUser
        if (isVisibleToUser && initialized && !networkDataLoaded) {
            Log.d(tag, "setUserVisibleHint: 触发loadNetworkData")
            loadNetworkData()
        }
    }

    /**
     * Starts a new round: it clears the banner and module state of the last round, then requests
     * the current page of modules, and on the first tab the banners too. The two replies can come
     * back in either order.
     */
    fun loadNetworkData() {
        Log.d(tag, "loadNetworkData: index=${indexArg}, isDataLoaded=${networkDataLoaded}")
        if (networkDataLoaded) return
        networkDataLoaded = true
        bannerLoaded = false
        modulesLoaded = false
        bannerList = null
        cachedModules = null
        if (indexArg == 0) {
            HomeApi.getInstance().getHomeBanners(context, disposables, this, false, 0)
            fetchPage(false)
        } else {
            fetchPage(false)
        }
    }

    /**
     * Inserts one banner row at the top, and only once modules are shown and banners are
     * non-empty. remainingModules gets the same row and loadedIndex moves up by one, so local
     * paging stays aligned. For example, moduleList [A, B] with remaining [A..E] and loadedIndex 2
     * becomes [Banner, A, B], [Banner, A..E] and 3.
     */
    fun mergeBannerIntoModules() {
        if (!isAdded || isDetached) return
        // A banner row already at the top means a merge has happened, so a second banner reply
        // does not add a duplicate.
        if (moduleList.isNotEmpty() && moduleList[0].type == ModuleStyle.module_type_banner) return
        val currentBannerList = bannerList
        if (moduleList.isEmpty() || currentBannerList == null || currentBannerList.isEmpty()) return

        Log.d("HomePerf", "[mergeBannerAndModulesData] 插入Banner到列表首位")
        val bannerModule = HomeModuleVo(ModuleStyle.module_type_banner).apply {
            this.bannerList = currentBannerList as List<BannerBean>
        }
        moduleList.add(0, bannerModule)
        adapter?.notifyItemInserted(0)
        remainingModules?.let { rm ->
            if (rm.isEmpty() || rm[0].type != ModuleStyle.module_type_banner) {
                rm.add(0, bannerModule)
                loadedIndex++
            }
        }
        // If the user is at the top, scrolls to the new row so the banner is in view rather than
        // above it.
        val lm = recyclerView.layoutManager as? LinearLayoutManager
        if (lm?.findFirstVisibleItemPosition() == 0) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Runs once the view exists: it wires the empty-view retry and shows cached data. Tabs other
     * than the first load from the network only if already visible; the first tab's network load
     * is started by its cache path.
     */
    override fun initData() {
        initialized = true
        requestPage = 1
        Log.d(tag, "initData: index=${indexArg}, isVisibleToUser=$visibleToUser, isDataLoaded=$networkDataLoaded")
        emptyView!!.setContent(null as String?, null as String?, getString(R.string.empty_refresh)) { v -> onEmptyRetryClick(v) }
        loadIfNotLoaded()
        if (indexArg != 0 && visibleToUser) loadNetworkData()
    }

    /**
     * After a no-network failure, it refreshes only if the network is back and otherwise opens the
     * settings prompt. Any other retry re-requests the current page, and the first tab asks for
     * banners too.
     */
    private fun onEmptyRetryClick(v: View) {
        if (loadFailed) {
            if (NetworkUtils.isNetworkAvailable(context)) refreshData()
            else showNoNetworkDialog()
            return
        }
        // The first tab asks for its banners beside the modules.
        if (indexArg != 0) fetchPage(true)
        else { HomeApi.getInstance().getHomeBanners(context, disposables, this, true, 0); fetchPage(false) }
    }

    /**
     * The right button opens the system wireless settings; the left one only closes the dialog.
     */
    private fun showNoNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = BaseTwoBtnDialog(context, object : DialogClickListener {
                override fun onLeftClick(type: Int) {}
                override fun onRightClick(type: Int) {
                    context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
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
     * Goes back to the first page and re-requests banners (first tab) and modules;
     * networkDataLoaded and the local paging state are left as they are.
     */
    fun refreshData() {
        requestPage = 1; pageIndex = 1; refreshCount = 1
        if (indexArg == 0) HomeApi.getInstance().getHomeBanners(context, disposables, this, false, 0)
        fetchPage(false)
    }

    /**
     * Removes a queued runnable and drops the modules it held; setModuleData calls it first.
     */
    fun cancelPendingModules() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        pendingModules = null
    }

    /**
     * Chooses between two background paths. If the first tab is already on screen, this is a
     * refresh and no banner needs adding, the new list only updates the paging source and the
     * cache, and the visible rows stay. For example, a refresh with a banner already at the top
     * takes that path. Otherwise the list is rebuilt and applied to the UI.
     */
    fun setModuleData(isRefresh: Boolean, isBanner: Boolean, homeChildModuleTitleBean: List<HomeChildModuleTitleBean>?) {
        val startTime = System.currentTimeMillis()
        Log.d("HomePerf", "[setModuleData] 开始 index=${indexArg}, isRefresh=$isRefresh, isBanner=$isBanner, isFirstScreenLoaded=$firstScreenShown, mModuleListSize=${moduleList.size}")

        cancelPendingModules()

        val hasBannerModule = moduleList.isNotEmpty() && moduleList[0].type == ModuleStyle.module_type_banner
        // banners is filled by the banner reply; a banner is needed only if one arrived and the
        // top row is not already a banner.
        val needAddBanner = isBanner && !hasBannerModule && !banners.isNullOrEmpty()
        val isFirstTab = indexArg == 0
        val isFirstScreenLoaded = isFirstTab && firstScreenShown && isRefresh && !needAddBanner

        if (isFirstTab && isFirstScreenLoaded) {
            Log.d("HomePerf", "[setModuleData] 首屏已显示，后台更新缓存，跳过UI刷新")
            // The banner list is read on the main thread before the thread starts, and the thread
            // uses only that reference.
            val bannerListSnapshot = if (isBanner) banners else null
            Thread { buildModulesAndUpdate(bannerListSnapshot, homeChildModuleTitleBean) }.start()
            return
        }

        val bannerListSnapshot = if (isBanner) banners else null
        Log.d("HomePerf", "[setModuleData] 开始后台构建数据")
        Thread { buildModulesInBackground(bannerListSnapshot, homeChildModuleTitleBean, isRefresh) }.start()
    }

    /**
     * Runs on a background thread. It hands a non-empty result to the main thread as the new local
     * paging source and saves it to the cache; an empty result changes nothing.
     */
    private fun buildModulesAndUpdate(bannerListSnapshot: List<Any>?, moduleList_in: List<HomeChildModuleTitleBean>?) {
        val allModuleList = buildModules(bannerListSnapshot, moduleList_in)
        if (allModuleList.isNotEmpty()) {
            mainHandler.post { applyBuiltModules(allModuleList) }
            saveModulesToCache(allModuleList)
        }
    }

    /**
     * The new list becomes the source for later load-more calls, counting the rows already shown.
     * For example, 3 rows shown and 8 built give loadedIndex 3, so the next load-more adds rows 3
     * to 5 of the new list.
     */
    private fun applyBuiltModules(allModuleList: ArrayList<HomeModuleVo>) {
        if (!isAdded || isDetached) return
        remainingModules = allModuleList
        loadedIndex = moduleList.size
        hasMoreLocal = loadedIndex < allModuleList.size
        refreshLayout?.setEnableLoadMore(hasMoreLocal)
    }

    /**
     * Saves to the cache on this thread before the UI update is posted.
     */
    private fun buildModulesInBackground(bannerListSnapshot: List<Any>?, moduleList_in: List<HomeChildModuleTitleBean>?, isRefresh: Boolean) {
        val startTime = System.currentTimeMillis()
        val allModuleList = buildModules(bannerListSnapshot, moduleList_in)
        Log.d("HomePerf", "[setModuleData] 后台构建完成，耗时: ${System.currentTimeMillis() - startTime}ms, size=${allModuleList.size}")
        saveModulesToCache(allModuleList)
        mainHandler.post { applyModuleData(isRefresh, allModuleList) }
    }

    /**
     * A refresh replaces the rows; anything else appends the later network page after the current
     * rows. The banner merge and the empty or filled state then follow, in that order.
     */
    private fun applyModuleData(isRefresh: Boolean, allModuleList: ArrayList<HomeModuleVo>) {
        if (!isAdded || isDetached || view == null) return  // 生命周期检查
        val startTime = System.currentTimeMillis()
        if (isRefresh) {
            moduleList.clear()
            // Same first-screen split as the cache path: two rows now, the rest through
            // loadNextLocalPage.
            if (indexArg == 0 && allModuleList.size > 2) {
                val firstScreenModules = allModuleList.subList(0, 2)
                moduleList.addAll(firstScreenModules)
                adapter?.setList(ArrayList(moduleList))
                remainingModules = ArrayList(allModuleList)
                loadedIndex = 2
                hasMoreLocal = true
                refreshLayout?.setEnableLoadMore(true)
                refreshLayout?.setNoMoreData(false)
                Log.d(tag, "[首屏分页] 首屏显示${firstScreenModules.size}个模块")
            } else {
                moduleList.addAll(allModuleList)
                adapter?.setList(ArrayList(moduleList))
                remainingModules = null
                hasMoreLocal = false
                refreshLayout?.setEnableLoadMore(false)
            }
            firstScreenShown = true
        } else {
            val startPosition = moduleList.size
            moduleList.addAll(allModuleList)
            adapter?.notifyItemRangeInserted(startPosition, allModuleList.size)
        }
        // Adds a banner that arrived before the modules; if it comes later, the banner reply does
        // the merge.
        mergeBannerIntoModules()
        updateEmptyState()
        Log.d("HomePerf", "[setModuleData] UI更新完成，耗时: ${System.currentTimeMillis() - startTime}ms")
    }

    /**
     * Builds adapter rows: a banner row first if banner data exists, then one row per module bean.
     * Null beans, beans whose book page is empty, and view styles outside 0 to 13 are dropped. For
     * example, beans with styles 3, 20 and null give one module row.
     */
    fun buildModules(bannerData: List<Any>?, homeChildModuleTitleBean: List<HomeChildModuleTitleBean?>?): ArrayList<HomeModuleVo> {
        val allModuleList = ArrayList<HomeModuleVo>()
        if (!bannerData.isNullOrEmpty()) {
            val bannerModule = HomeModuleVo(ModuleStyle.module_type_banner)
            bannerModule.bannerList = bannerData as List<BannerBean>
            allModuleList.add(bannerModule)
        }
        if (homeChildModuleTitleBean != null) {
            for (moduleTitleBean in homeChildModuleTitleBean) {
                if (moduleTitleBean == null || moduleTitleBean.isBookPageEmpty()) continue
                val viewStyle = moduleTitleBean.viewStyle
                if (viewStyle != null && viewStyle.toInt() in 0..13) {
                    val moduleVo = HomeModuleVo(ModuleStyle.getById(moduleTitleBean.viewStyle))
                    moduleVo.moduleBean = moduleTitleBean
                    allModuleList.add(moduleVo)
                }
            }
        }
        return allModuleList
    }

    /**
     * An empty list shows the "updated" empty view in place of the list; otherwise the list is
     * shown and dataLoaded is set.
     */
    fun updateEmptyState() {
        if (moduleList.isEmpty()) {
            emptyView!!.setTv1(getString(R.string.empty_updated))
            emptyView!!.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
            emptyView?.setEmptyIcon(R.drawable.pic_empty)
        } else {
            emptyView!!.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
            dataLoaded = true
        }
    }

    /**
     * 缓存每个ViewHolder的书籍列表，用于曝光上报时获取
     */
    private val moduleRowCache: HashMap<Int, List<BookInfoBean>?> = HashMap()

    /**
     * Reports the books stored for this position in moduleRowCache. Each book goes to
     * EventReporter only when AppPrefs says its exposure should be recorded.
     */
    fun reportExposure(outerPosition: Int, visibleItems: List<BookInfoBean>, layoutManagerType: Int) {
        val rows = getModuleRows(outerPosition) ?: return
        for (book in rows) {
            val bookId = book.bookId
            if (AppPrefs.getInstance().shouldRecordBookExposure(bookId)) {
                EventReporter.getInstance().uploadExposureAndClick("19", bookId)
            }
        }
    }

    /**
     * Walks the positions between the first and last visible ones, stores the books each known
     * holder reports as visible, then reports them. Positions with no holder are skipped.
     */
    fun reportVisibleExposure() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        for (position in firstPosition..lastPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
            val rows = getHolderRows(viewHolder, position)
            if (rows != null) {
                moduleRowCache[position] = rows
                reportItemsVisible(position, rows, 0)
            }
        }
    }

    fun getModuleRows(outerPosition: Int): List<BookInfoBean>? = moduleRowCache[outerPosition]

    /**
     * Matches each holder class to the method that gives its visible books; other holder types
     * give null and report nothing.
     */
    fun getHolderRows(viewHolder: RecyclerView.ViewHolder, outerPosition: Int): List<BookInfoBean>? {
        return when (viewHolder) {
            is OneLineHorizontalHolder -> viewHolder.getVisibleItems()
            is TwoColumnVerticalHolder -> viewHolder.getVisibleBooks()
            is ThreeColumnVerticalHolder -> viewHolder.getVisibleBooks()
            is ThreeRowHorizontalHolder -> viewHolder.getVisibleBooks()
            is HomeWeeklyTrendsHolder -> viewHolder.getVisibleBooks() as List<BookInfoBean>?
            is NewSeriesStylesHolder -> viewHolder.getVisibleBooks() as List<BookInfoBean>?
            is NewStylesHolder -> viewHolder.getVisibleBooks() as List<BookInfoBean>?
            is RankingStylesHolder -> viewHolder.getVisibleItems()
            is RomanceStylesHolder -> viewHolder.getVisibleItems()
            is SearchTheChartsStylesHolder -> viewHolder.getVisibleBooks()
            else -> null
        }
    }

    /**
     * Handles replies by request code. The code that carries the banner list stores it, the
     * module-list code builds rows, and the other two save a home bean or update a reservation.
     */
    override fun onSuccess(t: Any?, requestCode: Int, parm: Map<*, *>?) {
        val index = indexArg
        Log.d("HomePerf", "[onSuccessful] 网络回调 index=$index, requestCode=$requestCode")
        when (requestCode) {
            300009 -> {
                bannerLoaded = true
                // Kept in both fields: bannerList for this round's merge check, banners for the
                // snapshot taken in setModuleData.
                bannerList = t as MutableList<Any>?
                banners = bannerList
                if (modulesLoaded) mergeBannerIntoModules()
            }
            300008 -> {
                loadFailed = false
                modulesLoaded = true
                refreshLayout?.visibility = View.VISIBLE
                refreshLayout?.finishRefresh()
                val moduleList = t as MutableList<HomeChildModuleTitleBean>?
                if (moduleList != null && moduleList.isNotEmpty()) {
                    cachedModules = moduleList
                    if (indexArg == 0) {
                        // For the first tab: if no banner reply has come yet, modules are applied
                        // alone, replacing on page 1; page 1 after the banners replaces and
                        // includes them; later pages append. For example, modules arriving first
                        // on page 1 replace the list, and the banner merges in when its reply
                        // lands.
                        if (!bannerLoaded && bannerList == null) {
                            setModuleData(requestPage == 1, false, moduleList)
                        } else if (requestPage == 1) {
                            setModuleData(true, true, moduleList)
                        } else {
                            setModuleData(false, false, moduleList)
                        }
                    } else {
                        // Other tabs replace their list with each response.
                        setModuleData(true, false, moduleList)
                    }
                } else {
                    // An empty module reply shows the empty view only when nothing is on screen
                    // yet; otherwise the current rows stay.
                    if (!dataLoaded) {
                        emptyView!!.setTv1(getString(R.string.empty_updated))
                        emptyView?.visibility = View.VISIBLE
                        refreshLayout?.visibility = View.GONE
                        emptyView?.setEmptyIcon(R.drawable.pic_empty)
                    }
                }
            }
            300007 -> {
                loadFailed = false
                refreshLayout?.visibility = View.VISIBLE
                refreshLayout?.finishRefresh()
                val bean = t as HomeModuleBean
                if (bean.isAllEmpty()) {
                    if (!dataLoaded) {
                        emptyView!!.setTv1(getString(R.string.main_connect_failed_txt))
                        emptyView?.visibility = View.VISIBLE
                        refreshLayout?.visibility = View.GONE
                        emptyView?.setEmptyIcon(R.drawable.pic_empty)
                    }
                } else {
                    // Saved on a background thread; a bean with nothing in it shows the failure
                    // text only when no data is shown yet.
                    Thread { saveHomeModule(bean) }.start()
                    dataLoaded = true
                }
            }
            // Reservation reply: every matching book in reservation-style modules is marked with
            // status "1" and the list is redrawn.
            300010 -> {
                if (reservedBook != null) {
                    for (vo in moduleList) {
                        if (vo.type == ModuleStyle.ReservationStyles) {
                            if (vo.moduleBean?.jmRecommendBookPage?.rows != null && vo.moduleBean.jmRecommendBookPage.rows.size > 0) {
                                val beans = vo.moduleBean.jmRecommendBookPage.rows
                                for (bean in beans) {
                                    if (bean.bookId == reservedBook!!.bookId) {
                                        bean.reserveStatus = "1"
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the httpcode argument. A module failure shows a toast and the
     * connection-failed empty view in place of the list; a failed banner request falls back to
     * requesting the module page again.
     */
    override fun onFailure(errorHint: String?, httpcode: Int, responseCode: Int, parm: Map<*, *>?) {
        when (httpcode) {
            300008 -> {
                loadFailed = false
                refreshLayout?.visibility = View.VISIBLE
                refreshLayout?.finishRefresh()
                ToastUtils.show(errorHint)
                emptyView!!.setTv1(getString(R.string.main_connect_failed_txt))
                emptyView?.visibility = View.VISIBLE
                refreshLayout?.visibility = View.GONE
                // Only the exact no-network message sets loadFailed and the network-error icon,
                // which makes retry and onResume check connectivity first.
                if (getString(R.string.main_nonet_txt) == errorHint) {
                    loadFailed = true
                    emptyView!!.setTv1(getString(R.string.empty_network_error))
                    emptyView?.setEmptyIcon(R.drawable.net_error)
                }
            }
            300009 -> fetchPage(false)
        }
    }

    /**
     * Pull-to-refresh clears both the local paging state and this round's banner and module state,
     * so the reply is applied as a fresh first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestPage = 1; pageIndex = 1; refreshCount++
        remainingModules = null
        loadedIndex = 0
        hasMoreLocal = false
        bannerLoaded = false
        modulesLoaded = false
        bannerList = null
        cachedModules = null
        if (indexArg == 0) HomeApi.getInstance().getHomeBanners(context, disposables, this, false, 0)
        fetchPage(false)
    }

    /**
     * The first tab adds a local page first. Because that is synchronous, the load-more spinner
     * ends at once; only when the local modules run out does a network page follow, up to maxPage.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (indexArg == 0) {
            if (hasMoreLocal) {
                val loaded = loadNextLocalPage()
                this.refreshLayout?.finishLoadMore()
                if (loaded) {
                    Log.d(tag, "[onLoadMore] 加载本地分页数据")
                    return
                }
            }
        }
        if (requestPage < maxPage) {
            requestPage++
            fetchPage(false)
        } else {
            this.refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * On resume it restarts the banner and catches up on a missed network load. After a failure it
     * schedules a reload 500 ms later, and it resends a pending reservation once notifications are
     * allowed.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume")
        if (userVisibleHint && !isHidden) {
            adapter?.setBannerPlaying(true)
            if (initialized && !networkDataLoaded) {
                Log.d(tag, "onResume: 补充触发loadNetworkData")
                loadNetworkData()
            }
        }
        if (loadFailed) {
            // Removing first keeps at most one delayed reload pending across repeated resumes.
            mainHandler.removeCallbacks(reloadRunnable)
            mainHandler.postDelayed(reloadRunnable, 500)
        }
        if (pendingReserveRetry && NotificationUtils.isNotificationEnabled(requireContext())) {
            HomeApi.getInstance().reserveDrama(context, disposables, this, true, reservedBook?.bookId)
            pendingReserveRetry = false
        }
    }

    /**
     * Reloads only if a network is now available; otherwise it does nothing and waits for the next
     * resume or retry.
     */
    private val reloadRunnable = Runnable {
        if (NetworkUtils.isNetworkAvailable(context)) refreshData()
    }

    /**
     * Stops the banner only if this tab was the visible one.
     */
    override fun onPause() {
        super.onPause()
        Log.d(tag, "onPause")
        if (userVisibleHint && !isHidden) adapter?.setBannerPlaying(false)
    }

    override fun onStart() { super.onStart(); Log.d(tag, "onStart") }
    override fun onStop() { super.onStop(); Log.d(tag, "onStop") }

    /**
     * Banner playback follows the hidden state, and showing the tab again catches up on a missed
     * network load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(tag, "onHiddenChanged:$hidden")
        if (hidden) adapter?.setBannerPlaying(false)
        else adapter?.setBannerPlaying(true)
        if (!hidden && initialized && !networkDataLoaded) loadNetworkData()
    }

    /**
     * Cleared by cancelPendingModules before each setModuleData.
     */
    private var pendingModules: List<HomeModuleVo>? = null
    private var pendingRunnable: Runnable? = null

    /**
     * Value 2 marks that the notification prompt was opened for a reservation; the prompt's right
     * button acts only then.
     */
    private var pendingPermissionType: Int = 0
    private var notificationDialog: BaseTwoBtnDialog? = null

    /**
     * Without notification permission it shows the settings prompt instead of sending; the send
     * then happens from onResume.
     */
    fun reserveBook() {
        if (!NotificationUtils.isNotificationEnabled(requireContext())) {
            pendingPermissionType = 2
            createNotificationGuid()
        } else {
            HomeApi.getInstance().reserveDrama(context, disposables, this, true, reservedBook?.bookId)
        }
    }

    /**
     * The dialog is built once. Its right button opens the app's notification settings, with the
     * package extra on Android O and later and the package and uid extras before that; any error
     * from starting the activity is swallowed.
     */
    private fun createNotificationGuid() {
        if (notificationDialog == null) {
            notificationDialog = BaseTwoBtnDialog(context, object : DialogClickListener {
                override fun onLeftClick(type: Int) {}
                override fun onRightClick(type: Int) {
                    if (pendingPermissionType == 2) {
                        try {
                            val intent = Intent()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                            } else {
                                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                intent.putExtra("app_package", requireActivity().packageName)
                                intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                            }
                            startActivity(intent)
                        } catch (ignored: Throwable) {}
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
    }

    /**
     * Requests the current requestPage for this tab's id and moduleId; without a bundle it sends
     * nothing.
     */
    fun fetchPage(isShow: Boolean) {
        idArg?.let { id ->
            moduleIdArg?.let { moduleId ->
                HomeApi.getInstance().getHomeModules(context, disposables, this, isShow, id, moduleId, requestPage)
            }
        }
    }

    /**
     * Main-thread copy of the latest banner list; setModuleData takes its snapshot from here.
     */
    private var banners: MutableList<Any>? = null

    private fun saveHomeModule(bean: HomeModuleBean) {
        val jsonStr = CommonUtils.gson!!.toJson(bean)
        AppPrefs.getInstance().setMainHomeData(jsonStr)
    }

    /**
     * Runs on the main thread; only the user-info refresh event triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: BusEvent?) {
        when (refreshEvent) {
            BusEvent.REFRESH_USERINFO -> refreshData()
            else -> {}
        }
    }

    /**
     * Passes straight through to reportExposure.
     */
    fun reportItemsVisible(outerPosition: Int, visibleItems: List<BookInfoBean>, layoutManagerType: Int) {
        reportExposure(outerPosition, visibleItems, layoutManagerType)
    }

    /**
     * Empties the handler queue first, so posted cache or build results never run against released
     * views. It then resets the load flags, so the next view reads the cache and loads from the
     * network again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // 释放视图相关引用
        mainHandler.removeCallbacksAndMessages(null) // 清空所有待执行的Handler消息
        // The pool is shared, so this also drops spare holders that other tabs could have reused.
        sharedPool.clear()
        initialized = false
        networkDataLoaded = false
        firstScreenShown = false
        dataLoaded = false
        bannerLoaded = false
        modulesLoaded = false
        bannerList = null
        cachedModules = null
        moduleRowCache.clear()
        moduleList.clear()
        banners?.let { it.clear() }
        banners = null
        adapter = null
        notificationDialog = null
        networkDialog = null
        emptyView = null
        refreshLayout = null
    }
}
