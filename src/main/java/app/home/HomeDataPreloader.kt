/*
 * Keeps one process-wide copy of the home screen's tab list and first-tab modules, parsed on a
 * background thread from JSON held in AppPrefs. preload() records the language and starts a loader
 * thread, and that thread's loadAll() publishes all results together under the object's lock, then
 * calls notifyAll on that monitor. The getters return data only once ready is set. resetCache()
 * clears everything, including loaderThread, so a loader that is still running finds it has been
 * replaced and discards its results.
 */
package app.home

import analytics.ImageLoader
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.CommonUtils
import app.storage2.AppPrefs
import com.google.gson.reflect.TypeToken
import com.garvebex.drama.resources.bookstore.HomeModuleVo
import com.garvebex.drama.resources.bookstore.HomeSortBean
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 首页数据预加载器（单例）
 * 在后台线程预缓存首页数据
 * 
 * 实现原理：
 * 1. 调用 preload()，在子线程预读缓存 + 解析 JSON
 * 2. 解析完成后预拆分首屏2个模块
 * 3. 完成后通知所有等待者
 */
object HomeDataPreloader {

    private const val TAG = "HomeDataPreloader"

    // ==================== 预解析后的数据 ====================
    /** 首屏2个模块（预拆分） */
    @Volatile
    private var firstScreenModules: List<HomeModuleVo>? = null

    /** 剩余模块（预拆分） */
    @Volatile
    private var remainingModules: List<HomeModuleVo>? = null

    /** 完整模块列表 */
    @Volatile
    var allModules: List<HomeModuleVo>? = null
        private set

    /** Tabs列表 */
    @Volatile
    var tabList: List<HomeSortBean>? = null
        private set

    /** 预加载时使用的语言代码，用于语言切换时判断缓存是否有效 */
    @Volatile
    var languageCode: String? = null
        private set

    /** 预加载是否完成且有效 */
    val ready = AtomicBoolean(false)

    /** 预加载是否正在进行 */
    private val loading = AtomicBoolean(false)

    /** 预加载开始时间 */
    @Volatile
    private var startTimeMillis: Long = 0

    /** 当前有效的预加载线程 */
    @Volatile
    private var loaderThread: Thread? = null

    // ==================== 核心方法 ====================

    /**
     * 在后台线程预加载所有首页数据
     * 
     * 优化：预解析 + 预拆分 + 图片预加载
     * @param context 上下文（用于顺带预加载首屏图片）
     */
    fun preload(context: Context?) {
        if (context == null) return
        
        // Uses the saved app language when it has text, otherwise the first locale of the device
        // configuration.
        val currentLang = AppPrefs.getInstance().appLocaleLanguage.takeIf { CommonUtils.hasText(it) } 
                         ?: context.resources.configuration.locales.get(0).language
        
        // Cached data built for another language is dropped before the duplicate checks below, so
        // they cannot block a reload for the new language.
        if (languageCode != null && languageCode != currentLang) {
            Log.d(TAG, "语言已切换: $languageCode -> $currentLang，重置预加载")
            resetCache()
        }
        
        // 防止重复预加载
        if (loading.getAndSet(true)) return
        // Reached only by the caller that changed loading from false to true; a finished load for
        // this language is not run again.
        if (ready.get()) return

        // Recorded before the thread starts, so isCachedFor compares against the language this
        // load was started for.
        languageCode = currentLang
        
        // 在后台线程执行所有 IO + 解析
        val thread = Thread {
            loadAll(context)
        }
        // Assigned before start() so that loadAll's identity checks against Thread.currentThread()
        // match this thread.
        loaderThread = thread
        thread.start()
    }

    /**
     * 完整加载流程（子线程执行）
     */
    private fun loadAll(context: Context) {
        try {
            startTimeMillis = System.currentTimeMillis()
            Log.d(TAG, "[预加载] 开始...")
            // These locals start from the values already stored, so a missing tab or module JSON
            // keeps the earlier results rather than clearing them.
            var tabs: List<HomeSortBean>? = tabList
            var all: List<HomeModuleVo>? = allModules
            var first: List<HomeModuleVo>? = firstScreenModules
            var remaining: List<HomeModuleVo>? = remainingModules

            // 1. 解析 Tab 列表
            val tabJson = AppPrefs.getInstance().mainHomeDataSort
            if (CommonUtils.hasText(tabJson)) {
                val type = object : TypeToken<List<HomeSortBean>>() {}.type
                tabs = CommonUtils.gson.fromJson(tabJson, type)
                Log.d(TAG, "Tab列表解析完成，共${tabs?.size ?: 0}个Tab")
            }

            // 2. 解析第一个Tab的模块数据
            val firstTab = tabs?.firstOrNull()
            if (firstTab != null) {
                val id = firstTab.id
                val moduleId = firstTab.moduleId
                // The module JSON is looked up by the first tab's id and moduleId, so only the
                // first tab is pre-parsed.
                val moduleJson = AppPrefs.getInstance().getMainHomeChildData(id, moduleId)
                
                if (CommonUtils.hasText(moduleJson)) {
                    val type = object : TypeToken<List<HomeModuleVo>>() {}.type
                    val modules: List<HomeModuleVo>? = CommonUtils.gson.fromJson(moduleJson, type)
                    
                    if (!modules.isNullOrEmpty()) {
                        all = modules
                        
                        // Example: 5 modules give first = modules 0 and 1 and remaining = modules
                        // 2 to 4; 2 or fewer go entirely into first, and remaining is null.
                        if (modules.size > 2) {
                            // subList returns a view, so the ArrayList copies keep each slice
                            // independent of the parsed list.
                            first = ArrayList(modules.subList(0, 2))
                            remaining = ArrayList(modules.subList(2, modules.size))
                            Log.d(TAG, "数据预拆分完成: 首屏${first?.size}个, 剩余${remaining?.size}个")
                        } else {
                            first = modules
                            remaining = null
                            Log.d(TAG, "数据较少无需拆分，共${modules.size}个模块")
                        }

                        // 3. 预加载首屏图片
                        preloadImages(context.applicationContext, first)
                    }
                }
            }

            // 4. 标记就绪
            synchronized(this@HomeDataPreloader) {
                // resetCache sets loaderThread to null, so a load that was reset or replaced
                // returns here without publishing anything.
                if (loaderThread !== Thread.currentThread()) return
                tabList = tabs
                allModules = all
                firstScreenModules = first
                remainingModules = remaining
                ready.set(true)
            }
            Log.d(TAG, "[预加载] 完成，耗时: ${System.currentTimeMillis() - startTimeMillis}ms")

            // 5. 通知所有等待者
            synchronized(this@HomeDataPreloader) {
                // Wakes any thread waiting on this object's monitor once the data has been
                // published.
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                (this@HomeDataPreloader as Object).notifyAll()
            }

        } catch (e: Exception) {
            // On failure ready stays false and nothing is stored, so the getters keep returning
            // null.
            Log.e(TAG, "预加载失败: ${e.message}")
        } finally {
            // Cleared unless a reset has replaced this load, so a later preload can retry after a failure.
            synchronized(this@HomeDataPreloader) {
                if (loaderThread === Thread.currentThread()) loading.set(false)
            }
        }
    }

