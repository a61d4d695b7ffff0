/*
 * Sends a Google order to the server for verification and retries on failure, acting as the result
 * callback for DramaRepository.verifyGoogleOrder2. setRequest must come first: it records the
 * current request and adds it to pendingOrders under its order number. On success the verifier
 * tracks an event, updates the account, prunes the stored popup lists by the new account state,
 * drops the order from pendingOrders and calls onVerifySuccess. Once retries run out it calls
 * onVerifyFailure and, for states outside a fixed set of result codes, tracks an event and saves
 * every pending order as a failed order.
 */
package billing;

import android.content.Context;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.bean.UniversalPopupListBean;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.database.dto.VerifyFailOrderDto;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import com.garvebex.drama.resources.user.UserCrashBean;

import user.UserInfoManager;

import app.AppContextHolder;
import app.api.DramaRepository;
import app.common.CommonUtils;
import app.common.NetworkUtils;
import app.common.ResultCode;
import app.storage2.AppPrefs;

import analytics.Analytics;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;

public class GoogleOrderVerifier implements ResultCallback {

    /**
     * Raised once per request actually sent; retry() sets it back to 0.
     */
    public int retryCount = 0;
    public final int maxRetries;
    public Context context;
    public ListCompositeDisposable disposables;

    /**
     * Keyed by orderNo; an entry leaves only on a success whose response names it, or on a final
     * failure whose paymentInfo matches a key.
     */
    public final Map pendingOrders = new HashMap<String, UserVerifyGoogleOrderRequest>();

    public UserVerifyGoogleOrderRequest request;
    public VerifyCallback callback;
    public boolean purchaseFlag;

    /**
     * Uses maxRetries 3.
     */
    public GoogleOrderVerifier(Context context, VerifyCallback callback) {
        this(context, callback, 3);
    }

    public void dispose(){
        if(disposables != null && !disposables.isDisposed()){
            disposables.clear();
            disposables.dispose();
        }
    }

    /**
     * For one stored position, unlimitedStatus "1", "5" or "6" removes recharge types 2, 3 and 4,
     * and vipType 1 or 2 removes recharge type 1. For example, unlimitedStatus "5" with vipType 1
     * removes every item of types 1 to 4. The list is written back whenever it was non-empty,
     * changed or not.
     */
    public final void filterPopups(UserAccountInfoBean info, int position) {
        List<UniversalPopupListBean> popupList = AppPrefs.getInstance().getUniversalPopupList(position);
        if (popupList == null || popupList.size() <= 0) return;

        Iterator<UniversalPopupListBean> it = popupList.iterator();
        while (it.hasNext()) {
            UniversalPopupListBean item = it.next();
            // Both tests run for each item, but it.remove() is called at most once per item
            // because the two recharge type sets do not overlap.
            if ("1".equals(info.unlimitedStatus)
                    || "5".equals(info.unlimitedStatus)
                    || "6".equals(info.unlimitedStatus)) {
                int rc = item.rechargeType;
                if (rc == 2 || rc == 3 || rc == 4) {
                    it.remove();
                }
            }

            if (info.vipType != null) {
                if (1 == info.vipType || 2 == info.vipType) {
                    if (item.rechargeType == 1) {
                        it.remove();
                    }
                }
            }

        }
        AppPrefs.getInstance().setUniversalPopupList(position, popupList);
    }

    public void setRequest(UserVerifyGoogleOrderRequest request, boolean purchaseFlag) {
        this.request = request;
        this.purchaseFlag = purchaseFlag;
        this.pendingOrders.put(request.orderNo, request);
    }

