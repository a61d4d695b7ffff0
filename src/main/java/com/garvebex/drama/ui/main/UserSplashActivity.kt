/*
 * Runs the launch screen. It asks for media or storage permissions, reads push extras or deep-link
 * parameters from the launching Intent into shared helpers, makes sure a user session exists
 * through a user-check request, loads startup configuration and then, after a 1.5 s delay, opens
 * MainActivity. Every permission outcome leads into handleIntent. That method either starts the
 * user check, whose answer arrives in onSuccess or onFailure under request code 5045, or calls
 * initNavigation and then scheduleNavigation. That order matters because the handler and the
 * runnable are lateinit. The delayed runnable enters startMainActivityFlow, which may first
 * relaunch this activity to apply a stored language, or may wait for the first window focus so the
 * clipboard can be read. State is shared through AppPrefs keys, DeeplinkHelper and
 * PushMessageHandler fields, and a static AtomicBoolean that gates user-check requests.
 */
package com.garvebex.drama.ui.main

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import analytics.Analytics
import analytics.AnalyticsEvent
import app.api.DramaRepository
import app.api.EventReporter
import applinks.InboundLinkResolver
import org.greenrobot.eventbus.EventBus
import butterknife.BindView
import butterknife.OnClick
import app.storage3.CacheHelper
import app.storage3.RuntimeFlags
import com.airbnb.lottie.LottieAnimationView
import com.garvebex.drama.MainActivity
import com.garvebex.drama.R
import com.garvebex.drama.bean.DeepLinkBean
import com.garvebex.drama.bean.PushMsgBean
import com.garvebex.drama.bean.request.BehavioralEventParamsBean
import com.garvebex.drama.bean.request.UploadBehavioralEventBean
import com.garvebex.drama.resources.main.GeneralConfigurationListBean
import com.garvebex.drama.resources.user.UserCheckInfoBean
import com.garvebex.drama.ui.base.BaseActivity
import app.common.BusEvent
import app.common.CommonUtils
import app.common.CommonUtils.hasText
import app.common.CommonUtils.isBlank
import app.common.LogUtils2
import app.common.NetworkErrorHelper
import app.common.NetworkUtils
import common.PermissionHelper
import app.core.LaunchGuard
import app.core.LocaleUtils
import device.DeviceStore
import device.InstallSourceReporter
import app.helper.ClipboardHelper
import app.helper.DeeplinkHelper
import app.helper.PendingEventManager
import app.helper.PushMessageHandler
import app.helper.UriQueryJson
import locale.LocaleChecker
import app.home.HomeDataPreloader
import push.PushTokenManager
import app.storage2.AppPrefs
import config.AppConfig
import user.UserInfoManager
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Repository requests started here report back through onSuccess and onFailure, and each branch
 * there is chosen by request code.
 */
class UserSplashActivity : BaseActivity<Any>() {

    @BindView(R.id.imageview_loading)
    lateinit var imageview_loading: LottieAnimationView

    @BindView(R.id.retryTv)
    lateinit var retryTv: TextView

    /**
     * Set to true only in the 10007 branch of onSuccess.
     */
    var hasLanguageSelection : Boolean? = false

    // ✅ 防重入 Runnable
    private lateinit var navigationRunnable: Runnable

    // ✅ 防重入标志
    private var hasNavigated: Boolean = false

    // ✅ 等待导航标志
    private var awaitingNavigation: Boolean = false

    /**
     * Left empty; the startup work begins in initListeners through requestStartupPermissions
     * instead.
     */
    override fun initData() {}
    
    // ✅ 日志标签
    private val FLOW_TAG = "SplashFlow"
    
    /**
     * ✅ 记录日志（输出到 SplashFlow 标签）
     */
    private fun logFlow(step: String, message: String) {
        // Each message is written in the form "[step] message", for example "[goon开始]
        // intentData=null".
        val fullMsg = "[$step] $message"
        Log.i(FLOW_TAG, fullMsg)
        // The same text also goes to the tagged LogUtils2 logger, so the flow can be traced
        // outside Logcat too.
        LogUtils2.logger.logTagged(FLOW_TAG, fullMsg)
    }

    // ✅ 是否已经收到过焦点
    private var hasReceivedFocus = false

    // ✅ 待处理的语言切换
    private var pendingLanguageRestart = false
    /**
     * Set by startMainActivityFlow when the stored language is not supported. restartForLanguage
     * prefers this value over the one read again from AppPrefs.
     */
    private var pendingAppLanguage: String? = null

    // ✅ 待处理的跳转MainActivity
    private var pendingJumpToMain = false

