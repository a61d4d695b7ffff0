// Stand-in for the app's backend (written from the app's calls): the endpoints the app calls while it starts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiException;

/**
 * 208 user check, 329/333 general configuration, 318 behaviour event, api/event/batchInsert,
 * 290 push token, 298 crash log; for the main screen 319 novice tasks and 270 unread messages; help/ the
 * help centre's page (the data file's helpCenter) that the user check's helpPage names. Request and reply
 * fields are those of the app's request beans (bean/request) and result beans (resources).
 */
public final class StartEndpoints {
    private final BackendState state;
    private StubServer server;

    public StartEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        this.server = server;
        server.route("208", true, this::userCheck);
        server.route("329", false, this::generalConfiguration);
        server.route("333", false, this::generalConfigurationList);
        server.route("318", false, this::behavioralEvent);
        server.route("api/event/batchInsert", false, this::batchEvents);
        server.route("290", false, this::deviceToken);
        server.route("298", false, this::crashLog);
        server.route("319", false, this::noviceTasks);
        server.route("270", false, this::messageIsRead);
        server.routeRaw("help", exchange -> {
            try (exchange) {
                byte[] body = state.data.getAsJsonObject("helpCenter").get("page").getAsString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    /**
     * UserCheckInfoBean. A valid userId/token pair keeps its user and token; otherwise the device's
     * anonymous user (made on its first check) gets a new token.
     */
    private Object userCheck(JsonObject request, BackendState.User ignored) throws ApiException {
        String token = StubServer.text(request, "token");
        BackendState.User user = state.authenticate(StubServer.text(request, "userId"), token);
        if (user == null) {
            String deviId = StubServer.text(request, "deviId");
            if (deviId == null || deviId.isEmpty()) {
                throw new ApiException(StubServer.PARAM_ERROR, "deviId missing");
            }
            user = state.deviceUser(deviId, StubServer.text(request, "language"));
            token = state.issueToken(user);
        }
        JsonObject account = new JsonObject();
        account.addProperty("coinBalance", user.coinBalance);
        account.addProperty("vipType", user.vipType);
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        info.addProperty("token", token);
        info.addProperty("nickName", user.nickName);
        info.addProperty("language", user.language);
        info.addProperty("loginType", 0);
        info.addProperty("isNew", state.firstCheck(user) ? 1 : 0);
        info.addProperty("timestamp", System.currentTimeMillis());
        info.add("userAccount", account);
        RewardEndpoints.userCheck(state, user, info);
        info.add("openedLanguageList", state.data.get("openedLanguages"));
        info.add("settings", new com.google.gson.Gson().toJsonTree(user.settings));
        info.addProperty("helpPage", server.url() + "/help");
        info.add("isSendFeedback", state.data.getAsJsonObject("helpCenter").get("isSendFeedback"));
        return info;
    }

    /** The value (String) of the configuration key, null when it is not set. */
    private Object generalConfiguration(JsonObject request, BackendState.User user) throws ApiException {
        String key = StubServer.text(request, "key");
        if (key == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "key missing");
        }
        return state.configuration(key);
    }

    /** GeneralConfigurationListBean {configKey, configValue} for each set key of the comma-separated keys. */
    private Object generalConfigurationList(JsonObject request, BackendState.User user) throws ApiException {
        String keys = StubServer.text(request, "keys");
        if (keys == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "keys missing");
        }
        List<JsonObject> list = new ArrayList<>();
        for (String key : keys.split(",")) {
            String value = state.configuration(key.trim());
            if (value != null) {
                JsonObject item = new JsonObject();
                item.addProperty("configKey", key.trim());
                item.addProperty("configValue", value);
                list.add(item);
            }
        }
        return list;
    }

    /** UploadBehavioralEventBean, kept with the user's events. */
    private Object behavioralEvent(JsonObject request, BackendState.User user) throws ApiException {
        if (StubServer.text(request, "eventId") == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "eventId missing");
        }
        state.addEvent(user, request);
        return null;
    }

    /** BatchEventUploadBean: data = EventAddDto list, each kept with the user's events. */
    private Object batchEvents(JsonObject request, BackendState.User user) throws ApiException {
        JsonElement data = request.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new ApiException(StubServer.PARAM_ERROR, "data missing");
        }
        for (JsonElement event : (JsonArray) data) {
            state.addEvent(user, event.getAsJsonObject());
        }
        return null;
    }

    /** UserUpdateDeviceTokenRequest: the push client id of the user's device. */
    private Object deviceToken(JsonObject request, BackendState.User user) {
        state.setPushClientId(user, StubServer.text(request, "pushClientId"));
        return null;
    }

    /** CrashLogRequest: text. */
    private Object crashLog(JsonObject request, BackendState.User user) throws ApiException {
        String text = StubServer.text(request, "text");
        if (text == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "text missing");
        }
        state.addCrashLog(user, text);
        return null;
    }

    /** List of UserReadReward: the user's novice tasks. */
    private Object noviceTasks(JsonObject request, BackendState.User user) {
        return state.noviceTasks(user);
    }

    /** UserWalletRecordRequestBean (messageType optional): 1 when the user has an unread message, else 0. */
    private Object messageIsRead(JsonObject request, BackendState.User user) {
        JsonElement type = request.get("messageType");
        return state.hasUnreadMessage(user, type == null || type.isJsonNull() ? null : type.getAsInt()) ? 1 : 0;
    }
}
