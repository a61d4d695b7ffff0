/*
 * Drives the weekly subscription purchase screen. It loads the account, then the payment methods,
 * then the charge list, and keeps one charge per payType in chargeByPayType, with the selected one
 * mirrored in chargeBean. Repository responses all arrive in onSuccess keyed by request code, and
 * each response issues the next request. A purchase first creates a server order: for payType 6 a
 * Google Play subscription flow then runs and is checked through GoogleOrderVerifier, while
 * payTypes 8 and 9 open an external checkout whose result comes back as a deep link carrying
 * callbackType. The billing client is created lazily by connectBilling, and orderId links verifier
 * callbacks to the order placed here.
 */
package com.garvebex.drama.ui.user.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.api.DramaRepository
import app.api.EventReporter
import app.billing.PurchaseNotifier
import app.common.BusEvent
import app.common.CommonUtils
import app.common.LogUtils2
import app.common.RemoteLogger
import app.common.ResultCode
import app.common.ThrottleGate
import helper.PalPayHelper
import app.helper.PayErrorMessages
import app.storage2.AppPrefs
import app.user.UserUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.garvebex.drama.MainActivity
import com.garvebex.drama.MyApplication
import com.garvebex.drama.R
import com.garvebex.drama.adapter.user.PaymentMethodAdapter
import com.garvebex.drama.bean.request.UserAttributionReportRequest
import com.garvebex.drama.bean.request.UserCreateOrderRequest
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest
import com.garvebex.drama.resources.user.AttributionPlatformReportInfoBean
import com.garvebex.drama.resources.user.PaymentMethodListBean
import com.garvebex.drama.resources.user.UserAccountChargeBean
import com.garvebex.drama.resources.user.UserAccountInfoBean
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean
import com.garvebex.drama.resources.user.UserCrashBean
import com.garvebex.drama.resources.user.UserLoginEventBean
import com.garvebex.drama.ui.base.BaseFragment
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment
import com.garvebex.drama.ui.shelf.fragment.OtherPaySuccessDialogFragment
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity
import com.garvebex.drama.ui.user.activity.UserLoginActivity
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity
import app.user.AttributionInfo
import config.AppConfig
import user.UserInfoManager
import dialog.LoadingDialog
import billing.Action
import billing.ConnectionRetryListener
import billing.GoogleConsumeManager
import billing.GoogleOrderVerifier
import billing.PaymentCallback
import billing.PaymentListener
import billing.ProductPriceCallback
import billing.ProductQueryTask
import billing.PurchaseFlow
import billing.PurchaseFlowListener
import billing.VerifyCallback
import listener.DialogClickListener
import model.GoodsType
import model.ProductType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils

/**
 * Implements the repository, billing, verifier, dialog, price and action callbacks itself. Every
 * asynchronous result therefore lands back in this one object and reads or writes the same fields,
 * such as chargeBean, orderId and billingClient.
 */