    /**
     * 预加载图片（使用ImageLoader统一管理）
     * @param context 上下文
     * @param modules 模块列表
     */
    fun preloadImages(context: Context, modules: List<HomeModuleVo>?) {
        if (modules.isNullOrEmpty()) {
            Log.d(TAG, "preloadImages: modules为空，跳过预加载")
            return
        }

        // 收集需要预加载的URL
        val bannerUrls = mutableListOf<String>()
        val coverUrls = mutableListOf<String>()

        // Each module adds at most its first 3 banner images and its first 6 book covers, and null
        // entries are skipped. For example, 2 modules that each have 5 banners and 10 rows give 6
        // banner URLs and 12 cover URLs.
        modules.forEach { module ->
            // 收集Banner（前3张）
            module.bannerList?.let { banners ->
                banners.take(3).forEach { banner ->
                    banner?.img?.let { bannerUrls.add(it) }
                }
            }

            // 收集封面（每模块前6张）
            module.moduleBean?.jmRecommendBookPage?.rows?.let { rows ->
                rows.take(6).forEach { book ->
                    if (book != null) {
                        book.coverUrl?.let { coverUrls.add(it) }
                    }
                }
            }
        }

        Log.d(TAG, "preloadImages: Banner ${bannerUrls.size}张, 封面 ${coverUrls.size}张")

        // 异步批量预加载
        val handler = Handler(Looper.getMainLooper())
        
        // Banner预加载
        if (bannerUrls.isNotEmpty()) {
            // Both batches run on the main looper, banners after 100 ms and covers after 200 ms.
            handler.postDelayed({ preloadBannerImages(context, bannerUrls) }, 100)
        }

        // 封面预加载（高优先级）
        if (coverUrls.isNotEmpty()) {
            handler.postDelayed({ preloadCoverImages(context, coverUrls) }, 200)
        }
    }

    fun preloadCoverImages(context: Context, urls: List<String>?) {
        try {
            // Only an Application or an Activity that is neither finishing nor destroyed is passed
            // to ImageLoader, and any other context is skipped silently.
            if (context is Application || (context is Activity && !context.isFinishing && !context.isDestroyed)) {
                ImageLoader.getInstance().preloadThumbnails(context, urls)
            }
        } catch (e: Exception) {
            Log.e(TAG, "preloadImagesHighPriority error", e)
        }
    }

    fun preloadBannerImages(context: Context, images: List<String>?) {
        try {
            if (context is Application || (context is Activity && !context.isFinishing && !context.isDestroyed)) {
                ImageLoader.getInstance().preloadBanners(context, images)
                Log.d(TAG, "Banner预加载已启动")
            }
        } catch (e: Exception) {
            Log.e(TAG, "preloadBannerImages error", e)
        }
    }

    // ==================== 获取缓存数据 ====================

    fun getFirstScreenModules(): List<HomeModuleVo>? = if (ready.get()) firstScreenModules else null

    /**
     * Both getters return null until a load has published its results, even if the fields hold
     * values.
     */
    fun getRemainingModules(): List<HomeModuleVo>? = if (ready.get()) remainingModules else null

    /**
     * 清除所有缓存数据
     */
    @Synchronized
    fun resetCache() {
        // Clearing loaderThread stops the running loader from publishing its results, and it also
        // keeps that loader's finally block from resetting loading.
        loaderThread = null
        firstScreenModules = null
        remainingModules = null
        allModules = null
        tabList = null
        languageCode = null
        ready.set(false)
        // Lets the next preload() start a new load at once, without waiting for the discarded
        // thread to finish.
        loading.set(false)
    }

    /**
     * 当前的预加载语言是否与传入的语言一致，且已经完成加载
     */
    fun isCachedFor(language: String?): Boolean {
        if (language == null) return false
        // A blank language is treated the same as null and is never reported as cached.
        val lang = if (language.isBlank()) null else language
        return lang != null && ready.get() && languageCode == lang
    }
}
