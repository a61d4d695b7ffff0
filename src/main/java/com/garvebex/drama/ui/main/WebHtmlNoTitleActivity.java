/*
 * Hosts a web page in a WebView and lets that page start Google Play purchases through a
 * JavaScript bridge named "android". A payment request from the page is hex-decrypted into
 * chargeBean, then createOrder asks the server for an order; the returned id becomes
 * pendingOrderId and startPayment launches the store flow. Store results come back through the
 * payment listener methods, which fill a verify request on billingConnector and post retry on the
 * main handler. The verifier's callbacks close the loading dialog and, only for the order matching
 * pendingOrderId, either show success and finish or show a failure toast. Each stage is reported
 * through track with key "53" and a stage number.
 */
package com.garvebex.drama.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.JsToAppPaymentBean;
import com.garvebex.drama.bean.JsToAppUserInfoBean;
import com.garvebex.drama.bean.request.UserCreateOrderRequest;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.ui.base.BaseActivity;

import app.api.DramaRepository;
import app.billing.PurchaseNotifier;
import app.common.ActivityStack;
import app.common.CommonUtils;
import app.common.LogUtils;
import app.common.ThrottleGate;
import app.helper.ClipboardDecrypter;
import app.helper.PayErrorMessages;
import app.user.UserUtils;

import billing.GoogleOrderVerifier;
import billing.GooglePayManager;
import billing.PaymentCallback;
import billing.PaymentListener;
import billing.PurchaseFlowListener;
import billing.VerifyCallback;

import dialog.LoadingDialog;

import config.AppConfig;

import model.ProductType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import utils.JsonUtils;
import toast.ToastUtils;

/**
 * Acts as its own verify callback, payment listener and repository callback, so every result lands
 * on this one instance and shares its fields.
 */
