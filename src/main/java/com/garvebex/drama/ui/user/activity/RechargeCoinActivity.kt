/*
 * Runs the wallet recharge screen: it fetches payment methods, coin packages and subscription
 * plans through DramaRepository, groups them by pay type and shows only those for the current
 * paymentType. Buying goes createOrder, then the server order (code 5030), then either Google Play
 * billing via startPayment (pay type 6) or a server-issued pay link (8 or 9). Billing callbacks
 * hand a request to GoogleOrderVerifier, whose verdict arrives in onVerifySuccess or
 * onVerifyFailure. selectedBean, orderId, paymentType and three pending flags are shared by all
 * these steps and pick the analytics events each outcome records. Back navigation may first show a
 * retention or weekly-plan dialog.
 */
package com.garvebex.drama.ui.user.activity

import analytics.Analytics
import analytics.TimeSource
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.DramaRepository
import app.api.EventReporter
import billing.Action
import billing.FeatureFlags
import billing.GoogleOrderVerifier
import billing.GooglePayManager
import billing.PaymentCallback
import billing.PaymentListener
import billing.PaymentMonitor
import billing.PaymentSelfTest
import billing.ProductPriceCallback
import billing.PurchaseFlowListener
import billing.VerifyCallback
import analytics.ChargeListener
import analytics.DoneListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvebex.drama.MainActivity
import com.garvebex.drama.MyApplication
import com.garvebex.drama.R
import com.garvebex.drama.adapter.VipBannerAdapter
import com.garvebex.drama.adapter.user.PaymentMethodAdapter
import com.garvebex.drama.bean.ChargeCoinPackageVipConfigBean
import com.garvebex.drama.bean.request.UserCreateOrderRequest
import com.garvebex.drama.bean.request.UserSettings
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest
import com.garvebex.drama.reading.adapter.PaypointAdapter
import com.garvebex.drama.resources.user.AttributionPlatformReportInfoBean
import com.garvebex.drama.resources.user.FirstChargeBean
import com.garvebex.drama.resources.user.PaymentMethodListBean
import com.garvebex.drama.resources.user.UserAccountChargeBean
import com.garvebex.drama.resources.user.UserAccountInfoBean
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean
import com.garvebex.drama.resources.user.UserCrashBean
import com.garvebex.drama.resources.user.UserLoginEventBean
import com.garvebex.drama.ui.base.BaseActivity
import com.garvebex.drama.ui.main.HelpCenterActivity
import com.garvebex.drama.ui.main.WebHtmlActivity
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog
import com.garvebex.drama.ui.shelf.fragment.ChargeHintDialogFragment
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment
import com.garvebex.drama.ui.shelf.fragment.OtherPaySuccessDialogFragment
import com.garvebex.drama.ui.shelf.fragment.WeeklyHintDialogFragment
import com.garvebex.drama.ui.shelf.fragment.WelcomeDialogFragment
import com.garvebex.drama.view.ReboundScrollView
import com.garvebex.drama.view.dialog.MoneyChargeSuccessDialogFragment
import com.garvebex.drama.widget.SubscribePanel
import com.garvebex.drama.widget.banner.Banner
import com.garvebex.drama.widget.banner.transformer.RotateYTransformer
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout
import app.common.BusEvent
import app.common.CommonUtils
import app.common.LogUtils2
import app.common.RemoteLogger
import app.common.ResultCode
import app.common.ThrottleGate
import dialog.LoadingDialog
import helper.PalPayHelper
import app.helper.PayErrorMessages
import app.helper.PushMessageHandler
import listener.DialogClickListener
import app.user.UserUtils
import model.GoodsType
import model.PayStatus
import model.ProductType
import model.SettingType
import org.greenrobot.eventbus.ThreadMode
import app.billing.PurchaseNotifier
import helper.ActivityHelper
import app.storage2.AppPrefs
import toast.ToastUtils
import config.AppConfig
import user.UserInfoManager
import java.util.stream.Collectors

