/*
 * Shows the VIP subscription cards and runs the purchase of a chosen plan, either through Google
 * Play billing or through a third-party payment page that is opened by URL. On start it gets the
 * user's account: a user whose unlimitedStatus is 1, 5 or 6 sees a single status card, and any
 * other user goes through a chain of requests: payment methods (5086), then charge products
 * (5008), then VIP config (10015). The VIP config decides which weekly, monthly and yearly cards
 * appear for the selected payType. Choosing a card creates a server order (5030); for Google Play
 * the billing flow is launched with that order number, and billing outcomes are passed to
 * GoogleOrderVerifier, whose results come back through onVerifySuccess and onVerifyFailure.
 * Third-party results return as a deep link handled by handlePayCallback, and orderNo,
 * selectedProduct and payType are shared across all these callbacks.
 */
package com.garvebex.drama.ui.user.activity;


import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvebex.drama.MainActivity;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.VipSubscriptionAdapter;
import com.garvebex.drama.adapter.decoration.FlexibleSpaceItemDecoration;
import com.garvebex.drama.adapter.user.PaymentMethodAdapter;
import com.garvebex.drama.bean.ChargeCoinPackageVipConfigBean;
import com.garvebex.drama.bean.request.UserCreateOrderRequest;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.resources.user.PaymentMethodListBean;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean;
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;
import com.garvebex.drama.ui.shelf.fragment.OtherPaySuccessDialogFragment;

import app.api.DramaRepository;

import billing.Action;
import billing.GoogleOrderVerifier;
import billing.GooglePayManager;
import billing.PaymentCallback;
import billing.PaymentListener;
import billing.PaymentMonitor;
import billing.ProductPriceCallback;
import billing.PurchaseFlowListener;
import billing.VerifyCallback;

import analytics.ChargeListener;

import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.common.LogUtils;
import app.common.ResultCode;

import config.AppConfig;
import user.UserInfoManager;

import dialog.LoadingDialog;

import helper.ActivityHelper;

import app.helper.PayErrorMessages;
import helper.PalPayHelper;

import listener.DialogClickListener;

import model.GoodsType;
import model.ProductType;

import app.billing.PurchaseNotifier;

import app.storage2.AppPrefs;

import toast.ToastUtils;