    // ✅ 使用原子操作确保用户检查只执行一次
    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance, including the one
         * relaunched by restartForLanguage. compareAndSet(false, true) lets a user-check request
         * start only while no check is marked in progress. The flag is cleared in the 5045
         * branches of onSuccess and onFailure and in onDestroy.
         */
        private val userCheckInProgress = AtomicBoolean(false)
    }

    /**
     * 尝试恢复已有的任务栈（如果有跳转或推送数据则允许继续）
     * @return true 如果已经finish，false 继续正常处理
     */
    fun tryResumeExistingTask(): Boolean {
        // The activity finishes only when it is not the task root and carries neither URI data nor
        // a novel_msg_id extra. For example, a launcher tap on a running task with no data brings
        // the existing task forward, while a tap on a notification with novel_msg_id continues
        // into normal processing.
        if (!isTaskRoot) {
            val hasIntentData = intent.data != null
            val hasPushData = intent.extras?.getString("novel_msg_id") != null
            logFlow("tryResumeExistingTask", "isTaskRoot=false, hasIntentData=$hasIntentData, hasPushData=$hasPushData")
            
            if (hasIntentData || hasPushData) {
                // 允许继续处理数据（跳转或推送）
                return false
            }
            // 既不是任务栈根也没有特殊数据，恢复之前的任务栈
            logFlow("tryResumeExistingTask", "不是任务栈根且无特殊数据，finish恢复任务栈")
            finish()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ✅ 在 super.onCreate 之前记录日志
        val isLangRestart = AppPrefs.getInstance().isNewUserLanguageMismatch
        // Read before super.onCreate only for the startup log line; jumpToMain reads the flag
        // again later to pick its launch delay.
        val prevSaveIns = savedInstanceState != null
        
        // 检查是否是语言切换重启
        var isLanguageSwitchRestart = false
        try {
            // isLanguageRestarting can clear the stored flag as a side effect once its window has
            // expired. The try block keeps a storage error from stopping startup.
            isLanguageSwitchRestart = isLanguageRestarting()
        } catch (e: Exception) {}
        
        val intentData = intent?.data?.toString() ?: "null"
        logFlow("onCreate开始", "savedInstanceState=$prevSaveIns, isLanguageMismatch=$isLangRestart, isLanguageRestart=$isLanguageSwitchRestart, intentData=$intentData")
        // 预加载数据（最早执行）
        HomeDataPreloader.preload(this)
        
        // ✅ 在 super.onCreate 之前初始化
        launchGuard = LaunchGuard(this)
        
        // launchGuard is lateinit and is read by scheduleNavigation, startMainActivity and
        // onDestroy, so it is assigned before this call.
        super.onCreate(savedInstanceState)
        
        // ✅ 尝试恢复任务栈（如果有跳转数据则允许继续）
        if (tryResumeExistingTask()) return

        // Reached only when tryResumeExistingTask did not finish the activity, so a resumed task
        // does not report an open event.
        reportAppOpenEvent()
        Log.d(tag, "onCreate")
        Objects.toString(intent.data)
    }

    override fun getLayoutId(): Int = R.layout.main_user_splash

    override fun hasToolBar(): Boolean = false

    /**
     * Permissions come first. Every outcome of requestStartupPermissions ends in handleIntent, so
     * a denial never blocks startup.
     */
    override fun initListeners() {
        requestStartupPermissions()
    }

    /**
     * 检查并请求启动所需权限，完成后执行 goon 方法
     */
    fun requestStartupPermissions() {
        try {
            val permissions = getStoragePermissions()
            
            // ✅ 检查权限，已全部授权直接执行 handleIntent
            if (PermissionHelper.hasPermissions(this, *permissions)) {
                // All permissions are already granted, so no dialog is shown and the intent is
                // processed at once.
                handleIntent(intent)
                return
            }

            // ✅ 检查权限未授权时间：如果距离上次弹窗不足 48 小时，直接调用 goon，不重复弹窗
            val currentTime = System.currentTimeMillis()
            // This is the time the permission dialog was last shown, saved just below before each
            // request.
            val lastNoAuthTime = AppPrefs.getInstance().getLastNoAuthTips()

            
            // Example: a dialog shown 24 h ago gives a difference of 86,400,000, which is at most
            // 172,800,000, so no new dialog appears and processing continues.
            if (currentTime - lastNoAuthTime <= 172_800_000L) { // 48小时 = 48 * 60 * 60 * 1000
                handleIntent(intent)
                return
            }
            
            // ✅ 记录本次弹窗时间
            AppPrefs.getInstance().setLastNoAuthTips(currentTime)
            
            // ✅ 请求所有权限
            PermissionHelper.requestPermissions(
                activity = this,
                permissions = permissions,
                onGranted = {
                    // 重置 deeplink 状态后执行 handleIntent
                    DeeplinkHelper.tryResetState()
                    handleIntent(intent)
                },
                onDenied = { deniedCount, denyList ->
                    // 权限被拒绝，重置 deeplink 状态后执行 handleIntent
                    DeeplinkHelper.tryResetState()
                    handleIntent(intent)
                },
                onRetry = { deniedCount ->
                    // 重置 deeplink 状态后执行 handleIntent
                    DeeplinkHelper.tryResetState()
                    handleIntent(intent)
                }
            )
        } catch (e: Throwable) {
            // Any failure in the permission request still falls through to handleIntent, so the
            // splash does not stall.
            e.printStackTrace()
            // ✅ 发生异常时，直接调用 goon 方法
            handleIntent(intent)
        }
    }

    /**
     * 获取启动所需的存储权限列表
     * Android 13 (API 33) 及以上需要细粒度权限
     */
    fun getStoragePermissions(): Array<String> {
        // On API 33 and above the three READ_MEDIA_* permissions are requested. On older versions
        // the legacy read and write external storage pair is requested.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // ✅ Android 13+ 使用细粒度权限
            arrayOf(
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            // ✅ Android 12 及以下使用传统存储权限
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only logs the change; no layout or locale is reapplied here.
        super.onConfigurationChanged(newConfig)
        Log.d(tag, "Configuration changed, but activity not restarted")
    }

    /**
     * Collects launch parameters in a fixed order. A numeric, non-zero push type wins. Otherwise
     * deep-link fields are taken from intent.data, then from InboundLinkResolver, then from the
     * al_applink_data bundle. Each later source is consulted only while distCode is still blank.
     * Results are parked in PushMessageHandler, PendingEventManager and DeeplinkHelper for
     * MainActivity. Afterwards the session decides between a user check and scheduled navigation.
     */
    fun handleIntent(intent: Intent) {
        val intentData = intent.data?.toString() ?: "null"
        logFlow("goon开始", "intentData=$intentData")
        
        var targetUrl: Uri? = null
        var distCode: String? = null
        var bookId: String? = null
        var param: String? = null
        val errMap: MutableMap<String, String> = HashMap()
        // errMap records which source supplied the parameters, and it is tracked as a StartParam
        // event on both the success and the failure path.
        errMap["from"] = "goon"
        try {
            val serveraddress = intent.getStringExtra("serveraddress")
            // The server URL can be overridden from an extra only when the app is built
            // debuggable; release builds ignore the extra.
            if (hasText(serveraddress) && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                CacheHelper.serverApiUrl = serveraddress
            }
            val pushMsgId = intent.extras?.getString("novel_msg_id")//推送参数
            val pushMsgType = intent.extras?.getString("novel_msg_type")//推送参数
            val pushMsgTarget = intent.extras?.getString("novel_msg_target")//推送参数
            // Any non-empty message id is reported as event "17" with the id as JSON, whether or
            // not the push type is usable.
            if (hasText(pushMsgId)) {
                val up = UploadBehavioralEventBean()
                val pushId = BehavioralEventParamsBean()
                pushId.id=pushMsgId
                up.eventId = "17"
                up.param = CommonUtils.gson.toJson(pushId)
                EventReporter.getInstance().uploadPushEvent(up)
            }
            // Example: a type of "3" takes the push branch. A type of "0", "abc" or no type at all
            // falls through to deep-link parsing.
            if (hasText(pushMsgType) && TextUtils.isDigitsOnly(pushMsgType) && pushMsgType!!.toInt() != 0) {
                val pushMsgBean = PushMsgBean(pushMsgId, pushMsgType!!.toInt(), pushMsgTarget)
                PushMessageHandler.pendingPush = pushMsgBean
                errMap["from"] = "PushMessage"
                errMap["op"] = "收到推送(后台)"
                errMap["msgId"] = "" + pushMsgBean.msgId
                Analytics.getInstance().track(this, AnalyticsEvent("PushMessage", errMap))
            } else {
                // When intent.data is null, bookId, distCode and param all stay null, and only the
                // two fallback sources can fill them.
                val data = intent.data
                bookId = data?.getQueryParameter("targetId")
                distCode = data?.getQueryParameter("distCode")
                param = data?.let { UriQueryJson.queryToJson(it) }
                errMap["from"] = "intent.data"
                // Each fallback replaces bookId and param as well, so all three values always come
                // from the same URI.
                if (isBlank(distCode)) {
                    targetUrl = InboundLinkResolver.resolveTargetUrl(this, intent)
                    if (targetUrl != null) {
                        bookId = targetUrl.getQueryParameter("targetId")
                        distCode = targetUrl.getQueryParameter("distCode")
                        param = UriQueryJson.queryToJson(targetUrl)
                        errMap["from"] = "AppLinks.getTargetUrlFromInboundIntent"
                    }
                }
                if (isBlank(distCode)) {
                    val bundle = intent.getBundleExtra("al_applink_data")
                    if (bundle != null) {
                        // A bundle without target_url still parses here, and the getQueryParameter
                        // calls that follow then run on that parsed value.
                        targetUrl = Uri.parse(bundle.getString("target_url"))
                        bookId = targetUrl.getQueryParameter("targetId")
                        distCode = targetUrl.getQueryParameter("distCode")
                        param = UriQueryJson.queryToJson(targetUrl)
                        errMap["from"] = "al_applink_data"
                        errMap["al_applink_data"] = "" + bundle
                        errMap["target_url"] = "${targetUrl}"
                    }
                }
                // The install source is reported only when some source supplied a distCode.
                if (hasText(distCode)) {
                    InstallSourceReporter.getInstance().setDistCode(distCode)
                    InstallSourceReporter.getInstance().reportInstallSource()
                }

                // Without a targetId nothing is queued for MainActivity, even if a distCode was
                // found. With one, the DeepLinkBean's "from" reads "intent1.null" whenever the id
                // came from intent.data alone, because targetUrl was never set.
                if (hasText(bookId)) {
                    errMap["targetId"] = "${bookId}"
                    errMap["distCode"] = "${distCode}"
                    // 缓存跳转参数
                    PendingEventManager.getInstance().addEvent(bookId, "0", param)
                    // 记录打开参数
                    val deepLinkBean = DeepLinkBean()
                    deepLinkBean.from = "intent1.$targetUrl"
                    deepLinkBean.bookId = bookId
                    deepLinkBean.param = param
                    DeeplinkHelper.pendingBean = deepLinkBean
                }
            }
            LogUtils2.logger.info("启动参数：" + Analytics.gson.toJson(errMap))
            Analytics.getInstance().track(this, AnalyticsEvent("StartParam", errMap))
        } catch (e: Throwable) {
            // The exception text is added to errMap so the failed parse is still tracked, and the
            // session check below still runs.
            errMap["error2"] = "" + e + "=" + e.message
            Analytics.getInstance().track(this, AnalyticsEvent("StartParam", errMap))
            e.printStackTrace()
        }

        // ✅ 使用原子操作确保只检查一次用户
        val userSession = AppConfig.getUserSession()
        // A session missing either the id or the token starts a user check, and navigation then
        // waits for its answer in onSuccess. A complete session loads config and schedules
        // navigation at once.
        if (isBlank(userSession.userId) || isBlank(userSession.token)) {
            if (userCheckInProgress.compareAndSet(false, true)) {
                val repository = DramaRepository.getInstance()
                val disposables = getDisposables()
                repository.loadUserCheckInfo(this, disposables, this, "usercheck1")
            }
        } else {
            // Cleared before the config loads; the 10007 branch of onSuccess later stores the
            // server value, or "1" when that value is empty.
            AppPrefs.getInstance().updateVersionStr = ""
            val repository = DramaRepository.getInstance()
            val disposables = getDisposables()
            repository.loadApplovinConfig(this, disposables, this, false)
            repository.loadNewestExternalVersionConfig(this, disposables, this, false)
            repository.loadForcedAndroidUpdateConfig(this, disposables, this, false)
            // ✅ 初始化导航（防重入 + 防重复）
            initNavigation()
            // initNavigation must run first, because scheduleNavigation posts the lateinit handler
            // and runnable that it creates.
            scheduleNavigation()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Returns "1" when a deep link is pending, "3" when any of the five push-related extras is
     * present, and "2" otherwise. The deep-link check comes first, so a deep-linked push launch
     * reports "1".
     */
    fun getOpenType(): String {
        // 优先检查 deeplink
        if (DeeplinkHelper.hasPendingDeeplink()) {
            return "1"
        }
        
        // 检查 Intent 中的各种推送标志
        val intent = getIntent()
        if (intent != null && (
            intent.hasExtra("from_push") || 
            intent.hasExtra("push_notification_id") ||
            intent.hasExtra("push_message")
            || intent.hasExtra("notification_id")
            || intent.hasExtra("novel_msg_id")
        )) {
            return "3"
        }
        
        return "2"
    }
    
    /**
     * ✅ 上报 App Open 事件（语言切换重启时跳过）
     */
    fun reportAppOpenEvent() {
        // Skipped during the five-minute restart window, so the instance relaunched by
        // restartForLanguage does not report a second open.
        if (isLanguageRestarting()) {
            logFlow("reportAppOpenEvent", "语言切换重启，跳过事件4上报")
            return
        }
        val openType = getOpenType()
        logFlow("reportAppOpenEvent", "上报事件4，openType=$openType")
        EventReporter.getInstance().uploadOpenEvent(this, disposables, this, openType)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The retry view is visible only after a failed or empty user check. Coming back to the
        // screen, for example from the network settings that viewClick opens, retries
        // automatically when a network is now present.
        if (retryTv.visibility == View.VISIBLE) {
            if (NetworkUtils.isNetworkConnected(context)) {
                imageview_loading.visibility = View.VISIBLE
                retryTv.visibility = View.GONE
                handleIntent(intent)
            } else {
                val errorInfo = NetworkErrorHelper.buildErrorInfo(context, null, null)
                val errorActionText = NetworkErrorHelper.getErrorActionText(context, errorInfo.type)
                // With no network, only the retry text is refreshed to match the current error
                // type.
                retryTv.setText(errorActionText)
            }
        }
    }

    @OnClick(R.id.retryTv)
    fun viewClick(view: View) {
        when (view.id) {
            R.id.retryTv -> {
                // Connected: the loading animation is restored and the whole intent flow runs
                // again. Offline: the system wireless settings are opened, and onResume retries on
                // return.
                if (NetworkUtils.isNetworkConnected(context)) {
                    imageview_loading.visibility = View.VISIBLE
                    retryTv.visibility = View.GONE
                    handleIntent(intent)
                } else {
                    // 跳转系统网络设置
                    context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                }
            }
        }
    }

    override fun onSuccess(result: Any?, requestCode: Int, parm: Map<*, *>?) {
        // This is the user-check result; its cast is unguarded, unlike the other branches.
        if (requestCode == 5045) {
            // ✅ 重置用户检查标志
            userCheckInProgress.set(false)

            val data = result as UserCheckInfoBean
            // The server flagged the account as deleted. Device ids and the session are wiped, and
            // a fresh check ("usercheck3") is requested.
            if (data.delete != null && data.delete!!) {
                DeviceStore.getInstance().clearIds()
                AppConfig.getUserSession().userId = ""
                AppConfig.getUserSession().token = ""

                // ✅ 删除后重新检查，使用原子操作确保只检查一次
                if (userCheckInProgress.compareAndSet(false, true)) {
                    val repository = DramaRepository.getInstance()
                    val disposables = getDisposables()
                    repository.loadUserCheckInfo(this, disposables, this, "usercheck3")
                }
            } else {
                if (hasText(data.language)) {
                    AppPrefs.getInstance().setAppLocaleLanguage(data.language)
                }

                // The session is saved only when both id and token arrive. Then InitFinish is
                // posted on EventBus and DeviceStore gets the same pair.
                if (hasText(data.userId) && hasText(data.token)) {
                    AppConfig.saveUserInfo(data)
                    if(data.userAccount != null)
                        UserInfoManager.getInstance().saveAccount(data.userAccount)
                    EventBus.getDefault().post(BusEvent.InitFinish)
                    DeviceStore.getInstance().apply {
                        setUserId(data.userId)
                        setToken(data.token)
                    }
                } else {
                    // ✅ 使用原子操作确保只检查一次
                    if (userCheckInProgress.compareAndSet(false, true)) {
                        val repository = DramaRepository.getInstance()
                        val disposables = getDisposables()
                        repository.loadUserCheckInfo(this, disposables, this, "usercheck2")
                    }
                }

                // The session is read again after saving. A complete one leads to config loads and
                // navigation. An incomplete one shows the retry view, even while the "usercheck2"
                // request is running.
                val userSession = AppConfig.getUserSession()
                if (hasText(userSession.userId) && hasText(userSession.token)) {
                    // 用户信息完整，加载配置
                    AppPrefs.getInstance().updateVersionStr = ""
                    val repository = DramaRepository.getInstance()
                    val disposables = getDisposables()
                    repository.loadApplovinConfig(this, disposables, this, false)
                    repository.loadNewestExternalVersionConfig(this, disposables, this, false)
                    repository.loadForcedAndroidUpdateConfig(this, disposables, this, false)

                    // ✅ 初始化导航（防重入 + 防重复）
                    initNavigation()
                    scheduleNavigation()
                } else {
                    try {
                        imageview_loading.visibility = View.GONE
                        retryTv.visibility = View.VISIBLE
                        if (NetworkUtils.isNetworkConnected(context)) {
                            // The retry text depends on connectivity: a reload prompt when online,
                            // a Wi-Fi settings prompt when offline.
                            retryTv.setText(R.string.main_refresh_load_txt)
                        } else {
                            retryTv.setText(R.string.main_wifi_setting_txt)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            return
        }
        if (requestCode == 10031) {
            try {
                // Only two config keys are stored, and entries with empty values are skipped. A
                // wrong result type is swallowed by the empty catch.
                val data = result as MutableList<GeneralConfigurationListBean>
                for (item in data) {
                    if ("applovin_max_sdk_key" == item.configKey && hasText(item.configValue)) {
                        AppPrefs.getInstance().setApplovinMaxSdkKey(item.configValue)
                    }
                    if ("applovin_max_android_reward_adid" == item.configKey && hasText(item.configValue)) {
                        AppPrefs.getInstance().setApplovinMaxSdkRewardAdid(item.configValue)
                    }
                }
            } catch (e: Exception) {
            }
            return
        }

        if (requestCode == 10007) {
            hasLanguageSelection = true
            try {
                // An empty version string is stored as "1" instead.
                val versionStr = result as String
                if (hasText(versionStr)) {
                    AppPrefs.getInstance().setUpdateVersionStr(versionStr)
                } else {
                    AppPrefs.getInstance().setUpdateVersionStr("1")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }
        if (requestCode == 10008) {
            try {
                val versionStr = result as String
                if (hasText(versionStr)) {
                    AppPrefs.getInstance().setUpdateVersionName(versionStr)
                    // Any difference from the installed version name counts as an update. For
                    // example, both "2.1.0" against "2.0.9" and "2.0.9" against "2.1.0" set
                    // updateAvailable to true.
                    RuntimeFlags.updateAvailable = versionStr != CommonUtils.getVersionName(this)
                    RuntimeFlags.updateUrl = getString(R.string.google_play_address)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }

        if (requestCode == 5048) {
            // 5048 is the code that fetchClipboardBookInfo passes with the push token. Clearing
            // the token on success stops the next pass from sending it again.
            PushTokenManager.pushToken = ""
            return
        }
    }

    /**
     * ✅ 检查是否在语言切换重启标志期内
     */
    fun isLanguageRestarting(): Boolean {
        // Returns true only while the stored flag is set and the restart happened at most 300,000
        // ms (5 min) ago. Example: a flag set 6 minutes ago is cleared here and false is returned.
        if (!AppPrefs.getInstance().getBoolean("splash_language_switch_restart", false)) {
            return false
        }
        val restartTime = AppPrefs.getInstance().getLongValue("splash_language_switch_restart_time", 0L)
        if (System.currentTimeMillis() - restartTime > 300000L) {  // 5分钟超时
            setLanguageRestartFlag(false)
            return false
        }
        return true
    }

    override fun onFailure(errorMsg: String?, requestCode: Int, responseCode: Int, parm: Map<*, *>?) {
        // Only a failed user check changes the UI; failures of the config and token requests are
        // ignored.
        if (requestCode == 5045) {
            // ✅ 重置用户检查标志
            userCheckInProgress.set(false)
            try {
                imageview_loading.visibility = View.GONE
                retryTv.visibility = View.VISIBLE

                // 使用 NetworkErrorHelper 获取友好的错误提示
                val networkError = NetworkErrorHelper.buildErrorInfo(context, errorMsg, null)
                // NetworkErrorHelper maps the error message to a type, and that type picks the
                // retry wording.
                val errorActionText = NetworkErrorHelper.getErrorActionText(context, networkError.type)
                retryTv.setText(errorActionText)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }
    }

    private lateinit var launchGuard: LaunchGuard
    /**
     * Pending navigation is cancelled so the delayed runnable cannot run on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(tag, "onDestroy called")
        
        // ✅ 清理导航任务（防止内存泄漏）
        if (::handler.isInitialized && ::navigationRunnable.isInitialized) {
            handler.removeCallbacks(navigationRunnable)
        }
        // hasNavigated is never set in this class, so this depends only on whether
        // scheduleNavigation ever set awaitingNavigation.
        if (!hasNavigated && awaitingNavigation) {
            launchGuard.onNavigationCompleted()
        }
        // Cleared so that a new instance, such as the one started by restartForLanguage, can begin
        // its own user check.
        userCheckInProgress.set(false)
    }

    /**
     * Created only in initNavigation. jumpToMain's delayed post relies on it, and jumpToMain is
     * reached only after navigation was scheduled.
     */
    private lateinit var handler: Handler

    /**
     * 推送 token 不为空且已登录时上报设备 token
     */
    fun fetchClipboardBookInfo() {
        // The token is sent only when it is non-empty and a user id exists; the result returns to
        // onSuccess as 5048.
        if (!TextUtils.isEmpty(PushTokenManager.pushToken) && hasText(AppConfig.getUserSession().userId)) {
            DramaRepository.getInstance().updateDeviceToken2(this, disposables, this
                , PushTokenManager.pushToken, 5048)
        }
    }

    /**
     * 初始化导航系统
     */
    fun initNavigation() {
        // The runnable does anything only while awaitingNavigation is true, which
        // scheduleNavigation sets.
        handler = Handler(Looper.getMainLooper())
        navigationRunnable = Runnable {
            if (awaitingNavigation) {
                startMainActivityFlow()
            }
        }
    }

    /**
     * 设置语言切换重启标志
     */
    fun setLanguageRestartFlag(isRestart: Boolean) {
        // The timestamp is written only when the flag is raised. The old time left behind after
        // clearing is never read, because isLanguageRestarting checks the flag first.
        AppPrefs.getInstance().putBoolean("splash_language_switch_restart", isRestart)
        if (isRestart) {
            AppPrefs.getInstance().putLong("splash_language_switch_restart_time", System.currentTimeMillis())
        }
    }

    /**
     * 启动 MainActivity 的流程（语言校验后跳转）
     */
    fun startMainActivityFlow() {
        // Decides between a language restart, an immediate jump and waiting for focus. When the
        // stored language is unsupported and no restart happened in the last 5 minutes, the
        // activity relaunches, and the window stops a still-unsupported language from causing a
        // restart loop. Otherwise it jumps to MainActivity when the window has focus or a
        // clipboard book id is already saved, and otherwise leaves pendingJumpToMain for
        // onWindowFocusChanged.
        val appLanguage = AppPrefs.getInstance().appLocaleLanguage
        val isLanguageSwitchRestart = isLanguageRestarting()
        val hasFocus = hasWindowFocus()
        val themeJson = AppPrefs.getInstance().getString("pending_clipboard_bookId", "")  // 检查是否已有保存的数据
        val hasDeeplink = DeeplinkHelper.hasPendingDeeplink()
        val deeplinkBookId = DeeplinkHelper.pendingBean?.bookId ?: "null"
        
        logFlow("startMainActivity开始", "appLanguage=$appLanguage, isLangRestart=$isLanguageSwitchRestart, hasFocus=$hasFocus, pendingBookId=$themeJson, hasPendingDeeplink=$hasDeeplink, deeplinkBookId=$deeplinkBookId")
        
        // The delayed runnable can fire after the user left or the activity finished, so it stops
        // here.
        if (isFinishing || isDestroyed) {
            logFlow("startMainActivity", "Activity已销毁，退出")
            return
        }
        
        AppPrefs.getInstance().setHomeBubbleClose(0)
        AppPrefs.getInstance().setLanguageRestart(0)

        // 上报推送 token
        fetchClipboardBookInfo()

        // === 语言校验 ===
        if (hasText(appLanguage)) {
            // A blank stored language skips this check entirely and goes straight to the jump
            // logic.
            val languageCorrect = LocaleChecker.isLanguageSupported(appLanguage, this)
            logFlow("startMainActivity语言检查", "languageCorrect=$languageCorrect, isLangRestart=$isLanguageSwitchRestart")
            
            if (!languageCorrect && !isLanguageSwitchRestart) {
                // ✅ 保存语言，等待获得焦点后再重启
                logFlow("startMainActivity", "语言不匹配，需要重启")
                pendingAppLanguage = appLanguage
                // Without focus the restart is deferred, because restartForLanguage saves
                // clipboard data first and the clipboard can only be read with focus.
                if (hasFocus) {
                    logFlow("startMainActivity", "有焦点，直接执行语言重启")
                    restartForLanguage()
                    return
                } else {
                    logFlow("startMainActivity", "没有焦点，等待焦点后执行语言重启")
                    pendingLanguageRestart = true
                    return
                }
            }
        }

        // === 重启后跳转页 ===
        logFlow("startMainActivity", "语言匹配或重启后，准备跳转MainActivity")
        // Cleared once the language is accepted, so a later cold start can restart again if the
        // language changes.
        setLanguageRestartFlag(false)
        
        if (hasFocus) {
            logFlow("startMainActivity", "有焦点，执行跳转")
            jumpToMain()
        } else if (hasText(themeJson)) {
            logFlow("startMainActivity", "没有焦点但有保存数据，直接跳转: $themeJson")
            jumpToMain()
        } else {
            logFlow("startMainActivity", "没有焦点也没有保存数据，等待焦点")
            pendingJumpToMain = true
        }
    }

    fun scheduleNavigation() {
        // Pairs with launchGuard.onNavigationCompleted in startMainActivity and onDestroy; the
        // 1500 ms delay keeps the splash visible.
        launchGuard.onNavigationStarted()
        awaitingNavigation = true
        handler.postDelayed(navigationRunnable, 1500)
    }

    /**
     * 跳转到 MainActivity
     */
    fun jumpToMain() {
        // Set true by restartForLanguage before the relaunch. The new instance therefore waits
        // 1000 ms before starting MainActivity, and it is not cleared here.
        val isAfterLanguageRestart = AppPrefs.getInstance().isNewUserLanguageMismatch
        val hasDeeplink = DeeplinkHelper.hasPendingDeeplink()
        val deeplinkBookId = DeeplinkHelper.pendingBean?.bookId ?: "null"
        val pendingBookId = AppPrefs.getInstance().getString("pending_clipboard_bookId", "")
        
        logFlow("executeJumpToMain开始", "isAfterLanguageRestart=$isAfterLanguageRestart, hasPendingDeeplink=$hasDeeplink, deeplinkBookId=$deeplinkBookId, pendingBookId=$pendingBookId")
        
        if (isFinishing || isDestroyed) {
            logFlow("executeJumpToMain", "Activity已销毁，退出")
            return
        }

        setLanguageRestartFlag(false)

        // The deep-link state is synced before the clipboard is saved and both flags are reset, so
        // MainActivity finds the pending data unclaimed.
        DeeplinkHelper.syncStateFromMmkv()
        // 确保剪切板数据已保存（避免丢失）
        saveClipboardData()

        // 确保剪切板标记已重置，允许 MainActivity 处理数据
        ClipboardHelper.resetClipboardFlag()

        // 确保 deeplink 状态已重置，允许 MainActivity 处理数据
        if (DeeplinkHelper.hasPendingDeeplink()) {
            LogUtils2.logger.info("检测到待处理的deeplink，重置状态以便在MainActivity中处理")
            DeeplinkHelper.tryResetState()
        }

        // 语言切换后延迟启动，其他情况直接启动
        val delayMs = if (isAfterLanguageRestart) 1000L else 0L
        logFlow("executeJumpToMain", "延迟=${delayMs}ms")
        
        if (delayMs > 0) {
            LogUtils2.logger.info("语言切换后延迟${delayMs}ms启动MainActivity")
            handler.postDelayed({
                val appLanguage = AppPrefs.getInstance().appLocaleLanguage
                if (!appLanguage.isNullOrEmpty()) {
                    logFlow("executeJumpToMain延迟后", "重新应用语言配置: $appLanguage")
                    // The locale is applied again after the delay, so the launched activity starts
                    // with the stored language.
                    LocaleUtils.wrapContext(this, appLanguage)
                }
                startMainActivity()
            }, delayMs)
        } else {
            startMainActivity()
        }
    }
    
    /**
     * 实际启动 MainActivity
     */
    fun startMainActivity() {
        logFlow("doStartMainActivity", "准备启动MainActivity")
        if (isFinishing || isDestroyed) {
            logFlow("doStartMainActivity", "Activity已销毁，退出")
            return
        }
        logFlow("doStartMainActivity", "正在启动MainActivity...")
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        
        // MainActivity 未激活时才播放转场动画
        if (!MainActivity.isAppActive()) {
            // The slide transition plays only when MainActivity.isAppActive() returns false.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

        // 通知 LaunchGuard 导航完成
        launchGuard.onNavigationCompleted()
        if (::handler.isInitialized && ::navigationRunnable.isInitialized) {
            handler.removeCallbacks(navigationRunnable)
        }
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * 语言切换后重启
     */
    fun restartForLanguage() {
        // A blank language cannot be applied, so the flow falls back to jumpToMain instead of
        // relaunching.
        val appLanguage = pendingAppLanguage ?: AppPrefs.getInstance().appLocaleLanguage
        logFlow("executeLanguageRestart开始", "appLanguage=$appLanguage")
        
        if (isBlank(appLanguage)) {
            logFlow("executeLanguageRestart", "语言为空，跳过重启")
            jumpToMain()
            return
        }
        
        // 重启前主动保存剪切板数据
        val saved = saveClipboardData()
        LogUtils2.logger.info("executeLanguageRestart: 剪切板保存结果=$saved")
        
        // 设置语言切换重启标志
        setLanguageRestartFlag(true)
        // Both the five-minute restart flag and isNewUserLanguageMismatch are raised before the
        // relaunch, so the new instance skips the open event, accepts its language and delays its
        // launch.
        AppPrefs.getInstance().isNewUserLanguageMismatch = true
        LocaleUtils.wrapContext(this, appLanguage)

        val currentIntent = Intent(this, UserSplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh splash, which
        // then reads the new locale from the start.
        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(currentIntent)
        finish()
    }

    /**
     * ✅ 首次获焦时处理（语言切换重启、跳转MainActivity）
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        logFlow("onWindowFocusChanged", "hasFocus=$hasFocus, hasReceivedFocus=$hasReceivedFocus, pendingLanguageRestart=$pendingLanguageRestart, pendingJumpToMain=$pendingJumpToMain")
        
        // Only the first focus gain acts. A pending language restart wins over a pending jump, and
        // each pending flag is cleared before it is handled.
        if (hasFocus && !hasReceivedFocus) {
            hasReceivedFocus = true
            
            // 优先处理语言切换重启
            if (pendingLanguageRestart) {
                logFlow("onWindowFocusChanged", "获得焦点，执行待处理的语言切换重启")
                pendingLanguageRestart = false
                restartForLanguage()
            } else if (pendingJumpToMain) {
                logFlow("onWindowFocusChanged", "获得焦点，执行待处理的跳转MainActivity")
                pendingJumpToMain = false
                jumpToMain()
            }
        }
    }

    /**
     * 保存剪切板数据（在跳转MainActivity之前调用）
     */
    fun saveClipboardData(): Boolean {
        // Returns true when a book id is already saved or a valid clipboard result was just
        // stored. It returns false with no focus, with no valid data, or on an exception. Since
        // Android 10 only the focused app can read the clipboard, hence the focus check.
        try {
            // 检查是否已有保存的数据
            val existingTheme = AppPrefs.getInstance().getString("pending_clipboard_bookId", "")
            if (hasText(existingTheme)) {
                LogUtils2.logger.info("saveClipboardData: 已有保存的数据，跳过检查: $existingTheme")
                return true
            }
            
            // 检查窗口焦点，没有焦点无法访问剪切板
            if (!hasWindowFocus()) {
                LogUtils2.logger.info("saveClipboardData: 没有窗口焦点，无法访问剪切板")
                return false
            }
            
            val result = ClipboardHelper.readClipboard(this)
            if (result.valid) {
                LogUtils2.logger.info("saveClipboardData: 保存剪切板数据: bookId=${result.bookId}")
                ClipboardHelper.storeClipboardData(this, result)
                // 记录已保存剪切板数据
                AppPrefs.getInstance().putBoolean("splash_clipboard_data_saved", true)
                return true
            } else {
                LogUtils2.logger.info("saveClipboardData: 剪切板没有有效数据")
            }
        } catch (e: Exception) {
            LogUtils2.logger.info("saveClipboardData: 失败: ${e.message}")
        }
        return false
    }

    /**
     * Back presses are ignored, so the splash cannot be closed before navigation decides where to
     * go.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
