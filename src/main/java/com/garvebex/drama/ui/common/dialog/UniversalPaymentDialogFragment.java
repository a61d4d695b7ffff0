/*
 * Shows a popup image dialog and, for popups whose jumpType is 5, sells the package in the popup's
 * jumpParams.android through Google Play. onCreate reads the popup bean and options from the
 * arguments. onCreateView builds the UI and connects GooglePayManager. A tap on the image goes
 * through handleJump to createOrder, and DramaRepository answers in onSuccess with a server
 * orderId, after which verifyOrder launches the purchase. Purchase and consume results come back
 * through the onPayment methods, which load a UserVerifyGoogleOrderRequest into
 * GoogleOrderVerifier and post a retry; its onVerify callbacks then finish the flow. The shared
 * fields orderId and chargeBean tie these steps together, and orderId is kept across recreation
 * through the saved state.
 */
package com.garvebex.drama.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.JumpType;
import model.ProductType;
import model.GoodsType;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.UniversalPopupListBean;
import com.garvebex.drama.bean.request.UserCreateOrderRequest;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.ui.base.BaseDialogFragment;
import com.garvebex.drama.ui.main.WebHtmlNoTitleActivity;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.ui.user.activity.VIPDetailActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import config.AppConfig;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import user.UserInfoManager;

import app.common.ActivityStack;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.LogUtils;
import app.common.ThrottleGate;
import app.AppContextHolder;
import app.user.UserUtils;
import app.helper.PayErrorMessages;
import app.api.DramaRepository;
import app.billing.PurchaseNotifier;
import analytics.ImageLoader;
import dialog.LoadingDialog;
import billing.GooglePayManager;
import billing.GoogleOrderVerifier;
import billing.PaymentCallback;
import billing.PaymentListener;
import billing.VerifyCallback;
import billing.PurchaseFlowListener;
import popup.PopupPaymentCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import callback.ResultCallback;

import toast.ToastUtils;

/**
 * 弹窗支付核心类.
 *
 * 这是弹窗支付功能的核心实现类，提供支付能力：
 * - Google Play Billing 集成
 * - 订单创建和验证
 * - 支付流程管理
 * - 支付结果回调
 *
 * 支持功能：
 * - 支付弹窗显示
 * - Google Play 支付
 * - 订单管理
 * - 回调通知
 */
