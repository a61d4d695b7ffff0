// Stand-in for the app's backend (written from the app's calls): the wallet, recharge and purchase endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.ApiException;

/**
 * The data file's "recharge" catalogue: 339 payment methods, 340 coin packages, subscriptions and
 * VIP plans, 341 the coin-package subscription, 268 first charge, 335 which offers show, 336 the
 * operational popups. 104 the account. 266 makes an order for a package (Google Play, or web pay
 * with the provider's page); 194 verifies an order
 * with its store purchase token: the first verify of a token pays the order and credits the user
 * (coins and vouchers, the coin-package subscription as vipType 2, a VIP plan as unlimitedStatus
 * "1"/"5"/"6" after its orderType 4/5/6); a token already used credits nothing, and nothing verifies
 * while BackendState.storeVerifyDown is set. 197 the paid
 * orders, 111 consumption and 188 rewards (none kept here).
 */
public final class PayEndpoints {
    private static final int GOOGLE_PAY = 6;
    /** Web (third-party) pay types: paid on the provider's page, which returns to the order's links. */
    private static final Set<Integer> WEB_PAY = Set.of(8, 9);

    private final BackendState state;
    private final Set<String> usedTokens = new HashSet<>();
    private long nextOrder = 1;

    public PayEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("339", false, (request, user) -> catalogue().get("paymentMethods"));
        server.route("340", false, this::chargeList);
        server.route("341", false, (request, user) -> catalogue().getAsJsonArray("subscribes").get(0));
        server.route("268", false, this::firstCharge);
        server.route("335", false, (request, user) -> catalogue().get("vipConfig"));
        server.route("336", false, this::popups);
        server.route("266", false, this::createOrder);
        server.route("194", false, this::verifyGoogleOrder);
        server.route("197", false, this::rechargeRecords);
        server.route("111", false, (request, user) -> page(new ArrayList<>()));
        server.route("188", false, (request, user) -> page(new ArrayList<>()));
    }

    private JsonObject catalogue() {
        return state.data.getAsJsonObject("recharge");
    }

    /** UserCoinAndVipRechargeBean. */
    private Object chargeList(JsonObject request, BackendState.User user) {
        JsonObject catalogue = catalogue();
        JsonArray vips = catalogue.getAsJsonArray("vips");
        JsonObject list = new JsonObject();
        list.add("coinRechargesList", catalogue.get("coinRecharges"));
        JsonArray subscriptions = new JsonArray();
        subscriptions.addAll(catalogue.getAsJsonArray("subscribes"));
        subscriptions.addAll(vips);
        list.add("subscribeList", subscriptions);
        list.add("defaultVipPremium", vips.get(0));
        list.add("monthlyUnlimitedViewing", vips.get(1));
        list.add("yearlyUnlimitedViewing", vips.get(2));
        list.add("noPayUserRetention", catalogue.get("noPayUserRetention"));
        return list;
    }

    /** FirstChargeBean: whether the user has paid an order. */
    private synchronized Object firstCharge(JsonObject request, BackendState.User user) {
        JsonObject charge = new JsonObject();
        charge.addProperty("hasCharge", !user.paidOrders.isEmpty());
        return charge;
    }

    /** UniversalPopupBean: the popups of the requested type (position). */
    private Object popups(JsonObject request, BackendState.User user) {
        int type = request.has("type") ? request.get("type").getAsInt() : 0;
        JsonArray rows = new JsonArray();
        for (JsonElement popup : catalogue().getAsJsonArray("popups")) {
            if (popup.getAsJsonObject().get("type").getAsInt() == type) {
                rows.add(popup);
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("rows", rows);
        return bean;
    }

    /** UserAccountInfoBean. */
    private synchronized JsonObject account(BackendState.User user) {
        synchronized (state) {
            return RewardEndpoints.account(user);
        }
    }

    /** The catalogue's package an order names: vipId for plans, rechargeId for coins. */
    private JsonObject chargePackage(JsonObject request) throws ApiException {
        int orderType = request.get("orderType").getAsInt();
        String key = orderType == 0 ? "rechargeId" : "vipId";
        JsonElement id = request.get(key);
        JsonObject catalogue = catalogue();
        JsonArray packages = new JsonArray();
        packages.addAll(catalogue.getAsJsonArray("coinRecharges"));
        packages.add(catalogue.get("noPayUserRetention"));
        packages.addAll(catalogue.getAsJsonArray("subscribes"));
        packages.addAll(catalogue.getAsJsonArray("vips"));
        for (JsonElement element : packages) {
            JsonObject charge = element.getAsJsonObject();
            if (id != null && charge.has(key) && charge.get(key).getAsInt() == id.getAsInt()
                    && charge.get("orderType").getAsInt() == orderType) {
                return charge;
            }
        }
        throw new ApiException(StubServer.PARAM_ERROR, "no such package");
    }

    /**
     * UserCreateOrderRequest -> UserAccountOrderInfoBean (orderId; for a web pay type also payInfo.data,
     * the provider's checkout page, which is not served here).
     */
    private synchronized Object createOrder(JsonObject request, BackendState.User user) throws ApiException {
        int payType = request.has("payType") ? request.get("payType").getAsInt() : 0;
        if (payType != GOOGLE_PAY && !WEB_PAY.contains(payType)) {
            throw new ApiException(StubServer.PARAM_ERROR, "pay type not offered");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "D" + user.userId + "-" + nextOrder++);
        order.add("charge", chargePackage(request));
        user.orders.put(order.get("orderId").getAsString(), order);
        JsonObject info = new JsonObject();
        info.addProperty("orderId", order.get("orderId").getAsString());
        if (WEB_PAY.contains(payType)) {
            JsonObject payInfo = new JsonObject();
            payInfo.addProperty("data", "https://checkout.invalid/pay/" + order.get("orderId").getAsString());
            info.add("payInfo", payInfo);
        }
        return info;
    }

    /**
     * UserVerifyGoogleOrderRequest (orderNo, receipt = purchase token, googleProduct) -> UserCrashBean
     * (orderNo, userAccount). The token pays the user's unpaid order once.
     */
    private synchronized Object verifyGoogleOrder(JsonObject request, BackendState.User user) throws ApiException {
        if (state.storeVerifyDown) {
            throw new ApiException(StubServer.ERROR, "Google Play could not be reached");
        }
        String orderNo = StubServer.text(request, "orderNo");
        String token = StubServer.text(request, "receipt");
        JsonObject order = orderNo == null ? null : user.orders.get(orderNo);
        if (order == null || token == null || token.isEmpty()) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such order");
        }
        JsonObject charge = order.getAsJsonObject("charge");
        if (!charge.get("paypoint").getAsString().equals(StubServer.text(request, "googleProduct"))) {
            throw new ApiException(StubServer.PARAM_ERROR, "product does not match the order");
        }
        if (order.has("paidAt") || !usedTokens.add(token)) {
            throw new ApiException(StubServer.PARAM_ERROR, "purchase already verified");
        }
        int orderType = charge.get("orderType").getAsInt();
        if (orderType == 0) {
            user.coinBalance += charge.get("conversionCoin").getAsInt();
            user.voucherBalance += charge.has("giveVoucher") ? charge.get("giveVoucher").getAsInt() : 0;
        } else if (orderType == 1) {
            user.vipType = 2;
        } else {
            user.unlimitedStatus = orderType == 4 ? "1" : String.valueOf(orderType);
        }
        order.addProperty("paidAt", System.currentTimeMillis());
        user.paidOrders.add(order);
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", orderNo);
        result.add("userAccount", account(user));
        return result;
    }

    /** UserWalletRecordBean of each paid order, newest first. */
    private synchronized Object rechargeRecords(JsonObject request, BackendState.User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : user.paidOrders) {
            JsonObject charge = order.getAsJsonObject("charge");
            int orderType = charge.get("orderType").getAsInt();
            JsonObject record = new JsonObject();
            record.addProperty("createTime", order.get("paidAt").getAsString());
            record.addProperty("totalFee", charge.get("price").getAsString());
            record.addProperty("businessType", orderType);
            record.addProperty("coin", orderType == 0 ? charge.get("conversionCoin").getAsInt() : 0);
            if (orderType != 0) {
                // the record's period: the weekly coin package 7, a VIP plan its orderType
                record.addProperty("vipType", orderType == 1 ? 7 : orderType);
            }
            rows.add(0, record);
        }
        return page(rows);
    }

    /** MainListDataBean: all rows on one page. */
    private static JsonObject page(List<JsonObject> rows) {
        JsonObject page = new JsonObject();
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        page.addProperty("current", 1);
        page.addProperty("pages", 1);
        page.addProperty("size", rows.size());
        page.addProperty("total", rows.size());
        page.add("rows", array);
        return page;
    }
}
