// Stand-in for the Play Store's billing service, which Play Billing binds to (written from what the library sends and reads).
package playstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.android.billingclient.api.ProxyBillingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The billing service of the store ("com.android.vending", bound by the action
 * com.android.vending.billing.InAppBillingService.BIND, interface
 * com.android.vending.billing.IInAppBillingService). It supports every API version, lists each
 * product asked for that its catalogue sells, hands out a buy intent, and keeps the purchases it made
 * until they are consumed (one-time) or acknowledged (subscriptions); its purchase history lists them
 * all. The catalogue is the stub server's data file: each Google Play (payType 6) package's paypoint
 * is a product id, sold at its price (US dollars), and a package with a period (ISO 8601, as P1W) is
 * a subscription billed at that period.
 *
 * The purchase screen is {@link #answerPurchase}: a launched purchase comes back not paid (the user
 * cancelled) unless {@link #paid} is set, which only a test does.
 */
public final class PlayStore extends Binder {
    public static final String PACKAGE = "com.android.vending";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_UNAVAILABLE = 4;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;
    /** ProxyBillingActivity's request code for the purchase screen. */
    static final int PURCHASE_REQUEST = 100;

    /** Whether the purchase screen comes back paid. Off: every purchase is cancelled unpaid. */
    public static volatile boolean paid;

    private final Application app;
    /** Product id -> its package in the stub server's data: price, and period for subscriptions. */
    private final Map<String, JSONObject> catalogue = new HashMap<>();
    /** Purchase token -> purchase JSON, for purchases not yet consumed. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    /** Every purchase made, consumed or not: the purchase history. */
    private final List<JSONObject> history = new ArrayList<>();
    public final List<String> consumedTokens = new ArrayList<>();
    public final List<String> acknowledgedTokens = new ArrayList<>();
    /** The launched purchase the screen has not answered yet: productId, type, accountId. */
    private volatile String[] launched;
    private volatile boolean listed;

    private PlayStore(Application app) {
        this.app = app;
    }

    /** Installs the store's service in the package manager and answers binds to it with this store. */
    public static PlayStore install(Application app) {
        paid = false;
        PlayStore store = new PlayStore(app);
        try {
            store.addPackages(new JSONObject(Files.readString(Paths.get("stubs/server/backend-data.json"))).get("recharge"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".billing.InAppBillingService");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(service, store);
        return store;
    }

    /** Adds every Google Play package (an object with a paypoint and payType 6) found in node to the catalogue. */
    private void addPackages(Object node) {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                addPackages(((JSONArray) node).opt(i));
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has("paypoint") && object.optInt("payType") == 6) {
                catalogue.put(object.optString("paypoint"), object);
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                addPackages(object.opt(keys.next()));
            }
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        try {
            switch (code) {
                case 1: // isBillingSupported(apiVersion, packageName, type)
                case 10: // isBillingSupportedExtraParams(apiVersion, packageName, type, extraParams)
                    reply.writeNoException();
                    reply.writeInt(OK);
                    return true;
                case 901: { // product details(apiVersion, packageName, type, {ITEM_ID_LIST}, extraParams)
                    data.readInt();
                    data.readString();
                    String type = data.readString();
                    Bundle query = readBundle(data);
                    writeBundle(reply, productDetails(type, query.getStringArrayList("ITEM_ID_LIST")));
                    return true;
                }
                case 8: { // buy intent(apiVersion, packageName, productId, type, payload, extraParams)
                    data.readInt();
                    data.readString();
                    String productId = data.readString();
                    String type = data.readString();
                    data.readString();
                    Bundle extras = readBundle(data);
                    writeBundle(reply, buyIntent(productId, type, extras == null ? null : extras.getString("accountId")));
                    return true;
                }
                case 11: { // owned purchases(apiVersion, packageName, type, continuationToken, extraParams)
                    data.readInt();
                    data.readString();
                    writeBundle(reply, purchases(owned.values(), data.readString()));
                    return true;
                }
                case 9: { // purchase history(apiVersion, packageName, type, continuationToken, extraParams)
                    data.readInt();
                    data.readString();
                    writeBundle(reply, purchases(history, data.readString()));
                    return true;
                }
                case 12: // consume(apiVersion, packageName, purchaseToken, extraParams)
                case 902: { // acknowledge(apiVersion, packageName, purchaseToken, extraParams)
                    data.readInt();
                    data.readString();
                    String token = data.readString();
                    writeBundle(reply, code == 12 ? consume(token) : acknowledge(token));
                    return true;
                }
                default:
                    return false;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Bundle productDetails(String type, List<String> productIds) throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : productIds) {
            JSONObject sold = catalogue.get(productId);
            if (sold == null || "subs".equals(type) != sold.has("period")) {
                continue;
            }
            JSONObject product = new JSONObject()
                    .put("productId", productId)
                    .put("type", type)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", productId);
            if ("subs".equals(type)) {
                JSONObject phase = price(new JSONObject(), sold).put("billingPeriod", sold.getString("period")).put("recurrenceMode", 1);
                product.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject()
                        .put("productId", productId)
                        .put("basePlanId", "base")
                        .put("offerIdToken", "offer-" + productId)
                        .put("pricingPhases", new JSONArray().put(phase))));
            } else {
                product.put("oneTimePurchaseOfferDetails", price(new JSONObject(), sold));
            }
            details.add(product.toString());
        }
        Bundle result = response(OK);
        result.putStringArrayList("DETAILS_LIST", details);
        listed = true;
        return result;
    }

    /** The offer at the package's price. */
    private static JSONObject price(JSONObject offer, JSONObject sold) throws JSONException {
        String price = sold.getString("price");
        return offer.put("formattedPrice", "US$" + price)
                .put("priceAmountMicros", new BigDecimal(price).movePointRight(6).longValueExact())
                .put("priceCurrencyCode", "USD");
    }

    private synchronized Bundle buyIntent(String productId, String type, String accountId) {
        for (JSONObject purchase : owned.values()) {
            if (productId.equals(purchase.optString("productId"))) {
                return response(ITEM_ALREADY_OWNED);
            }
        }
        launched = new String[] {productId, type, accountId};
        Intent screen = new Intent(PACKAGE + ".billing.PURCHASE").setPackage(PACKAGE);
        Bundle result = response(OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    private synchronized Bundle purchases(Collection<JSONObject> list, String type) {
        ArrayList<String> products = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : list) {
            if (type.equals(purchase.optString("type"))) {
                products.add(purchase.optString("productId"));
                purchases.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle result = response(OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", products);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    private synchronized Bundle consume(String token) {
        if (owned.remove(token) == null) {
            return response(ITEM_NOT_OWNED);
        }
        consumedTokens.add(token);
        return response(OK);
    }

    private synchronized Bundle acknowledge(String token) throws JSONException {
        JSONObject purchase = owned.get(token);
        if (purchase == null) {
            return response(ITEM_NOT_OWNED);
        }
        purchase.put("acknowledged", true);
        acknowledgedTokens.add(token);
        return response(OK);
    }

    /** Whether the store has listed products for the app. */
    public boolean productsListed() {
        return listed;
    }

    /** Whether a purchase was launched that the purchase screen has not answered yet. */
    public boolean purchaseLaunched() {
        return launched != null;
    }

    /**
     * The purchase screen: opens the ProxyBillingActivity that the library started with the buy
     * intent, and gives it the screen's result, a purchase when {@link #paid}, else a cancellation.
     * Returns the purchase's token, or null when it was not paid.
     */
    public String answerPurchase() {
        Intent proxy = null;
        long end = System.currentTimeMillis() + 10_000;
        while (proxy == null && System.currentTimeMillis() < end) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } else if (ProxyBillingActivity.class.getName().equals(started.getComponent().getClassName())) {
                proxy = started;
            }
        }
        if (proxy == null || launched == null) {
            throw new IllegalStateException("no purchase was launched");
        }
        Activity screen = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
        Intent result = new Intent();
        String token = null;
        synchronized (this) {
            if (paid) {
                token = UUID.randomUUID().toString();
                JSONObject purchase = newPurchase(token);
                owned.put(token, purchase);
                history.add(purchase);
                result.putExtra("RESPONSE_CODE", OK);
                result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
                result.putExtra("INAPP_DATA_SIGNATURE", "");
            } else {
                result.putExtra("RESPONSE_CODE", USER_CANCELED);
            }
            launched = null;
        }
        shadowOf(screen).callOnActivityResult(PURCHASE_REQUEST,
                token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        return token;
    }

    /** A purchase of the launched product, as the store records it. */
    private JSONObject newPurchase(String token) {
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", app.getPackageName())
                    .put("productId", launched[0])
                    .put("type", launched[1])
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", "subs".equals(launched[1]));
            if (launched[2] != null) {
                purchase.put("obfuscatedAccountId", launched[2]);
            }
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }
}