class RechargeSubscribeFragment : BaseFragment(), View.OnClickListener, PaymentCallback, PaymentListener,
    PurchasesUpdatedListener, VerifyCallback, DialogClickListener, ProductPriceCallback, Action {
    /**
     * Play product id of the subscription being bought. It is copied from chargeBean.paypoint when
     * the flow starts and reused in verification requests and analytics.
     */
    private var productId: String? = null
    /**
     * Assigned only after a successful connection in handleBillingConnected. While it is null,
     * connectBilling builds and connects a new client instead of reusing one, and createOrder
     * refuses payType 6.
     */
    private var billingClient: BillingClient? = null
    /**
     * Charge for the selected payType. It is replaced from chargeByPayType by updatePayButton and
     * by the 5087 response. Null means there is nothing to buy, and updateSubscribeView then
     * disables the panel and button.
     */
    private var chargeBean: UserAccountChargeBean? = null
    private var orderInfo: UserAccountOrderInfoBean? = null
    private var loadingDialog: LoadingDialog? = null
    private var paymentLayout: LinearLayout? = null
    private lateinit var paymentMethodRecycler: RecyclerView
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    // 6 = Google Play billing
    private var selectedPayType = 6
    /**
     * Derived from selectedPayType by updateSubscribeType and recomputed whenever the selection
     * changes.
     */
    private var subscribeType: Int = 1
    private var paymentMethodList: List<PaymentMethodListBean>? = null
    private val skuSet: MutableSet<Any> = mutableSetOf()
    /**
     * Lets the first charge list response pick the first available method. Later responses keep
     * the user's choice unless it is no longer offered.
     */
    private var firstPayTypeSelection = true
    /**
     * Makes handleDeepLink act on a return link at most once, but only when the method reaches its
     * end; early returns leave it false.
     */
    private var deepLinkHandled = false
    /**
     * While true, login event 1000008 does not create an order automatically.
     */
    private var loginRetryBlocked = false
    /**
     * Built on first use by showOrderErrorDialog and reused for every later error, with its text
     * replaced each time.
     */
    private var twoBtnDialog: BaseTwoBtnDialog? = null

    /**
     * Sends Google purchase verification requests and reports through onVerifySuccess and
     * onVerifyFailure. It is created in onCreate and disposed when the view and the fragment are
     * destroyed.
     */
    private var paymentPresenter: GoogleOrderVerifier? = null

    private lateinit var scrollView: View
    private lateinit var subscribePanel: View
    private lateinit var subscribeButton: TextView
    private lateinit var subscribeTitle: TextView
    private lateinit var coinValueText: TextView
    private lateinit var voucherValueText: TextView
    private lateinit var subscribeUpText: TextView
    private lateinit var subscribePriceText: TextView
    private lateinit var benefitText1: TextView
    private lateinit var benefitText2: TextView
    private lateinit var benefitText3: TextView

    /**
     * Server order number of the current purchase. It is restored from saved state, set from the
     * create-order response, matched against orderNo in verifier callbacks, and set to null after
     * a matched success.
     */
    private var orderId: String? = ""
    override fun getLayoutId(): Int = R.layout.recharge_subscribe_fragment
    /**
     * Any failed repository request only redraws the subscription view. Nothing is retried and no
     * message is shown here.
     */
    override fun onFailure(
        errorHint: String?,
        httpcode: Int,
        responseCode: Int,
        parm: MutableMap<*, *>?
    ) {
        updateSubscribeView()
    }

    /**
     * Picks the first request. With no cached user it loads the account (code 1005). With vipType
     * 2 it hides payment choices and loads the subscription details (5087). Otherwise it loads the
     * payment methods (5086). It also starts a background billing connection with no purchase and
     * no price query.
     */
    override fun initData() {
        if (UserInfoManager.getInstance().userInfo != null) {
            if (UserInfoManager.getInstance().userInfo!!.vipType == 2) {
                paymentLayout?.visibility = View.GONE
                loadSubscriptionStatus()
            } else {
                DramaRepository.getInstance().loadPaymentMethods(context, disposables, this, true)
            }
        } else {
            DramaRepository.getInstance().loadUserAccountInfo(context, disposables, this, true)
        }
        updateSubscribeView()
        connectBilling(false, false, false)
    }

    /**
     * Binds every view with requireViewById, so a missing id throws at once instead of surfacing
     * later as a null. All listed views share onClick, but only panel_subscribe and iv_return are
     * handled there.
     */
    override fun initViews() {
        val view = requireView()
        val backView = view.requireViewById<ImageView>(R.id.iv_return)
        scrollView = view.requireViewById(R.id.scrollView)
        subscribePanel = view.requireViewById<View>(R.id.panel_subscribe)
        subscribeButton = view.requireViewById<TextView>(R.id.tv_scribe)
        subscribeTitle = view.requireViewById<TextView>(R.id.tv_subscribe1)
        coinValueText = view.requireViewById<TextView>(R.id.texView_coinValue)
        voucherValueText = view.requireViewById<TextView>(R.id.texView_voucherValue)
        subscribeUpText = view.requireViewById<TextView>(R.id.tv_subscribe_up)
        subscribePriceText = view.requireViewById<TextView>(R.id.tv_subscribe_price)
        benefitText1 = view.requireViewById<TextView>(R.id.tv_benefit1)
        benefitText2 = view.requireViewById<TextView>(R.id.tv_benefit2)
        benefitText3 = view.requireViewById<TextView>(R.id.tv_benefit3)

        subscribePanel.setOnClickListener(this)
        subscribeButton.setOnClickListener(this)
        subscribeTitle.setOnClickListener(this)
        coinValueText.setOnClickListener(this)
        voucherValueText.setOnClickListener(this)
        subscribeUpText.setOnClickListener(this)
        benefitText1.setOnClickListener(this)
        benefitText2.setOnClickListener(this)
        benefitText3.setOnClickListener(this)
        backView.setOnClickListener(this)
        this.initPaymentMethodList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.panel_subscribe ->
                if (ThrottleGate.INSTANCE.allow()) {
                    // A user whose vipType is 2 cannot start another purchase from the panel.
                    if (UserInfoManager.getInstance().userInfo!!.vipType == 2) {
                        return
                    }
                    // Google Play needs a connected client. In purchase mode, connectBilling
                    // reuses an existing client or connects first, and then calls createOrder.
                    if (selectedPayType == 6) {
                        connectBilling(true, true, false)
                    } else {
                        createOrder()
                    }
                }
            R.id.iv_return -> finishToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring the order number lets verifier callbacks that arrive after recreation still
        // match this order.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(KEY_SAVED_ORDER_ID)
        }
        paymentPresenter = GoogleOrderVerifier(context, this)
        PurchaseNotifier.connecting = true
        // Built only when a context is attached. Otherwise it stays null, and every show or
        // dismiss through the safe calls does nothing.
        loadingDialog = context?.let { LoadingDialog(it, "RechargeSubscribe") }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registered each time the view is created and unregistered in onDestroyView, so the
        // subscribers run only while a view exists.
        EventBus.getDefault().register(this)
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Pressing back
        // always leaves through finishToMain.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = {
            finishToMain()
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * When this activity is the task root, MainActivity is started with entryType 1 before
     * finishing, so leaving does not close the app's last screen.
     */
    private fun finishToMain() {
        val activity = requireActivity()
        if (activity.isTaskRoot) {
            startActivity(Intent(activity, MainActivity::class.java).putExtra("entryType", 1))
        }
        activity.finish()
    }

    /**
     * Resolved on first use, when resources are available, and cached for the failure toasts that
     * follow.
     */
    private val lazyPayFailMessage = lazy { resources.getString(R.string.main_pay_fail) }
    /**
     * Verifier and billing follow-ups are posted here so that their UI work runs on the main
     * thread, whatever thread called them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fixed at 6. The login event handlers compare it with 0 before creating an order.
     */
    private val defaultPayType = 6
    /**
     * The right button of the error dialog opens a feedback screen chosen by
     * AppConfig.hasFeedback. It passes extraInfo such as "orderNo:A12", and a null orderId yields
     * the text "orderNo:null".
     */
    override fun onRightClick(type: Int) {
        if (AppConfig.getInstance().hasFeedback == true){
            val intent = Intent(context, UserMyFeedBackActivity::class.java)
            intent.putExtra("extraInfo", "orderNo:" + orderId)
            startActivity(intent)
        }else{
            val intent = Intent(context, UserHelpFeedBackActivity::class.java)
            intent.putExtra("extraInfo", "orderNo:" + orderId)
            startActivity(intent)
        }
    }

    /**
     * Reports a failed purchase stage to the server through the verifier, with hint orderFailOver.
     * hintDesc combines the error message and the stage label, and the Google debug message is
     * appended when it has text. The request reads chargeBean and orderId, and any exception,
     * including one from a null chargeBean, is caught and only printed.
     */
    private fun sendVerifyFailure(
        errorMessage: String, stage: String, outOrderNo: String, purchaseToken: String, googleInfo: String
    ) {
        try {
            val request = UserVerifyGoogleOrderRequest()
            request.price = chargeBean!!.price
            request.orderType = GoodsType.VIP_PREMIUM.id
            request.googleProduct = productId
            request.outOrderNo = outOrderNo
            request.receipt = purchaseToken
            request.hint = "orderFailOver"
            request.hintDesc = "$errorMessage(vip页面,步骤：$stage)"
            if (CommonUtils.hasText(googleInfo)) {
                request.hintDesc = request.hintDesc + "; googleDebugMessage=$googleInfo"
            }
            // toString turns a null orderId into the text "null" rather than throwing.
            request.orderNo = orderId.toString()
            paymentPresenter!!.setRequest(request, false)
            // Runs the verifier's retry on the main thread after the failure request has been
            // handed over.
            mainHandler.post { this.stopOrderPolling() }
            // For this one error message text, pending purchases are also checked again through
            // PurchaseNotifier.
            if ("开发错误" == errorMessage) {
                PurchaseNotifier.getInstance(context).checkPendingPurchases()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Single entry point for repository responses. requestCode decides both the cast and the next
     * step, so a response of the wrong type for its code throws ClassCastException.
     */
    override fun onSuccess(t: Any?, requestCode: Int, parm: Map<*, *>?) {
        when (requestCode) {
            // account info
            1005 -> {
                val userAccountInfoBean = t as UserAccountInfoBean
                UserInfoManager.getInstance().userInfo = (userAccountInfoBean)
                // Same branching as initData, applied once the account has loaded and been cached
                // in UserInfoManager.
                if (userAccountInfoBean.vipType == 2) {
                    paymentLayout?.visibility = View.GONE
                    loadSubscriptionStatus()
                } else {
                    DramaRepository.getInstance().loadPaymentMethods(context, disposables, this, true)
                }
            }

            // payment methods
            5086 -> {
                // Unchecked cast. The method list is kept so that the charge list response can be
                // filtered against it.
                paymentMethodList = t as List<PaymentMethodListBean>
                DramaRepository.getInstance().loadChargeList(
                    context,
                    disposables,
                    this,
                    true,
                    RechargeCoinActivity.currentRechargeType
                )
            }

            // current subscription details
            5087 -> {
                chargeBean = t as UserAccountChargeBean
                updateSubscribeView()
            }

            // charge list
            5008 -> {
                val coinAndVipRecharge = t as UserCoinAndVipRechargeBean
                // Rebuilt from scratch for each response so that payTypes from an earlier list do
                // not remain.
                chargeByPayType.clear()
                val currencyPrefix = resources.getString(R.string.main_en_money_unit_txt)
                // Cached price texts keyed by paypoint. They are consulted only for payType 6
                // charges.
                val priceCache = AppPrefs.getInstance().getPaypointPriceFormatSubs()
                coinAndVipRecharge.subscribeList?.forEach {
                    // Only entries with rechargeType 6 are kept. If two entries share a payType,
                    // the later one replaces the earlier in the map.
                    if (it.rechargeType == 6) {
                        val payType = it.payType
                        it.skuType = ProductType.subs.id
                        // Example: a payType 6 charge whose paypoint has a cached entry shows the
                        // cached text. Without one, a currency prefix P and a price of 4.99 give
                        // "P4.99".
                        val formatted = if (payType == 6) {
                            priceCache[it.paypoint] as String? ?: (currencyPrefix + it.price)
                        } else {
                            currencyPrefix + it.price
                        }
                        it.formattedPrice = formatted
                        chargeByPayType[payType] = it
                    }
                }
                // A method is offered only if the charge list has a charge for its payType. A null
                // method list offers none.
                val available = paymentMethodList?.filter { chargeByPayType.containsKey(it.payType) }
                    ?: emptyList()
                if (available.isNotEmpty()) {
                    paymentLayout?.visibility = View.VISIBLE
                    // With exactly one method the selector is hidden, but that method is still set
                    // as the adapter's items and selection.
                    if(available.size == 1)paymentLayout?.visibility = View.GONE
                    paymentMethodAdapter.setItems(available)
                    // The first response selects the first available method. Later ones keep the
                    // current method unless it has disappeared. The !! throws if that method's
                    // payType is null.
                    if (firstPayTypeSelection) {
                        selectedPayType = available[0].payType!!
                        updateSubscribeType()
                        firstPayTypeSelection = false
                    } else if (available.none { it.payType == selectedPayType }) {
                        selectedPayType = available[0].payType!!
                        updateSubscribeType()
                    }
                    // The index is found because the branches above ensure selectedPayType appears
                    // in the list.
                    val selectedIndex = available.indexOfFirst { it.payType == selectedPayType }
                    paymentMethodAdapter.setSelectedPosition(selectedIndex)
                } else {
                    paymentLayout?.visibility = View.GONE
                }
                // Loads chargeBean for the selected payType before any price query, because the
                // query reads its paypoint.
                updatePayButton()
                if (selectedPayType == 6) requestSkuQueryIfReady()
            }

            // order created
            5030 -> {
                orderInfo = t as UserAccountOrderInfoBean
                orderId = orderInfo!!.orderId
                // A blank order number ends the flow with a toast, and no payment is started.
                if (orderId.isNullOrBlank()) {
                    val message = resources.getString(R.string.main_pay_fail_server)
                    ToastUtils.showToast(message)
                    return
                }
                // Branches on the payType of chargeBean, the charge the order was created for.
                val currentPayType = chargeBean?.payType
                if (currentPayType != null && currentPayType == 6) {
                    PurchaseNotifier.connecting = true
                    PurchaseNotifier.autoRetry = false
                    PurchaseNotifier.notifyEnabled = false
                    startSubscriptionFlow()
                } else if (currentPayType != null && currentPayType == 8 || currentPayType != null && currentPayType == 9) {
                    loadingDialog?.dismiss()
                    val schemeUrl = orderInfo?.payInfo?.data
                    schemeUrl?.let {
                        LogUtils2.log("创建 Pal 订单成功: ", it)
                        val context = requireContext()
                        PalPayHelper.launch(context, it)
                    }
                }
            }

            // attribution report
            6016 -> {
                val attrType = t as AttributionPlatformReportInfoBean?
                if (attrType?.needReportPayOrder != null && attrType.needReportPayOrder == 1) {
                    val attributionInfoBean = parm!!["PARAM_1"] as AttributionInfo
                }
            }
        }
    }

    private fun updateSubscribeType() {
        // Maps payType to subscribeType: 6→1, 8→3, 9→4, and anything else →1.
        subscribeType = when (selectedPayType) {
            6 -> 1
            8 -> 3
            9 -> 4
            else -> 1
        }
    }

    /**
     * Replaces chargeBean with the selected method's charge. With no charge the button is disabled
     * and hidden and the rest of the view is left unchanged; otherwise the whole view is redrawn.
     */
    private fun updatePayButton() {
        chargeBean = chargeByPayType[selectedPayType]
        if (chargeBean == null) {
            subscribeButton.isEnabled = false
            subscribeButton.visibility = View.GONE
        } else {
            subscribeButton.isEnabled = true
            subscribeButton.visibility = View.VISIBLE
            updateSubscribeView()
        }
    }

    private fun initPaymentMethodList() {
        // findViewById returns null for a missing id, and every later use of paymentLayout goes
        // through a safe call.
        paymentLayout = requireView().findViewById(R.id.ll_payment)
        paymentMethodRecycler = requireView().requireViewById(R.id.recyclerView_payment_method)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        paymentMethodRecycler.layoutManager = layoutManager

        // Taps report the chosen method to onPaymentMethodChanged, and the position is ignored.
        paymentMethodAdapter = PaymentMethodAdapter { selectedMethod, position ->
            onPaymentMethodChanged(selectedMethod)
        }
        paymentMethodRecycler.adapter = paymentMethodAdapter
    }

    /**
     * Holds one charge per payType from the last charge list response. Although declared below its
     * users, it is initialized with the other properties during construction, before any lifecycle
     * call.
     */
    private val chargeByPayType = mutableMapOf<Int, UserAccountChargeBean>()

    /**
     * The order matters: selectedPayType is set first, then the charge is looked up, then a Google
     * price query runs, so the price text matches the new charge.
     */
    private fun onPaymentMethodChanged(paymentMethod: PaymentMethodListBean) {
        selectedPayType = paymentMethod.payType!!
        updateSubscribeType()
        updatePayButton()
        if (selectedPayType == 6) {
            requestSkuQueryIfReady()
        }
    }

    private fun requestSkuQueryIfReady() {
        // Price queries only make sense for Google with a charge selected, since the paypoint
        // comes from chargeBean.
        if (selectedPayType != 6 || chargeBean == null) return
        connectBilling(false, false, true)
    }

    /**
     * Checks login and the selected charge, builds the order request, and sends it through
     * createOrder2 with the paypoint. The response arrives in onSuccess as code 5030.
     */
    private fun createOrder() {
        // Guests are sent to login unless guest purchase is enabled. Login events handled in
        // refreshEventBus can then retry the order.
        if (!UserUtils.isLoggedIn() && !AppConfig.getInstance().guestPurchaseEnabled) {
            Intent(context, UserLoginActivity::class.java).apply {
                putExtra("EXTRA_LOGIN_FROM", "vip")
                startActivity(this)
            }
            return
        }
        if (chargeBean == null) {
            ToastUtils.showToast(getString(R.string.please_select_prepaid_phone_plans))
            return
        }

        val request = UserCreateOrderRequest().apply {
            setGainUserId(UserUtils.getUserId())
            setOrderType(GoodsType.VIP_PREMIUM.id)
            setPayType(chargeBean!!.payType)
            setVipId(chargeBean!!.vipId)
            setFormattedPrice(chargeBean!!.formattedPrice)
            // These success and cancel URLs are the links handleDeepLink later reads back, through
            // callbackType 1 or 0.
            setSuccessUrl("xyapp://main/package?callbackType=1")
            setCancelUrl("xyapp://main/package?callbackType=0")
        }
        // 6 goes through Google Play billing, 8 and 9 through an external checkout page
        when (chargeBean!!.payType) {
            9,
            8,
                -> DramaRepository.getInstance().createOrder2(
                context,
                disposables,
                this,
                true,
                request,
                chargeBean!!.paypoint
            )
            6 -> {
                // Without a connected client the method stops before the server call, so no order
                // is created that could not be paid.
                if (billingClient == null) {
                    RemoteLogger.showMessage(R.string.main_connect_failed_txt)
                    return
                }
                DramaRepository.getInstance().createOrder2(
                    context,
                    disposables,
                    this,
                    true,
                    request,
                    chargeBean!!.paypoint
                )
            }
            else -> {
                ToastUtils.showToast("Unsupported payment type")
                return
            }
        }
    }

    /**
     * Maps verifier response codes to feedback. Finish-not-pay and parameter errors only show a
     * toast. Server, Google service and benefit errors, unconfirmed purchases, and every other
     * code show the two-button dialog, whose right button opens feedback.
     */
    private fun showOrderErrorDialog(responseCode: Int) {
        if (twoBtnDialog == null) {
            twoBtnDialog = BaseTwoBtnDialog(context, this, 1)
        }
        when (responseCode) {
            ResultCode.FINISH_NOT_PAY.code, ResultCode.PARAM_ERROR.code -> {
                val message = getString(R.string.main_pay_fail)
                ToastUtils.showToast(message)
            }

            ResultCode.ERROR.code, ResultCode.GOOGLE_SERVICE_ERROR.code, ResultCode.UPDATE_BENEFIT_ERROR.code -> {
                val content = getString(R.string.main_pay_server_error)
                twoBtnDialog!!.setContentAndButtons(
                    content, getString(R.string.main_close_txt), getString(R.string.main_contact_us)
                )
                twoBtnDialog!!.show()
            }

            ResultCode.PurchaseNotConfirmed.code -> {
                val content = getString(R.string.main_pay_notconfirmed)
                twoBtnDialog!!.setContentAndButtons(
                    content, getString(R.string.main_close_txt), getString(R.string.main_contact_us)
                )
                twoBtnDialog!!.show()
            }

            else -> {
                val content = getString(R.string.main_pay_network_error)
                twoBtnDialog!!.setContentAndButtons(
                    content, getString(R.string.main_close_txt), getString(R.string.main_contact_us)
                )
                twoBtnDialog!!.show()
            }
        }
    }

    /**
     * Runs in one of three modes. startPurchase with an existing client goes straight to
     * createOrder. queryPrices with a client and a charge queries that paypoint's details.
     * Otherwise a new client is built and connected through ConnectionRetryListener with 5, and
     * handleBillingConnected repeats the requested action once the connection attempt finishes.
     */
    fun connectBilling(
        showPayFailToast: Boolean, startPurchase: Boolean, queryPrices: Boolean
    ) {
        if (startPurchase && billingClient != null) {
            this.createOrder()
            return
        }
        if (queryPrices && billingClient != null && chargeBean != null) {
            ProductQueryTask(
                billingClient!!, null, hashSetOf(chargeBean!!.paypoint), this
            ).queryProductDetails()
            return
        }

        // Built on the application instance, with this fragment as purchase listener, so purchase
        // results land in onPurchasesUpdated.
        val bc = BillingClient.newBuilder(MyApplication.instance).setListener(this)
            .enablePendingPurchases().build()
        ConnectionRetryListener(bc, 5).connect { connected: Boolean ->
            handleBillingConnected(
                bc, startPurchase, queryPrices, showPayFailToast, connected
            )
        }
    }


    /**
     * On success it stores the client for later reuse, then creates the order and/or queries
     * prices as requested. On failure it shows the pay-fail message only when the caller asked for
     * it.
     */
    private fun handleBillingConnected(
        client: BillingClient, startPurchase: Boolean, queryPrices: Boolean, showPayFailToast: Boolean, connected: Boolean
    ) {
        if (connected) {
            billingClient = client
            if (startPurchase) {
                createOrder()
            }
            if (queryPrices && chargeBean != null) {
                ProductQueryTask(
                    client, null, hashSetOf(chargeBean!!.paypoint), this
                ).queryProductDetails()
            }
        } else if (showPayFailToast) {
            val payFailMessage = resources.getString(R.string.main_pay_fail)
            RemoteLogger.showMessage(payFailMessage)
        }
    }

    /**
     * Reached after a Google order has been created. It reports event 13 and requires a paypoint,
     * then launches PurchaseFlow for a subs product with orderId attached. A null billingClient
     * makes it return without a message.
     */
    private fun startSubscriptionFlow() {
        EventReporter.getInstance().uploadEvent(context, disposables, this, "13")
        productId = chargeBean?.paypoint
        if (productId.isNullOrBlank()) {
            ToastUtils.showToast(getPayFailMessage())
            Analytics.trackPayment(
                this@RechargeSubscribeFragment.context,
                false,
                productId,
                false,
                "" + chargeBean?.price,
                "vip",
                null
            )
            return
        }
        PurchaseFlow(activity, billingClient ?: return, 5, "subs", productId, orderId, object : PurchaseFlowListener {
            // The flow has launched, and the loading dialog stays up until a verifier callback
            // dismisses it.
            override fun onSuccess() {
                val act = activity
                if (act != null) {
                    act.runOnUiThread {
                        loadingDialog?.show()
                    }
                }
            }

            // A failure before any purchase is reported to the server with an empty order number
            // and token, and tracked as an unsuccessful payment.
            override fun onFailure(errorCode: Int) {
                val payText = getPayFailMessage()
                ToastUtils.showToast(payText)
                sendVerifyFailure(
                    PayErrorMessages.getErrorMessage(errorCode), "查询计费点", "", "", ""
                )
                Analytics.trackPayment(
                    this@RechargeSubscribeFragment.context,
                    false,
                    productId,
                    false,
                    "" + chargeBean?.price,
                    "vip",
                    null
                )
            }
        }).startPurchase()
    }

    /**
     * A Google purchase succeeded. The Play order number and purchase token are paired with
     * orderId and price in a verification request. The verifier then retries on the main thread,
     * the button is hidden, and a successful payment is tracked.
     */
    override fun onPaymentEvent(outOrderNo: String, purchaseToken: String, googleInfo: String) {
        val request = UserVerifyGoogleOrderRequest()
        request.price = chargeBean!!.price
        request.orderType = GoodsType.VIP_PREMIUM.id
        request.googleProduct = productId
        request.outOrderNo = outOrderNo
        request.receipt = purchaseToken
        request.orderNo = orderId.toString()
        request.hintDesc = googleInfo
        paymentPresenter!!.setRequest(request, true)
        mainHandler.post { this.onPurchaseCompleted() }
        Analytics.trackPayment(this@RechargeSubscribeFragment.context, true, productId, false, chargeBean?.price, "vip", null)
    }

    /**
     * A purchase error is reported with its order number and token and tracked as purchaseFail
     * with the code.
     */
    override fun onPaymentError(errorCode: Int, outOrderNo: String, purchaseToken: String) {
        sendVerifyFailure(
            PayErrorMessages.getErrorMessage(errorCode), "购买失败", outOrderNo, purchaseToken, ""
        )
        trackPayFailure("purchaseFail=$errorCode")
    }

    /**
     * A failure after purchase, during consumption, also carries the Google debug message and is
     * tracked as consumeFail.
     */
    override fun onPaymentFailure(errorCode: Int, outOrderNo: String, purchaseToken: String, debugMessage: String) {
        sendVerifyFailure(
            PayErrorMessages.getErrorMessage(errorCode), "消耗失败", outOrderNo, purchaseToken, debugMessage
        )
        trackPayFailure("consumeFail=$errorCode")
    }

    /**
     * Dialog work goes through runOnUiThread and the success handling through mainHandler, so it
     * runs on the main thread whatever thread calls back. It is skipped when the fragment is no
     * longer attached.
     */
    override fun onVerifySuccess(crashBean: UserCrashBean?, orderNo: String) {
        val act = activity
        if (act != null) {
            act.runOnUiThread {
                dismissLoadingDialog()
            }
        }
        mainHandler.post { this.onPurchaseSuccess(orderNo) }
    }

    override fun onVerifyFailure(orderNo: String, responseCode: Int) {
        val act = activity
        if (act != null) {
            act.runOnUiThread {
                dismissLoadingDialog()
            }
        }
        // Results for other orders are ignored: orderId must contain orderNo. For example, orderId
        // "A12" accepts both "12" and "A12".
        if (!CommonUtils.hasText(orderId) || !orderId!!.contains(orderNo)) return
        trackPayFailure("GoogleOrderVerifyFail=$orderNo")
        mainHandler.post { this.handleOrderFailure(responseCode) }
    }

    /**
     * Hands the update to GoogleConsumeManager with the subs type id, passing this fragment as
     * both listeners, so its outcomes come back through this fragment's callbacks.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        GoogleConsumeManager.handlePurchasesUpdated(
            billingClient, billingResult, list, ProductType.subs.id, this, this, mainHandler
        )
    }

    /**
     * One-time product prices are not used on this screen.
     */
    override fun onOneTimePrices(skuMap: MutableMap<String, String>) {}

    /**
     * formattedPrice is overwritten only when the text is non-empty, but the price label is set
     * from the raw value, so a missing entry leaves the label empty.
     */
    override fun onSubscriptionPrices(skuMap: MutableMap<String, String?>) {
        chargeBean?.let {
            val priceStr = skuMap[it.paypoint]
            if (CommonUtils.hasText(priceStr)) {
                it.formattedPrice = priceStr!!
            }
            val act = activity
            if (act != null) {
                act.runOnUiThread {
                    subscribePriceText.text = priceStr
                }
            }
        }
    }

    /**
     * Action hook that re-runs the price query for the current charge.
     */
    override fun execute() {
        connectBilling(false, false, true)
    }

    override fun onLeftClick(type: Int) {}

    private fun getPayFailMessage(): String = lazyPayFailMessage.value

    private fun dismissLoadingDialog() {
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun stopOrderPolling() {
        paymentPresenter!!.retry()
    }

    private fun onPurchaseCompleted() {
        paymentPresenter!!.retry()
        subscribeButton.visibility = View.GONE
    }

    /**
     * Acts only when the verified order belongs to orderId. It shows the success toast, shows the
     * rate prompt unless prefs say the user already went to rate, redraws the view, and requests
     * an attribution report with code 6016. Clearing orderId afterwards makes a repeated callback
     * for the same order do nothing.
     */
    private fun onPurchaseSuccess(orderNo: String) {
        if (!CommonUtils.hasText(orderId)) return
        if (orderId!!.contains(orderNo)) {
            ToastUtils.showLayoutToast(R.layout.main_toast_subscription_pay_success_view)
            if (!AppPrefs.getInstance().isGotoGooglePlayRate()) {
                GotoRateDialogFragment(RateDialogListener(this)).show(
                    childFragmentManager, RechargeSubscribeFragment::class.java.name
                )
            }
            updateSubscribeView()
            chargeBean?.let {
                val request = UserAttributionReportRequest()
                val bean = AttributionInfo()
                bean.productId = it.paypoint
                bean.productType = "product"
                bean.price = it.price
                // The report always states USD, whatever text formattedPrice shows.
                bean.currency = "USD"
                bean.orderId = orderId
                DramaRepository.getInstance().loadAttributionReportInfo(
                    context, disposables, this, 6016, bean, request
                )
            }
            orderId = null
        }
    }

    private fun handleOrderFailure(responseCode: Int) {
        updateSubscribeView()
        showOrderErrorDialog(responseCode)
    }

    /**
     * Needs a cached user, because of userInfo!!. Example: conversionCoin 300, giveVouchersPerDay
     * 50 and giveVoucherDays 7 give vouchers 350 and a total of 650. The size, color and bold
     * spans cover the first "650".length characters of the formatted title.
     */
    private fun updateSubscribeView() {
        val vipType = UserInfoManager.getInstance().userInfo!!.vipType
        if (chargeBean == null) {
            subscribeButton.isEnabled = false
            subscribePanel.isEnabled = false
            subscribePanel.isClickable = false
            return
        }
        val ctx = context
        val coinCount = chargeBean?.conversionCoin ?: 0
        val voucherPerDay = chargeBean?.giveVouchersPerDay ?: 0
        val days = chargeBean?.giveVoucherDays ?: 0
        val coins = coinCount
        val vouchers = voucherPerDay * days
        val total = coins + vouchers
        val title = getString(R.string.Week, "$total")
        val span = SpannableString(title)
        span.setSpan(AbsoluteSizeSpan(20, true), 0, "$total".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color = ContextCompat.getColor(ctx!!, R.color.color_673506)
        span.setSpan(ForegroundColorSpan(color), 0, "$total".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, "$total".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        subscribeTitle.setText(span)
        // Any vipType other than 2 shows the formatted price and enables buying. vipType 2 shows a
        // fixed text and disables the panel and button while keeping the button visible.
        if (vipType != 2) {
            subscribePriceText.text = getString(R.string.Week1, chargeBean?.formattedPrice)
            subscribeButton.isEnabled = true
            subscribeButton.visibility = View.VISIBLE
            subscribePanel.isEnabled = true
            subscribePanel.isClickable = true
        } else {
            subscribePriceText.text = getString(R.string.CNWeekSubscriptionView4)
            subscribeButton.isEnabled = false
            subscribeButton.visibility = View.VISIBLE
            subscribePanel.isEnabled = false
            subscribePanel.isClickable = false
        }
        benefitText1.text = getString(R.string.subscribe_benefit_coins_instantly, coins.toString())
        benefitText2.text = getString(R.string.subscribe_benefit_login_bonus, days.toString(), vouchers.toString())
        benefitText3.text = getString(R.string.subscribe_benefit_profile_frame)
        coinValueText.text = coins.toString()
        voucherValueText.text = vouchers.toString()
        val characterCorner = chargeBean!!.characterCorner
        // The corner badge is shown only when characterCorner has text.
        if (CommonUtils.isBlank(characterCorner)) {
            subscribeUpText.visibility = View.GONE
        } else {
            subscribeUpText.text = characterCorner
            subscribeUpText.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checks the launching intent for a checkout return link once the view exists, so the
        // dialogs can attach to childFragmentManager.
        val intent = requireActivity().intent
        handleDeepLink(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(userLoginEventBean: UserLoginEventBean) {
        // After login event 1000008 or 1000007 the order is attempted again. 1000008 is skipped
        // while loginRetryBlocked is set.
        when (userLoginEventBean.loginTag) {
            1000008 -> {
                if (defaultPayType != 0 ) {
                    if (!loginRetryBlocked) createOrder()
                }
            }
            1000007 -> {
                if (defaultPayType != 0 ) {
                    createOrder()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: BusEvent?) {
        when (refreshEvent) {
            // REFRESH_ACCOUNT redraws the plan, and all other events are ignored.
            BusEvent.REFRESH_ACCOUNT -> updateSubscribeView()
            else -> {}
        }
    }

    /**
     * Reads callbackType from the checkout return URL. A value of 1 dismisses loading, shows the
     * success dialog (whose confirm reloads the account) and tracks event 50 with status 1. A
     * value of 0 tracks status 2. When chargeBean is null, tracking is skipped and the early
     * return leaves deepLinkHandled false.
     */
    fun handleDeepLink(intent: Intent?) {
        if (deepLinkHandled || intent == null) return
        val data = intent.data ?: return
        val callbackType = data.getQueryParameter("callbackType")
        LogUtils2.log("RechargeSubscribeFragment", "handleDeepLink callbackType=$callbackType")
        if ("1" == callbackType) {
            activity?.runOnUiThread {
                dismissLoadingDialog()
            }
            OtherPaySuccessDialogFragment(object : OtherPaySuccessDialogFragment.OnConfirmListener {
                override fun onConfirm() {
                    if (chargeBean == null) return
                    DramaRepository.getInstance().loadUserAccountInfo(context, disposables, this@RechargeSubscribeFragment, true)
                }
            }).show(childFragmentManager, "OtherPaySuccessDialog")

            if (chargeBean == null) return
            val params = HashMap<String, Any?>()
            params["product_type"] = selectedPayType
            params["product_id"] = chargeBean?.paypoint
            params["product_price"] = chargeBean?.price
            params["payment_info"] = "success"
            params["order_no"] = orderId
            val json = CommonUtils.gson.toJson(params)
            val app = requireActivity().application as MyApplication
            app.appManager.track("50", json, 1)

        } else if ("0" == callbackType) {
            activity?.runOnUiThread {
                dismissLoadingDialog()
            }
            if (chargeBean == null) return
            val params = HashMap<String, Any?>()
            params["product_type"] = selectedPayType
            params["product_id"] = chargeBean?.paypoint
            params["product_price"] = chargeBean?.price
            params["payment_info"] = "error"
            params["order_no"] = orderId
            val json = CommonUtils.gson.toJson(params)
            val app = requireActivity().application as MyApplication
            app.appManager.track("50", json, 2)
        }
        deepLinkHandled = true
    }

    /**
     * Releases the verifier, ends the billing connection and unregisters from EventBus when the
     * view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        paymentPresenter?.dispose()
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        paymentPresenter!!.dispose()
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Redraws when the fragment is shown again, since account state may have changed while it
        // was hidden.
        if (!hidden) updateSubscribeView()
    }

    /**
     * Requests the current subscription details, which arrive as code 5087 and become chargeBean.
     */
    private fun loadSubscriptionStatus() {
        DramaRepository.getInstance().loadCoinPackDetails(context, disposables, this, true)
    }

    private fun trackPayFailure(info: String) {
        // Builds the analytics error text, for example "GoogleSkuType=<subs type
        // id>,error=consumeFail=3".
        val errorInfo = "GoogleSkuType=" + ProductType.subs.id + ",error=" + info
        Analytics.trackPayment(this@RechargeSubscribeFragment.context, false, productId, false, chargeBean?.price, "vip", errorInfo)
    }

    /**
     * The intent is limited to the Play Store app; when that app is absent nothing is opened.
     */
    class RateDialogListener(private val fragment: RechargeSubscribeFragment) : GotoRateDialogFragment.GotoRateListener {
        override fun onConfirm() {
            val url = fragment.resources.getString(R.string.google_play_address)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.setPackage("com.android.vending")
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No Play Store app is available to open the address.
            }

            val userInfo = HashMap<String, Any?>()
            userInfo["userId"] = AppConfig.getInstance().userId
        }

        override fun onDismissed() {
        }
    }

    /**
     * Bundle key for the saved orderId, read back in onCreate.
     */
    companion object {
        const val KEY_SAVED_ORDER_ID = "key_saved_order_id"
    }
}
