/*
 * Checks a Google Play purchase on the device only. verify passes when the purchase is non-null,
 * has non-empty JSON and signature strings and is PURCHASED, and when its JSON names this app's
 * package, a non-empty orderId and productId, and a positive purchaseTime. Each call reports its
 * result to VerifyCallback synchronously, exactly once.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {
    public final Context context;

    public PurchaseVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    // 1. 基础校验：验证包名、订单号、商品ID、购买时间
    public final boolean isValidPurchase(Purchase purchase) {
        try {
            // optString gives "" and optLong gives 0 for missing keys, so a missing field fails
            // its check below instead of throwing; only malformed JSON reaches the catch.
            JSONObject json = new JSONObject(purchase.getOriginalJson());

            // 校验包名：必须与当前APP一致
            String localPackage = context.getPackageName();
            String orderPackage = json.optString("packageName");
            // The package name in the JSON must equal this app's own, so a purchase made for
            // another app fails here.
            if (!localPackage.equals(orderPackage)) {
                return false;
            }

            // 校验订单号：必须存在
            String orderId = json.optString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                return false;
            }

            // 校验商品ID：必须存在
            String productId = json.optString("productId");
            if (TextUtils.isEmpty(productId)) {
                return false;
            }

            // 校验时间戳：必须大于0
            long purchaseTime = json.optLong("purchaseTime");
            if (purchaseTime <= 0) {
                return false;
            }

            return true;
        } catch (JSONException e) {
            Log.e("PurchaseVerifier", "解析订单JSON异常", e);
            return false;
        }
    }

    public final boolean hasValidSignature(Purchase purchase) {
        // 验证 purchase 不为空且包含数据和签名
        if (purchase == null) return false;
        if (TextUtils.isEmpty(purchase.getOriginalJson())) return false;
        if (TextUtils.isEmpty(purchase.getSignature())) return false;

        // 确保购买状态为已购买
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public void verify(Purchase purchase, VerifyCallback callback) {
        // 基础校验
        if (!hasValidSignature(purchase)) {
            callback.onResult(false);
            return;
        }

        if (!isValidPurchase(purchase)) {
            callback.onResult(false);
            return;
        }

        callback.onResult(true);
    }

    public interface VerifyCallback {
        void onResult(boolean isValid);
    }
}
