/*
 * Drives the user's profile tab: name, avatar, VIP badges, coin and voucher balances, a
 * pull-to-refresh header, a coin-package panel, one VIP panel and a fixed bottom menu. Repository
 * results land in onSuccess or onFailure keyed by request code. The payment-method result (5086)
 * requests the recharge list (5008), which fills the package slots, queries store prices and
 * requests the panel config (10015) that draws the panels. A purchase starts from an order result
 * (5030) and passes through GooglePayManager callbacks into GoogleOrderVerifier. It ends in
 * onVerifySuccess or onVerifyFailure, matched against the shared orderNo.
 */
package com.garvebex.drama.ui.user.fragment

import user.UserInfoManager
import config.AppConfig
import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.DramaRepository
import app.api.EventReporter
import billing.GoogleOrderVerifier
import billing.GooglePayManager
import billing.PaymentCallback
import billing.PaymentListener
import billing.ProductPriceCallback
import billing.PurchaseFlowListener
import billing.VerifyCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garvebex.drama.R
import com.garvebex.drama.adapter.user.UserFragmentBottomQuickAdapter
import com.garvebex.drama.bean.ChargeCoinPackageVipConfigBean
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest
import com.garvebex.drama.debugtools.DebugDialogActivity
import com.garvebex.drama.resources.user.MenuBean
import com.garvebex.drama.resources.user.PaymentMethodListBean
import com.garvebex.drama.resources.user.UserAccountChargeBean
import com.garvebex.drama.resources.user.UserAccountInfoBean
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean
import com.garvebex.drama.resources.user.UserCrashBean
import com.garvebex.drama.resources.user.UserLoginEventBean
import com.garvebex.drama.resources.user.UserMsgReadBean
import com.garvebex.drama.resources.user.UserPersonalHomeHeadBean
import com.garvebex.drama.ui.base.BaseFragment
import com.garvebex.drama.ui.main.HelpCenterActivity
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity
import com.garvebex.drama.ui.user.activity.UserLoginActivity
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity
import com.garvebex.drama.ui.user.activity.UserMyMessageActivity
import com.garvebex.drama.ui.user.activity.UserWalletDetailActivity
import com.garvebex.drama.ui.user.activity.VIPDetailActivity
import com.garvebex.drama.ui.user.activity.setting.SwitchLanguageActivity
import com.garvebex.drama.ui.user.activity.setting.UserSettingActivity
import com.garvebex.drama.widget.SubscribePanel
import com.garvebex.drama.widget.SubscribeVipPanel
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout
import common.AssetFormatter
import app.common.BusEvent
import app.helper.ClickThrottle
import app.common.CommonUtils
import app.common.LogUtils2
import app.common.ResultCode as ResponseCode
import app.common.ResultCode
import toast.ToastUtils
import app.storage3.RuntimeFlags
import app.debug.FloatingLogWindow
import listener.DialogClickListener
import analytics.ImageLoader
import dialog.LoadingDialog
import org.greenrobot.eventbus.ThreadMode
import model.GoodsType
import model.ProductType
import app.helper.PayErrorMessages
import app.storage2.AppPrefs
import prefs.UnreadStore
import app.billing.PurchaseNotifier
import app.user.UserUtils
import utils.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.stream.Collectors

/**
 * The fragment passes itself as the callback to the repository, the billing manager, the order
 * verifier, the error dialog and EventBus, so every async result for this screen comes back to one
 * of its own methods.
 */