class RechargeCoinActivity : BaseActivity<Any>(),
    View.OnClickListener,
    DialogClickListener,
    OnRefreshListener,
    PaymentCallback,
    PaymentListener,
    VerifyCallback,
    PurchasesUpdatedListener,
    ProductPriceCallback,
    Action,
    DoneListener,
    GooglePayManager.ConnectionListener,
    ChargeHintDialogFragment.ChargeHintListener,
    WeeklyHintDialogFragment.WeeklyHintListener {

    /**
     * Subscription with rechargeType 7 in the current pay type's bucket, found by
     * updateSelectedItems. applyPackageConfig nulls it when the config disables it. getGoodsType
     * checks its paypoint first to classify a purchase as weekly VIP premium.
     */
    private var vipBean: UserAccountChargeBean? = null
    /**
     * Retention offer from the charge list. It is priced as a one-time product and shown by
     * showHintDialogIfNeeded only to users whose firstChargeBean reports no charge yet.
     */
    private var noPayRetentionBean: UserAccountChargeBean? = null
    private var monthVipBean: UserAccountChargeBean? = null
    private var yearVipBean: UserAccountChargeBean? = null
    /**
     * Filled from the order-creation response (5030). orderId is saved in onSaveInstanceState so a
     * recreated screen can still match verification results. Those results match by substring
     * against it, and a verified success sets it back to null.
     */
    private var orderInfo: UserAccountOrderInfoBean? = null
    private var orderId: String? = null
    /**
     * getGoodsType, onPaymentEvent and reportPayFailure dereference this with !!, so a purchase
     * flow must set it before billing callbacks arrive.
     */
    private var selectedBean: UserAccountChargeBean? = null   // 当前选中的充值包
    private var fromPage: String? = null
    private var fromCard: String? = null
    /**
     * Set in onPreCreate: 1 when opened from MainMeFragment, 2 from UnlockHintDialog, otherwise 0.
     * Sent as the last argument of the page-open track call in initListeners.
     */
    private var fromType = 0
    private var coinValueText: TextView? = null
    private var coinNameText: TextView? = null
    private var voucherValueText: TextView? = null
    private var voucherDescText: TextView? = null
    private var chargeRecyclerView: RecyclerView? = null
    private var termServiceText: TextView? = null
    private var privacyTermText: TextView? = null
    private var refreshLayout: MySmartRefreshLayout? = null
    private var scrollView: ReboundScrollView? = null
    private var subscribePanel: SubscribePanel? = null
    private var vipBanner: Banner? = null
    private var vipBannerAdapter: VipBannerAdapter? = null
    private var returnIcon: ImageView? = null
    private var feedbackText: TextView? = null
    private var paymentLayout: LinearLayout? = null
    /**
     * Counts retention-dialog showings in this screen instance. It is sent as
     * privileges_popup_count in every popup event, including the weekly-dialog events, which reuse
     * this counter rather than weeklyHintCount.
     */
    private var hintPopupCount = 0
    private var weeklyHintCount = 0
    private var loadingDialog: LoadingDialog? = null
    private var welcomeDialog: WelcomeDialogFragment? = null
    private lateinit var paymentRecycler: RecyclerView
    private lateinit var paymentAdapter: PaymentMethodAdapter
    /**
     * Epoch seconds truncated to Int, stamped in initListeners. onDestroy pairs it with the end
     * time in the page-duration event, and it is also passed into WeeklyHintDialogFragment.
     */
    private var pageStartTime = 0
    /**
     * Three flags mark which entry point started the current purchase: this one by the retention
     * dialog's onConfirm, vipPopupPending by the weekly dialog's onPriceClicked, purchasePending
     * by a list tap, banner buy or panel onDone. Each outcome handler records one event per set
     * flag and clears it.
     */
    private var autoBuyNextPending = false
    private var paymentMethods: List<PaymentMethodListBean>? = null
    private var vipPopupPending = false
    private var vipConfig: ChargeCoinPackageVipConfigBean? = null
    private var purchasePending = false
    private var billingHelper: GooglePayManager? = null
    private var googleProductId: String? = null
    private var callbackType: String? = null
    private var firstChargeBean: FirstChargeBean? = null
    /**
     * Incremented on every showHintDialogIfNeeded call. onLeftClick uses the zero check so the
     * toolbar back shows the retention dialog only on the first attempt; onBackPressed does not
     * check it.
     */
    private var retryCount = 0
    private var loginDialog: MoneyChargeSuccessDialogFragment? = null
    private var twoBtnDialog: BaseTwoBtnDialog? = null
    private var paypointAdapter: PaypointAdapter? = null
    private var orderPresenter: GoogleOrderVerifier? = null
    private var weekSubscribeBean: UserAccountChargeBean? = null
    private var weeklyBean: UserAccountChargeBean? = null
    /**
     * Main-looper handler used to run verifier submission and post-verification UI work on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These lists are the same instances the adapters hold (PaypointAdapter gets chargeItems,
     * VipBannerAdapter gets vipItems). Code clears and refills them in place, then notifies the
     * adapter, instead of replacing the reference.
     */
    private val chargeItems: MutableList<UserAccountChargeBean> = ArrayList()
    private val vipItems: MutableList<UserAccountChargeBean> = ArrayList()

    val payFailMessage: String by lazy { resources.getString(R.string.main_pay_fail) }

    // 支付方式: 6 = Google, 8 / 9 = 第三方支付
    private var paymentType = 6
    /**
     * Derived from paymentType (6 gives 1, 8 gives 3, 9 gives 4) by updatePaymentType and
     * selectPaymentType. It is sent as product_type in most analytics events, so it must be
     * updated whenever paymentType changes.
     */
    private var productType = 1
    /**
     * Both maps are keyed by payType and rebuilt from each charge-list response. LinkedHashMap
     * keeps the server's order, so the first package in a bucket becomes the default selection.
     */
    private var coinRechargeMap: MutableMap<Int, MutableList<UserAccountChargeBean>> = LinkedHashMap()
    private var subscribeMap: MutableMap<Int, MutableList<UserAccountChargeBean>> = LinkedHashMap()
    /**
     * Pay types whose package exposure events were already sent this session. trackRechargeView
     * skips a pay type found here, and initListeners clears the set.
     */
    private val shownPaymentTypes: MutableSet<Int> = LinkedHashSet()
    /**
     * True until the first charge-list response picks the first available payment method. Later
     * responses keep the user's choice if it is still offered.
     */
    private var firstPaymentSelect = true

    /**
     * Classifies the selected package for order and verify requests. A subs package is matched by
     * paypoint against vipBean, monthVipBean and yearVipBean in that order, falling back to
     * VIP_PREMIUM. Anything else is COIN. Example: a subs package whose paypoint equals
     * monthVipBean's gives MONTH_VIP_PREMIUM. weekSubscribeBean is not matched here, so it lands
     * in VIP_PREMIUM unless its paypoint equals vipBean's.
     */
    private fun getGoodsType(): GoodsType {
        val bean = selectedBean!!
        if (bean.skuType == ProductType.subs.id) {
            if (vipBean != null && selectedBean!!.paypoint == vipBean!!.paypoint) {
                return GoodsType.WEEKLY_VIP_PREMIUM
            }
            if (monthVipBean != null && selectedBean!!.paypoint == monthVipBean!!.paypoint) {
                return GoodsType.MONTH_VIP_PREMIUM
            }
            if (yearVipBean != null && selectedBean!!.paypoint == yearVipBean!!.paypoint) {
                return GoodsType.YEAR_VIP_PREMIUM
            }
            return GoodsType.VIP_PREMIUM
        }
        return GoodsType.COIN
    }

    override fun getLayoutId(): Int {
        return R.layout.recharge_coin_activity
    }

    /**
     * Reads the launch extras that start() always puts (empty string when null) and maps the
     * source page to fromType before the screen is built.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
        val intent = intent
        fromPage = intent.getStringExtra("from_page")
        fromCard = intent.getStringExtra("from_card")
        if ("MainMeFragment" == fromPage) {
            fromType = 1
        } else if ("UnlockHintDialog" == fromPage) {
            fromType = 2
        }
    }

    /**
     * Starts the load chain. The first-charge result decides whether the retention dialog can
     * appear. The payment-method result (5086) triggers the charge list, which in turn triggers
     * the package config. rechargeType goes into the companion's shared field, so every later
     * charge-list call sends it.
     */
    override fun initListeners() {
        rechargeType = intent.getIntExtra(PushMessageHandler.EXTRA_PUSH_TYPE, 0)
        DramaRepository.getInstance().loadFirstCharge(
            this,
            disposables,
            this
        )
        refreshBalance()
        // Cleared so package exposure events are sent again for each pay type once the new data
        // arrives.
        shownPaymentTypes.clear()
        DramaRepository.getInstance().loadPaymentMethods(
            this,
            disposables,
            this,
            false
        )
        pageStartTime = (System.currentTimeMillis() / 1000).toInt()
        val myApplication = application as MyApplication
        myApplication.getAppManager().track("43", "", fromType)
    }

    override fun initView() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this))
        coinValueText = findViewById(R.id.texView_coinValue)
        coinNameText = findViewById(R.id.texView_coinName)
        voucherValueText = findViewById(R.id.texView_voucherValue)
        voucherDescText = findViewById(R.id.texView_voucherDesc)
        chargeRecyclerView = findViewById(R.id.recyclerView_charge)
        privacyTermText = findViewById(R.id.textView_term_privacy)
        termServiceText = findViewById(R.id.textView_term_service)
        refreshLayout = findViewById(R.id.smartRefreshLayout_myWallet)
        scrollView = findViewById(R.id.svWalletHome)
        subscribePanel = findViewById(R.id.panel_subscribe)
        vipBanner = findViewById(R.id.charge_vip_viewpager)
        returnIcon = findViewById(R.id.iv_return)
        feedbackText = findViewById(R.id.tv_feedback)
        paymentLayout = findViewById(R.id.ll_payment)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // Two-column grid. The literal 1 is the vertical orientation constant of RecyclerView.
        chargeRecyclerView?.let { recyclerView ->
            val gridLayoutManager = GridLayoutManager(
                this,
                2, 1,
                false
            )
            recyclerView.setLayoutManager(gridLayoutManager)
        }
        paypointAdapter = PaypointAdapter(chargeItems, this)
        paypointAdapter?.addChildClickViewIds(R.id.constraintLayout_chargeView)
        // Tapping a package both selects it and buys it at once: the flags are reset so only the
        // tapped item shows selected, purchasePending marks the list as the purchase source, and
        // createOrder starts the order.
        paypointAdapter?.setOnItemChildClickListener { _, _, position ->
            for (chargeItem in chargeItems) {
                chargeItem.flag = 0
            }
            purchasePending = true
            selectedBean = chargeItems[position]
            chargeItems[position].flag = 1
            paypointAdapter?.notifyDataSetChanged()
            createOrder()
        }
        chargeRecyclerView?.setAdapter(paypointAdapter)
        // A divider drawn with a transparent color only adds spacing between rows.
        chargeRecyclerView?.let { recyclerView ->
            val decorationContext = context
            val coinColor = decorationContext.getColor(R.color.transparent)
            recyclerView.addItemDecoration(object :
                DividerItemDecoration(decorationContext, DividerItemDecoration.VERTICAL) {
                init {
                    setDrawable(ColorDrawable(coinColor))
                }
            })
        }
        termServiceText?.setOnClickListener(this)
        privacyTermText?.setOnClickListener(this)
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener(this)
        // Registered here so back and help taps reach onClick. These views are dereferenced with
        // !!, so the layout must contain them.
        returnIcon!!.setOnClickListener(this)
        feedbackText!!.setOnClickListener(this)
        subscribePanel!!.setSubscribePanelCallback(this)
        initVipBanner()
        initPaymentMethodView()
    }

    /**
     * Toolbar back for a user whose first-charge record says no charge yet shows the retention or
     * weekly dialog on the first attempt only (retryCount 0). Otherwise, or once firstChargeBean
     * is still null, it falls through to the base handling.
     */
    override fun onLeftClick(view: View) {
        val chargeBean = firstChargeBean
        if (chargeBean != null) {
            if (!chargeBean.getHasCharge() && retryCount == 0) {
                showHintDialogIfNeeded()
                return
            }
        }
        super.onLeftClick(view)
    }

    override fun onRightClick(view: View) {
    }

    override fun hasToolBar(): Boolean {
        return false
    }

    /**
     * Restores orderId before anything else so verification results for an order placed before
     * recreation can still match. The launching intent may be a pay-link return, so
     * handlePayCallback runs here as well as in onNewIntent. Billing setup order matters: the
     * verifier exists before the manager connects, because connection and purchase callbacks use
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("key_saved_order_id")
        }
        handlePayCallback(getIntent())
        orderPresenter = GoogleOrderVerifier(this, this)
        billingHelper = GooglePayManager(this)
        billingHelper!!.setListeners(this, this)
        billingHelper!!.connect(this)
        restorePurchases()

        EventReporter.getInstance().uploadEvent(context,
            disposables, this, "12")

        // Records the current coin and voucher balances from cached user info as a JSON payload
        // for the open event.
        val map: MutableMap<String?, Any?> = LinkedHashMap()
        map["account_balance_coins"] = UserInfoManager.getInstance().getUserInfo().coinBalance
        map["account_balance_voucher"] = UserInfoManager.getInstance().getUserInfo().voucherBalance
        val gson4 = CommonUtils.gson.toJson(map)
        val myApplication1 = application as MyApplication
        myApplication1.getAppManager().track("32", gson4, 2)

        // Clears the in-purchase flag left by any earlier flow, then asks PurchaseNotifier to look
        // for unfinished purchases.
        PurchaseNotifier.isPurchasing = false
        PurchaseNotifier.getInstance(context).checkPendingPurchases()

        loadingDialog = LoadingDialog(this, "RechargeCoin")

        welcomeDialog = WelcomeDialogFragment(0, EmptyWelcomeDialogListener())
    }

    /**
     * A return from the external pay page can arrive as a new intent on this instance. setIntent
     * makes later getIntent calls see it, and handlePayCallback reads its callbackType.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            rechargeType = it.getIntExtra(
                PushMessageHandler.EXTRA_PUSH_TYPE,
                0
            )
        }
        setIntent(intent)
        handlePayCallback(intent)
    }

    /**
     * Releases the verifier, billing connection and EventBus registration made in onCreate and
     * initView, then sends the page-duration event from the start and end seconds. orderPresenter
     * is dereferenced with !!, so onCreate must have run.
     */
    override fun onDestroy() {
        super.onDestroy()
        orderPresenter!!.dispose()
        billingHelper?.disconnect()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)

        val hashMap = HashMap<String?, Any?>()
        hashMap["recharge_page_start_time"] = pageStartTime
        hashMap["recharge_page_end_time"] = (System.currentTimeMillis() / 1000).toInt()

        val json = CommonUtils.gson.toJson(hashMap)
        val myApplication1 = application as MyApplication
        myApplication1.getAppManager().track("43", json, 3)
    }

    /**
     * Pull-to-refresh reloads account info only. The 1005 success branch closes the header; a
     * failure leaves it to the refresh layout.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        DramaRepository.getInstance().loadUserAccountInfo(this, disposables, this, false)
    }

    override fun onResume() {
        super.onResume()
        refreshBalance()
    }

    /**
     * Only a non-null orderId is written, so a restored screen with no pending order keeps orderId
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val savedOrderId = orderId
        if (savedOrderId != null) {
            outState.putString("key_saved_order_id", savedOrderId)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_return -> onBackPressed()
            R.id.tv_feedback -> startActivity(Intent(context, HelpCenterActivity::class.java))
            R.id.textView_term_service -> context.startActivity(
                Intent(context, WebHtmlActivity::class.java)
                    .putExtra("webUrl", "https://www.videoapp.example/items.html")
                    .putExtra("title", context.getString(R.string.check_term_service_2))
            )
            R.id.textView_term_privacy -> context.startActivity(
                Intent(context, WebHtmlActivity::class.java)
                    .putExtra("webUrl", "https://www.videoapp.example/privacy.html")
                    .putExtra("title", context.getString(R.string.check_term_privacy_2))
            )
        }
    }

    /**
     * Single success callback for every repository request, switched on requestCode. Every branch
     * that does not return early falls through to refreshBalance, so the balance text follows the
     * cached user info after each response.
     */
    override fun onSuccess(o: Any?, requestCode: Int, parm: Map<*, *>?) {
        when (requestCode) {
            1005 -> {
                refreshLayout?.closeHeaderOrFooter()
                // Stores the fresh account info globally. refreshBalance at the end of this method
                // then shows the new coin and voucher counts.
                val bean = o as UserAccountInfoBean
                UserInfoManager.getInstance().setUserInfo(bean)
            }

            6011 -> {
                firstChargeBean = o as FirstChargeBean
            }

            6016 -> {
                val bean = o as AttributionPlatformReportInfoBean?
                if (bean?.needReportPayOrder != null) {
                    val needReportPayOrder = bean.needReportPayOrder
                }
            }

            // Payment methods are only stored here. The charge-list request is chained so the 5008
            // branch can filter methods against the packages it groups.
            5086 -> {
                @Suppress("UNCHECKED_CAST")
                paymentMethods = o as List<PaymentMethodListBean>
                DramaRepository.getInstance().loadChargeList(
                    this,
                    disposables,
                    this,
                    true,
                    rechargeType
                )
            }

            5008 -> {
                // Drops out-of-order charge-list responses: a response whose cmdSeq is below the
                // largest sequence already seen is ignored. Example: cmdSeq 3 with
                // lastMaxCmdSeqFromServer 5 returns early and keeps the current lists. Missing or
                // non-Long values count as 0, so that response is always processed.
                val cmdSeq = (parm?.get("cmdSeq") as? Long) ?: 0L
                val lastMaxCmdSeq = (parm?.get("lastMaxCmdSeqFromServer") as? Long) ?: 0L
                if (cmdSeq < lastMaxCmdSeq) {
                    return
                }

                val coinAndVipBean = o as UserCoinAndVipRechargeBean

                // Both maps are rebuilt from scratch, so a pay type missing from this response
                // loses its packages.
                coinRechargeMap.clear()
                subscribeMap.clear()

                val defaultCurrency = resources.getString(R.string.main_en_money_unit_txt)
                // 金币套餐:<计费点，本地化价格>
                val inappPriceMap = AppPrefs.getInstance().getPaypointPriceFormat()
                // VIP套餐:<计费点，本地化价格>
                val subsPriceMap = AppPrefs.getInstance().getPaypointPriceFormatSubs()

                // 挽留套餐
                noPayRetentionBean = coinAndVipBean.noPayUserRetention

                // 周订阅
                weeklyBean = coinAndVipBean.weeklyUnlimitedViewing

                // The retention offer is a one-time product. It uses the cached localized price
                // for its paypoint when present, otherwise the currency-unit string prefixed to
                // the raw price.
                if (noPayRetentionBean != null) {
                    noPayRetentionBean!!.skuType = ProductType.inapp.id
                    val price = inappPriceMap[noPayRetentionBean!!.paypoint]
                    if (CommonUtils.isNotEmpty(price)) {
                        noPayRetentionBean!!.formattedPrice = price
                    } else {
                        noPayRetentionBean!!.formattedPrice =
                            defaultCurrency + noPayRetentionBean!!.getPrice()
                    }
                }

                if (weeklyBean != null) {
                    weeklyBean!!.skuType = ProductType.subs.id
                    val priceMap = AppPrefs.getInstance().getPaypointPriceFormatSubs()
                    if (CommonUtils.isNotEmpty(priceMap[weeklyBean!!.paypoint])) {
                        weeklyBean!!.formattedPrice =
                            priceMap[weeklyBean!!.paypoint]
                    } else {
                        weeklyBean!!.formattedPrice =
                            defaultCurrency + weeklyBean!!.getPrice()
                    }
                }

                val coinRechargesList = coinAndVipBean.coinRechargesList
                if (coinRechargesList != null) {
                    // Groups coin packages by payType. Only pay type 6 looks up a cached localized
                    // price; other pay types always show the currency unit plus the raw price.
                    // Example: a pay type 8 package with price 4.99 shows the unit string followed
                    // by 4.99, whatever the cache holds.
                    for (bean in coinRechargesList) {
                        val payType = bean.payType
                        val list = coinRechargeMap.getOrPut(payType) { ArrayList() }
                        bean.skuType = ProductType.inapp.id
                        var price: String?
                        if (payType == 6) {
                            price = inappPriceMap[bean.paypoint]
                            if (!CommonUtils.isNotEmpty(price)) {
                                // google计费点出现这个分支，说明没有查到本地化价格
                                price = defaultCurrency + bean.price
                            }
                        } else {
                            price = defaultCurrency + bean.price
                        }
                        bean.formattedPrice = price
                        list.add(bean)
                    }
                }

                val list = coinAndVipBean.subscribeList ?: emptyList()
                // 解析subscribeList数据，按支付方式分组
                val typeMap = LinkedHashMap<Int, MutableList<UserAccountChargeBean>>()
                // Subscriptions are grouped the same way into a local map and then merged, so
                // subscribeMap holds a bucket only for pay types that have subscriptions.
                for (bean in list) {
                    val payType = bean.payType
                    bean.skuType = ProductType.subs.id
                    var price: String?
                    if (payType == 6) {
                        price = subsPriceMap[bean.paypoint]
                        if (!CommonUtils.isNotEmpty(price)) {
                            price = defaultCurrency + bean.price
                        }
                    } else {
                        price = defaultCurrency + bean.price
                    }
                    bean.formattedPrice = price
                    typeMap.getOrPut(payType) { ArrayList() }.add(bean)
                }

                this.subscribeMap.putAll(typeMap)

                // 处理VIP数据
                addSubscribeItem(
                    subsPriceMap,
                    defaultCurrency,
                    this,
                    coinAndVipBean.defaultVipPremium,
                    6
                )
                addSubscribeItem(
                    subsPriceMap,
                    defaultCurrency,
                    this,
                    coinAndVipBean.monthlyUnlimitedViewing,
                    6
                )
                addSubscribeItem(
                    subsPriceMap,
                    defaultCurrency,
                    this,
                    coinAndVipBean.yearlyUnlimitedViewing,
                    6
                )

                // 处理WeekSubscribe数据
                if (weekSubscribeBean == null) {
                    val weekSubscribe = coinAndVipBean.weekSubscribe
                    if (weekSubscribe != null) {
                        weekSubscribeBean = weekSubscribe
                        weekSubscribeBean?.skuType = ProductType.subs.id
                        var price = subsPriceMap[weekSubscribeBean!!.paypoint]
                        if (CommonUtils.isEmpty(price)) {
                            price = defaultCurrency + weekSubscribeBean!!.price
                        }
                        weekSubscribeBean?.formattedPrice = price
                    }
                }

                // 只保留有对应套餐的支付方式
                val availableMethods = ArrayList<PaymentMethodListBean>()
                paymentMethods?.let { methods ->
                    for (method in methods) {
                        if (!coinRechargeMap.containsKey(method.payType) &&
                            !subscribeMap.containsKey(method.payType)
                        ) {
                            continue
                        }
                        availableMethods.add(method)
                    }
                }

                // With exactly one usable method the picker row is hidden but still used to fix
                // paymentType; with two or more it is shown.
                if (availableMethods.isNotEmpty()) {
                    paymentLayout?.visibility = View.VISIBLE
                    if (availableMethods.size == 1) {
                        paymentLayout?.visibility = View.GONE
                    }

                    paymentAdapter.setItems(availableMethods)

                    // The first response adopts the first method. Later responses keep the user's
                    // choice if it is still offered, and otherwise fall back to the first method.
                    // Either way productType is re-derived through updatePaymentType.
                    if (firstPaymentSelect) {
                        // 第一次打开直接取支付方式列表中的payType
                        paymentType = availableMethods[0].payType
                        updatePaymentType()
                        firstPaymentSelect = false
                    } else {
                        // 判断paymentType是否在支付方式列表中
                        val paymentTypeExists =
                            availableMethods.any { it.payType == paymentType }
                        if (!paymentTypeExists) {
                            paymentType = availableMethods[0].payType
                            updatePaymentType()
                        }
                    }

                    val selectedPosition = availableMethods.indexOfFirst { it.payType == paymentType }
                    paymentAdapter.setSelectedPosition(selectedPosition)
                } else {
                    paymentLayout?.visibility = View.GONE
                    if (coinRechargeMap.containsKey(6) || subscribeMap.containsKey(6)) {
                        paymentType = 6
                        updatePaymentType()
                    }
                }

                // Fills both visible lists from the current pay type's buckets. The first coin
                // package is flagged and becomes selectedBean; an empty bucket leaves the previous
                // selectedBean in place.
                val coinList: List<UserAccountChargeBean> = coinRechargeMap[paymentType] ?: emptyList()
                val subscribeList: List<UserAccountChargeBean> = subscribeMap[paymentType] ?: emptyList()

                chargeItems.clear()
                chargeItems.addAll(coinList)
                chargeItems.forEachIndexed { index, chargeItem ->
                    chargeItem.flag = if (index == 0) 1 else 0
                }
                if (chargeItems.isNotEmpty()) {
                    selectedBean = chargeItems[0]
                }
                paypointAdapter?.notifyDataSetChanged()

                vipItems.clear()
                vipItems.addAll(subscribeList)
                vipBannerAdapter?.replaceData(vipItems)

                updateBannerVisibility()

                // Re-picks the weekly, VIP, monthly and yearly beans from the current bucket. It
                // must run before the config response, since applyPackageConfig filters those
                // beans.
                updateSelectedItems()

                // vip逻辑
                DramaRepository.getInstance().loadChargeCoinPackageVipConfig(
                    this,
                    disposables,
                    this,
                    false
                )
                // Google prices are requested only for pay type 6. The price callbacks then
                // overwrite the fallback price strings set above.
                if (paymentType == 6) {
                    querySkuList()
                }
            }

            10015 -> {
                vipConfig = o as ChargeCoinPackageVipConfigBean?
                applyPackageConfig(vipConfig)
                trackRechargeView()
            }

            // The order-creation response. A null or blank orderId is logged and stops the flow,
            // so no payment starts.
            5030 -> {
                val bean = o as UserAccountOrderInfoBean
                orderInfo = bean

                val newOrderId = bean.orderId
                orderId = newOrderId
                if (newOrderId == null || newOrderId.isBlank()) {
                    RemoteLogger.log(resources.getString(R.string.main_pay_fail_server))
                    return
                }
                val payType = selectedBean?.payType
                if (payType == 6) {
                    // Purchase from the retention dialog: the event reports the retention offer
                    // and how many seconds remain of its limited window. leftTime is the last
                    // stored expiry minus now. Example: an expiry 90,500 ms ahead gives 90 s; an
                    // expired one gives 0.
                    if (autoBuyNextPending) {
                        // 挽留弹窗的限时剩余时间
                        var leftTime = 0L
                        val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                        if (times != null && !times.isEmpty()) {
                            val diffTime = times[times.size - 1] - System.currentTimeMillis()
                            if (diffTime > 0) {
                                leftTime = diffTime / 1000
                            }
                        }
                        val hashMap = HashMap<String?, Any?>()
                        hashMap["popup_type"] = 1
                        hashMap["product_id"] = noPayRetentionBean!!.paypoint
                        hashMap["product_price"] = noPayRetentionBean!!.price
                        hashMap["privileges_popup_count"] = hintPopupCount
                        hashMap["privileges_limited_left"] = leftTime
                        hashMap["product_type"] = productType

                        val gson2 = CommonUtils.gson.toJson(hashMap)
                        val myApplication1 = application as MyApplication
                        myApplication1.getAppManager().track("44", gson2, 7)
                    } else {
                        val hashMap = HashMap<String?, Any?>()
                        hashMap["product_id"] = selectedBean?.paypoint
                        hashMap["product_price"] = selectedBean?.price
                        hashMap["product_currency"] = "USD"
                        hashMap["order_id"] = orderId
                        hashMap["product_type"] = productType

                        val gson2 = CommonUtils.gson.toJson(hashMap)
                        val myApplication1 = application as MyApplication
                        myApplication1.getAppManager().track("44", gson2, 2)
                    }
                    // Marks a purchase as in progress for PurchaseNotifier before launching the
                    // Google flow.
                    PurchaseNotifier.isPurchasing = true
                    PurchaseNotifier.isPurchaseDone = false
                    PurchaseNotifier.isConsumeDone = false
                    startPayment()
                } else if (payType == 8 || payType == 9) {
                    // 第三方支付: 直接使用后台返回的支付链接
                    val payUrl = orderInfo?.payInfo?.data
                    if (payUrl != null) {
                        LogUtils2.log("创建 Pal 订单成功: ", payUrl)
                        PalPayHelper.openPayUrl(this, payUrl)
                    }
                }
            }
        }
        refreshBalance()
    }

    /**
     * Failure counterpart of onSuccess. It switches on httpcode using the same codes that
     * onSuccess receives as requestCode, and also ends with refreshBalance.
     */
    override fun onFailure(errorHint: String?, httpcode: Int, responseCode: Int, parm: Map<*, *>?) {
        when (httpcode) {
            5030 -> {
                ToastUtils.showText(getString(R.string.user_create_order_tips))
            }

            5032 -> {
                if (parm != null) {
                    val errorCode = parm["errorCode"] as Int
                    if (errorCode == 0) {
                        ToastUtils.showText(getString(R.string.input_acount_error_tips))
                    }
                }
            }

            // Without a method list the picker is hidden but the charge list is still requested.
            // The 5008 branch then falls back to pay type 6.
            5086 -> {
                paymentLayout?.visibility = View.GONE
                DramaRepository.getInstance().loadChargeList(
                    this,
                    disposables,
                    this,
                    true,
                    rechargeType
                )
            }

            // A config failure hides every subscription offer: applyPackageConfig(null) clears all
            // subscription beans. The coin package exposure events are still sent.
            10015 -> {
                // vip逻辑
                subscribePanel?.visibility = View.GONE
                vipBanner?.visibility = View.GONE
                applyPackageConfig(null)
                trackRechargeView()
            }
        }
        refreshBalance()
    }

    /**
     * 切换支付方式后更新金币和VIP列表
     */
    fun updateCoinRecharge() {
        val hasCoinRecharge = coinRechargeMap.containsKey(paymentType)
        val hasSubscribe = subscribeMap.containsKey(paymentType)

        if (!hasCoinRecharge && !hasSubscribe) {
            queryCoinRecharge()
            return
        }

        // 更新计费点列表
        if (hasCoinRecharge) {
            val coinRechargeList = coinRechargeMap[paymentType]
            if (coinRechargeList != null && coinRechargeList.isNotEmpty()) {
                chargeItems.clear()
                chargeItems.addAll(coinRechargeList)
                chargeItems.forEachIndexed { index, chargeItem ->
                    chargeItem.flag = if (index == 0) 1 else 0
                }
                selectedBean = chargeItems.first()
            } else {
                chargeItems.clear()
            }
            paypointAdapter?.notifyDataSetChanged()
        } else {
            chargeItems.clear()
            paypointAdapter?.notifyDataSetChanged()
        }

        // 更新VIP列表
        if (hasSubscribe) {
            val subscribeList = subscribeMap[paymentType]
            if (subscribeList != null && subscribeList.isNotEmpty()) {
                vipItems.clear()
                vipItems.addAll(subscribeList)
            } else {
                vipItems.clear()
            }
        } else {
            vipItems.clear()
        }

        // updateSelectedItems must come before applyPackageConfig, which reads and filters the
        // beans it picks. Exposure events then go out only if this pay type has not been tracked
        // yet.
        updateSelectedItems()
        applyPackageConfig(vipConfig)
        trackRechargeView()
        if (paymentType == 6) {
            querySkuList()
        }
    }

    /**
     * Refetches the charge list for the shared rechargeType. Its response goes through the 5008
     * branch and may be dropped by the sequence check.
     */
    fun queryCoinRecharge() {
        DramaRepository.getInstance().loadChargeList(
            this,
            disposables,
            this,
            false,
            rechargeType
        )
    }

    /**
     * Sends one exposure event per visible coin package plus the subscription exposures, at most
     * once per pay type per session. Example: switching 6, then 8, then back to 6 tracks 6 and 8
     * once each.
     */
    fun trackRechargeView() {
        if (shownPaymentTypes.contains(paymentType)) return

        // 充值包曝光日志
        chargeItems.forEach { bean ->
            val hashMap = mapOf(
                "product_id" to bean.paypoint,
                "product_price" to bean.price,
                "product_currency" to "USD",
                "product_type" to productType
            )
            val gson1 = CommonUtils.gson.toJson(hashMap)
            (application as MyApplication).getAppManager().track("44", gson1, 1)
        }

        trackVipExposure()
        shownPaymentTypes.add(paymentType)
    }

    /**
     * Once billing connects, the Google prices are requested, because the charge list may have
     * arrived before the connection. Connection failures are logged and counted but not retried
     * here.
     */
    override fun onConnectionChanged(success: Boolean) {
        if (success) {
            querySkuList()
            if (FeatureFlags.isEnabled()) {
                initPaymentTest()
            }
            return
        }
        RemoteLogger.logRes(R.string.main_connect_failed_txt)
        PaymentMonitor.getInstance().recordConnectionFailure()
    }

    private fun updatePaymentType() {
        productType = when (paymentType) {
            8 -> 3
            9 -> 4
            else -> 1
        }
    }

    /**
     * Runs the payment self-test only behind the feature flag and logs its text report on the main
     * thread.
     */
    fun initPaymentTest() {
        if (!FeatureFlags.isEnabled()) return
        PaymentSelfTest.runAll(this) { result ->
            runOnUiThread {
                Log.d("PaymentTest", result.toText())
            }
        }
    }

    /**
     * Called after a Google purchase is handed over. It builds a verify request carrying price,
     * goods type, product id, the purchase token and the server orderId. The second setRequest
     * argument is true here and false in reportPayFailure. Submission is posted to the main
     * thread, and firstChargeBean is marked charged so a later back press skips the retention
     * dialog.
     */
    override fun onPaymentEvent(outOrderNo: String, purchaseToken: String, googleDebugMessage: String?) {
        val request = UserVerifyGoogleOrderRequest()
        request.price = selectedBean!!.getPrice()
        request.orderType = getGoodsType().id
        request.googleProduct = googleProductId
        request.outOrderNo = outOrderNo
        request.receipt = purchaseToken
        request.orderNo = orderId.toString()
        request.hintDesc = googleDebugMessage
        LogUtils2.log("onConsumeSuccess", CommonUtils.gson.toJson(request))
        orderPresenter!!.setRequest(request, true)

        mainHandler.post { orderPresenter!!.submitVerification() }

        firstChargeBean?.setHasCharge(true)

        Analytics.trackPurchase(
            context,
            true,
            googleProductId,
            selectedBean != null && selectedBean!!.skuType == ProductType.inapp.id,
            selectedBean?.price,
            "wallet",
            null
        )
    }

    /**
     * Both failure callbacks route through reportPayFailure with a readable message and a step
     * label, then log a failed purchase. The message text also decides which cancel or failure
     * events updateBalance records.
     */
    override fun onPaymentFailure(errorCode: Int, outOrderNo: String?, purchaseToken: String?, googleDebugMessage: String?) {
        reportPayFailure(PayErrorMessages.getErrorMessage(
            errorCode
        ), "消耗失败", outOrderNo, purchaseToken, googleDebugMessage)
        logPurchaseError("consumeFail=$errorCode")
    }

    override fun onPaymentError(errorCode: Int, outOrderNo: String?, purchaseToken: String?) {
        reportPayFailure(PayErrorMessages.getErrorMessage(
            errorCode
        ), "购买失败", outOrderNo, purchaseToken, "")
        logPurchaseError("purchaseFail=$errorCode")
    }

    /**
     * Applies Google's localized subscription prices, only for pay type 6. Every update sits
     * inside the weekSubscribeBean check, so when it is null no subscription price is refreshed.
     * Prices are replaced only when non-empty, keeping the fallback text otherwise.
     */
    override fun onSubscriptionPrices(skuMap: Map<String?, String?>?) {
        // 查询google订阅商品价格
        if (paymentType != 6) {
            return
        }

        if (weekSubscribeBean != null) {
            val price: String? = skuMap?.get(weekSubscribeBean!!.paypoint)
            if (CommonUtils.isNotEmpty(price)) {
                weekSubscribeBean!!.formattedPrice = price
            }

            // The panel, bean prices and banner data are updated inside runOnUiThread, and the
            // banner is rebound so new prices appear.
            runOnUiThread {
                subscribePanel?.setData(weekSubscribeBean)

                if (weeklyBean != null && skuMap != null) {
                    val weeklyPrice: String? = skuMap[weeklyBean!!.getPaypoint()]
                    if (CommonUtils.isNotEmpty(weeklyPrice)) {
                        weeklyBean!!.formattedPrice = weeklyPrice
                    }
                }

                if (vipBean != null && skuMap != null) {
                    val vipPrice: String? = skuMap[vipBean!!.getPaypoint()]
                    if (CommonUtils.isNotEmpty(vipPrice)) {
                        vipBean!!.formattedPrice = vipPrice
                    }
                }

                if (monthVipBean != null && skuMap != null) {
                    val monthPrice: String? = skuMap[monthVipBean!!.getPaypoint()]
                    if (CommonUtils.isNotEmpty(monthPrice)) {
                        monthVipBean!!.formattedPrice = monthPrice
                    }
                }

                if (yearVipBean != null && skuMap != null) {
                    val yearPrice: String? = skuMap[yearVipBean!!.getPaypoint()]
                    if (CommonUtils.isNotEmpty(yearPrice)) {
                        yearVipBean!!.formattedPrice = yearPrice
                    }
                }

                vipBannerAdapter?.replaceData(vipItems)
            }
        }
    }

    /**
     * 刷新余额
     */
    fun refreshBalance() {
        val coinCount = UserInfoManager.getInstance().getUserInfo().coinBalance
        val voucherCount = UserInfoManager.getInstance().getUserInfo().voucherBalance
        coinValueText?.text = "" + coinCount
        voucherValueText?.text = "" + voucherCount
    }

    /**
     * Buy from the retention dialog. The flag routes the order event to the retention variant.
     * When the dialog reports an auto-unlock choice, it is saved as 1 or 0 after the order is
     * started.
     */
    override fun onConfirm(userAccountChargeBean: UserAccountChargeBean?, autoBuyNextChapter: Boolean?) {
        autoBuyNextPending = true
        selectedBean = userAccountChargeBean
        createOrder()
        if (autoBuyNextChapter != null) {
            saveUserSetting(if (autoBuyNextChapter) 1 else 0)
        }
    }

    override fun onAutoUnlockChanged(userSettingOpenType: Int) {
        saveUserSetting(userSettingOpenType)
    }

    /**
     * Buy from the weekly subscribe panel. A null weekSubscribeBean makes createOrder show the
     * select-a-plan toast.
     */
    override fun onDone() {
        purchasePending = true
        selectedBean = weekSubscribeBean
        createOrder()
    }

    /**
     * Saves the subscribe setting locally first, then sends it to the server as a one-entry map
     * keyed by the setting id.
     */
    fun saveUserSetting(userSettingOpenType: Int) {
        val settingType = SettingType.SUBSCRIBE
        AppConfig.saveUserSetting(settingType, userSettingOpenType)

        val userSettings = UserSettings()
        val map: MutableMap<String, Int> = HashMap()
        userSettings.settings = map
        map[settingType.id] = userSettingOpenType
        DramaRepository.getInstance().updateUserSettings(
            this,
            disposables,
            this,
            false,
            userSettings
        )
    }

    /**
     * Buy from the weekly hint dialog. vipPopupPending routes outcome events to the popup_type 2
     * variant.
     */
    override fun onPriceClicked(
        userAccountChargeBean: UserAccountChargeBean?,
        enterType: Int
    ) {
        vipPopupPending = true
        selectedBean = userAccountChargeBean
        createOrder()
    }

    fun setSelectedBean(bean: UserAccountChargeBean?) {
        selectedBean = bean
    }

    // 按充值类型找出当前支付方式下的周订阅和VIP套餐
    fun updateSelectedItems() {
        weekSubscribeBean = null
        vipBean = null
        monthVipBean = null
        yearVipBean = null

        val subscribeList = subscribeMap[paymentType]
        subscribeList?.forEach { bean ->
            when (bean.rechargeType) {
                6 -> weekSubscribeBean = bean
                7 -> vipBean = bean
                9 -> monthVipBean = bean
                10 -> yearVipBean = bean
                else -> {}
            }
        }
    }

    /**
     * Despite its name, this only records outcome events for a failed or cancelled purchase. When
     * text equals the cancel literal it records subtypes 5, 9 and 9; any other text records 4, 11
     * and 11, one per set pending flag. Each flag is cleared, so the same outcome is not reported
     * twice.
     */
    fun updateBalance(text: String?) {
        if ("用户取消支付" == text) {
            if (purchasePending) {
                purchasePending = false
                run {
                    val myApplication = application as MyApplication
                    val hashMap = HashMap<String?, Any?>()
                    hashMap["product_id"] = selectedBean?.paypoint
                    hashMap["product_price"] = selectedBean?.price
                    hashMap["product_currency"] = "USD"
                    hashMap["order_id"] = orderId
                    hashMap["product_type"] = productType

                    val gson3 = CommonUtils.gson.toJson(hashMap)

                    myApplication.getAppManager().track("44", gson3, 5)
                }
            }
            if (autoBuyNextPending) {
                autoBuyNextPending = false
                var leftTime = 0L
                val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                if (times != null && !times.isEmpty()) {
                    val diffTime = times[times.size - 1] - System.currentTimeMillis()
                    if (diffTime > 0) {
                        leftTime = diffTime / 1000
                    }
                }

                val myApplication = application as MyApplication
                val hashMap = HashMap<String?, Any?>()
                hashMap["popup_type"] = 1
                hashMap["privileges_popup_count"] = hintPopupCount
                hashMap["privileges_limited_left"] = leftTime
                hashMap["product_id"] = selectedBean?.paypoint
                hashMap["product_price"] = selectedBean?.price
                hashMap["product_type"] = productType

                val gson = CommonUtils.gson.toJson(hashMap)
                myApplication.getAppManager().track("44", gson, 9)
            }
            if (vipPopupPending) { // vip
                vipPopupPending = false
                val diffTime =
                    AppPrefs.getInstance().getLastWeeklyHintTime() - System.currentTimeMillis()
                val leftTime = if (diffTime > 0) diffTime / 1000 else 0L

                val hashMap = HashMap<String?, Any?>()
                hashMap["popup_type"] = 2
                hashMap["privileges_popup_count"] = hintPopupCount
                hashMap["privileges_limited_left"] = leftTime
                hashMap["product_id"] = selectedBean?.paypoint
                hashMap["product_price"] = selectedBean?.price
                hashMap["product_type"] = productType

                val gson1 = CommonUtils.gson.toJson(hashMap)
                (application as MyApplication).getAppManager().track("44", gson1, 9)
                return
            }
        } else {
            if (purchasePending) {
                purchasePending = false
                run {
                    val myApplication = application as MyApplication
                    val hashMap = HashMap<String?, Any?>()
                    hashMap["product_id"] = selectedBean?.paypoint
                    hashMap["product_price"] = selectedBean?.price
                    hashMap["product_currency"] = "USD"
                    hashMap["order_id"] = orderId
                    hashMap["product_type"] = productType

                    val gson2 = CommonUtils.gson.toJson(hashMap)

                    myApplication.getAppManager().track("44", gson2, 4)
                }
            }
            if (autoBuyNextPending) {
                autoBuyNextPending = false
                var leftTime = 0L
                val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                if (times != null && !times.isEmpty()) {
                    val diffTime = times[times.size - 1] - System.currentTimeMillis()
                    if (diffTime > 0) {
                        leftTime = diffTime / 1000
                    }
                }

                val myApplication = application as MyApplication
                val hashMap = HashMap<String?, Any?>()
                hashMap["popup_type"] = 1
                hashMap["privileges_popup_count"] = hintPopupCount
                hashMap["privileges_limited_left"] = leftTime
                hashMap["product_id"] = selectedBean?.paypoint
                hashMap["product_price"] = selectedBean?.price
                hashMap["product_type"] = productType

                val gson4 = CommonUtils.gson.toJson(hashMap)
                myApplication.getAppManager().track("44", gson4, 11)
            }
            if (vipPopupPending) { // vip
                vipPopupPending = false
                val diffTime =
                    AppPrefs.getInstance().getLastWeeklyHintTime() - System.currentTimeMillis()
                val leftTime = if (diffTime > 0) diffTime / 1000 else 0L

                val hashMap = HashMap<String?, Any?>()
                hashMap["popup_type"] = 2
                hashMap["privileges_popup_count"] = hintPopupCount
                hashMap["privileges_limited_left"] = leftTime
                hashMap["product_id"] = selectedBean?.paypoint
                hashMap["product_price"] = selectedBean?.price
                hashMap["product_type"] = productType

                val gson5 = CommonUtils.gson.toJson(hashMap)
                (application as MyApplication).getAppManager().track("44", gson5, 11)
            }
        }
    }

    /**
     * 显示购买成功提示
     */
    fun showPaySuccessToast() {
        if (getGoodsType().id == 0) {
            // 金币商品的提示
            ToastUtils.showLayout(R.layout.main_toast_recharge_pay_success_view)
        } else {
            // 订阅商品的提示
            ToastUtils.showLayout(R.layout.main_toast_subscription_pay_success_view)
        }
    }

    /**
     * The weekly subscribe exposure is sent only while its panel is visible. Only the VIP bean
     * among the other plans is tracked; monthly and yearly beans send no exposure here.
     */
    fun trackVipExposure() {
        // 周订阅计费点曝光
        if (weekSubscribeBean != null) {
            if (subscribePanel != null && subscribePanel!!.visibility == View.VISIBLE) {
                val hashMap = HashMap<String?, Any?>()
                hashMap["product_id"] = weekSubscribeBean!!.paypoint
                hashMap["product_price"] = weekSubscribeBean!!.price
                hashMap["product_currency"] = "USD"
                hashMap["product_type"] = productType
                val gson1 = CommonUtils.gson.toJson(hashMap)
                (application as MyApplication).getAppManager().track("44", gson1, 1)
            }
        }
        if (vipBean != null) {
            val hashMap = HashMap<String?, Any?>()
            hashMap["product_id"] = vipBean!!.paypoint
            hashMap["product_price"] = vipBean!!.price
            hashMap["product_currency"] = "USD"
            hashMap["product_type"] = productType
            val gson1 = CommonUtils.gson.toJson(hashMap)
            (application as MyApplication).getAppManager().track("44", gson1, 1)
        }
    }

    /**
     * Re-requests Google prices on demand, skipped for non-Google pay types.
     */
    override fun execute() {
        // 查询google计费点列表
        if (paymentType == 6) {
            querySkuList()
        }
    }

    /**
     * The loading dialog is always dismissed. The success UI and events run only if the verified
     * orderNo is a substring of the current orderId, so results for other orders just close the
     * spinner. The post keeps this work on the main thread.
     */
    override fun onVerifySuccess(userCrashBean: UserCrashBean?, orderNo: String) {
        runOnUiThread {
            val dialog = loadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        mainHandler.post {
            if (CommonUtils.isNotEmpty(orderId) && orderId!!.contains(orderNo)) {
                showPaySuccessToast()
                resetScroll()
                // The balance is re-read after 500 ms, giving the cached user info time to be
                // updated elsewhere.
                Handler(Looper.getMainLooper()).postDelayed({ refreshBalance() }, 500L)
                if (selectedBean != null) {
                    // The rating prompt appears after each verified purchase until the stored
                    // preference says the user has already gone to rate.
                    if (!AppPrefs.getInstance().isGotoGooglePlayRate()) {
                        GotoRateDialogFragment(RechargeRateListener(this@RechargeCoinActivity))
                            .show(supportFragmentManager, RechargeCoinActivity::class.java.name)
                    }
                    if (subscribePanel!!.visibility == View.VISIBLE) {
                        subscribePanel!!.visibility = View.GONE
                    }
                }
                if (purchasePending) {
                    purchasePending = false
                    val hashMap = HashMap<String?, Any?>()
                    hashMap["product_id"] = selectedBean?.paypoint
                    hashMap["product_price"] = selectedBean?.price
                    hashMap["product_currency"] = "USD"
                    hashMap["order_id"] = orderId
                    hashMap["product_type"] = productType
                    val gson1 = CommonUtils.gson.toJson(hashMap)
                    (application as MyApplication).getAppManager().track("44", gson1, 3)
                }
                if (autoBuyNextPending) {
                    autoBuyNextPending = false
                    var leftTime = 0L
                    val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                    if (times != null && !times.isEmpty()) {
                        val diffTime = times[times.size - 1] - System.currentTimeMillis()
                        if (diffTime > 0) {
                            leftTime = diffTime / 1000
                        }
                    }
                    val hashMap = HashMap<String?, Any?>()
                    hashMap["popup_type"] = 1
                    hashMap["privileges_popup_count"] = hintPopupCount
                    hashMap["privileges_limited_left"] = leftTime
                    hashMap["product_id"] = selectedBean?.paypoint
                    hashMap["product_price"] = selectedBean?.price
                    hashMap["product_type"] = productType
                    val gson2 = CommonUtils.gson.toJson(hashMap)
                    (application as MyApplication).getAppManager().track("44", gson2, 8)
                }
                if (vipPopupPending) {
                    vipPopupPending = false
                    val diffTime =
                        AppPrefs.getInstance().getLastWeeklyHintTime() - System.currentTimeMillis()
                    val leftTime = if (diffTime > 0) diffTime / 1000 else 0L
                    val hashMap = HashMap<String?, Any?>()
                    hashMap["popup_type"] = 2
                    hashMap["privileges_popup_count"] = hintPopupCount
                    hashMap["privileges_limited_left"] = leftTime
                    hashMap["product_id"] = selectedBean?.paypoint
                    hashMap["product_price"] = selectedBean?.price
                    hashMap["product_type"] = productType
                    val gson3 = CommonUtils.gson.toJson(hashMap)
                    (application as MyApplication).getAppManager().track("44", gson3, 8)
                }
                // Clearing orderId makes a repeated verification callback for the same order fail
                // the substring match and do nothing.
                orderId = null
            }
        }
    }

    /**
     * Mirrors onVerifySuccess: the spinner is always closed, and the logging, scroll reset and
     * error dialog happen only for the current order.
     */
    override fun onVerifyFailure(orderNo: String, responseCode: Int) {
        runOnUiThread {
            val dialog = loadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (CommonUtils.isNotEmpty(orderId) && orderId!!.contains(orderNo)) {
            logPurchaseError("GoogleOrderVerifyFail=$orderNo")
            mainHandler.post {
                resetScroll()
                showPayErrorDialog(responseCode)
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: BusEvent?) {
        when (refreshEvent) {
            BusEvent.ChargeHintCloseParent -> {}
            else -> {}
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
    }

    // 上报支付失败并提交失败订单
    fun reportPayFailure(text: String?, step: String, outOrderNo: String?, purchaseToken: String?, googleDebugMessage: String?) {
        try {
            updateBalance(text)
            val request = UserVerifyGoogleOrderRequest()
            request.price = selectedBean!!.getPrice()
            request.orderType = getGoodsType().id
            request.googleProduct = googleProductId

            request.outOrderNo = outOrderNo
            request.receipt = purchaseToken
            request.hint = "orderFailOver"
            request.hintDesc = "$text(钱包页面,步骤：$step)"
            if (CommonUtils.isNotEmpty(googleDebugMessage)) {
                request.hintDesc = request.hintDesc + "; googleDebugMessage=" + googleDebugMessage
            }
            request.orderNo = orderId.toString()
            orderPresenter!!.setRequest(request, false)
            mainHandler.post { orderPresenter!!.submitVerification() }
            // When the message equals the literal in this condition, PurchaseNotifier is also
            // asked to re-check unfinished purchases.
            if ("开发错误" == text) {
                // 重新检查未完成的购买
                PurchaseNotifier.getInstance(this@RechargeCoinActivity).checkPendingPurchases()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a failed purchase event whose error text combines the selected package's sku type with
     * the given info, for example GoogleSkuType=2,error=consumeFail=7.
     */
    fun logPurchaseError(info: String) {
        val errorString =
            "GoogleSkuType=" + selectedBean?.skuType + ",error=" + info
        Analytics.trackPurchase(
            context,
            false,
            googleProductId,
            (selectedBean != null && selectedBean!!.skuType == ProductType.inapp.id),
            selectedBean?.price,
            "wallet",
            errorString
        )
    }

    /**
     * Applies Google's localized prices to the visible coin packages, only for pay type 6. Missing
     * prices keep the fallback text. The list is rebound on the UI thread.
     */
    override fun onOneTimePrices(skuMap: Map<String?, String?>?) {
        if (paymentType != 6) {
            return
        }

        if (skuMap != null) {
            chargeItems.forEach { pkg ->
                val price = skuMap[pkg.paypoint]
                if (CommonUtils.isNotEmpty(price)) {
                    pkg.formattedPrice = price
                }
            }
        }

        // 更新充值列表界面
        runOnUiThread {
            paypointAdapter?.setList(chargeItems)
        }
    }

    /**
     * 查询google计费点信息
     */
    private fun querySkuList() {
        if (paymentType != 6) {
            Log.d("RechargeCoin", "querySkuList: skip for non-Google payment type: $paymentType")
            return
        }

        if (!CommonUtils.isEmptyCollection(chargeItems)) {
            // 一次性商品
            val productIdSet: MutableSet<String?> =
                chargeItems.stream().map { it.paypoint }
                    .collect(Collectors.toSet())
            // 订阅商品
            val subscriptionSet = HashSet<String?>()

            if (noPayRetentionBean != null) {
                productIdSet.add(noPayRetentionBean!!.getPaypoint())
            }

            if (weekSubscribeBean != null) {
                subscriptionSet.add(weekSubscribeBean!!.paypoint)
            }
            if (weeklyBean != null) {
                subscriptionSet.add(weeklyBean!!.getPaypoint())
            }
            if (vipBean != null) {
                subscriptionSet.add(vipBean!!.getPaypoint())
            }
            if (monthVipBean != null) {
                subscriptionSet.add(monthVipBean!!.getPaypoint())
            }
            if (yearVipBean != null) {
                subscriptionSet.add(yearVipBean!!.getPaypoint())
            }

            billingHelper?.queryProductDetails(
                productIdSet, subscriptionSet,
                this
            )
        }
    }

    /**
     * Passes this activity to the billing manager's restore call, which runs once at creation.
     */
    private fun restorePurchases() {
        billingHelper?.restorePurchases(this)
    }

    /**
     * Scrolls back to the top and refreshes the balance after a verification result.
     */
    fun resetScroll() {
        scrollView?.scrollTo(0, 0)
        refreshBalance()
        if (selectedBean != null) {
            ProductType.subs.id
        }
    }

    fun getSelectedBean(): UserAccountChargeBean? {
        return selectedBean
    }

    /**
     * Maps the verifier's response code to feedback. Codes meaning not paid or a bad parameter
     * give only a toast. Server, Google-service and benefit errors use the server message,
     * unconfirmed purchases their own message, and anything else the network message. The
     * two-button dialog is created once and reused.
     */
    private fun showPayErrorDialog(responseCode: Int) {
        if (twoBtnDialog == null) {
            twoBtnDialog = BaseTwoBtnDialog(this, this, 1)
        }
        if (responseCode == ResultCode.FINISH_NOT_PAY.code || responseCode == ResultCode.PARAM_ERROR.code) {
            ToastUtils.showText(getString(R.string.main_pay_fail))
            return
        }
        val message = if (responseCode == ResultCode.ERROR.code ||
            responseCode == ResultCode.GOOGLE_SERVICE_ERROR.code ||
            responseCode == ResultCode.UPDATE_BENEFIT_ERROR.code
        ) {
            getString(R.string.main_pay_server_error)
        } else if (responseCode == ResultCode.PurchaseNotConfirmed.code) {
            getString(R.string.main_pay_notconfirmed)
        } else {
            getString(R.string.main_pay_network_error)
        }
        twoBtnDialog!!.setContentAndButtons(
            message,
            getString(R.string.main_close_txt),
            getString(R.string.main_contact_us)
        )
        twoBtnDialog!!.show()
    }

    /**
     * 计算挽留弹窗限时剩余时间(秒)
     */
    val limitedLeftSeconds: Long
        get() {
            val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
            if (times != null && !times.isEmpty()) {
                val diffTime = times.last() - System.currentTimeMillis()
                if (diffTime > 0) {
                    return diffTime / 1000
                }
            }
            return 0L
        }

    /**
     * Sets a subscription plan's sku type and price, using the localized price or the currency
     * unit plus the raw price, and appends it to the given pay type's bucket. Null plans and plans
     * already in the bucket are skipped.
     */
    private fun addSubscribeItem(
        originMapJson: Map<String?, String?>,
        defaultCurrency: String,
        activity: RechargeCoinActivity,
        bean: UserAccountChargeBean?,
        paymentType: Int
    ) {
        if (bean != null) {
            bean.skuType = ProductType.subs.id

            val price = originMapJson[bean.paypoint]
            bean.formattedPrice =
                if (CommonUtils.isEmpty(price)) defaultCurrency + bean.price else price

            val productList = activity.subscribeMap
                .getOrPut(paymentType) { ArrayList() }
            if (!productList.contains(bean)) {
                productList.add(bean)
            }
        }
    }

    /**
     * After the login event with this tag, the login dialog is closed and the charge list is
     * reloaded, so packages reflect the logged-in account.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(event: UserLoginEventBean) {
        if (event.loginTag == 10000012) {
            loginDialog?.dismiss()
            DramaRepository.getInstance().loadChargeList(
                this,
                disposables,
                this,
                true,
                rechargeType
            )
        }
    }

    /**
     * The dialog's second button opens a feedback screen, chosen by the hasFeedback config, with
     * the current orderId attached as text. A null orderId is sent as orderNo:null.
     */
    override fun onRightClick(type: Int) {
        val feedbackOpen = AppConfig.getInstance().hasFeedback
        if (feedbackOpen != null && feedbackOpen == true) {
            // 意见反馈附加订单号
            val intent = Intent(
                this,
                UserMyFeedBackActivity::class.java
            )
            intent.putExtra("extraInfo", "orderNo:$orderId")
            startActivity(
                intent
            )
        } else {
            val intent = Intent(
                this,
                UserHelpFeedBackActivity::class.java
            )
            intent.putExtra("extraInfo", "orderNo:$orderId")
            startActivity(
                intent
            )
        }
    }

    /**
     * Dismissal of dialogs. Type 1 records the retention offer's dismissal event (subtype 10) and
     * leaves the screen; type 4 just leaves. Leaving from the task root first opens MainActivity
     * so the user is not dropped out of the app.
     */
    override fun onDismissed(type: Int, enterType: Int) {
        when (type) {
            1 -> {
                val leftTime = limitedLeftSeconds // 剩余限时时间
                val retentionBean = noPayRetentionBean
                if (retentionBean != null) {
                    val bean = mapOf(
                        "popup_type" to 1,
                        "product_id" to retentionBean.paypoint,
                        "product_price" to retentionBean.price,
                        "privileges_popup_count" to hintPopupCount,
                        "privileges_limited_left" to leftTime,
                        "product_type" to productType
                    )
                    val gson2 = CommonUtils.gson.toJson(bean)
                    (application as MyApplication).getAppManager().track("44", gson2, 10)
                }

                // 退出充值页面
                if (isTaskRoot) {
                    val intentMain = Intent(this, MainActivity::class.java)
                    intentMain.putExtra("entryType", 1)
                    startActivity(intentMain)
                }
                finish()
            }

            4 -> {
                if (isTaskRoot) {
                    val intentMain = Intent(this, MainActivity::class.java)
                    intentMain.putExtra("entryType", 1)
                    startActivity(intentMain)
                }
                finish()
            }

            else -> {}
        }
    }

    /**
     * 挽留弹窗
     */
    fun showHintDialogIfNeeded(): Boolean {
        retryCount += 1
        val currentTime = TimeSource.now()
        val resetTime = if (AppConfig.getInstance().weeklyHintResetTime > 0L) {
            AppConfig.getInstance().weeklyHintResetTime
        } else {
            // 默认3小时
            10800000L
        }
        // 未首充的用户弹出挽留套餐
        val chargeBean = firstChargeBean
        if (chargeBean != null && !chargeBean.getHasCharge()) {
            val retentionBean = noPayRetentionBean
            if (retentionBean != null) {
                val payStatus = PayStatus.NoPay
                val times = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                if (times != null && !times.isEmpty()) {
                    // A new 24-hour expiry is appended only after the newest one has passed.
                    // Repeat showings inside a window keep counting down to the same deadline.
                    // Example: an expiry 2 hours ahead is kept, one 1 hour ago gets now plus
                    // 86,400,000 ms appended.
                    if (!times.isEmpty() && times[times.size - 1] < currentTime) {
                        times.add(currentTime + 86400000L) // 向后展示24小时
                        AppPrefs.getInstance().setLastChargeHintTimeInfo(times)
                    }
                } else {
                    val info = ArrayList<Long>()
                    info.add(currentTime + 86400000L) // 向后展示24小时
                    AppPrefs.getInstance().setLastChargeHintTimeInfo(info)
                }

                hintPopupCount += 1
                ChargeHintDialogFragment(
                    retentionBean, payStatus, this
                ).show(
                    this.getSupportFragmentManager(),
                    RechargeCoinActivity::class.java.getName()
                )

                // 计算限时
                var leftTime = 0L
                val times1 = AppPrefs.getInstance().getLastChargeHintTimeInfo()
                if (times1 != null && !times1.isEmpty()) {
                    val diffTime = times1[times1.size - 1] - System.currentTimeMillis()
                    if (diffTime > 0) {
                        leftTime = diffTime / 1000
                    }
                }

                // 埋点：显示计费点
                val bean = mapOf(
                    "popup_type" to 1,
                    "product_id" to retentionBean.paypoint,
                    "product_price" to retentionBean.price,
                    "privileges_popup_count" to hintPopupCount,
                    "privileges_limited_left" to leftTime,
                    "product_type" to productType
                )
                val gson2 = CommonUtils.gson.toJson(bean)
                (application as MyApplication).getAppManager().track("44", gson2, 6)
                return true
            }
        }
        // 推荐周卡的提示弹窗
        if (weeklyBean != null) {
            val lastWeeklyHintTime = AppPrefs.getInstance().getLastWeeklyHintTime()
            if (lastWeeklyHintTime > 0L) {
                if (currentTime < lastWeeklyHintTime) {
                    weeklyHintCount += 1
                    WeeklyHintDialogFragment(
                        weeklyBean, 1, null, weeklyHintCount,
                        null, this.pageStartTime, this
                    ).show(
                        this.getSupportFragmentManager(),
                        RechargeCoinActivity::class.java.getName()
                    )
                    return true
                }
                AppPrefs.getInstance().setLastWeeklyHintTime(currentTime + resetTime)
                weeklyHintCount += 1
                WeeklyHintDialogFragment(
                    weeklyBean, 1, null, weeklyHintCount,
                    null, this.pageStartTime, this
                ).show(
                    this.getSupportFragmentManager(),
                    RechargeCoinActivity::class.java.getName()
                )
                return true
            }
            AppPrefs.getInstance().setLastWeeklyHintTime(currentTime + resetTime)
            weeklyHintCount += 1
            WeeklyHintDialogFragment(
                weeklyBean, 1, null, weeklyHintCount,
                null, this.pageStartTime, this
            ).show(
                this.getSupportFragmentManager(),
                RechargeCoinActivity::class.java.getName()
            )
            return true
        }
        return false
    }

    override fun onLeftClick(type: Int) {}

    /**
     * Throttled, so rapid taps start at most one order. Guests are sent to login unless guest
     * purchase is enabled. The success and cancel URLs carry callbackType 1 or 0, which
     * handlePayCallback reads when the external pay page returns. Google orders are created only
     * while billing is connected; otherwise the attempt is logged and dropped.
     */
    fun createOrder() {
        if (!ThrottleGate.canClick()) {
            return
        }
        if (!UserUtils.isLoggedIn() && !AppConfig.getInstance().guestPurchaseEnabled) {
            val intent = Intent(this, UserLoginActivity::class.java)
            intent.putExtra("EXTRA_LOGIN_FROM", "vip")
            startActivity(intent)
            return
        }
        if (selectedBean != null) {
            val request = UserCreateOrderRequest()
            request.setGainUserId(UserUtils.getUserId())
            request.setOrderType(getGoodsType().id)
            request.setPayType(selectedBean!!.payType)
            request.setVipId(selectedBean!!.vipId)
            request.setRechargeId(selectedBean!!.rechargeId)
            request.setFormattedPrice(selectedBean!!.getFormattedPrice())
            request.setSuccessUrl("xyapp://main/topup?callbackType=1")
            request.setCancelUrl("xyapp://main/topup?callbackType=0")
            val payType = selectedBean!!.payType
            if (payType == 6) {
                val helper = billingHelper
                if (helper != null && helper.isConnectedReady()) {
                    DramaRepository.getInstance().createOrder2(
                        this,
                        disposables,
                        this,
                        true,
                        request,
                        selectedBean!!.paypoint
                    )
                    return
                }
                RemoteLogger.logRes(R.string.main_connect_failed_txt)
                return
            }
            if (payType == 8 || payType == 9) {
                DramaRepository.getInstance().createOrder2(
                    this,
                    disposables,
                    this,
                    true,
                    request,
                    selectedBean!!.paypoint
                )
            }
        } else {
            ToastUtils.showText(getString(R.string.please_select_prepaid_phone_plans))
        }
    }

    /**
     * Exits only when no retention or weekly dialog was shown; that dialog's dismissal finishes
     * the screen instead. From the task root MainActivity is started first.
     */
    override fun onBackPressed() {
        if (!showHintDialogIfNeeded()) { // 没有弹窗时直接退出充值页面
            if (isTaskRoot) {
                val intentMain = Intent(this, MainActivity::class.java)
                intentMain.putExtra("entryType", 1)
                startActivity(intentMain)
            }
            super.onBackPressed()
        }
    }

    /**
     * 发起Google支付
     */
    private fun startPayment() {
        EventReporter.getInstance().uploadEvent(
            this,
            disposables,
            this,
            "13"
        )
        val bean = selectedBean
        googleProductId = bean?.paypoint
        val productType: String
        val billingType: Int
        if (bean != null && bean.skuType == ProductType.subs.id) {
            productType = "subs"
            billingType = 2
        } else {
            productType = "inapp"
            billingType = 1
        }
        val productId = googleProductId
        if (productId != null && !productId.isBlank()) {
            val helper = billingHelper
            if (helper != null && helper.isConnectedReady()) {
                billingHelper?.launchPurchaseFlow(billingType, productType, googleProductId!!, orderId!!, object :
                    PurchaseFlowListener {
                    // A failed launch goes through reportPayFailure with an empty token and order
                    // number. The in-app flag here is computed as not a subscription, unlike
                    // onPaymentEvent, which tests for the inapp type.
                    override fun onFailure(code: Int) {
                        RemoteLogger.log(payFailMessage)
                        reportPayFailure(PayErrorMessages.getErrorMessage(code), "查询计费点", "", "", "")
                        val selected = getSelectedBean()
                        Analytics.trackPurchase(
                            this@RechargeCoinActivity, false, googleProductId,
                            !(selected != null && selected.skuType == ProductType.subs.id),
                            "" + getSelectedBean()?.price, "wallet", null
                        )
                    }

                    // Shows the spinner once billing reports the flow launched; onVerifySuccess
                    // and onVerifyFailure dismiss it.
                    override fun onSuccess() {
                        runOnUiThread { loadingDialog?.show() }
                    }
                })
                return
            }
            RemoteLogger.logRes(R.string.main_connect_failed_txt)
            return
        }
        RemoteLogger.log(payFailMessage)

        Analytics.trackPurchase(
            this,
            false,
            googleProductId,
            !(selectedBean != null && selectedBean!!.skuType == ProductType.subs.id),
            "" + selectedBean?.price,
            "wallet",
            null
        )
    }

    /**
     * 处理第三方支付的浏览器回调
     */
    private fun handlePayCallback(intent: Intent?) {
        if (intent == null) return
        val data = intent.data
        if (data == null) return
        val scheme = data.scheme
        val host = data.host
        val path = data.path

        callbackType = data.getQueryParameter("callbackType")
        Log.d(
            "DeepLink",
            "第三方支付回调, callbackType=$callbackType "
        )

        val tag1 = callbackType == "1"
        if (tag1) {
            // 支付成功弹窗
            if (!this.isFinishing && !this.isDestroyed) {
                // Confirming the success dialog reloads account info from the server and re-reads
                // the cached balance 500 ms later.
                val successDialog = OtherPaySuccessDialogFragment(object : OtherPaySuccessDialogFragment.OnConfirmListener {
                    override fun onConfirm() {
                        DramaRepository.getInstance().loadUserAccountInfo(
                            this@RechargeCoinActivity,
                            disposables,
                            this@RechargeCoinActivity,
                            false
                        )
                        Handler(Looper.getMainLooper()).postDelayed(
                            { refreshBalance() },
                            500L
                        )
                    }
                })

                successDialog.show(supportFragmentManager, "OtherPaySuccessDialog")

                var hashMap = HashMap<String?, Any?>()
                hashMap["product_id"] = selectedBean?.paypoint
                hashMap["product_price"] = selectedBean?.price
                hashMap["product_currency"] = "USD"
                hashMap["order_id"] = orderId
                hashMap["product_type"] = productType
                var gson2 = CommonUtils.gson.toJson(hashMap)
                var myApplication1 = getApplication() as MyApplication
                myApplication1.getAppManager().track("44", gson2, 3)

                // 第三方支付成功埋点
                var map = HashMap<String?, Any?>()
                // The third-party events send the raw paymentType as product_type, while the 44
                // events send the derived productType.
                map["product_type"] = paymentType
                map["product_id"] = selectedBean?.paypoint
                map["product_price"] = selectedBean?.price
                map["payment_info"] = "success"
                map["order_no"] = orderId
                var gson3 = CommonUtils.gson.toJson(map)
                var myApplication2 = getApplication() as MyApplication
                myApplication2.getAppManager().track("50", gson3, 1)
            }
        } else if (callbackType == "0") {
            // 取消
            val hashMap = HashMap<String?, Any?>()
            hashMap["product_id"] = selectedBean?.paypoint
            hashMap["product_price"] = selectedBean?.price
            hashMap["product_currency"] = "USD"
            hashMap["order_id"] = orderId
            hashMap["product_type"] = productType
            val gson2 = CommonUtils.gson.toJson(hashMap)
            (getApplication() as MyApplication).getAppManager()
                .track("44", gson2, 4)

            // 第三方支付失败埋点
            var map1 = HashMap<String?, Any?>()
            map1["product_type"] = paymentType
            map1["product_id"] = selectedBean?.paypoint
            map1["product_price"] = selectedBean?.price
            map1["payment_info"] = "error"
            map1["order_no"] = orderId
            var gson = CommonUtils.gson.toJson(map1)
            var myApplication = getApplication() as MyApplication
            myApplication.getAppManager().track("50", gson, 2)
        }
    }

    // ============= 支付方式相关方法 =============

    /**
     * 初始化支付方式列表
     */
    private fun initPaymentMethodView() {
        paymentRecycler = requireViewById(R.id.recyclerView_payment_method)
        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        paymentRecycler.setLayoutManager(layoutManager)
        paymentAdapter = PaymentMethodAdapter { selectedMethod: PaymentMethodListBean, _: Int ->
            selectPaymentType(selectedMethod)
        }
        paymentRecycler.setAdapter(paymentAdapter)
    }

    /**
     * 处理支付方式选择
     * @param paymentMethod 选中的支付方式
     */
    private fun selectPaymentType(paymentMethod: PaymentMethodListBean) {
        paymentType = paymentMethod.payType!!

        if (paymentType == 6) {
            productType = 1
        } else if (paymentType == 8) {
            productType = 3
        } else if (paymentType == 9) {
            productType = 4
        }

        // 更新充值列表
        updateCoinRecharge()
    }

    /**
     * 按vip配置更新周订阅和VIP轮播
     */
    fun applyPackageConfig(config: ChargeCoinPackageVipConfigBean?) {
        if (config == null) {
            this.weekSubscribeBean = null
            this.vipBean = null
            this.monthVipBean = null
            this.yearVipBean = null

            this.vipItems.clear()
            vipBannerAdapter?.replaceData(vipItems)

            this.updateBannerVisibility()

            subscribePanel?.visibility = View.GONE
            return
        }

        val userInfo = UserInfoManager.getInstance().getUserInfo()
        var bean: UserAccountChargeBean?

        // 处理是否显示周订阅
        if ("1" == config.coinPackage && this.weekSubscribeBean != null) {
            bean = this.weekSubscribeBean
            subscribePanel?.setData(bean)
            subscribePanel?.visibility = View.VISIBLE
        } else {
            subscribePanel?.visibility = View.GONE
            this.weekSubscribeBean = null
        }
        // 清空vip数据
        vipItems.clear()

        bean = this.vipBean
        if ("1" == config.vip && bean != null) {
            bean.orderType = 4
            vipItems.add(bean)
        } else {
            this.vipBean = null
        }

        bean = this.monthVipBean
        if ("1" == config.monthVip && bean != null) {
            bean.orderType = 5
            vipItems.add(bean)
        } else {
            this.monthVipBean = null
        }

        bean = this.yearVipBean
        if ("1" == config.yearVip && bean != null) {
            bean.orderType = 6
            vipItems.add(bean)
        } else {
            this.yearVipBean = null
        }

        if ("1" == userInfo.unlimitedStatus ||
            "5" == userInfo.unlimitedStatus ||
            "6" == userInfo.unlimitedStatus
        ) {
            vipItems.clear()
            this.vipBean = null
            this.monthVipBean = null
            this.yearVipBean = null
        }

        // 隐藏周订阅
        if (userInfo.vipType != null &&
            (userInfo.vipType == 1 || userInfo.vipType == 2)
        ) {
            subscribePanel?.visibility = View.GONE
            this.weekSubscribeBean = null
        }

        vipBannerAdapter?.replaceData(vipItems)
        this.updateBannerVisibility()
    }

    /**
     * 初始化VIP轮播
     */
    fun initVipBanner() {
        vipBanner?.let { banner ->
            vipBannerAdapter = VipBannerAdapter(
                this,
                vipItems
            )

            vipBannerAdapter!!.setCallback(object : ChargeListener {
                override fun onChargeSuccess(userAccountChargeBean: UserAccountChargeBean?) {
                    if (vipItems.isNotEmpty()) {
                        val currentItem = banner.viewPager2.currentItem
                        val position = vipBannerAdapter?.getRealPosition(currentItem) ?: 0
                        // 确保position在有效范围内
                        if (position >= 0 && position < vipItems.size) {
                            val selectedVipInfo = vipItems[position]
                            purchasePending = true
                            setSelectedBean(selectedVipInfo)
                            createOrder()
                        }
                    }
                }

                override fun onChargeFailed() {
                }
            })

            vipBannerAdapter?.let {
                banner.setAdapter(it, false)
            }
            banner.setGalleryEffect(
                8, 8, 10, 1f
            )
            banner.setAutoLoop(false)
            banner.addPageTransformer(RotateYTransformer(0f))
            vipBannerAdapter?.setDatas(vipItems)

            this.updateBannerVisibility()
        }
    }

    /**
     * Shows the banner only while vipItems has at least one plan.
     */
    fun updateBannerVisibility() {
        if (vipBanner != null) {
            vipBanner!!.visibility =
                if (vipItems.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * rechargeType lives in the companion, so it is shared by every instance. The last
     * initListeners or onNewIntent to run sets the value all charge-list requests send.
     */
    companion object {
        private var rechargeType = 0

        val currentRechargeType: Int
            get() = rechargeType

        fun getAppContext(activity: RechargeCoinActivity): Context? = activity.context

        fun getDisposable(activity: RechargeCoinActivity) = activity.getDisposables()

        /**
         * Launches the screen with both source extras, replacing null with an empty string so
         * onPreCreate always finds a value.
         */
        fun start(context: Context, fromPage: String?, fromCard: String?) {
            val intent = Intent(context, RechargeCoinActivity::class.java)
            intent.putExtra("from_page", fromPage ?: "")
            intent.putExtra("from_card", fromCard ?: "")
            context.startActivity(intent)
        }
    }
}
