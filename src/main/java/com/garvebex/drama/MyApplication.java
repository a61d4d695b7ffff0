/*
 * Sets up the app process when it starts. onCreate assigns the static instance and context, loads
 * the native library and MMKV, then on the main thread sets up preferences, activity tracking,
 * logging, analytics and the WebView directory. Slower work is spread out: a two-thread pool runs
 * push, Adjust and Facebook setup and posts player setup back to the main thread; a short-lived
 * single-thread executor records install source, referrer and advertising ID; a main-thread
 * Handler runs the monitors and handlers two seconds later. Everything shares instance,
 * mainHandler, executor and activityTracker, so onCreate assigns these before the work that reads
 * them.
 */
package com.garvebex.drama;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.tencent.mmkv.MMKV;
import com.garvebex.drama.database.AppDataBase;
import com.garvebex.drama.videoplayer.business1.cache.CacheOptimizationHelper;
import com.garvebex.drama.videoplayer.business1.cache.GlobalExceptionHandler;
import com.garvebex.drama.videoplayer.business1.cache.MemoryMonitorService;
import com.garvebex.drama.videoplayer.business1.cache.OomHandler;
import com.garvebex.drama.videoplayer.business1.cache.PerformanceMonitor;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import common.AnalyticsInitializer;
import app.common.CommonUtils;
import app.common.CrashHandler;
import app.common.ForegroundTracker;
import app.common.LogUtils2;
import common.StartupInitializer;

import app.core.EventTracker;
import app.core.MemoryTrimmer;

import app.helper.DeeplinkHelper;
import app.helper.PendingEventManager;
import app.helper.UriQueryJson;

import app.media.ExoPlayerFactory;

import app.storage2.AppPrefs;

import config.AppConfig;

import user.AdvertisingIdHelper;
import app.user.UserUtils;

import device.DeviceStore;
import device.InstallSourceReporter;

import logging.SdkLogLevel;
import logging.SdkLogger;

import nativelib.NativeLibLoader;

import app.billing.PurchaseNotifier;

import resources.ResourceManager;

import push.PushTokenManager;

import player.ConfigBuilder;
import player.PlayerManager;

import playback.PlayProgressManager;