import app.user.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class VIPDetailActivity extends BaseActivity implements PaymentCallback, PaymentListener, VerifyCallback, PurchasesUpdatedListener, ProductPriceCallback, GooglePayManager.ConnectionListener, Action, ChargeListener {

    /**
     * Shown when a card is chosen, and dismissed on order failure, on a missing paypoint, on a
     * lost billing connection, before a third-party redirect, on any verification result and in
     * onDestroy.
     */
    public LoadingDialog loadingDialog;
    public RecyclerView paymentMethodRecyclerView;

    /** GooglePayManager for Google Play Billing operations */
    public GooglePayManager billingManager;
    
    /** GoogleOrderVerifier for order verification */
    public GoogleOrderVerifier orderPresenter;
    public PaymentMethodAdapter paymentMethodAdapter;
    public VipSubscriptionAdapter vipSubscriptionAdapter;
    public RecyclerView rvSubscription;
    public LinearLayout paymentMethodLayout;
    /**
     * Coin packages from the charge list, with formatted prices. Their paypoints are always sent
     * as in-app ids when product details are queried. The list is cleared only when the server
     * returns a non-empty coin list.
     */
    public final List<UserAccountChargeBean> coinProductList = new ArrayList<>();

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Backing list of vipSubscriptionAdapter. It is rebuilt from the current plan products by
     * updateVipProducts, or replaced with one status card by showVipDirectly.
     */
    public List<UserAccountChargeBean> vipProductList=new ArrayList<>();
    /**
     * The plan products for the current payType, taken from the three maps by
     * updateProductsForPayType. Each is null when the chosen payment method has no plan of that
     * length, and its card is then left out.
     */
    public UserAccountChargeBean weeklyVipProduct;
    public UserAccountChargeBean monthVipProduct;
    public UserAccountChargeBean yearVipProduct;
    /**
     * Server order id set in handleOrderCreated. It goes into launchPurchaseFlow and every
     * verification request, and verification results whose order number differs from it are
     * ignored. It is cleared after a successful verification.
     */
    public String orderNo;
    public String productPaypoint;
    public UserAccountOrderInfoBean orderInfo;
    public BaseTwoBtnDialog twoBtnDialog;
    public UserAccountChargeBean selectedProduct;
    /**
     * Payment method currently selected; 6 is Google Play and 8 or 9 open a third-party payment
     * page, as handleOrderCreated shows.
     */
    public int payType = 6;
    /**
     * billingType is derived from payType by updateBillingType and is not set anywhere else.
     */
    public int billingType = 1,DEFAULT_PAY_TYPE=6;
    /**
     * Subscription plans keyed by payType, one map per plan length. A plan whose payType is 0 is
     * filed under 6, and a later plan with the same length and payType replaces an earlier one.
     */
    public Map<Integer, UserAccountChargeBean> weeklyVipProductMap=new HashMap<>(), monthVipProductMap=new HashMap<>(), yearVipProductMap=new HashMap<>();
    public List<PaymentMethodListBean> paymentMethodList=new ArrayList<>();
    /**
     * While true, handleProductList selects the first listed payment method whatever payType
     * holds; it becomes false once that default has been applied.
     */
    public boolean firstLoad=true;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The verifier is built before any purchase can start, because every billing callback
        // below hands it a request.
        orderPresenter=new GoogleOrderVerifier(this,this);
        
        // Initialize GooglePayManager
        billingManager = new GooglePayManager(this);
        billingManager.setListeners(this, this);
        // connect receives this activity, whose onConnectionChanged queries product details once
        // the connection is up.
        initBilling();
        loadingDialog = new LoadingDialog(this,"VIPDetail");
        // Reset here and set to true again in handleOrderCreated just before a Google Play flow
        // starts.
        PurchaseNotifier.connecting=false;
        // Check for pending purchases on startup
        PurchaseNotifier.getInstance(this).checkPendingPurchases();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderPresenter != null) {
            // Releases the verifier's work so that no verification result reaches a destroyed
            // activity.
            orderPresenter.dispose();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void initListeners() {
        // Handle payment callback
        handlePayCallback(getIntent());
        // Cached account info skips the account request (1005) and goes straight to the status
        // check.
        if (UserInfoManager.getInstance().getUserAccountInfo() != null){
            // 1, 5, 6: already a VIP, show the current card
            String unlimitedStatus= UserInfoManager.getInstance().getUserAccountInfo().unlimitedStatus;
            if ("1".equals(unlimitedStatus) || "5".equals(unlimitedStatus)
                    || "6".equals(unlimitedStatus)) {
                showVipDirectly(unlimitedStatus);
            }else {
                // Fetch payment method list
                DramaRepository.getInstance().loadPaymentMethods(
                        this, getDisposables(), this, true);
            }
        }else {
            // Fetch user account info
            DramaRepository.getInstance().loadUserAccountInfo(
                    this, getDisposables(), this, true);
        }
    }
    
    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void onOneTimePrices(Map<String, String> priceMap) {

    }

    @Override
    public void onSubscriptionPrices(Map<String, String> priceMap) {
        // A null map is ignored. The update is posted to the UI thread because it re-renders the
        // card list.
        if (priceMap == null) {
            return;
        }
        runOnUiThread(()->{updateProductPrices(priceMap);});
    }

    @Override
    public void onPaymentEvent(String orderNo, String googleOrderId, String googleDebugMessage) {
        // Builds the verification request for a successful billing event. outOrderNo takes the
        // order number reported by billing and orderNo takes this activity's server order. The
        // request relies on selectedProduct, which onChargeSuccess set.
        UserVerifyGoogleOrderRequest request=new UserVerifyGoogleOrderRequest();
        request.orderType=getProductType().getId();
        request.price=selectedProduct.getPrice();
        request.googleProduct=selectedProduct.getPaypoint();
        request.outOrderNo=orderNo;
        request.receipt=googleOrderId;
        request.orderNo=this.orderNo;
        request.hintDesc=googleDebugMessage;
        // The second argument is true here and false in verifyGoogleOrder, which separates a
        // success report from a failover report.
        orderPresenter.setRequest(request,true);
        mainHandler.post(()->{refreshOrderStatusLater();});
    }



    /**
     * Reports a failed billing step to the server as a failover verification request marked with
     * the hint "orderFailOver". hintDesc joins the error text with the step label, and a non-empty
     * debug message is appended. For example, errorMessage "E", step label "S" and debug message
     * "d" give the error text, the page-and-step suffix built from "S", then ";
     * googleDebugMessage=d". Any Throwable is caught, so reporting can never crash the billing
     * callback that called it.
     */
    public final void verifyGoogleOrder(String errorMessage,String googleError, String orderNo, String googleOrderId, String googleDebugMessage){
        try {
            UserVerifyGoogleOrderRequest req = new UserVerifyGoogleOrderRequest();
            req.orderType = getProductType().getId();
            req.price = selectedProduct.getPrice();
            req.googleProduct = selectedProduct.getPaypoint();
            req.outOrderNo = orderNo;
            req.receipt = googleOrderId;
            req.hint = "orderFailOver";
            req.hintDesc = errorMessage+"(VIP详情页面,步骤："+googleError+")";
            if (CommonUtils.hasText(googleDebugMessage)) {
                // 拼接 googleDebugMessage
                req.hintDesc = req.hintDesc + "; googleDebugMessage=" + googleDebugMessage;
            }
            req.orderNo = this.orderNo;
            orderPresenter.setRequest(req,false);
            mainHandler.post(()->{refreshOrderStatus();});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods ask the verifier to retry with the request set last. They are posted through
     * mainHandler, so the retry runs on the main thread after setRequest.
     */
    public final void refreshOrderStatus(){
        orderPresenter.retry();
    }
    public final void refreshOrderStatusLater(){
        orderPresenter.retry();
    }

    @Override
    public void onPaymentError(int googleErrorCode, String orderNo, String googleDebugMessage) {
        // Routes a failed purchase into the failover report, using the purchase-failure step label
        // and the message mapped from the billing error code.
        verifyGoogleOrder(PayErrorMessages.getErrorMessage(googleErrorCode),"购买失败",orderNo,googleDebugMessage,"");

    }

    @Override
    public void onPaymentFailure(int googleErrorCode, String orderNo, String googleOrderId, String googleDebugMessage) {
        // Routes a failure that happens after purchase, under the consumption step label, into the
        // same failover report, keeping the Google order id and debug message.
        verifyGoogleOrder(PayErrorMessages.getErrorMessage(googleErrorCode),"消耗失败",orderNo,googleOrderId,googleDebugMessage);
    }

    @Override
    public void onConnectionChanged(boolean isConnect) {
        // Once connected, product details are queried so cards can show store prices. A lost
        // connection is only recorded.
        if (isConnect) {
            syncPurchasedProducts();
        } else {
            PaymentMonitor.getInstance().recordConnectionFailure();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> purchases) {

    }

    @Override
    public void initView() {
        // Pads the layout by the status bar height, because this screen has no toolbar (see
        // hasToolBar).
        int statusBarHeight = ActivityHelper.getStatusBarHeight(this);
        applyStatusBarPadding(statusBarHeight);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);
        rvSubscription = findViewById(R.id.rv_subscription_cards);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSubscription.setLayoutManager(layoutManager);
        // 卡片间距
        rvSubscription.addItemDecoration(new FlexibleSpaceItemDecoration(
                DisplayHelper.dip2px(this,16.0F)
        ,false));
        vipSubscriptionAdapter = new VipSubscriptionAdapter(this, vipProductList);
        rvSubscription.setAdapter(vipSubscriptionAdapter);
        // The activity is handed to the adapter as its callback; onChargeSuccess below is where a
        // card choice starts a purchase.
        vipSubscriptionAdapter.setCallback(this);
        // Initialize payment method views
        initPaymentMethods();

    }

    public final void onBackClick(View view) {
        goBack();
    }

    @Override
    public void onFailure(String pageName, int actionId, int positionNum, Map param) {
        // A failed VIP config request empties the card list. A failed order creation closes the
        // loading dialog and shows a toast, and no purchase is launched.
        switch (actionId) {
            case 10015:
                // VIP config request failed
                vipProductList.clear();
                vipSubscriptionAdapter.replaceData(vipProductList);
                break;
            case 5030:
                // Order creation failed
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(getString(R.string.user_create_order_tips));
                break;
        }
    }

    @Override
    public void onSuccess(Object data, int actionId, Map param) {
        // Success results arrive here keyed by action id. The ids chain: 1005 leads to 5086 (or to
        // the status card), 5086 leads to 5008, and 5008 leads to 10015; 5030 is the order created
        // by startPurchase.
        switch (actionId) {
            case 1005:
                // User account info
                UserAccountInfoBean bean=(UserAccountInfoBean)data;
                // Caching the account means a later visit can skip this request. The same case
                // runs again after a successful verification, so a user who has just subscribed
                // sees the status card.
                UserInfoManager.getInstance().setUserAccountInfo(bean);
                String unlimitedStatus=bean.unlimitedStatus;
                if ("1".equals(unlimitedStatus) || "5".equals(unlimitedStatus)
                        || "6".equals(unlimitedStatus)) {
                    showVipDirectly(unlimitedStatus);
                }else {
                    // Fetch payment method list
                    DramaRepository.getInstance().loadPaymentMethods(
                            this, getDisposables(), this, true);
                }
                break;
            case 5086:
                // Payment method list
                paymentMethodList=(List<PaymentMethodListBean>)data;
                DramaRepository.getInstance().loadChargeList(
                        this, getDisposables(), this, true,0);
                break;
            case 5008:
                // Charge product list
                handleProductList(data, param);
                break;
            case 10015:
                // VIP config
                updateVipProducts((ChargeCoinPackageVipConfigBean)data);
                break;
            case 5030:
                // Order created
                handleOrderCreated(data);
                break;
        }
    }

    /**
     * Go back to previous activity or main activity
     */
    public final void goBack() {
        // When this activity is the root of its task, for example when it was opened by a deep
        // link, MainActivity is started with entryType 1 so that going back does not leave the
        // app. The activity is finished in every case.
        if (isTaskRoot()) {
            // If this is the root activity, go to MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("entryType", 1);
            startActivity(intent);
        }
        finish();
    }
    
    /**
     * The dialog is built once and reused. Both button handlers are empty, so the dialog only
     * shows a message. ERROR, GOOGLE_SERVICE_ERROR and UPDATE_BENEFIT_ERROR show the server-error
     * dialog. FINISH_NOT_PAY and PARAM_ERROR show only a toast. PurchaseNotConfirmed shows its own
     * dialog, and every other code shows the network-error dialog.
     */
    public final void showOrderError(int errCode){
        if (twoBtnDialog == null) {
            twoBtnDialog = new BaseTwoBtnDialog(this, new DialogClickListener() {
                @Override
                public void onLeftClick(int id) {

                }

                @Override
                public void onRightClick(int id) {

                }
            }, 1);
        }
        String btnATxt = getString(R.string.main_close_txt);
        String btnBTxt = getString(R.string.main_contact_us);
        String text;
        if (errCode == ResultCode.ERROR.getCode() || errCode == ResultCode.GOOGLE_SERVICE_ERROR.getCode() || errCode == ResultCode.UPDATE_BENEFIT_ERROR.getCode()) {
            text = getString(R.string.main_pay_server_error);
            twoBtnDialog.setContentAndButtons(text, btnATxt, btnBTxt);
            twoBtnDialog.show();
        } else if (errCode == ResultCode.FINISH_NOT_PAY.getCode() || errCode == ResultCode.PARAM_ERROR.getCode()) {
            ToastUtils.showToast(getString(R.string.main_pay_fail));
        } else if (errCode == ResultCode.PurchaseNotConfirmed.getCode()) {
            text = getString(R.string.main_pay_notconfirmed);
            twoBtnDialog.setContentAndButtons(text, btnATxt, btnBTxt);
            twoBtnDialog.show();
        } else {
            text = getString(R.string.main_pay_network_error);
            twoBtnDialog.setContentAndButtons(text, btnATxt, btnBTxt);
            twoBtnDialog.show();
        }
    }

    @Override
    public void onVerifySuccess(UserCrashBean userCrash, String orderNo) {
        // Dismissal is posted to the UI thread. The rest runs only when the verified order is the
        // current one. A type id of 0 (coin) shows the recharge toast and any other shows the
        // subscription toast. The account is then reloaded so that status and cards refresh, and
        // orderNo is cleared so a repeated result for the same order does nothing.
        runOnUiThread(()->dismissProgressDialog());
        if (CommonUtils.hasText(this.orderNo) && this.orderNo.equals(orderNo)) {
            // 0: coin recharge
            if (getProductType().getId()==0){
                ToastUtils.showCustomToast(R.layout.main_toast_recharge_pay_success_view);
            }else {
                ToastUtils.showCustomToast(R.layout.main_toast_subscription_pay_success_view);
            }
            // Refresh user account info
            DramaRepository.getInstance().loadUserAccountInfo(this,getDisposables(),this,false);
            this.orderNo=null;
        }
    }

    @Override
    public void onVerifyFailure(String orderNo, int errorCode) {
        runOnUiThread(()->dismissProgress());
        // Only the current order's failure shows an error, chosen by showOrderError from the error
        // code.
        if (CommonUtils.hasText(this.orderNo) && this.orderNo.equals(orderNo)) {
            showOrderError(errorCode);
        }
    }

    /**
     * Handle payment callback from deep link
     * Processes callback: xyapp://main/vip?callbackType=1 or callbackType=0
     */
    private void handlePayCallback(Intent intent) {
        // Reads callbackType from the deep link that the order request set as its success or
        // cancel URL. "1" shows the success dialog and tracks event "50" with flag 1, and "0"
        // tracks it with flag 2. An intent without data, or any other value, is ignored. Events
        // are tracked only when selectedProduct is set, which holds only in an instance where a
        // card was chosen.
        Uri uri = intent.getData();
        if (uri != null) {
            String callbackType = uri.getQueryParameter("callbackType");
            if ("1".equals(callbackType)) {
                // Payment success callback
                OtherPaySuccessDialogFragment successDialog = new OtherPaySuccessDialogFragment(
                        new OtherPaySuccessDialogFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming reloads the account, but only when this instance
                                // knows the chosen product.
                                if (selectedProduct != null) {
                                    // Refresh user account info
                                    DramaRepository.getInstance().loadUserAccountInfo(
                                            context, getDisposables(), VIPDetailActivity.this, false);
                                }
                            }
                        }
                );
                successDialog.show(getSupportFragmentManager(), "OtherPaySuccessDialog");
                
                // Report success event
                if (selectedProduct != null) {
                    // The event carries the payment method, paypoint, price, result and server
                    // order number, serialized to JSON with the shared Gson instance.
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("product_type", payType);
                    eventData.put("product_id", selectedProduct.paypoint);
                    eventData.put("product_price", selectedProduct.price);
                    eventData.put("payment_info", "success");
                    eventData.put("order_no", orderNo);
                    String eventDataJson = CommonUtils.gson.toJson(eventData);
                    ((MyApplication) getApplication()).getAppManager().track("50", eventDataJson, 1);
                }
            } else if ("0".equals(callbackType)) {
                // Payment failed/cancelled callback
                if (selectedProduct != null) {
                    // Report failure event
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("product_type", payType);
                    eventData.put("product_id", selectedProduct.paypoint);
                    eventData.put("product_price", selectedProduct.price);
                    eventData.put("payment_info", "error");
                    eventData.put("order_no", orderNo);
                    String eventDataJson = CommonUtils.gson.toJson(eventData);
                    ((MyApplication) getApplication()).getAppManager().track("50", eventDataJson, 2);
                }
            }
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running gets the return from the payment page here rather
        // than in onCreate.
        handlePayCallback(intent);
    }
    
    /**
     * Handle back press button
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
    
    /**
     * Dismiss progress dialog
     */
    public final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public final void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Update product prices for subscriptions
     */
    public final void updateProductPrices(Map<String, String> priceMap) {
        // 更新周订阅价格
        if (weeklyVipProduct != null) {
            String price = priceMap.get(weeklyVipProduct.getPaypoint());
            if (CommonUtils.hasText(price)) {
                weeklyVipProduct.setFormattedPrice(price);
            }
        }
        
        // 更新月订阅价格
        if (monthVipProduct != null) {
            String price = priceMap.get(monthVipProduct.getPaypoint());
            if (CommonUtils.hasText(price)) {
                monthVipProduct.setFormattedPrice(price);
            }
        }
        
        // 更新年订阅价格
        if (yearVipProduct != null) {
            String price = priceMap.get(yearVipProduct.getPaypoint());
            if (CommonUtils.hasText(price)) {
                yearVipProduct.setFormattedPrice(price);
            }
        }
        // 刷新列表
        vipSubscriptionAdapter.replaceData(vipProductList);
    }
    
    public final void onPaymentMethodSelected(PaymentMethodListBean method) {
        // The order matters: billingType and the plan pointers are updated first, and then the VIP
        // config reload rebuilds the cards from those pointers. Only Google Play (6) also queries
        // store prices.
        payType = method.payType;
        
        // Update billingType based on payType
        updateBillingType();
        
        // 根据 PayType 更新显示的商品
        updateProductsForPayType();
        
        // Refresh VIP config from backend
        DramaRepository.getInstance().loadChargeCoinPackageVipConfig(this, getDisposables(),this,false);
        
        if (payType == 6){
            syncPurchasedProducts();
        }
    }
    
    /**
     * 收集商品ID，向 Google Play 查询商品详情
     */
    public final void syncPurchasedProducts() {
        // 收集所有需要同步的商品ID
        Set<String> inAppList = coinProductList.stream().map(UserAccountChargeBean::getPaypoint).collect(Collectors.toSet());
        Set<String> subscriptionList =new HashSet<>();
        if (weeklyVipProduct !=null && weeklyVipProduct.getPayType()==payType) {
            subscriptionList.add(weeklyVipProduct.getPaypoint());
        }
        if (monthVipProduct!=null && monthVipProduct.getPayType()==payType) {
            subscriptionList.add(monthVipProduct.getPaypoint());
        }
        if (yearVipProduct!=null && yearVipProduct.getPayType()==payType) {
            subscriptionList.add(yearVipProduct.getPaypoint());
        }

        // Nothing to query; with both sets empty the billing manager is not called.
        if (inAppList.isEmpty()&&subscriptionList.isEmpty()){
            return;
        }
        if (billingManager != null) {
            billingManager.queryProductDetails(inAppList, subscriptionList,this);
        }
    }

    public final void initPaymentMethods() {
        paymentMethodLayout = findViewById(R.id.ll_payment);
        paymentMethodRecyclerView = findViewById(R.id.recyclerView_payment_method);
        
        // 设置方法列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        paymentMethodRecyclerView.setLayoutManager(layoutManager);
        
        // 创建适配器
        // Create payment method adapter
        paymentMethodAdapter = new PaymentMethodAdapter((obj, position) ->
                onPaymentMethodClick(obj, position));
        paymentMethodRecyclerView.setAdapter(paymentMethodAdapter);
    }

    public final void initBilling() {
        billingManager.connect(this);
    }

    @Override
    public void onChargeSuccess(UserAccountChargeBean item) {
        if (!UserUtils.isLoggedIn()) {
            Objects.requireNonNull(AppConfig.get());
        }
        if (loadingDialog != null){
            // The dialog stays up until order creation or the purchase flow ends it.
            loadingDialog.show();
        }
        // Stored before the order is created, because the order request, getProductType and every
        // later verification request read it.
        selectedProduct = item;
        startPurchase();
    }

    @Override
    public void onChargeFailed() {

    }

    public final void queryPurchase() {
        productPaypoint = selectedProduct != null ? selectedProduct.paypoint : null;
        String productType;
        int code;
        // Subscriptions launch with type "subs" and code 2, and everything else with "inapp" and
        // code 1. For example, a weekly plan whose skuType is the subs id launches as "subs" with
        // code 2.
        if (selectedProduct != null && selectedProduct.skuType == ProductType.subs.getId()) {
            productType = "subs";
            code = 2;
        } else {
            productType = "inapp";
            code = 1;
        }
        // Without a paypoint the dialog is closed silently and no flow starts.
        if (productPaypoint == null || productPaypoint.isEmpty()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        // A lost billing connection closes the dialog and tells the user the connection failed.
        if (billingManager == null || !billingManager.isConnectedReady()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(R.string.main_connect_failed_txt);
            return;
        }

        // 使用GooglePayManager启动购买流程
        billingManager.launchPurchaseFlow(code, productType, productPaypoint, orderNo,new PurchaseFlowListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                verifyGoogleOrder(PayErrorMessages.getErrorMessage(errorCode),"查询计费点","", "","");

            }
        });

    }

    /**
     * 选择支付方式
     */
    public final kotlin.Unit onPaymentMethodClick(PaymentMethodListBean method, Integer position) {
        // Returns null as the Unit result the adapter's Kotlin click callback expects; the value
        // is not used here.
        onPaymentMethodSelected(method);
        return null;
    }
    public final void startPurchase() {
        // With no card chosen, the dialog closes and the user is asked to pick a plan.
        if (selectedProduct  == null){
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(getString(R.string.please_select_prepaid_phone_plans));
            return;
        }

        // 检查GooglePayManager连接状态（仅Google Play支付需要）
        if (selectedProduct.payType == 6) {
            if (billingManager == null || !billingManager.isConnectedReady()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(R.string.main_connect_failed_txt);
                return;
            }
        }

        UserCreateOrderRequest request=new UserCreateOrderRequest();
        request.setGainUserId(UserUtils.getUserId());
        request.setOrderType(getProductType().getId());
        // The order records the method, plan ids and displayed price of the chosen card.
        request.setPayType(selectedProduct.payType);
        request.setVipId(selectedProduct.getVipId());
        request.setRechargeId(selectedProduct.getRechargeId());
        request.setFormattedPrice(selectedProduct.getFormattedPrice());

        // 设置 success_url 和 cancel_url，用于第三方支付回调
        String successUrl = "xyapp://main/vip?callbackType=1"; // 支付成功回调
        String cancelUrl = "xyapp://main/vip?callbackType=0";  // 支付取消/失败回调
        request.setSuccessUrl(successUrl);
        request.setCancelUrl(cancelUrl);


        // The result arrives in onSuccess or onFailure under action id 5030.
        DramaRepository.getInstance().createOrder2(this, getDisposables(), this, true,request,selectedProduct.getPaypoint());

    }


    /**
     * 根据 payType 更新 billingType
     */
    public final void updateBillingType() {
        // Maps payType 6 to billingType 1, 8 to 3, and any other value to 4.
        if (payType == 6) {
            billingType = 1;
        } else if (payType == 8) {
            billingType = 3;
        } else {
            billingType = 4;
        }
    }
    
    /**
     * 根据 PayType 更新显示的商品
     */
    public final void updateProductsForPayType() {
        // 从 Map 中获取对应支付方式的商品
        UserAccountChargeBean newWeeklyProduct = weeklyVipProductMap.get(payType);
        UserAccountChargeBean newMonthlyProduct = monthVipProductMap.get(payType);
        UserAccountChargeBean newYearlyProduct = yearVipProductMap.get(payType);
        this.weeklyVipProduct=newWeeklyProduct;
        this.monthVipProduct=newMonthlyProduct;
        this.yearVipProduct=newYearlyProduct;
    }
    

    /**
     * Rebuilds products and payment methods from the charge list (5008). Coin prices use the
     * stored store-formatted price, or otherwise the money unit followed by the raw price, so a
     * price of 4.99 without a stored entry shows as the unit text plus "4.99". Subscriptions with
     * payType 0 count as Google Play, and only Google Play plans use stored store prices.
     * rechargeType 7, 9 and 10 file a plan as weekly, monthly or yearly; other types are dropped.
     * Nothing happens when data is null.
     */
    public final void handleProductList(Object data, Map map) {
        UserCoinAndVipRechargeBean bean=(UserCoinAndVipRechargeBean)data;
        if (bean !=null){
            // Clear product maps
            weeklyVipProductMap.clear();
            monthVipProductMap.clear();
            yearVipProductMap.clear();
            String moneyUnit = getString(R.string.main_en_money_unit_txt);
            Map subscribePrices = AppPrefs.getInstance().getPaypointPriceFormatSubs();
            // Parse coin products
            java.util.List<UserAccountChargeBean> inAppList = bean.coinRechargesList;
            if (inAppList != null && !inAppList.isEmpty()) {
                coinProductList.clear();
                Map inflightPrices = AppPrefs.getInstance().getPaypointPriceFormat();
                for (UserAccountChargeBean item : inAppList) {
                    item.skuType = ProductType.inapp.getId();
                    String price = (String) inflightPrices.get(item.getPaypoint());
                    if (CommonUtils.hasText(price)){
                        item.setFormattedPrice(price);
                    }else {
                        item.setFormattedPrice(moneyUnit + (item.getPrice()));
                    }
                    coinProductList.add(item);
                }
            }
            // Parse subscription products
            java.util.List<UserAccountChargeBean> subscribeList = bean.subscribeList;
            if (subscribeList != null) {
                for (UserAccountChargeBean item : subscribeList) {
                    int cardVipType = item.getRechargeType();
                    int earnPayType = item.getPayType() != 0 ? item.getPayType() : 6;
                    item.skuType = ProductType.subs.getId();
                    if (earnPayType == 6) {
                        String price = (String) subscribePrices.get(item.getPaypoint());
                        if (CommonUtils.isBlank(price)) {
                            price = moneyUnit + (item.getPrice());
                        }
                        item.setFormattedPrice(price);
                    } else {
                        item.setFormattedPrice(moneyUnit + (item.getPrice()));
                    }

                    // 7: weekly, 9: monthly, 10: yearly
                    if (cardVipType == 7) {
                        weeklyVipProductMap.put(earnPayType, item);
                    } else if (cardVipType == 9) {
                        monthVipProductMap.put(earnPayType, item);
                    } else if (cardVipType == 10) {
                        yearVipProductMap.put(earnPayType, item);
                    }
                }
            }
            // Payment methods that offer at least one subscription
            List<PaymentMethodListBean> list=new ArrayList<>();
            for (PaymentMethodListBean payment : paymentMethodList){
                if (weeklyVipProductMap.containsKey(payment.payType)
                        || monthVipProductMap.containsKey(payment.payType)
                        || yearVipProductMap.containsKey(payment.payType)
                ){
                    list.add(payment);
                }
            }
            if (!list.isEmpty()) {
                paymentMethodLayout.setVisibility(View.VISIBLE);
                // With only one method there is nothing to choose, so the selector is hidden, but
                // that method is still selected below.
                if (list.size()==1){
                    paymentMethodLayout.setVisibility(View.GONE);
                }
                paymentMethodAdapter.setItems(list);
                // Select the first payment method on first load or when the current one is gone
                boolean has=false;
                // After the first load, a method that is still listed stays selected. Otherwise,
                // for example on first load or when payType 8 has dropped out of the list, the
                // first listed method is selected.
                if (!firstLoad) {
                    for (PaymentMethodListBean item : list) {
                        if (payType == item.payType) {
                            has = true;
                            break;
                        }
                    }
                }
                if (!has) {
                    payType = list.get(0).payType;
                    updateBillingType();
                    firstLoad=false;
                }
                // The search always finds a position here, because payType either matched a listed
                // method or was just taken from the first one.
                int defaultPaymentMethodPosition = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).payType == payType) {
                        defaultPaymentMethodPosition = i;
                        break;
                    }
                }
                paymentMethodAdapter.setSelectedPosition(defaultPaymentMethodPosition);
            } else {
                paymentMethodLayout.setVisibility(View.GONE);
            }
            
            // Update products based on payType
            updateProductsForPayType();
            // The VIP config reload builds the cards from the pointers just set; Google Play then
            // queries store prices.
            DramaRepository.getInstance().loadChargeCoinPackageVipConfig(this,getDisposables(),this,false);
            if (payType == 6) {
                syncPurchasedProducts();
            }
        }
    }


    /**
     * Builds one card with no plan data, whose orderType is 4 for status "1", 5 for "5" and 6 for
     * anything else, and hides the method selector. It never loads methods or products.
     */
    public final void showVipDirectly(String unlimitedStatus){
        // VIP user, directly show VIP status
        if (paymentMethodLayout != null) {
            paymentMethodLayout.setVisibility(View.GONE);
        }
        UserAccountChargeBean product2=new UserAccountChargeBean();
        if ("1".equals(unlimitedStatus)){
            product2.orderType= 4;
        }else if ("5".equals(unlimitedStatus)){
            product2.orderType=5;
        }else {
            product2.orderType=6;
        }
        vipProductList.clear();
        vipProductList.add(product2);
        runOnUiThread(() -> refreshPaymentList());
    }

    @Override
    public void execute() {
         // The Action callback runs the same store price query as a successful connection.
         syncPurchasedProducts();
    }

    // ==================== UI Update Methods ====================


    
    /**
     * 刷新订阅商品列表UI
     */
    public final void refreshSubscriptionList() {
        vipSubscriptionAdapter.replaceData(vipProductList);
    }
    
    /**
     * 刷新当前会员卡片 UI
     */
    public final void refreshPaymentList() {
        vipSubscriptionAdapter.replaceData(vipProductList);
    }

    /**
     * Each config flag equal to "1" adds the matching current plan, tagged with orderType 4, 5 or
     * 6, in weekly, monthly, yearly order. A flag set for a plan the payment method lacks adds
     * nothing, and a null config leaves the list empty.
     */
    public final void updateVipProducts(ChargeCoinPackageVipConfigBean bean) {
        vipProductList.clear();
        if (bean!=null){
            if ("1".equals(bean.vip)) {
                if (weeklyVipProduct!=null){
                    weeklyVipProduct.orderType= 4;
                    vipProductList.add(weeklyVipProduct);
                }
            }

            if ("1".equals(bean.monthVip)) {
                if (monthVipProduct!=null){
                    monthVipProduct.orderType= 5;
                    vipProductList.add(monthVipProduct);
                }
            }

            if ("1".equals(bean.yearVip)) {
                if (yearVipProduct!=null){
                    yearVipProduct.orderType= 6;
                    vipProductList.add(yearVipProduct);
                }
            }
        }

        runOnUiThread(() -> refreshSubscriptionList());
    }


    /**
     * Handles the created order (5030). An empty order id is logged and stops here. A payType of 0
     * counts as Google Play, for which connecting is raised before the purchase flow launches. For
     * 8 or 9 the dialog closes and the payment URL from payInfo is opened; the result then returns
     * through the deep link.
     */
    public final void handleOrderCreated(Object data) {
        orderInfo = (UserAccountOrderInfoBean)data;
        orderNo = orderInfo.getOrderId();
        if (TextUtils.isEmpty(orderNo)) {
            LogUtils.log(getResources().getString(R.string.main_pay_fail_server));
            return;
        }
        int outPayType = selectedProduct.getPayType() != 0 ? selectedProduct.getPayType() : 6;

        // 6: Google Play; 8, 9: open the third-party payment page
        if (outPayType == 6) {
            PurchaseNotifier.connecting=true;
            queryPurchase();
        } else if (outPayType == 8 || outPayType == 9) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (orderInfo != null && orderInfo.payInfo != null) {
                String url = orderInfo.payInfo.data;
                if (!TextUtils.isEmpty(url)) {
                    PalPayHelper.openUrl(this, url);
                }
            }
        }
    }

    /**
     * 获取当前选中商品的类型
     */
    public final GoodsType getProductType() {
        if (selectedProduct.getSkuType() == ProductType.subs.getId()) {
            if (weeklyVipProduct!= null && selectedProduct.paypoint.equals(weeklyVipProduct.paypoint)) {
                return GoodsType.WEEKLY_VIP_PREMIUM;
            } else if (monthVipProduct != null && selectedProduct.paypoint.equals(monthVipProduct.paypoint)){
                return GoodsType.MONTH_VIP_PREMIUM;
            } else if (yearVipProduct!=null &&  selectedProduct.paypoint.equals(yearVipProduct.paypoint)){
                return GoodsType.YEAR_VIP_PREMIUM;
            }
            return GoodsType.VIP_PREMIUM;
        } else {
            return GoodsType.COIN;
        }
    }



}