public class WebHtmlNoTitleActivity extends BaseActivity implements VerifyCallback, PaymentListener, PaymentCallback{
    /**
     * Assigned by WebHtmlNoTitleActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.webView_commentWebView)
    WebView webView_commentWebView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_web_html;
    }
    public String webUrl;
    public String title;

    @Override
    public void initListeners() {

        // webUrl may be absent; activityId is read from its aid query parameter only when webUrl
        // is non-blank, and otherwise stays null.
        webUrl = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
        if (!CommonUtils.isBlank(webUrl)) {
            activityId = getQueryParam(webUrl,"aid");
        }
        webView_commentWebView.getSettings().setJavaScriptEnabled(true);
        webView_commentWebView.getSettings().setAllowFileAccess(true);
        webView_commentWebView.getSettings().setBuiltInZoomControls(true);
        webView_commentWebView.getSettings().setDisplayZoomControls(false);
        // Page scripts reach the bridge as window.android, and only its @JavascriptInterface
        // methods are callable from JavaScript.
        webView_commentWebView.addJavascriptInterface(new JsBridge(), "android");
        webView_commentWebView.loadUrl(webUrl);
        webView_commentWebView.setWebViewClient(new UrlWebViewClient());
    }

    @Override
    public void initData() {
        Map<String, Object> parameters = new HashMap<>();
        // activityId may still be null here when the intent carried no usable webUrl.
        parameters.put("activity_id", activityId);

        // Stage 1 is reported on each initData call; stages 2 to 5 later use the same key and the
        // same parameter map shape.
        String listJson = CommonUtils.gson.toJson(parameters);
        ((MyApplication)getApplication()).getAppManager().track("53",listJson,1);

        // 初始化Google支付
        initGooglePay();
    }

     /**
      * Created lazily by showLoadingDialog, reused afterwards, and cleared in onDestroy.
      */
     public LoadingDialog loadingDialog;
    /**
     * Null until initGooglePay succeeds and again after onDestroy; createOrder and startPayment
     * both treat null as not connected.
     */
    public GooglePayManager payManager;
    /**
     * Holds one verify request at a time via setRequest; retry runs it, and results return through
     * onVerifySuccess and onVerifyFailure.
     */
    public GoogleOrderVerifier billingConnector;
    public String paypoint;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every payment call from the page and read directly by the order, payment and
     * verify methods.
     */
    public UserAccountChargeBean chargeBean;
    /**
     * Server order id from the create-order response; verifier callbacks are matched against it so
     * only the current order shows success or failure, and it is cleared after success.
     */
    public String pendingOrderId;
    public String activityId;
    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception from dismiss is logged instead of propagating, so teardown and
            // callbacks keep going.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Log.e(tag, "dismissLoadingDialog error", e);
            }
        }
    }

    /**
     * 开始支付流程
     */
    private void startPayment() {
        // 发起购买前记录计费点ID
        paypoint = chargeBean != null ? chargeBean.paypoint : null;
        int payType;
        String payWay;

        // Example: a skuType equal to ProductType.subs id gives payType 2 and payWay "subs"; any
        // other value, or a null chargeBean, gives 1 and "inapp".
        if (chargeBean != null && chargeBean.skuType == ProductType.subs.getId()) {
            payType = 2;
            payWay = "subs";
        } else {
            payType = 1;
            payWay = "inapp";
        }

        // With no paypoint nothing is launched and no message is shown.
        if (paypoint == null || paypoint.isEmpty()) {
            return;
        }
        if (payManager == null || !payManager.isConnectedReady()) {
            ToastUtils.showShortRes(R.string.main_connect_failed_txt);
            return;
        }

        payManager.launchPurchaseFlow(payType, payWay, paypoint, pendingOrderId, new PurchaseFlowListener() {
            @Override
            public void onSuccess() {
                // The loading dialog appears only when an activity is on the stack, and stays up
                // until a verifier callback or onDestroy dismisses it.
                Activity topActivity = ActivityStack.instance.getTopActivity();
                if (topActivity != null) {
                    topActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int responseCode) {
                String errorMsg = PayErrorMessages.getErrorMessage(responseCode);
                // A launch failure goes through the same fallback verify path as purchase and
                // consume failures, with empty order id, token and payload.
                verifyGoogleOrder(errorMsg,"查询计费点","","","");
            }
        });
    }

    /**
     * 初始化Google支付管理器
     */
    private void initGooglePay() {
        // The verifier and store client are built with the top activity of the stack rather than
        // this instance.
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            Log.e(tag, "Activity is null");
            return;
        }

        // Any exception is only logged, which leaves payManager null or not ready, so createOrder
        // later shows the connect-failed toast.
        try {
            // 初始化订单验证器
            billingConnector = new GoogleOrderVerifier(activity, this);
            payManager = new GooglePayManager(activity);
            payManager.setListeners(this, this);
            payManager.connect(new GooglePayManager.ConnectionListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    Log.d(tag, "Google Pay initialized: " + isConnected);
                    if (!isConnected) {
                        showToast(R.string.main_pay_fail_server);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(tag, "initGooglePay error", e);
        }
    }

    /**
     * 验证Google订单
     */
    private void verifyGoogleOrder(String errMsg,String errorStep, String orderId, String token, String developerPayload) {
        // Fallback for failed launches, purchases and consumes: reports the failure, stores a
        // request with hint "orderFailOver" and asks the verifier to retry; any Throwable is
        // printed and swallowed so a failure callback never throws.
        try {
            reportPaymentEvent(errMsg);

            // 构建验证请求参数
            UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
            request.orderType = chargeBean.orderType;
            request.price = chargeBean.getPrice();
            request.googleProduct = chargeBean.getPaypoint();
            request.outOrderNo = orderId;
            request.receipt = token;
            request.hint = "orderFailOver";
            // Example: errMsg "E" and errorStep "S" give "E", the fixed marker, then "S"; ";
            // googleDebugMessage=" plus the payload is appended only when the payload has text.
            request.hintDesc = errMsg + "(播放页面,步骤：)" + errorStep;
            if (CommonUtils.hasText(developerPayload)) {
                request.hintDesc = request.hintDesc + "; googleDebugMessage=" + developerPayload;
            }
            request.orderNo = pendingOrderId;
            // The flag is false on this path and true in onPaymentEvent.
            billingConnector.setRequest(request, false);

            Activity topActivity = ActivityStack.instance.getTopActivity();
            if (topActivity != null && mainHandler != null && billingConnector != null) {
                // retry is posted rather than called, so it runs on the main thread after
                // setRequest has stored the request.
                mainHandler.post(() -> queryPurchases());
            }

            // 开发错误
            if ("开发错误".equals(errMsg)) {
                // Only for that exact message are pending purchases also checked through
                // PurchaseNotifier.
                PurchaseNotifier.getInstance(ActivityStack.instance.getTopActivity()).checkPendingPurchases();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        Activity activity = ActivityStack.instance.getTopActivity();
        // Skipped when the top activity is finishing, so no dialog is attached to a closing
        // window.
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, "payment");
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }


    /**
     * 显示支付失败提示
     */
    public final void showPayFailToast() {
        ToastUtils.showShort(getString(R.string.main_pay_fail));
    }

    /**
     * 处理支付成功
     */
    public final void handlePaySuccess(String orderId) {
        // Acts only when orderId equals the current pendingOrderId; a stale or repeated id does
        // nothing.
        if (CommonUtils.hasText(pendingOrderId) && pendingOrderId.equals(orderId)) {

            // orderType 0 shows the recharge toast layout, and any other value the subscription
            // one.
            if (chargeBean.orderType == 0) {
                ToastUtils.showLayoutToast(R.layout.main_toast_recharge_pay_success_view);
            } else {
                ToastUtils.showLayoutToast(R.layout.main_toast_subscription_pay_success_view);
            }

            // Clearing the id makes a second success callback for the same order a no-op, so stage
            // 3 is tracked and finish runs once.
            pendingOrderId = null;

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("activity_id", activityId);
            parameters.put("product_id", chargeBean.getPaypoint());
            parameters.put("product_price", chargeBean.getPrice());

            String listJson = CommonUtils.gson.toJson(parameters);
            ((MyApplication)getApplication()).getAppManager().track("53",listJson,3);
            finish();
        }
    }

    /**
     * 从URL中获取查询参数
     */
    public String getQueryParam(String url, String paramName) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(paramName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both query methods only call retry; what differs is the request that setRequest stored
     * before them.
     */
    public final void queryPurchases() {
        billingConnector.retry();
    }

    public final void queryPurchasesAfterConsume() {
        billingConnector.retry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();

        // 清理资源
        if (billingConnector != null) {
            billingConnector.dispose();
            billingConnector = null;
        }

        if (payManager != null) {
            payManager.disconnect();
            payManager = null;
        }

        loadingDialog = null;
    }

    @Override
    public void onVerifySuccess(UserCrashBean result, String orderId) {
        // Dismissal and success handling both need an activity on the stack; with none, the result
        // is dropped.
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
        if (activity != null) {
            // handlePaySuccess still filters by pendingOrderId, so verification of an older order
            // is ignored.
            mainHandler.post(() -> handlePaySuccess(orderId));
        }
    }

    private void reportPaymentEvent(String errMsg) {
        // Example: the cancel message gives stage 5 and any other message stage 4; with chargeBean
        // null nothing is tracked.
        if ("用户取消支付".equals(errMsg)) {
            // 记录用户取消事件
            if(chargeBean != null) {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("activity_id", activityId);
                parameters.put("product_id", chargeBean.getPaypoint());
                parameters.put("product_price", chargeBean.getPrice());

                String listJson = CommonUtils.gson.toJson(parameters);
                ((MyApplication)getApplication()).getAppManager().track("53",listJson,5);

            }
        } else {
            // 记录支付失败事件
            if(chargeBean != null) {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("activity_id", activityId);
                parameters.put("product_id", chargeBean.getPaypoint());
                parameters.put("product_price", chargeBean.getPrice());

                String listJson = CommonUtils.gson.toJson(parameters);
                ((MyApplication)getApplication()).getAppManager().track("53",listJson,4);
            }
        }
    }

    @Override
    public void onPaymentEvent(String outOrderNo, String token, String debugDetails) {
        Log.d(tag, "Consume success - OrderId: " + outOrderNo);

        // Builds the success-side request: store order id and token from the callback, server
        // order id from pendingOrderId, and the debug details as hintDesc.
        String googleProduct = chargeBean.getPaypoint();

        UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
        request.orderType = chargeBean.orderType;
        request.price = chargeBean.getPrice();
        request.googleProduct = googleProduct;
        request.outOrderNo = outOrderNo;
        request.receipt = token;
        request.orderNo = pendingOrderId;
        request.hintDesc = debugDetails;
        billingConnector.setRequest(request, true);

        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (topActivity != null) {
            // Posted so retry runs after the request above is stored.
            mainHandler.post(() -> queryPurchasesAfterConsume());
        }
    }
    @Override
    public void onVerifyFailure(String orderId, int errorCode) {
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
        // The failure toast shows only for the current order and only when an activity exists;
        // unlike success, pendingOrderId is kept.
        if (CommonUtils.hasText(pendingOrderId) && pendingOrderId.equals(orderId) && activity != null) {
            mainHandler.post(() -> showPayFailToast());
        }
    }

    @Override
    public void onPaymentFailure(int errorCode, String orderId, String token, String debugDetails) {
        Log.e(tag, "Consume failed - ErrorCode: " + errorCode + ", OrderId: " + orderId);
        String errMsg = PayErrorMessages.getErrorMessage(errorCode);
        verifyGoogleOrder(errMsg,"消耗失败", orderId, token, debugDetails);
    }

    @Override
    public void onFailure(String type, int action, int value1, Map value2) {

    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    private void showToast(int message) {
        // Nothing is shown when the inherited context is null.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread.
     */
    public class JsBridge {
        @android.webkit.JavascriptInterface
        public void jsToAppBack() {
            finish();
        }

        @android.webkit.JavascriptInterface
        public void jsToAppPayment(String data) {
            // Empty input is ignored before decryption.
            if (TextUtils.isEmpty(data)) return;
            // 解密js传递数据
             data = ClipboardDecrypter.decryptHex(data);
            JsToAppPaymentBean jsToAppPaymentBean = JsonUtils.fromJson(data, JsToAppPaymentBean.class);
            // A payload that fails to parse does nothing.
            if (jsToAppPaymentBean != null) {
                UserAccountChargeBean bean = new UserAccountChargeBean();
                bean.orderType = jsToAppPaymentBean.orderType;
                bean.paypoint = jsToAppPaymentBean.productId;
                bean.price = jsToAppPaymentBean.price;
                bean.vipId = jsToAppPaymentBean.vipId;
                bean.rechargeId = jsToAppPaymentBean.rechargeId;
                bean.skuType = jsToAppPaymentBean.skuType;
                // Each call replaces chargeBean, so the latest request from the page is the one
                // ordered and verified.
                chargeBean = bean;

                if (chargeBean != null) {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("activity_id", activityId);
                    parameters.put("product_id", chargeBean.getPaypoint());
                    parameters.put("product_price", chargeBean.getPrice());

                    String listJson = CommonUtils.gson.toJson(parameters);
                    ((MyApplication)getApplication()).getAppManager().track("53",listJson,2);
                    // Stage 2 is tracked before createOrder, so it is reported even when
                    // throttling or a missing connection stops the order.
                    WebHtmlNoTitleActivity.this.createOrder();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public String jsToAppUserInfo() {
            JsToAppUserInfoBean jsToAppUserInfoBean = new JsToAppUserInfoBean();
            // aid is filled only when activityId is non-blank; otherwise the bean's default value
            // is serialized.
            if (!CommonUtils.isBlank(activityId)) {
                jsToAppUserInfoBean.aid = activityId;
            }
            return JsonUtils.toJson(jsToAppUserInfoBean);
        }
    }

    @Override
    public void onSuccess(Object result, int code, Map params) {
        // Only response code 5030 is handled; other codes are ignored.
        switch (code) {
            case 5030:
                UserAccountOrderInfoBean bean = (UserAccountOrderInfoBean) result;
                pendingOrderId = bean.getOrderId();
                // A blank order id logs the server-failure text and stops before any purchase.
                if (CommonUtils.isBlank(pendingOrderId)) {
                    LogUtils.log(getResources().getString(R.string.main_pay_fail_server));
                    return;
                }
                // The three static PurchaseNotifier flags are set before startPayment, and nothing
                // in this class resets them.
                PurchaseNotifier.connecting = true;
                PurchaseNotifier.autoRetry = false;
                PurchaseNotifier.notifyEnabled = false;
                // 开始支付流程
                startPayment();
                break;
        }
    }

    @Override
    public void onPaymentError(int errorCode, String orderId, String token) {
        Log.e(tag, "Purchase failed - ErrorCode: " + errorCode + ", OrderId: " + orderId);
        String errMsg = PayErrorMessages.getErrorMessage(errorCode);
        verifyGoogleOrder(errMsg,"购买失败", orderId, token, "");
    }

    private void createOrder() {
        // A call rejected by ThrottleGate returns silently.
        if (!ThrottleGate.INSTANCE.allow()) {
            return;
        }
        if (!UserUtils.isLoggedIn()) {
            Objects.requireNonNull(AppConfig.getConfig());
        }
        if (chargeBean == null) {
            ToastUtils.showShort(getString(R.string.please_select_prepaid_phone_plans));
            return;
        }

        // The store connection is checked before a server order is created, so no order is created
        // while payment cannot start.
        if (payManager == null || !payManager.isConnectedReady()) {
            ToastUtils.showShortRes(R.string.main_connect_failed_txt);
            return;
        }

        UserCreateOrderRequest request = new UserCreateOrderRequest();
        request.setFromActivityId(activityId);
        request.setGainUserId(UserUtils.getUserId());
        request.setOrderType(chargeBean.orderType);
        request.setPayType(6);// Google play支付
        request.setVipId(chargeBean.vipId);
        request.setRechargeId(chargeBean.rechargeId);
        request.setFormattedPrice(chargeBean.getFormattedPrice());
        // The response is delivered to this activity's onSuccess, whose 5030 branch reads the
        // order id; paypoint is passed separately from the request.
        DramaRepository.getInstance().createOrder2(context, getDisposables(), this, true, request,chargeBean.paypoint);
    }

    public class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the page's own host stays in this view, which carries the app's bridge; other
            // sites open in the browser.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
                // Example: with webUrl on host a.example.com, a link to a.example.com/next loads
                // here while b.example.com/x opens through ACTION_VIEW; returning true in both
                // cases stops the WebView's own handling.
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }
    }
}
