package analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.garvebex.drama.database.AppDataBase;
import com.garvebex.drama.database.dto.VerifyFailOrderDto;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.AppContextHolder;
import app.common.LogUtils2;

/**
 * App analytics events, sent as Facebook App Events. Nothing is sent before the Facebook SDK is
 * initialised or without a Context; parameter values are sent as text.
 */
public class Analytics {
    public static final Gson gson = new Gson();
    public static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(Context context, AnalyticsEvent event) {
        if (context == null || !FacebookSdk.isInitialized()) {
            return;
        }
        Bundle bundle = new Bundle();
        if (event.params != null) {
            for (Map.Entry<String, ?> entry : event.params.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AppEventsLogger.newLogger(context).logEvent(event.name, bundle);
    }

    public void track(Context context, AnalyticsEvent event) {
        logEvent(context, event);
    }

    public void sendEvent(Context context, AnalyticsEvent event) {
        logEvent(context, event);
    }

    public static void logEvent(String name, Map<String, ?> params) {
        instance.logEvent(AppContextHolder.getContext(), new AnalyticsEvent(name, params));
    }

    /**
     * A Google Play purchase result: "PurchaseSuccess" or "PurchaseFail" with the product, its
     * kind (inapp or subs), the price, the screen it came from and, on failure, the error text.
     */
    public static void trackPurchase(Context context, boolean success, String productId, boolean inapp,
                                     String price, String source, String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("product_type", inapp ? "inapp" : "subs");
        params.put("price", price);
        params.put("source", source);
        if (error != null) {
            params.put("error", error);
        }
        instance.logEvent(context, new AnalyticsEvent(success ? "PurchaseSuccess" : "PurchaseFail", params));
    }

    public static void reportPurchase(Context context, boolean success, String productId, boolean inapp,
                                      String price, String source, String error) {
        trackPurchase(context, success, productId, inapp, price, source, error);
    }

    public static void trackPayment(Context context, boolean success, String productId, boolean inapp,
                                    String price, String source, String error) {
        trackPurchase(context, success, productId, inapp, price, source, error);
    }

    /**
     * Stores an order whose verification failed, on a worker thread. An order already stored
     * is kept as it is.
     */
    public void saveFailedOrder(VerifyFailOrderDto dto) {
        TaskExecutor.getInstance().execute(() -> {
            try {
                AppDataBase.getInstance().getEventAddDao().insert(dto);
            } catch (Exception e) {
                LogUtils2.logError("saveFailedOrder " + dto.orderNo, e);
            }
        });
    }

    /**
     * Sends the events still queued.
     */
    public void release() {
        Context context = AppContextHolder.getContext();
        if (context != null && FacebookSdk.isInitialized()) {
            AppEventsLogger.newLogger(context).flush();
        }
    }
}