class MainMeFragment : BaseFragment(), View.OnClickListener, DialogClickListener, PaymentCallback,
    VerifyCallback, PaymentListener, ProductPriceCallback, GooglePayManager.ConnectionListener {

    private var avatar: ShapeableImageView? = null
    /**
     * Assigned only in initViews; refreshAvatarFrame reads it, so any refresh that reaches it
     * before initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var iv_avatar_frame: ImageView
    private var tvWalletDetail: TextView? = null
    private var ivWalletDetail: ImageView? = null

    private var subscribePanel: SubscribePanel? = null
    private var subscribeVipPanel: SubscribeVipPanel? = null

    /**
     * Filled from the 10003 result and forwarded to the settings screen as EXTRA_LOGIN_FROM.
     */
    private var loginFrom: String? = null
    /**
     * Panel configuration from the 10015 result; while it is null, refreshSubscriptionPanels hides
     * both offer panels.
     */
    private var chargeConfigBean: ChargeCoinPackageVipConfigBean? = null
    /**
     * The four slots are filled from the subscription list of the chosen pay type by rechargeType
     * (6, 7, 9, 10 in that order) and reset to null on every 5008 result.
     */
    private var coinPackage: UserAccountChargeBean? = null
    private var weeklyVipPackage: UserAccountChargeBean? = null
    private var monthVipPackage: UserAccountChargeBean? = null
    private var yearVipPackage: UserAccountChargeBean? = null
    /**
     * Read by every purchase step for paypoint, skuType and price; onPaymentEvent and
     * getChargeType dereference it with !!, so it must be non-null once a payment callback
     * arrives.
     */
    var currentPackage: UserAccountChargeBean? = null
        private set
    /**
     * Sends both success verifications and failure reports: each caller first calls setRequest and
     * then posts submitVerification on the main thread. It is disposed in onDestroy.
     */
    private var updateBuyPackagePresenter: GoogleOrderVerifier? = null
    private var googlePayManager: GooglePayManager? = null
    /**
     * Set from currentPackage.paypoint when a purchase starts and reused by the verification
     * request and every purchase analytics report.
     */
    private var googleProductId: String? = null
    private var accountInfoOrderBean: UserAccountOrderInfoBean? = null
    /**
     * Server order id from the 5030 result. It survives recreation through the saved-state key, is
     * matched by substring in the verify callbacks and is cleared after a matched success.
     */
    private var orderNo: String? = null
    /**
     * Shown when the store purchase flow starts and dismissed when verification answers; every
     * call goes through a null check.
     */
    private var payDialog: LoadingDialog? = null
    /**
     * Created on first need in showPayErrorDialog with this fragment as its listener, then reused
     * for later errors.
     */
    private var errorDialog: BaseTwoBtnDialog? = null
    /**
     * Server-ordered payment methods from the 5086 result; its order decides which pay type the
     * 5008 handler selects.
     */
    private var paymentMethodListBeans: List<PaymentMethodListBean>? = null

    private var myBottomAdapter: UserFragmentBottomQuickAdapter? = null
    private var helpAndFeedBackBean: MenuBean? = null
    private var mAccountLayout: View? = null
    private var llPanelMyWallet: View? = null
    private var refreshLayout: MySmartRefreshLayout? = null
    private var coinValue: TextView? = null
    private var voucherValue: TextView? = null
    private var bottomRecView: RecyclerView? = null
    private var userName: TextView? = null
    private var tvLogin: TextView? = null
    private var llFirstHint: View? = null
    private var tvFirstReward: TextView? = null
    private var userId: TextView? = null
    private var imgVip: ImageView? = null

    /**
     * True until the first onResume; after that, showing the fragment also reloads payment methods
     * and the logout config.
     */
    private var refresh2: Boolean? = true
    private var mRequestCode: Int? = 0
    /**
     * Set to 1 when the wallet panel is tapped; a later login event with tag 1000006 reads it to
     * open recharge once.
     */
    private var pendingAction: Int? = 0
    private var isHiddenNow: Boolean? = false
    /**
     * In-app coin packages of the selected pay type; their paypoints are sent to the store, and
     * onOneTimePrices writes prices back into these same objects.
     */
    private val coinPackages = ArrayList<UserAccountChargeBean>()
    /**
     * Main-thread handler for verification submits and dialog work; onDestroy removes everything
     * posted to it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only the value 6 starts the store purchase when an order arrives.
     */
    private var curPaymentType: Int = 6
    /**
     * Lazy because getString needs an attached fragment; it is resolved on the first call to
     * getPayFailMessage.
     */
    private val paysuccesString by lazy { getString(R.string.main_pay_fail) }
    /**
     * Pay type picked in the 5008 handler; only when it is 6 are store prices queried.
     */
    private var currentPayType = 6

    /**
     * Both maps group packages by payType, including null, and are rebuilt from scratch on each
     * 5008 result.
     */
    private val coinPackageMap: MutableMap<Int?, MutableList<UserAccountChargeBean>> = mutableMapOf()
    private val subscribeMap: MutableMap<Int?, MutableList<UserAccountChargeBean>> = mutableMapOf()


    override fun getLayoutId(): Int {
        return R.layout.main_me_fragment
    }

    /**
     * The order id is restored before anything else so verify callbacks after process recreation
     * can still match the order. Billing is connected here, which leads to onConnectionChanged and
     * the first price query.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("key_saved_order_id")
        }
        // Paired with unregister in onDestroy; the @Subscribe methods below only receive events
        // between the two.
        EventBus.getDefault().register(this)
        updateBuyPackagePresenter = GoogleOrderVerifier(activity, this)
        googlePayManager = GooglePayManager(activity)
        // The fragment serves as both listeners GooglePayManager takes, so purchase, consume and
        // price callbacks all arrive here.
        googlePayManager!!.setListeners(this, this)
        registerBilling()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Tears down in this order: unregister from EventBus so no event reaches a destroyed fragment,
     * drop posted runnables, release the verifier and billing connection, then close both dialogs.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A null token removes every pending callback and message, so a queued submitVerification
        // or error dialog never runs after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        updateBuyPackagePresenter?.dispose()
        googlePayManager?.disconnect()
        googlePayManager = null
        payDialog?.dismiss()
        payDialog = null
        errorDialog?.dismiss()
        errorDialog = null
    }

    /**
     * Called when a host shows or hides this tab. Showing always redraws balances and reloads
     * account info. Payment methods and the logout config reload only once the first onResume has
     * cleared refresh2.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiddenNow = hidden
        if (!hidden) {
            refreshAccountText()
            //更新 帮助与反馈
            if (RuntimeFlags.feedbackReplyWaiting) {
                // Flips the flag on the same MenuBean instance held by the adapter, so
                // notifyDataSetChanged shows the red dot without rebuilding the list.
                helpAndFeedBackBean?.apply {
                    isRed = true
                    myBottomAdapter?.notifyDataSetChanged()
                }
            }
        }

        // refresh2 is false only after onResume ran once, so the first show does not duplicate the
        // requests made by initData and onResume.
        if (!hidden && !refresh2!!) {
            DramaRepository.getInstance().loadPaymentMethods(getContext(), disposables, this, false)
            DramaRepository.getInstance().loadLogoutEnableConfig(getContext(), disposables, this, false)
        }

        if (!hidden) {
            DramaRepository.getInstance().loadUserAccountInfo(getContext(), disposables, this, false)
        }
    }

    /**
     * isHiddenNow starts false and only takes Boolean values, so the null check always passes. The
     * first resume loads the config and clears refresh2; later resumes load it only while the tab
     * is visible.
     */
    override fun onResume() {
        super.onResume()
        if (isHiddenNow != null && (refresh2!! || !isHiddenNow!!)) {
            DramaRepository.getInstance().loadLogoutEnableConfig(getContext(), disposables, this, false)
            refresh2 = false
        }
    }

    /**
     * Binds views and routes every tap through onClick, which throttles repeats before handleClick
     * decides the target.
     */
    override fun initViews() {
        mAccountLayout = requireView().findViewById(R.id.layout_accountinfo)
        llPanelMyWallet = requireView().findViewById(R.id.panel_myWallet)
        refreshLayout = requireView().findViewById(R.id.smartRefreshLayout_baseList)
        coinValue = requireView().findViewById(R.id.texView_coinValue)
        voucherValue = requireView().findViewById(R.id.texView_voucherValue)
        bottomRecView = requireView().findViewById(R.id.recyclerView_bottom)
        userName = requireView().findViewById(R.id.textView_userName)
        tvLogin = requireView().findViewById(R.id.tv_gologin)
        llFirstHint = requireView().findViewById(R.id.ll_first_hint)
        tvFirstReward = requireView().findViewById(R.id.textView_first_reward)
        userId = requireView().findViewById(R.id.textView_userId)
        imgVip = requireView().findViewById(R.id.imageView_vip)
        avatar = requireView().findViewById(R.id.imageView_avatar)
        // The !! throws at once if the layout lacks the frame view, instead of failing later in
        // refreshAvatarFrame.
        iv_avatar_frame = requireView().findViewById<ImageView>(R.id.iv_avatar_frame)!!
        tvWalletDetail = requireView().findViewById(R.id.tv_walletDetail_go)
        ivWalletDetail = requireView().findViewById(R.id.iv_walletDetail_go)
        subscribePanel = requireView().findViewById(R.id.panel_subscribe)
        subscribeVipPanel = requireView().findViewById(R.id.panel_subscribe_vip)
        mAccountLayout?.setOnClickListener(this)
        userId?.setOnClickListener(this)
        userName?.setOnClickListener(this)
        avatar?.setOnClickListener(this)
        iv_avatar_frame.setOnClickListener(this)
        tvLogin?.setOnClickListener(this)
        tvWalletDetail?.setOnClickListener(this)
        ivWalletDetail?.setOnClickListener(this)
        llPanelMyWallet?.setOnClickListener(this)
        imgVip?.setOnClickListener(this)

        // Only pull-down refresh is used; the bottom load-more gesture is turned off.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener { layout ->
            onRefreshRequested(layout)
        }
        //竖向bottom
        initBottomView()

        // Long press copies the shown user id text to the clipboard. Returning true consumes the
        // gesture, so the normal click on the same view does not also fire.
        userId!!.setOnLongClickListener { v ->
            try {
                val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("userid", userId!!.text))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            true
        }
    }

    /**
     * Reloads account info and payment methods; the 5086 result then chains to the recharge list.
     * finishRefresh(2000) closes the header after 2000 ms even if no reply arrives, while
     * onSuccess and onFailure may close it sooner.
     */
    private fun onRefreshRequested(layout: RefreshLayout) {
        DramaRepository.getInstance().loadUserAccountInfo(getContext(), disposables, this, false)
        DramaRepository.getInstance().loadPaymentMethods(getContext(), disposables, this, false)
        refreshLayout?.finishRefresh(2000)
    }

    /**
     * Shows the cached balances first, then asks the network for account info, payment methods and
     * the unread-message state.
     */
    override fun initData() {
        refreshUserInfoView()
        coinValue?.setText(AssetFormatter.coinText())
        voucherValue?.setText(AssetFormatter.voucherText())
        DramaRepository.getInstance().loadUserAccountInfo(getContext(), disposables, this, false)
        DramaRepository.getInstance().loadPaymentMethods(getContext(), disposables, this, false)
        DramaRepository.getInstance().loadMessageIsRead(context, disposables, this, null)
    }

    /**
     * Balance texts come from AssetFormatter, which reads the stored account info, so callers
     * update that store before calling this.
     */
    fun refreshAccountText() {
        coinValue?.text = AssetFormatter.coinText()
        voucherValue?.text = AssetFormatter.voucherText()
        refreshAvatarFrame()
    }

    /**
     * Closes the refresh header, then dispatches on requestCode. When CommonUtils.isNotEmpty
     * rejects the JSON form of the result, nothing is dispatched.
     */
    override fun onSuccess(result: Any?, requestCode: Int, parm: Map<*, *>?) {
        refreshLayout?.closeHeaderOrFooter()
        if (CommonUtils.isNotEmpty(JsonUtils.toJsonString(result))) {
            // Stores the account info centrally, then redraws from the store so balances and
            // avatar frame agree with it.
            if (requestCode == 1005) {
                val accountInfoBean = result as UserAccountInfoBean
                UserInfoManager.getInstance().setAccountInfo(accountInfoBean)
                refreshAccountText() // 优惠券更新
            } else if (requestCode == 5001) {
                // Copies nickname and avatar URL into AppConfig because refreshUserInfoView reads
                // them from there, not from this result.
                val myHeadInfoBean = result as UserPersonalHomeHeadBean
                val accountInfo = AppConfig.getInstance()
                accountInfo.nickName = myHeadInfoBean.userName
                accountInfo.headurl = myHeadInfoBean.headimgurl
                if (myHeadInfoBean.userAccountInfoBean != null) {
                    UserInfoManager.getInstance().setAccountInfo(myHeadInfoBean.userAccountInfoBean)
                }
                refreshUserInfoView()
            } else if (requestCode == 5008) {
                // Builds the package maps, picks one pay type and fills the package slots for it.
                val accountBean = result as UserCoinAndVipRechargeBean

                // Clearing first keeps packages from a previous load out of the new grouping.
                coinPackageMap.clear()
                subscribeMap.clear()

                val unitText = resources.getString(R.string.main_en_money_unit_txt)
                // Cached store prices keyed by paypoint, used only for payType 6. Example:
                // paypoint p1 missing from the map with price 4.99 gives the unit text followed by
                // 4.99; other pay types always use that form.
                val coinPackagePrices = AppPrefs.getInstance().getPaypointPriceFormat()
                val subscribePrices = AppPrefs.getInstance().getPaypointPriceFormatSubs()

                accountBean.coinRechargesList?.apply {
                    forEach {
                        val currencyTypeId = it.payType
                        val orderList = coinPackageMap.getOrPut(currencyTypeId) { mutableListOf() }
                        // The skuType tag later decides the store product type in startPurchase
                        // and the in-app flag in analytics.
                        it.skuType = ProductType.inapp.id

                        val formatString = if (currencyTypeId == 6) {
                            coinPackagePrices[it.paypoint] ?: (unitText + it.price)
                        } else {
                            unitText + it.price
                        }
                        it.setFormattedPrice(formatString)
                        orderList.add(it)
                    }
                }

                (accountBean.subscribeList ?: emptyList()).forEach {
                    val currencyTypeId = it.payType
                    // Subscriptions get the subs tag, so startPurchase launches them as
                    // subscription products.
                    it.skuType = ProductType.subs.id

                    val formatString = if (currencyTypeId == 6) {
                        subscribePrices[it.paypoint] ?: (unitText + it.price)
                    } else {
                        unitText + it.price
                    }
                    it.setFormattedPrice(formatString)
                    val orderList = subscribeMap.getOrPut(currencyTypeId) { mutableListOf() }
                    orderList.add(it)
                }


                // get all supported currency types
                val supportedCurrencies = subscribeMap.keys.toSet()

                // get supported currency types by Server order,
                // else just use the 1st elem
                currentPayType = paymentMethodListBeans
                    ?.firstOrNull { supportedCurrencies.contains(it.payType) }?.payType
                    ?: supportedCurrencies.firstOrNull() ?: 6

                // get all supported coins packages by currencies
                val coinList = coinPackageMap[currentPayType] ?: emptyList()
                // The selected type is the first server payment method whose payType has
                // subscriptions. With methods [3, 6] and subscription keys {6} it is 6. With no
                // methods loaded it is the first key, and with no subscriptions at all it is 6.
                // Coin-only pay types are never selected.
                val subscribeList = subscribeMap[currentPayType] ?: emptyList()


                // Replaced in place because queryProductPrices and onOneTimePrices work on this
                // list object.
                coinPackages.clear()
                coinPackages.addAll(coinList)

                // Reset so a slot absent from the new list does not keep an old package.
                coinPackage = null
                weeklyVipPackage = null
                monthVipPackage = null
                yearVipPackage = null

                // When several packages share a rechargeType the last one wins; other rechargeType
                // values fill no slot.
                subscribeList.forEach {
                    when (it.rechargeType) {
                        6 -> coinPackage = it
                        7 -> weeklyVipPackage = it
                        9 -> monthVipPackage = it
                        10 -> yearVipPackage = it
                    }
                }

                // Prices are queried only for pay type 6, and queryProductPrices sends nothing
                // when coinPackages is empty.
                if (currentPayType == 6) {
                    queryProductPrices()
                }
                // Requested after the slots are filled so the 10015 handler draws panels from the
                // current packages.
                DramaRepository.getInstance().loadChargeCoinPackageVipConfig(context, disposables, this, false)

            } else if (requestCode == 5030) {
                // A blank order id ends here with a toast and no purchase, which is why
                // startPurchase can use orderNo!! safely.
                accountInfoOrderBean = result as UserAccountOrderInfoBean

                orderNo = accountInfoOrderBean!!.getOrderId()
                if (orderNo.isNullOrBlank()) {
                    ToastUtils.showText(getResources().getString(R.string.main_pay_fail_server))
                    return
                }

                // google pay
                if (curPaymentType == 6) {
                    // Global purchase flags; the payment callbacks here return early unless
                    // isWalletPurchase is true.
                    PurchaseNotifier.isPurchasing = true
                    PurchaseNotifier.isWalletPurchase = true
                    PurchaseNotifier.isRechargePurchase = false

                    startPurchase()
                }
            } else if (requestCode == 5068) {
                // The count is stored and broadcast as a UserMsgReadBean for other subscribers.
                val unreadMsgCount = result as Int
                //记录消息未读条数
                UnreadStore.getInstance().setUnreadCount(unreadMsgCount)
                //通知消息未读数
                EventBus.getDefault().post(UserMsgReadBean(unreadMsgCount))
            } else if (requestCode == 5086) {
                // Unchecked cast; a wrong element type would fail only when an element is read. A
                // charge-list request follows either way.
                paymentMethodListBeans = result as List<PaymentMethodListBean>
                // The payment-method list must arrive before the recharge list, because pay-type
                // selection in 5008 reads it. On failure, onFailure still requests the
                // recharge list.
                DramaRepository.getInstance().loadChargeList(getContext(), disposables, this, false, 0)
            } else if (requestCode == 10003) {
                loginFrom = result as String?
            } else if (requestCode == 10015) {
                // Every config result, null or not, redraws the panels.
                chargeConfigBean = result as ChargeCoinPackageVipConfigBean?
                refreshSubscriptionPanels()
            }
        }
    }

    /**
     * The config decides the coin panel, then weekly, month and year VIP are tried in that order.
     * The first flag equal to "1" fills the VIP panel and returns. The VIP badge and the second
     * coin-panel pass below run only when no VIP branch returned.
     */
    fun refreshSubscriptionPanels() {
        val vip = UserInfoManager.getInstance().getVipInfo()
        //槽位显示状态
        if (chargeConfigBean != null) {
            // The coin panel needs the config flag "1", a filled coinPackage slot and a vipType
            // other than 1 or 2.
            if ("1" == chargeConfigBean!!.coinPackage) { // 金币包
                if (coinPackage != null) {
                    subscribePanel!!.setType(1)
                    subscribePanel!!.setData(coinPackage)

                    val level = vip.vipType
                    if (level != null && (level == 1 || level == 2)) {
                        subscribePanel!!.visibility = View.GONE
                    } else {
                        subscribePanel!!.visibility = View.VISIBLE
                    }
                } else {
                    subscribePanel!!.visibility = View.GONE
                }
            } else {
                subscribePanel!!.visibility = View.GONE
            }
            // A weekly offer takes the coin panel's place whenever the coin flag is also on.
            if ("1" == chargeConfigBean!!.vip) { // 周卡包
                //周卡时隐藏金币包位置
                if ("1" == chargeConfigBean!!.coinPackage) {
                    subscribePanel!!.visibility = View.GONE
                }
                // The countdown deadline persists across visits. Example: stored deadline
                // 5,000,000 and now 1,000,000 gives 4,000,000 ms left. An expired deadline, or one
                // never set, gives a value of zero or less and starts a new one.
                val dValue = AppPrefs.getInstance().getChargeWeeklyHintTime() - System.currentTimeMillis()
                //倒计时根据sp中的历史记录显示
                if (dValue > 0) {
                    subscribeVipPanel!!.startCountdown(dValue)
                } else {
                    // The new deadline is now plus 86,400,000 ms, one day.
                    val dayEndTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
                    AppPrefs.getInstance().setChargeWeeklyHintTime(dayEndTime)
                    subscribeVipPanel!!.startCountdown(dayEndTime - System.currentTimeMillis())
                }
                // unlimitedStatus "1", "5" or "6" hides the VIP offer regardless of the config.
                when (vip.unlimitedStatus) {
                    "1", "5", "6" -> subscribeVipPanel!!.visibility = View.GONE
                    else -> subscribeVipPanel!!.visibility = View.VISIBLE
                }
                weeklyVipPackage?.also {
                    // Weekly is tagged orderType 4, month 5 and year 6 before the panel receives
                    // the package.
                    weeklyVipPackage!!.orderType = 4
                    subscribeVipPanel!!.setData(weeklyVipPackage)
                }
                return
            } else if ("1" == chargeConfigBean!!.monthVip) { // 月卡包
                //月卡时隐藏金币包位置
                if ("1" == chargeConfigBean!!.coinPackage) {
                    // The month branch repeats the weekly logic, including the shared weekly
                    // deadline key, but shows monthVipPackage.
                    subscribePanel!!.visibility = View.GONE
                }
                val dValue = AppPrefs.getInstance().getChargeWeeklyHintTime() - System.currentTimeMillis()
                //倒计时根据sp中的历史记录显示
                if (dValue > 0) {
                    subscribeVipPanel!!.startCountdown(dValue)
                } else {
                    val dayEndTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
                    AppPrefs.getInstance().setChargeWeeklyHintTime(dayEndTime)
                    subscribeVipPanel!!.startCountdown(dayEndTime - System.currentTimeMillis())
                }
                when (vip.unlimitedStatus) {
                    "1", "5", "6" -> subscribeVipPanel!!.visibility = View.GONE
                    else -> subscribeVipPanel!!.visibility = View.VISIBLE
                }
                monthVipPackage?.also {
                    monthVipPackage!!.orderType = 5
                    subscribeVipPanel!!.setData(monthVipPackage)
                }
                return
            } else if ("1" == chargeConfigBean!!.yearVip) { // 年卡包
                //年卡时隐藏金币包位置
                if ("1" == chargeConfigBean!!.coinPackage) {
                    subscribePanel!!.visibility = View.GONE
                }
                // The year branch uses the same shared countdown, and the same status rule, for
                // yearVipPackage.
                val dValue = AppPrefs.getInstance().getChargeWeeklyHintTime() - System.currentTimeMillis()
                //倒计时根据sp中的历史记录显示
                if (dValue > 0) {
                    subscribeVipPanel!!.startCountdown(dValue)
                } else {
                    val dayEndTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
                    AppPrefs.getInstance().setChargeWeeklyHintTime(dayEndTime)
                    subscribeVipPanel!!.startCountdown(dayEndTime - System.currentTimeMillis())
                }
                when (vip.unlimitedStatus) {
                    "1", "5", "6" -> subscribeVipPanel!!.visibility = View.GONE
                    else -> subscribeVipPanel!!.visibility = View.VISIBLE
                }
                yearVipPackage?.also {
                    yearVipPackage!!.orderType = 6
                    subscribeVipPanel!!.setData(yearVipPackage)
                }
            } else {
                // No VIP flag is on: the VIP panel is hidden and the code falls through to the
                // badge logic below.
                subscribeVipPanel!!.visibility = View.GONE
            }
        } else {
            // Without a config neither panel can be decided, so both stay hidden until a 10015
            // result arrives.
            subscribePanel!!.visibility = View.GONE
            subscribeVipPanel!!.visibility = View.GONE
        }
        // The same status set that hides the VIP offer shows the VIP badge.
        when (vip.unlimitedStatus) {
            "1", "5", "6" -> {
                imgVip?.visibility = View.VISIBLE
                subscribeVipPanel!!.visibility = View.GONE
            }
            else -> imgVip?.visibility = View.GONE
        }
        //VIP等级为1或2时，隐藏金币包
        val vipLevel = vip.vipType
        // vipType 1 or 2 always wins over the config for the coin panel and ends the method.
        if (vipLevel != null && (vipLevel == 1 || vipLevel == 2)) {
            subscribePanel!!.visibility = View.GONE
            return
        }
        // For the listed VIP statuses the coin panel is decided again by the config flag and slot;
        // any other status keeps the result of the first pass.
        when (vip.unlimitedStatus) {
            "1", "5", "6" -> {
                if (chargeConfigBean != null) {
                    if ("1" == chargeConfigBean!!.coinPackage) { // 金币包
                        if (coinPackage != null) {
                            subscribePanel!!.setType(1)
                            subscribePanel!!.setData(coinPackage)
                            subscribePanel!!.visibility = View.VISIBLE
                        } else {
                            subscribePanel!!.visibility = View.GONE
                        }
                    } else {
                        subscribePanel!!.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Only vipType 2 shows the frame; INVISIBLE rather than GONE keeps the avatar layout stable.
     */
    fun refreshAvatarFrame() {
        val level = UserInfoManager.getInstance().getVipInfo().vipType
        if (level == null || level != 2) {
            iv_avatar_frame.visibility = View.INVISIBLE
        } else {
            iv_avatar_frame.visibility = View.VISIBLE
        }
    }

    override fun onLeftClick(type: Int) {
    }

    //onClick
    override fun onClick(view: View?) {
        if (view != null) {
            ClickThrottle.singleClick(view) {
                handleClick(view)
            }
        }
    }

    /**
     * Routes a tap by view identity. The wallet panel opens recharge, or login first. Wallet
     * detail views open the wallet page, the VIP badge opens VIP details, and user id, name, login
     * text, hint, avatar and frame open login only while logged out.
     */
    private fun handleClick(view: View) {
        if (view == llPanelMyWallet) {
            // Remembered so the login-success event can continue into recharge after the login
            // screen closes.
            pendingAction = 1
            // Guests pass through to recharge when guestPurchaseEnabled allows purchases without
            // an account.
            if (!UserUtils.isLoggedIn() && !AppConfig.getInstance().guestPurchaseEnabled) {
                val intent = Intent(getContext(), UserLoginActivity::class.java)
                intent.putExtra("EXTRA_LOGIN_FROM", "myWallet")
                startActivity(intent)
            } else {
                RechargeCoinActivity.start(context, "MainMeFragment", "")
            }
            // Logged for both outcomes, with or without the login detour.
            Analytics.getInstance().logEvent(getContext(), AnalyticsEvent("MeOpenRecharge", null))
        } else {
            // The nested negative tests send every profile-area view to the login check below.
            // Example: tapping the avatar while logged in does nothing.
            if (view != userId && view != userName && view != tvLogin && view != llFirstHint) {
                if (view != iv_avatar_frame && view != avatar) {
                    if (view != tvWalletDetail && view != ivWalletDetail) {
                        if (view == imgVip) {
                            startActivity(Intent(activity, VIPDetailActivity::class.java))
                        }
                        return
                    }
                    startActivity(Intent(activity, UserWalletDetailActivity::class.java))
                    return
                }
            }
            if (!UserUtils.isLoggedIn()) {
                startActivity(Intent(activity, UserLoginActivity::class.java))
                Analytics.getInstance().logEvent(getContext(), AnalyticsEvent("LoginClick", null))
            }
        }
    }

    // google 订阅
    override fun onSubscriptionPrices(skuMap: Map<String?, String?>?) {
        val bean = coinPackage
        if (bean != null) {
            val formatPrice = skuMap?.get(bean.paypoint)
            if (CommonUtils.isNotEmpty(formatPrice)) {
                // 格式化加goole上显示的货币符号
                coinPackage!!.setFormattedPrice(formatPrice)
            }
            // With no attached activity the prices are not applied to the panels.
            activity?.runOnUiThread {
                applySubscriptionPrices(skuMap)
            }
        }
    }

    /**
     * Each slot's display price is replaced only when the store returned a non-empty value for its
     * paypoint, so cached or server prices remain otherwise. The panels are then redrawn.
     */
    private fun applySubscriptionPrices(skuMap: Map<String?, String?>?) {
        subscribePanel?.setData(coinPackage)
        if (weeklyVipPackage != null) {
            val formatPrice = skuMap?.get(weeklyVipPackage!!.getPaypoint())
            if (CommonUtils.isNotEmpty(formatPrice)) {
                weeklyVipPackage!!.setFormattedPrice(formatPrice)
            }
        }
        if (monthVipPackage != null) {
            val formatPrice = skuMap?.get(monthVipPackage!!.getPaypoint())
            if (CommonUtils.isNotEmpty(formatPrice)) {
                monthVipPackage!!.setFormattedPrice(formatPrice)
            }
        }
        if (yearVipPackage != null) {
            val formatPrice = skuMap?.get(yearVipPackage!!.getPaypoint())
            if (CommonUtils.isNotEmpty(formatPrice)) {
                yearVipPackage!!.setFormattedPrice(formatPrice)
            }
        }
        refreshSubscriptionPanels()
    }

    // 一次性产品
    override fun onOneTimePrices(skuMap: Map<String?, String?>?) {
        coinPackages.forEach { bean ->
            val formatPrice = skuMap?.get(bean.paypoint)
            if (CommonUtils.isNotEmpty(formatPrice)) {
                // 格式化加goole上显示的货币符号
                bean.setFormattedPrice(formatPrice)
            }
        }

    }

    /**
     * A successful connection queries prices at once; a failed one hands reconnection to
     * PurchaseNotifier.
     */
    override fun onConnectionChanged(success: Boolean) {
        if (success) {
            queryProductPrices()
            return
        }
        PurchaseNotifier.getInstance(context).scheduleReconnect()
    }

    // 查询google商品价格
    private fun queryProductPrices() {
        if (!CommonUtils.isEmpty(coinPackages)) {
            val inappIds = coinPackages.stream().map { obj -> obj.paypoint }.collect(Collectors.toSet())
            val subsIds = HashSet<String?>()
            if (coinPackage != null) {
                subsIds.add(coinPackage!!.paypoint)
            }
            if (weeklyVipPackage != null) {
                subsIds.add(weeklyVipPackage!!.getPaypoint())
            }
            if (monthVipPackage != null) {
                subsIds.add(monthVipPackage!!.getPaypoint())
            }
            if (yearVipPackage != null) {
                subsIds.add(yearVipPackage!!.getPaypoint())
            }
            googlePayManager?.queryProductDetails(inappIds, subsIds, this)
        }
    }

    // 注册支付
    private fun registerBilling() {
        if (googlePayManager != null) {
            googlePayManager!!.connect(this)
        }
    }

    // on consume success
    override fun onPaymentEvent(outOrderNo: String?, receipt: String?, extraInfos: String?) {
        if (!PurchaseNotifier.isWalletPurchase) {
            return
        }
        val request = UserVerifyGoogleOrderRequest()
        request.price = currentPackage!!.getPrice()
        request.orderType = getChargeType().id
        request.googleProduct = googleProductId
        request.outOrderNo = outOrderNo
        request.receipt = receipt
        // Kotlin string concatenation turns a null orderNo into the text null.
        request.orderNo = "" + orderNo
        request.hintDesc = extraInfos
        LogUtils2.debug("onConsumeSuccess", CommonUtils.gson.toJson(request))
        // The second argument is true here and false in reportOrderError, which sends the failure
        // report through the same verifier.
        updateBuyPackagePresenter!!.setRequest(request, true)
        mainHandler.post {
            updateBuyPackagePresenter!!.submitVerification()
        }
        Analytics.reportPurchase(
            context, true, googleProductId,
            currentPackage?.skuType == ProductType.inapp.id,
            currentPackage?.price, "wallet", null
        )
    }

    // on consume failed
    override fun onPaymentFailure(errorCode: Int, outOrderNo: String?, receipt: String?, extraInfos: String?) {
        if (!PurchaseNotifier.isWalletPurchase) {
            return
        }
        val reason = PayErrorMessages.getErrorMessage(errorCode)
        val otherReason = "消耗失败"
        reportOrderError(reason, otherReason, outOrderNo, receipt, extraInfos)
        reportGooglePayError("consumeFail=$errorCode")
    }

    //  purchase error callback
    override fun onPaymentError(errorCode: Int, outOrderNo: String?, receipt: String?) {
        if (!PurchaseNotifier.isWalletPurchase) {
            return
        }
        val reason = PayErrorMessages.getErrorMessage(errorCode)
        val otherReason = "购买失败"

        reportOrderError(reason, otherReason, outOrderNo, receipt, "")
        reportGooglePayError("purchaseFail=$errorCode")
    }

    // 开始支付
    private fun startPurchase() {
        EventReporter.getInstance().uploadEvent(context, disposables, this, "13")
        googleProductId = currentPackage?.paypoint
        val purchaseType: Int
        val googleProductType: String
        if (currentPackage?.skuType == ProductType.subs.id) {
            googleProductType = "subs"
            purchaseType = 2
        } else {
            googleProductType = "inapp"
            purchaseType = 1
        }

        if (!googleProductId.isNullOrBlank()) {
            if (googlePayManager?.isConnectedReady() == true) {
                googlePayManager?.launchPurchaseFlow(
                    purchaseType, googleProductType, googleProductId!!, orderNo!!, object :
                        PurchaseFlowListener {
                        // Launch failed: toast, failure report with the store code and a
                        // failed-purchase analytics entry.
                        override fun onFailure(responseCode: Int) {
                            ToastUtils.showText(getPayFailMessage())
                            reportOrderError(PayErrorMessages.getErrorMessage(responseCode), "查询计费点", "", "", "")
                            val context: Context? = context
                            // True for subscriptions; analytics receives its negation as the
                            // in-app flag.
                            val v = currentPackage?.skuType == ProductType.subs.id
                            Analytics.reportPurchase(
                                context, false, googleProductId, !v, "" + currentPackage?.price, "wallet",
                                null
                            )
                        }

                        //google 支付开始
                        override fun onSuccess() {
                            // The waiting dialog must be shown on the UI thread, and only while an
                            // activity is attached.
                            activity?.runOnUiThread {
                                showPayDialog()
                            }
                        }
                    })
                return
            }
            ToastUtils.showTextRes(R.string.main_connect_failed_txt)
            return
        }
        ToastUtils.showText(getPayFailMessage())
        val v = currentPackage?.skuType == ProductType.subs.id
        Analytics.reportPurchase(
            context, false, googleProductId, !v, "" + currentPackage?.price, "wallet", null
        )
    }


    /**
     * Maps the current package to a goods type by comparing paypoints with the slots, weekly
     * first. Example: a subs package whose paypoint equals monthVipPackage.paypoint gives
     * MONTH_VIP_PREMIUM. A subs package matching no slot gives VIP_PREMIUM, and anything not subs
     * gives COIN.
     */
    private fun getChargeType(): GoodsType {
        if (currentPackage!!.skuType == ProductType.subs.id) {
            if (weeklyVipPackage != null && currentPackage!!.paypoint == weeklyVipPackage!!.paypoint) {
                return GoodsType.WEEKLY_VIP_PREMIUM
            }
            if (monthVipPackage != null && currentPackage!!.paypoint == monthVipPackage!!.paypoint) {
                return GoodsType.MONTH_VIP_PREMIUM
            }
            if (yearVipPackage != null && currentPackage!!.paypoint == yearVipPackage!!.paypoint) {
                return GoodsType.YEAR_VIP_PREMIUM
            }
            return GoodsType.VIP_PREMIUM
        }
        return GoodsType.COIN
    }


    /**
     * Example: skuType X with reason consumeFail=3 gives GoogleSkuType=X,error=consumeFail=3; with
     * no current package the type reads null.
     */
    private fun reportGooglePayError(errorReason: String?) {
        val format = "GoogleSkuType=" + currentPackage?.skuType.toString() + ",error=" + errorReason
        Analytics.reportPurchase(
            context, false, googleProductId,
            currentPackage?.skuType == ProductType.inapp.id, currentPackage?.price, "wallet", format
        )
    }

    /**
     * FINISH_NOT_PAY and PARAM_ERROR only toast. ERROR, GOOGLE_SERVICE_ERROR and
     * UPDATE_BENEFIT_ERROR show the server-error dialog, and PurchaseNotConfirmed shows its own
     * dialog. Every other code shows the network-error dialog, each with close and contact
     * buttons.
     */
    private fun showPayErrorDialog(responseCode: Int) {
        if (errorDialog == null) {
            errorDialog = BaseTwoBtnDialog(context, this, 1)
        }
        val tips: String
        if (responseCode == ResultCode.FINISH_NOT_PAY.code || responseCode == ResultCode.PARAM_ERROR.code) {
            tips = (getString(R.string.main_pay_fail))
            ToastUtils.showShort(tips)
        } else if (responseCode == ResultCode.ERROR.code
            || responseCode == ResultCode.GOOGLE_SERVICE_ERROR.code
            || responseCode == ResultCode.UPDATE_BENEFIT_ERROR.code) {
            tips = (getString(R.string.main_pay_server_error))
            errorDialog!!.setContentAndButtons(tips, getString(R.string.main_close_txt), getString(R.string.main_contact_us))
            errorDialog!!.show()
        } else if (responseCode == ResultCode.PurchaseNotConfirmed.code) {
            tips = (getString(R.string.main_pay_notconfirmed))
            errorDialog!!.setContentAndButtons(tips, getString(R.string.main_close_txt), getString(R.string.main_contact_us))
            errorDialog!!.show()
        } else {
            tips = (getString(R.string.main_pay_network_error))
            errorDialog!!.setContentAndButtons(tips, getString(R.string.main_close_txt), getString(R.string.main_contact_us))
            errorDialog!!.show()
        }
    }

    /**
     * Saved only when an order is open; onCreateView restores it under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (orderNo != null) {
            outState.putString("key_saved_order_id", orderNo)
        }
    }

    /**
     * Opens the feedback list when the user already has feedback, otherwise the help-feedback
     * form. Both receive the current order, e.g. orderNo:A1, or orderNo:null when no order is
     * open.
     */
    override fun onRightClick(v: Int) {
        val accountInfo = AppConfig.getInstance()
        val gotoWhere = accountInfo.hasFeedback
        // hasFeedback is nullable, and null counts as no feedback.
        if (gotoWhere != null && gotoWhere) {
            val intent = Intent(context, UserMyFeedBackActivity::class.java)
            intent.putExtra("extraInfo", "orderNo:" + orderNo)
            startActivity(intent)
        } else {
            val intent = Intent(context, UserHelpFeedBackActivity::class.java)
            intent.putExtra("extraInfo", "orderNo:" + orderNo)
            startActivity(intent)
        }
    }

    /**
     * Rate-dialog listener holding the fragment; confirming opens the store address string
     * resource.
     */
    class RateDialogCallback(private val fragment: MainMeFragment) : GotoRateDialogFragment.GotoRateListener {
        override fun onDismissed() {
        }

        override fun onConfirm() {
            val uri = fragment.resources
                .getString(R.string.google_play_address)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(uri))
            // Restricting the intent to the Play Store package means a device without that app
            // raises ActivityNotFoundException, which is caught.
            intent.setPackage("com.android.vending")
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No Play Store app is available to open the address.
            }
            val ga = HashMap<String, Any?>()
            ga.put("userId", AppConfig.getInstance().userId)
        }
    }

    /**
     * The logged-in state shows the stored nickname and avatar, with ic_avatar as the load-error
     * image. The logged-out state shows the sign-in text and the default avatar, plus the
     * first-login hint when a matching novice task exists.
     */
    fun refreshUserInfoView() {
        if (UserUtils.isLoggedIn()) { //已登录
            tvLogin?.visibility = View.GONE
            // The first-login hint is hidden while logged in; the logged-out branch hides it first
            // and reshows it only on a match.
            llFirstHint?.visibility = View.GONE
            userName?.text = AppConfig.getInstance().nickName
            ImageLoader.getInstance().loadWithErrorResource(
                getContext(), AppConfig.getInstance().headurl, avatar,
                R.drawable.ic_avatar
            )
        } else { //未登录
            userName?.text = (getString(R.string.Sign_in))
            tvLogin?.visibility = View.VISIBLE
            // 首次登录提示
            llFirstHint?.visibility = View.GONE
            avatar?.setImageResource(R.drawable.ic_avatar)
            // The hint shows if any novice task has type 1 (login) and reward state 1. The last
            // matching task sets the coin text.
            AppPrefs.getInstance().getNoviceTaskList()?.forEach {
                if (it.type == 1 && it.rewardState == 1) {
                    llFirstHint?.visibility = View.VISIBLE
                    tvFirstReward?.setText("+" + it.rewardCount)
                }
            }
        }
        refreshAvatarFrame()

        // The id label is the string resource text followed by the id from UserUtils.
        val gid: String = UserUtils.getUserId()
        userId?.text = getText(R.string.user_fragment_text_2).toString() + gid

        val homeBean = UserInfoManager.getInstance().getVipInfo()
        // Repeats the badge and VIP-panel rule from refreshSubscriptionPanels so it holds after
        // login or profile changes too; subscribeVipPanel!! requires initViews to have run.
        when (homeBean.unlimitedStatus) {
            "1", "5", "6" -> {
                imgVip?.visibility = View.VISIBLE
                subscribeVipPanel!!.visibility = View.GONE
            }
            else -> imgVip?.visibility = View.GONE
        }
        val level = homeBean.vipType
        if (level != null && (level == 1 || level == 2)) {
            subscribePanel!!.visibility = View.GONE
        }

    }


    /**
     * Returns the lazily loaded message string.
     */
    private fun getPayFailMessage(): String {
        return paysuccesString
    }

    /**
     * Builds the menu in display order: recharge and consumption, help and feedback, language,
     * settings. The red-dot flags are read now, so later flag changes need a rebuild.
     */
    fun buildMenuList(): ArrayList<MenuBean> {
        val item: MenuBean
        val menu: ArrayList<MenuBean> = ArrayList()
        menu.add(MenuBean(
            R.drawable.conf_follow,
            resources.getString(R.string.cafe_shelf),
            false,
            RECHARGE_CONSUMPTION_TAG
        )
        )
        // The third argument comes from RuntimeFlags.feedbackReplyWaiting at build time, so changing the
        // flag requires rebuilding the list.
        helpAndFeedBackBean = MenuBean(
            R.drawable.conf_help,
            resources.getString(R.string.user_help_and_feedback),
            RuntimeFlags.feedbackReplyWaiting,
            HELP_FEEDBACK_TAG
        )
        // Kept in a field so onHiddenChanged can switch on its red dot in place.
        menu.add(helpAndFeedBackBean!!)
        menu.add(MenuBean(
            R.drawable.conf_language,
            resources.getString(R.string.switch_language_content2),
            false,
            LANGUAGE_TAG
        )
        )
        // The settings row gets a red dot while RuntimeFlags.updateAvailable is true.
        item = MenuBean(
            R.drawable.conf_settings,
            resources.getString(R.string.user_settings),
            RuntimeFlags.updateAvailable,
            SETTINGS_TAG
        )
        menu.add(item)
        return menu
    }

    /**
     * Only taps on the child view constraint_bottomView reach onMenuClick; the adapter starts
     * empty and receives the built menu at once.
     */
    fun initBottomView() {
        val context: Context? = getContext()
        bottomRecView?.layoutManager = BottomLinearLayoutManager(context)

        myBottomAdapter = UserFragmentBottomQuickAdapter(R.layout.user_my_bottom_item, null)

        myBottomAdapter!!.setNewInstance(buildMenuList())
        myBottomAdapter?.addChildClickViewIds(R.id.constraint_bottomView)
        myBottomAdapter?.setOnItemChildClickListener { dapter, view, position ->
            onMenuClick(dapter, view, position)
        }
        bottomRecView?.adapter = myBottomAdapter
    }

    //底部recycler 不滑动
    private class BottomLinearLayoutManager(context: Context?) :
        LinearLayoutManager(context, VERTICAL, false) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * Dispatches by the item's tag and logs MeOpenOther with a position label. Tags without a
     * label, and an upgrade with no URL, log an empty position.
     */
    private fun onMenuClick(dapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = dapter.getItem(position) as MenuBean
        var action = ""
        if (item.tag == MY_MESSAGE_TAG) {
            openActivity(UserMyMessageActivity::class.java)
            action = "My message"
        } else if (item.tag == LANGUAGE_TAG) {
            openActivity(SwitchLanguageActivity::class.java)
            action = "me-language"
        } else if (item.tag == PREFERENCES_TAG) {

        } else if (item.tag == SETTINGS_TAG) {
            val i = Intent(getContext(), UserSettingActivity::class.java)
            i.putExtra("EXTRA_LOGIN_FROM", loginFrom)
            startActivity(i)
            action = "Settings"
        } else if (item.tag == HELP_FEEDBACK_TAG) {
            // A waiting reply opens the feedback list, clears the flag and rebuilds the menu to
            // drop the red dot; otherwise the help center opens.
            if (RuntimeFlags.feedbackReplyWaiting) {
                openActivity(UserMyFeedBackActivity::class.java)
                RuntimeFlags.feedbackReplyWaiting = false
                myBottomAdapter?.setNewInstance(buildMenuList())
            } else {
                openActivity(HelpCenterActivity::class.java)
            }
            action = "Help and feedback"
        } else if (item.tag == RECHARGE_CONSUMPTION_TAG) {
            // The refreshEventBus handler here has no case for GOTO_MY_LIST and ignores it.
            EventBus.getDefault().post(BusEvent.GOTO_MY_LIST)
            action = "Reward"
        } else if (item.tag == UPGRADE_GOOGLE_PLAY_TAG) {
            val url = RuntimeFlags.updateUrl
            if (CommonUtils.isNotEmpty(url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                // Opened only through the Play Store app; if it is absent, the exception is caught
                // and nothing opens.
                intent.setPackage("com.android.vending")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open this link; nothing is opened.
                }
                action = "Upgrade in Google Play"
            }
            // Rebuilt so the settings row re-reads updateAvailable.
            if (RuntimeFlags.updateAvailable) {
                myBottomAdapter?.setNewInstance(buildMenuList())
            }
        } else if (item.tag == DEBUG_TOOLS_TAG) {
            startActivity(Intent(context, DebugDialogActivity::class.java))
            FloatingLogWindow.log("This is a debug message")
        }
        // Event parameters; only position is sent.
        val ga: MutableMap<String?, String> =
            java.util.HashMap<String?, String>()
        ga.put("position", action)

        Analytics.getInstance().logEvent(
            getContext(),
            AnalyticsEvent("MeOpenOther", ga)
        )
    }

    /**
     * Always closes the header. A payment-method failure still loads the charge list, so pay type
     * selection uses the previous list or, on a first load, the first subscription key. A config
     * failure hides both panels; other codes are ignored.
     */
    override fun onFailure(msg: String, requestCode: Int, code: Int, parm: Map<*, *>?) {
        refreshLayout?.closeHeaderOrFooter()
        when (requestCode) {
            5086 -> {
                DramaRepository.getInstance().loadChargeList(getContext(), disposables, this, false, 0)
            }
            10015 -> {
                subscribePanel!!.visibility = View.GONE
                subscribeVipPanel!!.visibility = View.GONE
            }
        }
    }


    /**
     * Tags compared with MenuBean.tag in onMenuClick; buildMenuList sets four of them.
     */
    companion object {
        const val MY_MESSAGE_TAG = "tag_my_message"
        const val LANGUAGE_TAG = "tag_language"
        const val PREFERENCES_TAG = "tag_Prefercences"
        const val SETTINGS_TAG = "tag_Settings"
        const val HELP_FEEDBACK_TAG = "tag_Help_and_feedback"
        const val RECHARGE_CONSUMPTION_TAG = "tag_Rechage_and_consumption"
        const val UPGRADE_GOOGLE_PLAY_TAG = "tag_Upgrade_in_GooglePlay"
        const val DEBUG_TOOLS_TAG = "tag_debug_tools"
    }

    /**
     * The dialog is closed on the UI thread, and the success handling is posted to the main
     * handler so onDestroy can drop it.
     */
    override fun onVerifySuccess(userCrashBean: UserCrashBean?, paidOrderNo: String) {
        activity?.runOnUiThread { dismissPayDialog() }
        mainHandler.post { onPaySuccess(paidOrderNo) }
    }

    /**
     * The dialog always closes, but the report and error dialog appear only when the current order
     * id contains failedOrderNo. Example: current order ORD123 with failure ORD123 matches; so
     * would ORD1, since the check is a substring test.
     */
    override fun onVerifyFailure(failedOrderNo: String, responseCode: Int) {
        activity?.runOnUiThread { dismissPayDialog() }
        if (CommonUtils.isNotEmpty(orderNo) && orderNo!!.contains(failedOrderNo)) {
            reportGooglePayError("GoogleOrderVerifyFail=$failedOrderNo")
            mainHandler.post { showPayErrorDialog(responseCode) }
        }
    }

    /**
     * Acts only for the current order. It shows the recharge toast when the goods type id is 0 and
     * the subscription toast otherwise. After 500 ms it reloads payment methods, which chains to
     * new packages and config. It then offers the rate dialog once and hides both panels.
     */
    private fun onPaySuccess(paidOrderNo: String) {
        if (CommonUtils.isNotEmpty(orderNo) && orderNo!!.contains(paidOrderNo)) {
            if (getChargeType().id == 0) {
                ToastUtils.showLayout(R.layout.main_toast_recharge_pay_success_view)
            } else {
                ToastUtils.showLayout(R.layout.main_toast_subscription_pay_success_view)
            }
            Handler(Looper.getMainLooper()).postDelayed({
                DramaRepository.getInstance().loadPaymentMethods(context, disposables, this, false)
            }, 500L)
            if (currentPackage != null) {
                if (!AppPrefs.getInstance().isGotoGooglePlayRate()) {
                    GotoRateDialogFragment(RateDialogCallback(this))
                        .show(childFragmentManager, MainMeFragment::class.java.name)
                }
                subscribePanel!!.visibility = View.GONE
                subscribeVipPanel!!.visibility = View.GONE
            }
            // Clearing the order makes later callbacks for the same id fail the match.
            orderNo = null
        }
    }

    /**
     * Sends a failure report marked orderFailOver through the verifier. hintDesc is msg, then the
     * step inside the fixed wallet label, then the store debug text when non-empty. Any Throwable,
     * such as from currentPackage!! with no package selected, is printed and swallowed, so
     * reporting never breaks the callback.
     */
    private fun reportOrderError(
        msg: String,
        where: String,
        outOrderNo: String?,
        purchaseToken: String?,
        extraInfos: String?
    ) {
        try {
            val request =
                UserVerifyGoogleOrderRequest()
            request.price = currentPackage!!.getPrice()
            request.orderType = getChargeType().id
            request.googleProduct = googleProductId
            request.outOrderNo = outOrderNo
            request.receipt = purchaseToken
            request.hint = "orderFailOver"
            request.hintDesc =
                ((msg + "(钱包页面,步骤：") + where) + ")" +
                        (if (CommonUtils.isNotEmpty(extraInfos)) "; googleDebugMessage=$extraInfos" else "")
            request.orderNo = "" + orderNo
            updateBuyPackagePresenter!!.setRequest(request, false)
            mainHandler.post {
                updateBuyPackagePresenter!!.submitVerification()
            }
            // For this one mapped error text, PurchaseNotifier is asked to connect again.
            if ("开发错误" == msg) {
                PurchaseNotifier.getInstance(context).connect()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so views can be touched directly; events with no case here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshType: BusEvent?) {
        when (refreshType) {
            // The fresh user info arrives later in onSuccess.
            BusEvent.REFRESH_MY_HEADINFO ->
                DramaRepository.getInstance().loadUserInfo(getContext(), disposables, this, false, "")

            BusEvent.REFRESH_VIPINFO -> refreshAvatarFrame()

            BusEvent.REFRESH_ACCOUNT -> refreshAccountText()

            // After login the profile is redrawn and the unread-message state is reloaded for the
            // new account.
            BusEvent.LOGIN_SUCCESS -> {
                refreshUserInfoView()
                //更新未读消息数
                DramaRepository.getInstance().loadMessageIsRead(context, disposables, this, null)
            }
            BusEvent.REFRESH_USERINFO -> refreshUserInfoView()

            //初始化完成后，更新底部选项，判断是否有新版本
            BusEvent.InitFinish -> if (RuntimeFlags.updateAvailable) {
                // The menu is rebuilt so the settings row picks up the current updateAvailable
                // value.
                myBottomAdapter?.setNewInstance(buildMenuList())
            }

            else -> {}
        }
    }

    /**
     * Only tag 1000006 after a wallet tap opens recharge; pendingAction is reset first so a
     * repeated event does not open it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: UserLoginEventBean?) {
        val loginTag = refreshEvent?.loginTag
        if (loginTag != null && loginTag == 1000006) {
            if (pendingAction == 1) {
                pendingAction = 0
                RechargeCoinActivity.start(context, "", "")
            }
        }
    }

    /**
     * Does nothing while no pay dialog has been assigned.
     */
    private fun showPayDialog() {
        payDialog?.show()
    }

    /**
     * Checks isShowing so a dialog that is already closed is not dismissed again.
     */
    private fun dismissPayDialog() {
        if (payDialog != null && payDialog!!.isShowing) {
            payDialog!!.dismiss()
        }
    }
}