    @Override
    public void onFailure(String paymentInfo, int errorCode, int paymentState, Map map) {
        // With maxRetries 3, the first failure arrives with retryCount 1; failures at 1, 2 and 3
        // resubmit, and the failure at 4 gives up, so at most four requests are sent while the
        // network stays up.
        if(retryCount < maxRetries + 1){
            submitVerification();
        }else{
            try {
                // Exceptions from the callback are swallowed, so the tracking and saving below
                // still run.
                callback.onVerifyFailure(request.orderNo, paymentState);
            }catch (Exception e){}

            // The five listed states only drop the order named by paymentInfo; every other state
            // is tracked and recorded as failed.
            if(paymentState != ResultCode.SUCCESS.getCode() && paymentState != ResultCode.FINISH_NOT_PAY.getCode()
                    && paymentState != ResultCode.PARAM_ERROR.getCode() && paymentState != ResultCode.GOOGLE_SERVICE_ERROR.getCode()
                    && paymentState != ResultCode.UPDATE_BENEFIT_ERROR.getCode()){
                Map<String, Object> eventMap = new HashMap<String, Object>();
                eventMap.put("product_type", 1);
                eventMap.put("product_id", request.googleProduct);
                eventMap.put("product_price", request.price);
                eventMap.put("payment_info", paymentInfo);
                eventMap.put("order_no", request.orderNo);
                eventMap.put("third_order_no", request.outOrderNo);
                eventMap.put("other_data", request.receipt);
                String params = CommonUtils.gson.toJson(eventMap);
                ((MyApplication)AppContextHolder.getContext()).getAppManager().track("50", params, 2);

                // Iterates over a copy of the values, so every pending order, not only the current
                // request, is saved as a failed order; pendingOrders itself is not cleared.
                List<UserVerifyGoogleOrderRequest> requestList = new ArrayList<UserVerifyGoogleOrderRequest>(pendingOrders.values());
                VerifyFailOrderDto verifyFailOrderDto = null;
                for(UserVerifyGoogleOrderRequest entity : requestList){
                    verifyFailOrderDto = new VerifyFailOrderDto();
                    verifyFailOrderDto.orderNo = entity.orderNo;
                    verifyFailOrderDto.outOrderNo = entity.outOrderNo;
                    verifyFailOrderDto.orderType = entity.orderType;
                    verifyFailOrderDto.googleProduct = entity.googleProduct;
                    verifyFailOrderDto.receipt = entity.receipt;
                    Analytics.getInstance().saveFailedOrder(verifyFailOrderDto);
                }

            }else{
                pendingOrders.remove(paymentInfo);
            }
        }
    }

    public final void submitVerification(){
        // Without a network nothing is sent and retryCount is unchanged, so no result callback
        // follows.
        if(!NetworkUtils.isNetworkAvailable(context)){
            return;
        }
        if(disposables == null){
            disposables = new ListCompositeDisposable();
        }
        // Passing this as the callback makes onSuccess or onFailure decide the next step.
        DramaRepository.getInstance().verifyGoogleOrder2(context, disposables, this, purchaseFlag, request);
        retryCount++;
    }

    public void retry(){
        // Starting again from 0 gives the new round the full number of attempts.
        retryCount = 0;
        submitVerification();
    }

    @Override
    public void onSuccess(Object response, int paymentState, Map map) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("product_type", 1);
        item.put("product_id", request.googleProduct);
        item.put("product_price", request.price);
        item.put("payment_info", "success");
        item.put("order_no", request.orderNo);
        item.put("third_order_no", request.outOrderNo);
        String params = CommonUtils.gson.toJson(item);
        ((MyApplication)AppContextHolder.getContext()).getAppManager().track("50", params, 1);

        // The response is cast to UserCrashBean; the account update and popup pruning happen only
        // when it carries an account.
        UserCrashBean data = (UserCrashBean) response;
        if(data!= null && data.getUserAccount() != null){
            UserAccountInfoBean ac = data.getUserAccount();
            UserInfoManager.getInstance().updateAccount(data.getUserAccount());
            filterPopups(ac, 0);
            filterPopups(ac, 1);
            filterPopups(ac, 2);
            filterPopups(ac, 3);
            filterPopups(ac, 4);
        }
        // Removal uses the order number from the response, not request.orderNo.
        if(CommonUtils.hasText(data.getOrderNo())){
            pendingOrders.remove(data.getOrderNo());
        }
        callback.onVerifySuccess(data, request.orderNo);
    }

    public GoogleOrderVerifier(Context context, VerifyCallback callback, int maxRetries) {
        this.maxRetries = maxRetries;
        this.context = context;
        this.callback = callback;
        this.disposables = new ListCompositeDisposable();
    }
}
