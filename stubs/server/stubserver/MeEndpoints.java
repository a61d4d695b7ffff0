// Stand-in for the app's backend (written from the app's calls): the endpoints of the Me tab and its screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiException;

/**
 * 158 the Me page's header (the user's name, avatar and account), 294 settings, 177 message list and 214 read marks (the marks 270 reads), 234/304
 * feedback and its list, 316 feedback picture upload (raw multipart), 107 newest version, 225
 * account removal (327 log out is LoginEndpoints'). Request and reply fields are those of the app's request beans
 * (bean/request) and result beans (resources).
 */
public final class MeEndpoints {
    /** UserMyFeedBackBean.type of feedback the user sends: 7, "other" (the request names none). */
    private static final int FEEDBACK_TYPE_OTHER = 7;

    private final BackendState state;
    private long nextFeedbackId = 1;

    public MeEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("158", false, this::userInfo);
        server.route("294", false, this::settings);
        server.route("177", false, this::messageList);
        server.route("214", false, this::messageRead);
        server.route("234", false, this::addFeedback);
        server.route("304", false, this::feedbackList);
        server.route("107", false, this::newestVersion);
        server.route("225", false, this::removeUser);
        server.routeRaw("316", this::uploadPicture);
    }

    /** UserPersonalHomeHeadBean of the session's user (the Me page asks for no other). */
    private Object userInfo(JsonObject request, BackendState.User user) {
        JsonObject head = new JsonObject();
        synchronized (state) {
            head.addProperty("userId", user.userId);
            head.addProperty("userName", user.nickName);
            head.addProperty("headimgurl", user.headimgurl);
        }
        head.add("userAccountInfoBean", state.account(user));
        return head;
    }

    /** UserSettings: settings (key -> value) are kept; the reply is all of the user's settings. */
    private Object settings(JsonObject request, BackendState.User user) throws ApiException {
        JsonElement settings = request.get("settings");
        if (settings == null || !settings.isJsonObject()) {
            throw new ApiException(StubServer.PARAM_ERROR, "settings missing");
        }
        synchronized (state) {
            for (Map.Entry<String, JsonElement> entry : settings.getAsJsonObject().entrySet()) {
                user.settings.put(entry.getKey(), entry.getValue().getAsInt());
            }
            return new java.util.HashMap<>(user.settings);
        }
    }

    /** MainListDataBean of UserMyMessageBean: the data file's messages of messageType, one page. */
    private Object messageList(JsonObject request, BackendState.User user) {
        int type = intField(request, "messageType", 0);
        int pageNum = Math.max(1, intField(request, "pageNum", 1));
        int pageSize = Math.max(1, intField(request, "pageSize", 10));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("messageType").getAsInt() == type) {
                JsonObject row = new JsonObject();
                row.addProperty("id", message.get("id").getAsInt());
                row.addProperty("messageType", type);
                row.addProperty("receivedUserId", user.userId);
                row.addProperty("reviewUserName", message.get("title").getAsString());
                row.addProperty("commentContent", message.get("content").getAsString());
                rows.add(row);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", pageNum);
        page.addProperty("size", pageSize);
        page.addProperty("total", rows.size());
        page.addProperty("pages", (rows.size() + pageSize - 1) / pageSize);
        JsonArray pageRows = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            pageRows.add(rows.get(i));
        }
        page.add("rows", pageRows);
        return page;
    }

    /** UserWalletRecordRequestBean: marks the messages of messageType (all when absent) read. */
    private Object messageRead(JsonObject request, BackendState.User user) {
        JsonElement type = request.get("messageType");
        synchronized (state) {
            for (JsonElement element : state.data.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (type == null || type.isJsonNull() || type.getAsInt() == message.get("messageType").getAsInt()) {
                    user.readMessageIds.add(message.get("id").getAsString());
                }
            }
        }
        return null;
    }

    /** UserAddFeedBackRequest: content (required), email, pics, extra; the reply is the kept UserMyFeedBackBean. */
    private Object addFeedback(JsonObject request, BackendState.User user) throws ApiException {
        String content = StubServer.text(request, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(StubServer.PARAM_ERROR, "content missing");
        }
        JsonObject feedback = new JsonObject();
        synchronized (state) {
            feedback.addProperty("id", nextFeedbackId++);
            feedback.addProperty("content", content);
            feedback.addProperty("email", StubServer.text(request, "email"));
            feedback.addProperty("type", FEEDBACK_TYPE_OTHER);
            feedback.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            feedback.add("pics", request.has("pics") ? request.get("pics") : new JsonArray());
            feedback.addProperty("extra", StubServer.text(request, "extra"));
            user.feedbacks.add(feedback);
        }
        return feedback;
    }

    /** UserFeedbackListRequestVo: up to num of the user's feedback, newest first, older than idExclude when set. */
    private Object feedbackList(JsonObject request, BackendState.User user) {
        long idExclude = request.has("idExclude") ? request.get("idExclude").getAsLong() : 0;
        int num = Math.max(1, intField(request, "num", 10));
        List<JsonObject> list = new ArrayList<>();
        synchronized (state) {
            for (int i = user.feedbacks.size() - 1; i >= 0 && list.size() < num; i--) {
                JsonObject feedback = user.feedbacks.get(i);
                if (idExclude <= 0 || feedback.get("id").getAsLong() < idExclude) {
                    list.add(feedback.deepCopy());
                }
            }
        }
        return list;
    }

    /** CheckNewVersionBean: the data file's appVersion. */
    private Object newestVersion(JsonObject request, BackendState.User user) {
        return state.data.get("appVersion");
    }

    /** Removes the user with the device's tie and tokens; the device's next check makes a new user. */
    private Object removeUser(JsonObject request, BackendState.User user) {
        synchronized (state) {
            state.tokenUsers.values().removeIf(user.userId::equals);
            state.usersById.remove(user.userId);
            state.deviceUsers.remove(user.deviId);
        }
        return null;
    }

    /**
     * POST multipart (part "file"), headers p, t (feedback) and i = encode({"userId", "token"}); the
     * reply body is encode(HttpResult) with data {"pic": address of the picture}.
     */
    private void uploadPicture(HttpExchange exchange) throws IOException {
        try (exchange) {
            JsonObject result = new JsonObject();
            result.addProperty("cmd", "316");
            BackendState.User user = null;
            try {
                JsonObject identity = JsonParser.parseString(StubServer.decode(exchange.getRequestHeaders().getFirst("i"))).getAsJsonObject();
                user = state.authenticate(StubServer.text(identity, "userId"), StubServer.text(identity, "token"));
            } catch (RuntimeException ignored) {
                // an unreadable header is an unknown user
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            } else if (user == null) {
                result.addProperty("code", StubServer.TOKEN_INVALID);
                result.addProperty("msg", "token invalid");
            } else if (body.length == 0 || !new String(body, StandardCharsets.ISO_8859_1).contains("name=\"file\"")) {
                result.addProperty("code", StubServer.PARAM_ERROR);
                result.addProperty("msg", "file missing");
            } else {
                int n;
                synchronized (state) {
                    n = ++user.uploads;
                }
                JsonObject data = new JsonObject();
                data.addProperty("pic", "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                        + exchange.getLocalAddress().getPort() + "/pics/" + user.userId + "-" + n + ".webp");
                result.addProperty("code", StubServer.SUCCESS);
                result.addProperty("msg", "success");
                result.add("data", data);
            }
            byte[] reply = StubServer.encode(result.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
    }

    private static int intField(JsonObject request, String name, int fallback) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }
}
