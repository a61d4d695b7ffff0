/*
 * Stores Google Play purchases as their raw JSON strings in one private SharedPreferences file,
 * under two string sets. "failed_notifications" holds purchases whose server notification must be
 * retried, and "completed_purchases" holds purchases recorded as done. Every change reads a copy
 * of a set, edits it and writes it back through saveSet, so identical JSON strings collapse into
 * one entry. getFailedPurchases turns the stored strings back into Purchase objects, and
 * removeFailed drops one entry by its purchase token.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单补发失败本地存储
 */
public class PurchaseCache {

    public final SharedPreferences prefs;

    public PurchaseCache(Context context) {
        prefs = context.getSharedPreferences("purchase_cache_v2", Context.MODE_PRIVATE);
    }

    /**
     * 添加失败订单（待稍后重试通知服务端）
     */
    public void addFailed(Purchase purchase) {
        Set<String> failed = getFailedSet();
        failed.add(purchase.getOriginalJson());
        saveSet("failed_notifications", failed);
    }

    /**
     * Keeps a purchase that is not finished yet (still pending, or not consumed) with the failed
     * ones, so retryFailedNotifications sends it again. The kind is not kept; the retry tells a
     * subscription by its sku.
     */
    public void savePending(Purchase purchase, boolean isSubscription) {
        // Goes through addFailed, so a pending purchase shares the failed set and the same
        // duplicate collapsing.
        addFailed(purchase);
    }

    /**
     * 添加已完成订单
     */
    public void addCompleted(Purchase purchase) {
        Set<String> completed = getCompletedSet();
        completed.add(purchase.getOriginalJson());
        saveSet("completed_purchases", completed);
    }

    /**
     * 获取已完成订单集合
     */
    public final Set<String> getCompletedSet() {
        // The stored set is copied because the set SharedPreferences hands back must not be
        // changed in place; a missing key gives an empty set.
        return new HashSet<>(prefs.getStringSet("completed_purchases", new HashSet<>()));
    }

    /**
     * 获取待重试的失败订单
     *
     * @return 失败订单列表
     */
    public List<Purchase> getFailedPurchases() {
        Set<String> set = getFailedSet();
        return toPurchases(set);
    }

    /**
     * 获取失败通知集合
     */
    public final Set<String> getFailedSet() {
        return new HashSet<>(prefs.getStringSet("failed_notifications", new HashSet<>()));
    }

    /**
     * 将JSON字符串集合转换为Purchase列表
     */
    public final List<Purchase> toPurchases(Set<String> set) {
        List<Purchase> list = new ArrayList<>();
        // An entry that cannot be parsed is logged and left out of the list, but it stays in
        // storage.
        for (String json : set) {
            try {
                list.add(new Purchase(json, ""));  // 这里不带签名，只用于解析订单信息
            } catch (JSONException e) {
                Log.w("PurchaseCache", "解析订单错误", e);
            }
        }
        return list;
    }

    /**
     * 移除一个失败订单（通知成功后）
     */
    public void removeFailed(String purchaseToken) {
        Set<String> failed = getFailedSet();
        Iterator<String> it = failed.iterator();
        while (it.hasNext()) {
            try {
                JSONObject obj = new JSONObject(it.next());
                // The token is read from each stored JSON; an entry without "purchaseToken"
                // throws, is logged and kept. Only the first matching entry is removed, and an
                // unknown token rewrites the set unchanged.
                if (purchaseToken.equals(obj.getString("purchaseToken"))) {
                    it.remove();
                    break;
                }
            } catch (JSONException e) {
                Log.w("PurchaseCache", "解析失败通知错误", e);
            }
        }
        saveSet("failed_notifications", failed);
    }

    /**
     * 保存集合到SharedPreferences
     */
    public final void saveSet(String key, Set<String> set) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putStringSet(key, set).apply();
    }
}