import net.NetworkConfig;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends MultiDexApplication {

    /**活动管理器*/
    public EventTracker appManager;
    public static MyApplication instance;//myApplication单例对象
    /**
     * The same object as instance, as a Context; null until onCreate starts.
     */
    public static Context context;
    /**
     * 用于管理活动的活动追踪服务
     */
    public ForegroundTracker activityTracker = null;


    /**
     * Bound to the main Looper in onCreate. postInitVideoPlayer and the two-second delayed
     * initialization post through it, and onTerminate clears its queue.
     */
    public Handler mainHandler;
    /**
     * A fixed pool of two threads created in onCreate, so initSdkAsync and initVideoPlayerAsync
     * can run at the same time.
     */
    public ExecutorService executor;

    /**
     * 异步初始化广告标识与安装来源，并清理旧崩溃日志
     */
    public final void initTrackingAsync(Application myApplication) {
        // 耗时操作
        initAdIdAndReferrer(myApplication);
        // Runs after initAdIdAndReferrer returns, so the installer package and advertising ID set
        // there have been set. The referrer string is set later, from an asynchronous connection
        // callback.
        InstallSourceReporter.getInstance().reportInstallSource();
        // 清理旧崩溃日志
        CrashHandler.clearOldCrashFiles();
    }

    /**
     * Runs on a pool thread. Push, Adjust and Facebook share one try, so a throw from push setup
     * skips Adjust and Facebook, and a throw from Adjust setup skips Facebook.
     */
    public final void initSdkAsync() {
        try {
            // 初始化推送
            PushTokenManager.getInstance().init(MyApplication.this);
            // 初始化adjust
            initAdjust();
            // 初始化Facebook
            initFacebook(this); // 初始化Facebook SDK
        } catch (Throwable e) {
            LogUtils2.logError("initSdkAsync", e);
        }
    }

    public final void initVideoPlayerAsync() {
        try {
            // The try covers only posting the task; initPlayerConfig runs later on the main
            // thread, outside this block.
            postInitVideoPlayer();
        } catch (Throwable e) {
            LogUtils2.logError("initVideoPlayerAsync", e);
        }
    }

    /**
     * Tries System.loadLibrary first, then NativeLibLoader. If both throw, it logs both and shows
     * a long toast, and onCreate goes on with its remaining steps.
     */
    public final void loadNativeLibrary() {
        try {
            System.loadLibrary("zhangshengcodec");
        } catch (Throwable t1) {
            LogUtils2.logErrorWithTag("dramano.Application", "t1:" + t1, t1);
            try {
                // Reads the static instance, which onCreate assigns before calling this method.
                NativeLibLoader.loadLibrary(instance, "zhangshengcodec");
            } catch (Throwable t2) {
                LogUtils2.logErrorWithTag("dramano.Application", "t2:" + t2, t2);
                Toast.makeText(MyApplication.this, R.string.load_lib_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * From API 28, WebView data directories cannot be shared between processes. Any process whose
     * name differs from the package name gets its own name as the suffix; the main process is
     * skipped. A null name from readProcessName also counts as different, and any throw from
     * setDataDirectorySuffix is caught and logged.
     */
    public final void initWebViewProcessSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String procName = readProcessName(android.os.Process.myPid());
            String pkgName = getPackageName();
            LogUtils2.logDebug("process--", "processName:" + procName + ", package:" + pkgName);
            if (!android.text.TextUtils.equals(pkgName, procName)) {
                try {
                    LogUtils2.logDebug("process--", "setDataDirectorySuffix");
                    WebView.setDataDirectorySuffix(procName);
                } catch (Throwable e) {
                    LogUtils2.logDebug("process--", "exception:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Must run before CrashHandler init and the delayed startMemoryMonitorService, which both use
     * activityTracker; onCreate calls it early for this reason.
     */
    public final void registerLifecycleCallbacks() {
        activityTracker = new ForegroundTracker();
        registerActivityLifecycleCallbacks(activityTracker);
    }

    public final void setRxErrorHandler() {
        // 设置全局 RxJava 错误处理
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Called from the delayed initialization, two seconds after onCreate. On API 26 and above it
     * starts the service only while an activity is started, because background service starts are
     * restricted there. An IllegalStateException from startService is caught on its own and logged
     * at debug level.
     */
    public final void startMemoryMonitorService() {
        try {
            Intent serviceIntent = new Intent(this, MemoryMonitorService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 检查应用是否在前台，只有在前台时才启动服务
                if (activityTracker != null && activityTracker.getStartedCount() > 0) {
                    startService(serviceIntent);
                    LogUtils2.logInfo("MemoryMonitor", "内存监控服务已启动");
                } else {
                    LogUtils2.logInfo("MemoryMonitor", "应用在后台，跳过启动内存监控服务");
                }
            } else {
                // Android 8.0以下直接启动
                startService(serviceIntent);
                LogUtils2.logInfo("MemoryMonitor", "内存监控服务已启动");
            }
        } catch (IllegalStateException e) {
            // 捕获 Not allowed to start service 异常
            LogUtils2.logDebug("MemoryMonitor", "后台启动服务受限: " + e.getMessage());
        } catch (Exception e) {
            LogUtils2.logDebug("MemoryMonitor", "启动内存监控服务失败: " + e.getMessage());
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // 初始化 MultiDex
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate assigns appManager near its end, after the async tasks have been
     * started.
     */
    public EventTracker getAppManager() {
        return appManager;
    }

    /**
     * Returns the same object as getAppManager.
     */
    public EventTracker getStatsReporter() {
        return appManager;
    }

    /**
     * 获取安装来源的应用包名，失败时返回空串
     */
    public final String getInstallerPackage(Context context) {
        // From API 30 it uses getInstallSourceInfo, and below that the older
        // getInstallerPackageName. Either call may return null when no installer was recorded, and
        // any exception becomes an empty string.
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 从 /proc/{pid}/cmdline 读取进程名，失败时返回 null
     */
    public final String readProcessName(int pid) {
        // /proc/<pid>/cmdline holds the process name padded with NUL characters and has no
        // newline, so readLine returns the whole name. trim strips the NULs because it removes
        // every char up to U+0020; for example "pkg:remote\0\0" becomes "pkg:remote".
        BufferedReader reader = null;
        String processName;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (CommonUtils.hasText(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable e) {
            // On failure the reader is closed here before returning null. A null from readLine,
            // such as for an empty file, skips trim and is returned through the normal path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                    // 关闭失败时忽略
                }
            }
            return null;
        }
        // The success path closes the reader separately, since the catch block above returns
        // early.
        try {
            reader.close();
        } catch (Exception ignored) {
            // 关闭失败时忽略
        }
        return processName;
    }

    public final void initAnalytics(Application application) {
        AnalyticsInitializer.INSTANCE.init(application);
    }

    /**
     * 记录安装来源、安装引荐信息和 Google 广告 ID
     */
    public final void initAdIdAndReferrer(Context context) {
        // Three separate try blocks keep the installer, referrer and advertising ID steps
        // independent, so a failure in one still lets the next run.
        try {
            getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String installer = getInstallerPackage(context);
            // Only null is filtered out, so the empty string returned on failure is still passed
            // to setInstallSource.
            if (installer != null) {
                InstallSourceReporter.getInstance().setInstallSource(installer);
            }
        } catch (Throwable e) {
            LogUtils2.logError("initAdidAndReferrer", e);
        }
        try {
            // startConnection returns right away, and the listener fires later. The client is
            // captured by the listener so the callback can read the referrer and close the
            // connection.
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            String installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                            if (CommonUtils.hasText(installReferrer)) {
                                LogUtils2.log("ReferrerReceiver.onReceive,referrer=" + installReferrer);
                                // The referrer goes through the same setInstallSource call as the
                                // installer package above and arrives after it.
                                InstallSourceReporter.getInstance().setInstallSource(installReferrer);
                                try {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("position", "onInstallReferrerSetupFinished");
                                    map.put("deviceId", DeviceStore.getInstance().getDeviceId());
                                    map.put("referrer", installReferrer);
                                    // Sends a TraceLog event with the device ID and raw referrer.
                                    // A failure here is only printed, so the connection is still
                                    // closed below.
                                    Analytics.getInstance().track(MyApplication.instance, new AnalyticsEvent("TraceLog", map));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils2.logError("onInstallReferrerSetupFinished,responseCode=" + responseCode, e);
                        }
                    }
                    // Closes the connection whatever the response code, and whether or not the
                    // referrer could be read or had text.
                    try {
                        referrerClient.endConnection();
                    } catch (Throwable e) {
                        LogUtils2.logError("endConnection", e);
                    }
                }

                // Nothing is done on disconnect; there is no reconnection attempt.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Throwable e) {
            LogUtils2.logError("getInstallReferrer", e);
        }
        try {
            // Runs on the startAsyncInit worker thread, not the main thread.
            String adId = AdvertisingIdHelper.getGoogleAdId(this);
            InstallSourceReporter.getInstance().setGpsAdid(adId);
        } catch (Throwable e) {
            LogUtils2.logError("AdvertisingIdClient.getGoogleAdId", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this; // 首先设置全局实例
        // Assigned before loadNativeLibrary, whose fallback reads instance, and before any
        // executor task or Handler post that reads either static field.
        context = this;

        // 初始化主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化线程池
        executor = Executors.newFixedThreadPool(2);

        // ========== 提前加载的关键初始化（极简版） ==========
        loadNativeLibrary();
        // Runs after loadNativeLibrary. If MMKV's own native load fails, it retries with
        // NativeLibLoader.
        initMmkvSafely(instance);
        // 关键配置初始化
        AppPrefs.appContext = this;
        AppConfig.init(this);
        // Created on the main thread before the executor starts Adjust, whose deferred-link
        // callback adds events to it; its events are read from AppPrefs when needed.
        PendingEventManager.getInstance();
        // 注册生命周期回调
        registerLifecycleCallbacks();

        // 设置 SDK 日志级别
        setSdkLogLevel();

        // 初始化 RxJava 错误处理
        setRxErrorHandler();

        // 初始化其他关键组件
        initAnalytics(instance);
        // webview进程隔离
        initWebViewProcessSuffix();

        // 初始化启动组件
        initStartupComponent();

        // ========== 异步初始化（耗时操作） ==========
        /**初始化adjust 推送 Facebook*/
        executor.execute(() -> initSdkAsync());
        /**加载播放器*/
        executor.execute(() -> initVideoPlayerAsync());
        // 数据库初始化
        AppDataBase.init(this);

        // 初始化崩溃处理
        CrashHandler.getInstance().init(instance, activityTracker);
        // 延迟初始化非关键组件（启动2秒后）
        mainHandler.postDelayed(this::initDelayedComponents, 2000);

        // 将异步初始化提前到主线程启动后立即执行
        startAsyncInit(instance);

        // Assigned after the executor tasks, the delayed post and startAsyncInit have been
        // started, so code in those tasks that calls getAppManager may get null.
        appManager = new EventTracker(this);
        //注册低内存处理
        MemoryTrimmer.getInstance().registerCallbacks(this);

        //AppLovin key
        AppPrefs.getInstance().setApplovinMaxSdkKey("YOUR_APPLOVIN_SDK_KEY");
        AppPrefs.getInstance().setApplovinMaxSdkRewardAdid("YOUR_REWARD_AD_UNIT_ID");

    }
    /**
     * Android calls onTerminate only in emulated process environments, not on production devices,
     * so none of this cleanup runs there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // 释放资源
        Analytics.getInstance().release();
        // 释放资源
        if (appManager != null) {
            appManager.shutdown();
        }

        // 注销活动追踪
        if (activityTracker != null) {
            unregisterActivityLifecycleCallbacks(activityTracker);
        }

        // 注销内存释放
        MemoryTrimmer.getInstance().unregisterCallbacks(this);

        // 释放线程池
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets queued tasks finish and does not interrupt running ones.
            executor.shutdown();
        }

        // 释放Handler
        if (mainHandler != null) {
            // A null token removes every pending message and callback, including the two-second
            // delayed initialization if it has not run yet.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Reads the static instance, which onCreate has set by the time it calls this method.
     */
    public final void initStartupComponent(){
        // 初始化启动组件
        StartupInitializer.INSTANCE.start(instance);
    }

    /**
     * 将异步初始化提前到主线程启动后立即执行
     */
    public final void startAsyncInit(Application myApplication) {
        // Creates a single-thread executor for one task and shuts it down right away in finally.
        // shutdown still runs the queued task, then lets the thread end.
        ExecutorService executor = null;
        try {
            executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> initTrackingAsync(myApplication));
        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage(), e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    /**
     * Builds a production Adjust configuration with a deferred deep-link listener and WARN
     * logging, then starts the SDK. Any throw while building or starting is caught and logged as a
     * whole.
     */
    public final void initAdjust() {
        try {
            // Checks the same encoded literal that is decoded just below; if it has no text,
            // Adjust setup stops here.
            if (!CommonUtils.hasText("nIa6krTMlfegqqy88qDXvpzHjok=")) {
                android.util.Log.e("dramano.", "adjust load fail,no apptoken");
                return;
            }
            // 解密 adjust 的 app token
            String appToken = com.garvebex.drama.codec.ZhangshengCodecUtil.decode("nIa6krTMlfegqqy88qDXvpzHjok=");
            AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            // Called by Adjust with the deferred link. A distCode with text is recorded. A
            // targetId with text leads to a TraceLog event, hand-off to DeeplinkHelper when this
            // is not the first launch and a UI context exists, and a queued pending event of type
            // "2". For example, a URI with query targetId=42&distCode=ab records "ab", and its
            // bean gets bookId "42".
            config.setOnDeferredDeeplinkResponseListener(uri -> {
                if (uri != null) {
                    try {
                        String targetId = uri.getQueryParameter("targetId");
                        String distCode = uri.getQueryParameter("distCode");
                        if (CommonUtils.hasText(distCode)) {
                            InstallSourceReporter.getInstance().setDistCode(distCode);
                        }
                        if (CommonUtils.hasText(targetId)) {
                            com.garvebex.drama.bean.DeepLinkBean bean = new com.garvebex.drama.bean.DeepLinkBean();
                            bean.from = "adjust_deferred:" + uri;
                            bean.bookId = targetId;
                            bean.param = UriQueryJson.queryToJson(uri);
                            Map<String, String> map = new HashMap<>();
                            map.put("targetId", targetId);
                            map.put("distCode", distCode == null ? "" : distCode);
                            map.put("deeplink_type", "deferred");
                            map.put("deeplink_url", uri.toString());
                            Analytics.getInstance().track(MyApplication.instance, new AnalyticsEvent("TraceLog", map));
                            boolean isFirstLaunch = DeeplinkHelper.isFirstLaunch(); // 检测是否首次启动
                            if (!isFirstLaunch) {
                                // 有可用的界面上下文时
                                if (DeeplinkHelper.hasUiContext()) {
                                    // 保存并延迟跳转
                                    DeeplinkHelper.pendingBean = bean;
                                    DeeplinkHelper.handlePending(MyApplication.instance);
                                }
                            }
                            // Queued for the targetId case on first and later launches alike, with
                            // the query turned into JSON again.
                            PendingEventManager.getInstance().addEvent(targetId, "2", UriQueryJson.queryToJson(uri));
                        }
                    } catch (Exception e) {
                        android.util.Log.e("dramano.guiyin", "处理Adjust延迟深度链接失败", e);
                        // uri is not null here, because this catch sits inside the null check, so
                        // uri.toString is reached without a null check.
                        Map<String, String> map = new HashMap<>();
                        map.put("error", "adjust_deferred_deeplink_error");
                        map.put("message", e.getMessage());
                        map.put("deeplink", uri.toString());
                        Analytics.getInstance().track(MyApplication.instance, new AnalyticsEvent("TraceLog", map));
                    }
                }
                // Returning true lets Adjust go on to open the deferred link itself, in addition
                // to the handling above.
                return true;
            });
            config.setOnAttributionChangedListener(attribution -> {
                String source = attribution.campaign;
            });
            config.setLogLevel(LogLevel.WARN);
            Adjust.initSdk(config);
        } catch (Throwable e) {
            LogUtils2.logError("initAdjust", e);
        }
    }

    /**
     * Turns on auto-initialization and advertiser ID collection, turns off automatic app-event
     * logging, and enables debug output for app events. If a setting throws, it logs the error and
     * sends a StartParam event with "from" and "error2" keys.
     */
    public final void initFacebook(Application myApplication) {
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("from", "initFacebook");
        try {
            // 启用 Facebook SDK 的自动初始化功能
            FacebookSdk.setAutoInitEnabled(true);
            // 禁用自动日志记录
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            // 启用收集 Advertiser ID（如 Android Advertising ID）
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.setIsDebugEnabled(true);
            // Output for this logging behavior is printed only while debug mode is on, which the
            // line above sets.
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage(), e);
            errorMap.put("error2", e + "=" + e.getMessage());
            Analytics.getInstance().track(MyApplication.this, new AnalyticsEvent("StartParam", errorMap));
        }
    }

    public final void setSdkLogLevel() {
        SdkLogger.getDefault().setLevel(SdkLogLevel.NONE);
    }

    /**
     * Stores MMKV data under files/mmkv in the app's data directory. If that throws a
     * NullPointerException, it falls back to the cache directory, or to the system root directory
     * when that is null as well. A null libLoader lets MMKV use its default native loading.
     */
    public final void initMmkv(Context context, MMKV.LibLoader libLoader) {
        try {
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", libLoader);
        } catch (NullPointerException npe) {
            java.io.File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                cacheDir = Environment.getRootDirectory();
            }
            MMKV.initialize(cacheDir.getAbsolutePath() + "/mmkv", libLoader);
        }
    }

    /**
     * 初始化OOM处理器
     */
    public final void initOomHandler() {
        // getInstance is called only to create the handler; the returned object is not kept.
        try {
            OomHandler.getInstance(this);
            LogUtils2.logInfo("OOMHandler", "OOM处理器已初始化");
        } catch (Exception e) {
            LogUtils2.logDebug("OOMHandler", "初始化OOM处理器失败: " + e.getMessage());
        }
    }

    /**
     * 初始化优化监控
     */
    public final void initOptimizationMonitoring() {
        // Throwable is caught here, unlike the neighboring initializers, which catch Exception.
        try {
            // 开始性能监控
            PerformanceMonitor.getInstance(this).startMonitoring();

            LogUtils2.logInfo("OptimizationInit", "视频播放优化监控已启动");
            LogUtils2.logInfo("OptimizationConfig", "缓存块大小: 128KB");
            LogUtils2.logInfo("OptimizationConfig", "最大并发连接: 2");

        } catch (Throwable e) {
            LogUtils2.logErrorWithTag("initOptimizationMonitoring", "优化监控初始化失败", e);
        }
    }

    /**
     * 主动初始化视频缓存管理器
     */
    public final void initVideoCache() {
        // Runs on the main thread through initPlayerConfig. Its own catch means a failure here
        // does not stop initPlayerResourceManager.
        try {
            // 主动初始化视频缓存管理器
            CacheOptimizationHelper.initialize(this);
            android.util.Log.i("dramano.Application", "视频缓存优化初始化完成");
        } catch (Exception e) {
            android.util.Log.e("dramano.Application", "视频缓存优化初始化失败", e);
        }
    }

    /**
     * 初始化播放器的资源管理器
     */
    public final void initPlayerResourceManager() {
        // Called right after initVideoCache; its failure is logged independently of the cache
        // step.
        try {
            // 初始化播放器资源管理器
            ResourceManager.initialize(this);
            android.util.Log.i("dramano.Application", "播放器资源管理器初始化完成");
        } catch (Exception e) {
            android.util.Log.e("dramano.Application", "播放器资源管理器初始化失败", e);
        }
    }

    /**
     * Sets the global player configuration first, with an ExoPlayer factory and
     * PlayProgressManager as the cache factory, and then sets up the cache and resource managers.
     * Unlike those two steps, the configuration call has no try of its own.
     */
    public final void initPlayerConfig() {
        // 初始化视频播放器配置
        PlayerManager.setConfig(ConfigBuilder.getInstance()
                .setLogEnabled(false)
                .setPlayerFactory(ExoPlayerFactory.create())
                .setCacheFactory(new PlayProgressManager())
                .build());
        NetworkConfig.setDebug(false);
        //初始化播放器的视频缓存管理器
        initVideoCache();
        //初始化播放器的资源管理器
        initPlayerResourceManager();
    }

    /**
     * 投递到主线程执行播放器初始化
     */
    public final void postInitVideoPlayer() {
        // Called from a pool thread; the post moves player setup onto the main thread.
        mainHandler.post(() -> {
            initPlayerConfig();
        });
    }

    /**
     * 安全初始化MMKV，防止闪退
     */
    public final void initMmkvSafely(Context context) {
        // Only UnsatisfiedLinkError triggers the retry, which loads each library that MMKV
        // requests through NativeLibLoader. An error from the retry is not caught here and reaches
        // onCreate.
        try {
            // 尝试默认加载方式
            initMmkv(context, null);
        } catch (UnsatisfiedLinkError e) {
            // 如果默认加载失败，使用自定义加载器
            initMmkv(context, (path) -> NativeLibLoader.loadLibrary(context, path));
        }
    }

    /**
     * 初始化全局异常处理器
     */
    public final void installGlobalExceptionHandler() {
        try {
            // Installed from the delayed step, which runs after CrashHandler has been set up in
            // onCreate.
            GlobalExceptionHandler.getInstance(this).install();
            LogUtils2.logInfo("GlobalExceptionHandler", "全局异常处理器已安装");
        } catch (Exception e) {
            LogUtils2.logDebug("GlobalExceptionHandler", "安装全局异常处理器失败: " + e.getMessage());
        }
    }

    /**
     * 延迟初始化非关键组件
     */
    public final void initDelayedComponents() {
        // Posted by onCreate to run on the main thread 2000 ms later. Each step catches its own
        // exceptions, and the outer try catches anything they let through, which skips the steps
        // that follow. The purchase notifier is created only when both the user ID and the token
        // are non-blank.
        try {
            // 启动内存监控服务
            startMemoryMonitorService();
            // 初始化OOM处理
            initOomHandler();
            installGlobalExceptionHandler();
            // 启动视频播放优化监控
            initOptimizationMonitoring();
            // 初始化通知
            if(!CommonUtils.isBlank(UserUtils.getUserId())
                    && !CommonUtils.isBlank(UserUtils.getToken())) {
                PurchaseNotifier.getInstance(this);
            }

            android.util.Log.i("dramano.Application", "延迟组件初始化完成");
        } catch (Throwable e) {
            LogUtils2.logError("initDelayedComponents", e);
        }
    }

}