public class UniversalPaymentDialogFragment extends BaseDialogFragment
        implements View.OnClickListener,
        VerifyCallback, PaymentListener, PaymentCallback, ResultCallback {

    // ==================== UI 组件 ====================

    public View contentView;                      // 内容视图
    /**
     * Found by R.id.iv_img in initViews; a tap on it starts handleJump with the popup's jumpType.
     */
    public ImageView imageView;                   // 图片显示视图

    /**
     * Shown only when config.isCancelable() is true; a tap on it reports the close and dismisses
     * the dialog.
     */
    public ImageView closeButton;                 // 关闭按钮

    // ==================== 数据 ====================

    public UniversalPopupListBean popupBean;       // 弹窗数据
    /**
     * Null until onCreateView (jumpType 5) or the GOTOPAYMENT branch copies it from
     * popupBean.jumpParams.android; its sku type, order type, price and paypoint feed every order
     * and verification request.
     */
    public UserAccountChargeBean chargeBean;       // 充值套餐
    /**
     * Comes from the arguments, and onCreate builds a default when absent, so later code reads it
     * without a null check.
     */
    public DialogOptions config;                  // 弹窗配置
    /**
     * Set only by the three-argument constructor and not stored in the arguments, so an instance
     * rebuilt through the no-arg constructor has none; onDestroy clears it.
     */
    public PopupPaymentCallback callback;         // 支付回调

    // ==================== 订单信息 ====================

    public String orderId;                        // 订单ID
    /**
     * Copied from chargeBean in verifyOrder; when it is null or empty no purchase is launched.
     */
    public String payPoint;                       // 支付点

    // ==================== 支付相关 ====================

    public GoogleOrderVerifier billingClient;     // 订单验证
    /**
     * Created in initGooglePay; createOrder and verifyOrder both refuse to continue unless
     * isConnectedReady() is true.
     */
    public GooglePayManager googlePayHelper;      // Google Pay 助手

    // ==================== 其他 ====================

    public LoadingDialog loadingDialog;           // 加载对话框
    /**
     * Bound to the main looper so verification results and retries posted from callbacks run on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());  // 主线程Handler

    /**
     * Used when the framework recreates the fragment; popup bean and options then come back from
     * the retained arguments, but callback stays null.
     */
    public UniversalPaymentDialogFragment() {}

    /**
     * 获取支付类型.
     */
    private GoodsType getPaymentType() {
        // chargeBean must already be set, because it is read without a check. Example: a
        // subscription sku with orderType 5 gives MONTH_VIP_PREMIUM; a subscription with any order
        // type other than 4, 5 or 6 gives VIP_PREMIUM; any non-subscription sku gives COIN.
        if (chargeBean.skuType == ProductType.subs.getId()) {
            int orderType = chargeBean.orderType;
            if (orderType == 4) return GoodsType.WEEKLY_VIP_PREMIUM;
            else if (orderType == 5) return GoodsType.MONTH_VIP_PREMIUM;
            else if (orderType == 6) return GoodsType.YEAR_VIP_PREMIUM;
            else return GoodsType.VIP_PREMIUM;
        } else {
            return GoodsType.COIN;
        }
    }

    /**
     * 启动支付流程.
     *
     * 使用已获取到的 orderId 启动支付
     */
    private void verifyOrder() {
        // chargeBean can still be null here, so payPoint falls back to null and the empty check
        // below ends the call.
        payPoint = (chargeBean != null) ? this.chargeBean.paypoint : null;
        // 1 is sent with the product type "inapp" and 2 with "subs" in the launch call below.
        int billingType = 1;  // 默认为一次性商品

        if (this.chargeBean != null && this.chargeBean.skuType == ProductType.subs.getId()) {
            // 订阅类型
            billingType = 2;
        }

        // 检查支付点
        if (payPoint == null || payPoint.isEmpty()) {
            // Returns with no toast and no callback.
            return;
        }

        if (this.googlePayHelper != null && this.googlePayHelper.isConnectedReady()) {
            // Passes the server orderId received in onSuccess. This listener covers only the
            // launch; the purchase result later reaches the onPayment methods registered in
            // initGooglePay.
            this.googlePayHelper.launchPurchaseFlow(
                    billingType,
                    (billingType == 1) ? "inapp" : "subs",
                    payPoint,
                    orderId,
                    new PurchaseFlowListener() {
                        @Override
                        public void onSuccess() {
                            // 在主线程显示 Loading
                            Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    showLoading();  // 显示 Loading
                                });
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // A launch failure is first reported to the callback, then sent for
                            // verification with an empty Google order id, purchase token and debug
                            // message.
                            if (callback != null) {
                                callback.onOrderFailed(errorCode, PayErrorMessages.getErrorMessage(errorCode));
                            }

                            verifyGoogleOrder(PayErrorMessages.getErrorMessage(errorCode), "查询计费点", "", "", "");
                        }
                    }
            );
        } else {
            ToastUtils.showStringRes(R.string.main_connect_failed_txt);
        }
    }

    /**
     * 加载弹窗图片.
     */
    private void loadPopupImage() {
        // Nothing to show without both the popup data and an inflated image view.
        if (popupBean == null || imageView == null) return;

        try {
            // Uses the activity from ActivityStack, not the fragment's context; any Throwable is
            // only logged, so a bad image leaves the dialog open.
            ImageLoader.getInstance().loadUrl(ActivityStack.INSTANCE.getCurrentActivity(), popupBean.img, imageView, false, false);
        } catch (Throwable e) {
            Log.e("dramano.UniversalPayment", "load popup img error", e);
        }
    }

    /**
     * 上报支付失败并提交订单验证.
     *
     * @param hint               错误信息
     * @param hintDesc           失败步骤
     * @param orderId            Google 订单号
     * @param purchaseToken      购买凭证
     * @param googleDebugMessage Google 调试信息（可选）
     */
    private void verifyGoogleOrder(String hint, String hintDesc, String orderId, String purchaseToken, String googleDebugMessage) {
        // Builds a failure report marked "orderFailOver". For example, a hint of "X" with step
        // "购买失败" gives hintDesc "X(播放页面,步骤：)购买失败", followed by "; googleDebugMessage=..." when a
        // debug message has text. The parameter orderId is the Google order number; this.orderId
        // is the server order.
        try {
            // Tracks the failure before the request is built, so the event is recorded even if
            // building the request throws.
            reportPayEvent(hint);
            UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
            request.orderType = getPaymentType().getId();
            request.price = this.chargeBean.getPrice();
            request.googleProduct = this.chargeBean.getPaypoint();
            request.outOrderNo = orderId;
            request.receipt = purchaseToken;
            request.hint = "orderFailOver";
            request.hintDesc = hint + "(播放页面,步骤：)" + hintDesc;
            if (CommonUtils.hasText(googleDebugMessage)) {
                request.hintDesc += "; googleDebugMessage=" + googleDebugMessage;
            }
            request.orderNo = this.orderId;

            // The false flag marks a failure report; onPaymentEvent passes true for a completed
            // purchase.
            billingClient.setRequest(request, false);

            Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
            if (activity != null && handler != null && billingClient != null) {
                // The retry is posted to the main handler and runs after this method returns; it
                // is skipped when no activity is current.
                handler.post(() -> queryPurchases());
            }

            // Only this exact hint text also asks PurchaseNotifier to check pending purchases.
            if ("开发错误".equals(hint)) {
                PurchaseNotifier.getInstance(ActivityStack.INSTANCE.getCurrentActivity()).checkPendingPurchases();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建订单.
     */
    private void createOrder() {
        // Repeated taps that ThrottleGate rejects are dropped without feedback.
        if (!ThrottleGate.INSTANCE.allow()) {
            return;
        }

        // For a logged-out user this only asserts that AppConfig exists; order creation continues
        // either way.
        if (!UserUtils.isLoggedIn()) {
            Objects.requireNonNull(AppConfig.getInstance());
        }

        // A popup without a package cannot create an order, so the user is asked to pick a plan.
        if (this.chargeBean == null) {
            ToastUtils.showMessage(getString(R.string.please_select_prepaid_phone_plans));
            return;
        }

        // 检查Google Pay是否已连接
        if (this.googlePayHelper == null || !this.googlePayHelper.isConnectedReady()) {
            // Without a connected billing client no server order is created, so no orderId is left
            // waiting for a purchase.
            ToastUtils.showStringRes(R.string.main_connect_failed_txt);
            return;
        }

        UserCreateOrderRequest request = new UserCreateOrderRequest();
        // The book id is the popup id turned into a string; the pay type is fixed at 6 and the
        // order type comes from getPaymentType.
        request.setBookId("" + popupBean.id);
        request.setGainUserId(UserUtils.getUserId());
        request.setOrderType(getPaymentType().getId());
        request.setPayType(6);
        request.setVipId(this.chargeBean.vipId);
        request.setRechargeId(this.chargeBean.rechargeId);
        request.setFormattedPrice(this.chargeBean.getFormattedPrice());
        // The result comes back to onSuccess or onFailure through this object as the
        // ResultCallback.
        DramaRepository.getInstance().createOrder2(activity, getDisposables(), this, true, request, chargeBean.paypoint);
    }

    /**
     * 支付失败事件上报，用户取消支付与其他失败分别上报.
     */
    private void reportPayEvent(String hint) {
        // Cancellation is tracked with event type 5 and every other failure with type 4. Both are
        // skipped unless the popup has jumpType 5 and a package, and the payload is popup_id,
        // product_id and product_price.
        if ("用户取消支付".equals(hint)) {
            if (popupBean == null || popupBean.jumpType != 5 || this.chargeBean == null) return;
            Map<String, Object> map = new HashMap<>();
            map.put("popup_id", popupBean.id);
            map.put("product_id", chargeBean.getPaypoint());
            map.put("product_price", chargeBean.getPrice());
            String json = CommonUtils.gson.toJson(map);
            MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
            myApp.getAppManager().track("51", json, 5);  // 用户取消支付
            return;
        }

        if (popupBean == null || popupBean.jumpType != 5 || this.chargeBean == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("popup_id", popupBean.id);
        map.put("product_id", chargeBean.getPaypoint());
        map.put("product_price", chargeBean.getPrice());
        String json = CommonUtils.gson.toJson(map);
        MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
        myApp.getAppManager().track("51", json, 4);  // 支付失败
    }

    /**
     * 初始化Google Pay.
     */
    public final void initGooglePay() {
        // Billing depends on the current activity; when there is none the callback is told the
        // init failed and no billing objects are created.
        Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
        if (activity == null) {
            Log.e("dramano.UniversalPayment", "Activity is null");
            if (callback != null) {
                callback.onPayInitResult(false);
            }
            return;
        }

        try {

            // 创建订单验证实例
            this.billingClient = new GoogleOrderVerifier(activity, this);

            // 创建 GooglePayManager 实例
            googlePayHelper = new GooglePayManager(activity);
            // This fragment receives both listener roles, so purchase and consume outcomes arrive
            // at its onPayment methods.
            googlePayHelper.setListeners(this, this);

            // 连接 Google Pay
            googlePayHelper.connect(new GooglePayManager.ConnectionListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    // Each connection change goes to the callback; on a lost or failed connection
                    // a server-failure toast is also shown.
                    Log.d("dramano.UniversalPayment", "Google Pay initialized: " + isConnected);

                    if (callback != null) {
                        callback.onPayInitResult(isConnected);
                    }

                    if (!isConnected) {
                        showToast(R.string.main_pay_fail_server);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("dramano.UniversalPayment", "initGooglePay error", e);
            if (callback != null) {
                callback.onPayInitResult(false);
            }
        }
    }

    /**
     * 初始化视图.
     */
    public final void initViews() {
        // Requires contentView to be inflated and config to be set; closeButton is used without a
        // null check, while imageView is checked.
        imageView = contentView.findViewById(R.id.iv_img);
        closeButton = contentView.findViewById(R.id.iv_close);

        // 关闭按钮
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(config.isCancelable() ? View.VISIBLE : View.GONE);

        // 图片点击
        if (imageView != null) imageView.setOnClickListener(this);
    }

    /**
     * 处理跳转.
     *
     * @param jumpType 跳转类型
     */
    public final void handleJump(Integer jumpType) {
        // Turns the id into a JumpType; null and unknown ids return with no effect. Most branches
        // dismiss. BookDetail and GOTOWEB dismiss only when their parameters are present, and
        // GOTOPAYMENT leaves dismissal to onPaySuccess. Any Throwable in a branch is printed and
        // the dialog stays.
        if (jumpType == null) return;

        try {
            JumpType type = JumpType.getById(jumpType);
            if (type == null) return;

            switch (type) {
                case MAINME:
                    // The four tab jumps post an EventBus event and dismiss without calling
                    // callback.onClose.
                    EventBus.getDefault().post(BusEvent.GOTO_HOME_ME);
                    dismiss();
                    break;

                case FORYOU:
                    EventBus.getDefault().post(BusEvent.GOTO_FOR_YOU);
                    dismiss();
                    break;

                case MYLIST:
                    EventBus.getDefault().post(BusEvent.GOTO_MY_LIST);
                    dismiss();
                    break;

                case Category:
                    EventBus.getDefault().post(BusEvent.GOTO_SIGN_IN);
                    dismiss();
                    break;

                case BookDetail:
                    if (popupBean.jumpParams != null) {
                        String bookId = popupBean.jumpParams.book_id;
                        if (bookId != null) {
                            // Starts the player with the popup's book id; without a book id the
                            // branch does nothing and the dialog stays.
                            VideoPlayerActivity.start2(activity, bookId, 13, "");
                            if (callback != null) {
                                callback.onClose();
                            }
                            dismiss();
                        }
                    }
                    break;

                case OPENPUSH:
                    // Unlike the other jump branches, this one reports through onOpenPush instead
                    // of onClose.
                    if (callback != null) {
                        callback.onOpenPush();
                    }
                    dismiss();
                    break;

                case BuyCoin:
                    activity.startActivity(new Intent(activity, RechargeCoinActivity.class));
                    if (callback != null) {
                        callback.onClose();
                    }
                    dismiss();
                    break;

                case BuyPremiunVip:
                    // For a logged-out user this only asserts that AppConfig exists; the recharge
                    // screen opens either way.
                    if (!UserUtils.isLoggedIn()) {
                        Objects.requireNonNull(AppConfig.getInstance());
                    }
                    activity.startActivity(new Intent(activity, RechargeSubscribeActivity.class));
                    if (callback != null) {
                        callback.onClose();
                    }
                    dismiss();
                    break;

                case GOTOVIPDETAIL: {
                    if (!UserUtils.isLoggedIn()) {
                        Objects.requireNonNull(AppConfig.getInstance());
                    }

                    activity.startActivity(new Intent(activity, VIPDetailActivity.class));
                    if (callback != null) {
                        callback.onClose();
                    }
                    dismiss();
                    break;

                }

                case GOTOWEB:
                    if (popupBean.jumpParams != null && popupBean.jumpParams.url != null) {
                        activity.startActivity(new Intent(activity, WebHtmlNoTitleActivity.class)
                                .putExtra("webUrl", popupBean.jumpParams.url).putExtra("title", ""));
                        if (callback != null) {
                            callback.onClose();
                        }
                        dismiss();
                    }
                    break;

                case GOTOPAYMENT: {
                    // The payment branch needs the Android package from jumpParams; without it
                    // nothing happens.
                    if (popupBean.jumpParams != null && popupBean.jumpParams.android != null) {
                        this.chargeBean = popupBean.jumpParams.android;
                        UserAccountInfoBean mConfig = UserInfoManager.getInstance().getPayConfig();
                        if ("1".equals(mConfig.unlimitedStatus) || "5".equals(mConfig.unlimitedStatus) || "6".equals(mConfig.unlimitedStatus)) {
                            // When unlimitedStatus is "1", "5" or "6", recharge types 2, 3 and 4
                            // leave the switch here. No order is created and the dialog stays
                            // open, even though chargeBean was already replaced above.
                            if (popupBean.rechargeType == 2 || popupBean.rechargeType == 3 || popupBean.rechargeType == 4) {
                                break;
                            }
                        }

                        // The same applies to recharge type 1 when vipType is 1 or 2.
                        if (mConfig.vipType != null && (1 == mConfig.vipType || 2 == mConfig.vipType)) {
                            if (popupBean.rechargeType == 1) {
                                break;
                            }
                        }

                        //上报付费点击
                        if (chargeBean != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("popup_id", popupBean.id);
                            map.put("product_id", chargeBean.getPaypoint());
                            map.put("product_price", chargeBean.getPrice());
                            String json = CommonUtils.gson.toJson(map);
                            MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
                            myApp.getAppManager().track("51", json, 2);  // 点击立即购买
                        }
                        // Order creation is asynchronous; the purchase starts only after onSuccess
                        // receives the server orderId.
                        createOrder();
                    }
                    break;

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询购买.
     */
    public final void queryPurchases() {
        // Both query methods only call retry on the verifier; they differ only in who posts them,
        // failure reporting here and consumption below.
        billingClient.retry();
    }

    /**
     * 消耗后查询购买.
     */
    public final void queryPurchasesAfterConsume() {
        billingClient.retry();
    }

    /**
     * 返回键处理.
     */
    public final boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A released back key is consumed: the dialog closes only in full-screen mode and
        // otherwise stays open. Key presses and other keys return false and fall through to the
        // dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (config.isFullScreen()) {
                if (callback != null) {
                    callback.onClose();
                }
                dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * 请求失败，不做处理.
     */
    @Override
    public void onFailure(String message, int code, int type, Map params) {}

    /**
     * 验证成功.
     */
    @Override
    public void onVerifySuccess(UserCrashBean user, String orderId) {
        // The loading dialog is dismissed on the UI thread and success handling is posted to the
        // main handler; with no current activity neither happens.
        Activity activity = ActivityStack.INSTANCE.getCurrentActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> dismissLoading());
        }

        // 主线程处理支付成功
        if (activity != null) {
            handler.post(() -> onPaySuccess(orderId));
        }

    }

    /**
     * 支付成功.
     */
    public final void onPaySuccess(String orderId) {
        // Acts only when the verified order matches the stored server order. Example: with "A"
        // stored, a success for "A" shows the toast and clears orderId, so a second success for
        // "A" returns here.
        if (!CommonUtils.hasText(this.orderId) || !this.orderId.equals(orderId)) {
            return;
        }

        // A payment type id of 0 picks the recharge toast layout; any other id picks the
        // subscription layout.
        if (getPaymentType().getId() == 0) {
            ToastUtils.showLayout(R.layout.main_toast_recharge_pay_success_view);
        } else {
            ToastUtils.showLayout(R.layout.main_toast_subscription_pay_success_view);
        }
        this.orderId = null;

        //上报支付成功
        Map<String, Object> map = new HashMap<>();
        // popupBean and chargeBean are read without checks here, since a matching orderId is only
        // reached after both were set.
        map.put("popup_id", popupBean.id);
        map.put("product_id", chargeBean.getPaypoint());
        map.put("product_price", chargeBean.getPrice());
        String json = CommonUtils.gson.toJson(map);
        MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
        myApp.getAppManager().track("51", json, 3);  // 支付成功

        if (callback != null) {
            // The callback receives nulls for both arguments, then onClose, before the dialog is
            // dismissed.
            callback.onPaySuccess(null, null);
            callback.onClose();
        }

        dismiss();
    }

    /**
     * 验证失败.
     */
    @Override
    public void onVerifyFailure(String orderId, int code) {
        // Loading is hidden for any failure, but the toast appears only for the stored order;
        // orderId is not cleared, so a later success for it still matches.
        Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> dismissLoading());
        }

        if (CommonUtils.hasText(this.orderId) && this.orderId.equals(orderId)) {
            if (activity != null) {
                handler.post(() -> showPayFailToast());
            }
        }
    }

    /**
     * 显示支付失败 Toast.
     */
    public final void showPayFailToast() {
        // getString needs the fragment to be attached when the posted call runs.
        ToastUtils.showMessage(getString(R.string.main_pay_fail));
    }

    /**
     * 消耗成功，提交订单验证.
     */
    @Override
    public void onPaymentEvent(String orderId, String purchaseToken, String googleDebugMessage) {
        // Called after a purchase completes; the Google order and token go in outOrderNo and
        // receipt, the server order in orderNo, and the debug text in hintDesc.
        Log.d("dramano.UniversalPayment", "Consume success - OrderId: " + orderId);
        // chargeBean is read without a check, so a purchase must have started from this dialog's
        // package.
        String paypoint = chargeBean.getPaypoint();

        UserVerifyGoogleOrderRequest request = new UserVerifyGoogleOrderRequest();
        request.orderType = getPaymentType().getId();
        request.price = chargeBean.getPrice();
        request.googleProduct = paypoint;
        request.outOrderNo = orderId;
        request.receipt = purchaseToken;
        request.orderNo = this.orderId;
        request.hintDesc = googleDebugMessage;
        billingClient.setRequest(request, true);

        Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
        if (activity != null) {
            handler.post(() -> queryPurchasesAfterConsume());
        }
    }

    /**
     * 购买失败.
     */
    @Override
    public void onPaymentError(int code, String orderId, String currentSkuOrSubId) {
        // Maps the error code to its message; orderId goes in as the Google order number and
        // currentSkuOrSubId as the purchase-token argument of verifyGoogleOrder.
        Log.e("dramano.UniversalPayment", "Purchase failed - ErrorCode: " + code + ", OrderId: " + orderId);
        verifyGoogleOrder(PayErrorMessages.getErrorMessage(code), "购买失败", orderId, currentSkuOrSubId, "");
    }

    /**
     * 消耗失败.
     */
    @Override
    public void onPaymentFailure(int code, String currentSkuOrSubId, String purchase, String googleDebugMessage) {
        // Here currentSkuOrSubId becomes the Google order number and purchase becomes the receipt.
        Log.e("dramano.UniversalPayment", "Consume failed - ErrorCode: " + code + ", OrderId: " + currentSkuOrSubId);
        verifyGoogleOrder(PayErrorMessages.getErrorMessage(code), "消耗失败", currentSkuOrSubId, purchase, googleDebugMessage);
    }

    /**
     * 初始化.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restoring orderId lets verification results that arrive after recreation still match the
        // checks in onPaySuccess and onVerifyFailure.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("key_saved_order_id");
        }

        Bundle args = getArguments();
        if (args != null) {
            popupBean = (UniversalPopupListBean) args.getSerializable("arg_popup_bean");
            config = (DialogOptions) args.getSerializable("arg_config");
        }

        // A default Builder result keeps every later config read from needing a null check.
        if (config == null) {
            config = new DialogOptions.Builder().build();
        }
    }

    /**
     * 创建对话框.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both back-cancel and outside-touch cancel follow isDismissOnTouchOutside; isCancelable
        // only controls the close button.
        dialog.setCancelable(config.isDismissOnTouchOutside());
        dialog.setCanceledOnTouchOutside(config.isDismissOnTouchOutside());
        // Routes every key event through onBackKey, which decides whether back closes the dialog.
        dialog.setOnKeyListener((d, k, e) -> onBackKey(d, k, e));
        return dialog;
    }

    /**
     * 创建视图.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateDialog has already run by this point, so the dialog and its window exist.
        Dialog dialog = this.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.transparent)));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflated with no parent, so the root layout size is ignored; onStart sets the window
        // width and height instead.
        contentView = inflater.inflate(R.layout.universal_payment_dialog, null);

        try {
            // From S_V2 on, the bars are shown through the insets controller; older versions use
            // the legacy light-bar and layout flags. Failures are printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        // Views must be bound before loadPopupImage, which needs imageView.
        initViews();
        loadPopupImage();

        // 初始化数据
        if (popupBean != null && popupBean.jumpType == 5) {
            // The package is taken from the popup and tracked as a display with event type 1
            // before billing starts.
            if (popupBean != null && popupBean.jumpParams != null && popupBean.jumpParams.android != null) {
                this.chargeBean = popupBean.jumpParams.android;

                //上报弹窗显示
                if (chargeBean != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("popup_id", popupBean.id);
                    map.put("product_id", chargeBean.getPaypoint());
                    map.put("product_price", chargeBean.getPrice());
                    String json = CommonUtils.gson.toJson(map);
                    MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
                    myApp.getAppManager().track("51", json, 1);  // 1-弹窗直接初始化显示
                }
            }

            // Only jumpType 5 popups connect to Google Play; for other popups googlePayHelper
            // stays null, and createOrder stops at its connection check.
            initGooglePay();
        }

        // Every popup, payment or not, is tracked as shown with event "54", type 1.
        if (popupBean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("popup_id", popupBean.id);
            String json = CommonUtils.gson.toJson(map);
            MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
            myApp.getAppManager().track("54", json, 1);  // 1-弹窗直接初始化显示
        }

        return contentView;
    }

    /**
     * 销毁.
     */
    @Override
    public void onDestroy() {
        // Releases the verifier and the billing connection and clears the callback, so results
        // that arrive after destruction reach no caller.
        super.onDestroy();
        dismissLoading();

        // 释放订单验证实例
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }

        // 释放Google Pay Helper
        if (googlePayHelper != null) {
            googlePayHelper.disconnect();
            googlePayHelper = null;
        }

        callback = null;
        loadingDialog = null;
    }

    /**
     * 保存实例状态.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending server order is saved; after a success orderId is null and nothing is
        // stored.
        if (orderId != null) {
            outState.putString("key_saved_order_id", orderId);
        }
    }

    /**
     * 启动.
     */
    @Override
    public void onStart() {
        // Sized when the dialog starts: the width is 85% of the screen, so 1080 px gives 918 px,
        // the height wraps the content, and gravity comes from config.
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.85f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = config.getGravity();
            window.setAttributes(params);
        }
    }

    /**
     * 显示加载.
     */
    public final void showLoading() {
        // Uses the current activity, not the fragment's, and reuses one LoadingDialog; a finishing
        // or missing activity shows nothing.
        Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, "payment");
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载.
     */
    public final void dismissLoading() {
        // Does nothing when no loading dialog exists or it is hidden; a failing dismiss is only
        // logged.
        if (loadingDialog == null || !loadingDialog.isShowing()) return;

        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            Log.e("dramano.UniversalPayment", "dismissLoadingDialog error", e);
        }
    }

    /**
     * 显示Toast.
     */
    public final void showToast(int resId) {
        // Skipped once the fragment is detached, since there is no context to show the toast with.
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击事件处理.
     */
    @Override
    public void onClick(View v) {
        // The close button tracks a close with event "51", type 6, for payment popups with a
        // package, and with event "54", type 3, for every popup, then calls onClose and dismisses.
        // The image tracks a click and passes the jumpType to handleJump.
        int id = v.getId();

        if (id == R.id.iv_close) {
            if (popupBean != null && popupBean.jumpType == 5 && this.chargeBean != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("popup_id", popupBean.id);
                map.put("product_id", chargeBean.getPaypoint());
                map.put("product_price", chargeBean.getPrice());
                String json = CommonUtils.gson.toJson(map);
                MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
                myApp.getAppManager().track("51", json, 6);  // 用户关闭弹窗
            }

            if (popupBean != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("popup_id", popupBean.id);
                String json = CommonUtils.gson.toJson(map);
                MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
                myApp.getAppManager().track("54", json, 3);  // 弹窗关闭
            }

            if (callback != null) {
                callback.onClose();
            }
            dismiss();
        } else if (id == R.id.iv_img) {
            if (popupBean != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("popup_id", popupBean.id);
                String json = CommonUtils.gson.toJson(map);
                MyApplication myApp = (MyApplication) AppContextHolder.getApplication();
                myApp.getAppManager().track("54", json, 2);  // 弹窗点击
                handleJump(popupBean.jumpType);
            }
        }
    }

    /**
     * 订单信息加载结果.
     */
    @Override
    public void onSuccess(Object obj, int code, Map params) {
        // Only results with code 5030 are handled; every other code is ignored.
        if (code != 5030) {
            return;
        }
        UserAccountOrderInfoBean data = (UserAccountOrderInfoBean) obj;
        // The server order id is stored before the blank check; a blank id is logged, and no
        // purchase starts.
        orderId = data.getOrderId();

        if (CommonUtils.isBlank(orderId)) {
            LogUtils.log(getResources().getString(R.string.main_pay_fail_server));
            return;
        }

        // PurchaseNotifier's static flags are set to these values before the purchase launches.
        PurchaseNotifier.connecting = true;
        PurchaseNotifier.autoRetry = false;
        PurchaseNotifier.notifyEnabled = false;

        verifyOrder();
    }

    /**
     * Bean and options go into the arguments so they survive recreation; the callback is kept only
     * in the field.
     */
    public UniversalPaymentDialogFragment(UniversalPopupListBean bean, DialogOptions options, PopupPaymentCallback paymentCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_popup_bean", bean);
        bundle.putSerializable("arg_config", options);
        setArguments(bundle);
        callback = paymentCallback;
    }
}
