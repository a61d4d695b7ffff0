/*
 * Adds stored login credentials to outgoing OkHttp requests and refreshes them when a call is
 * rejected. intercept waits for a user id, starting fetchTokenAsync when none is stored, and
 * injects the stored userId and token into the encoded "data" field of the JSON body. An HTTP 403,
 * or a decoded business code of 403, makes it call refreshToken and retry once. refreshToken lets
 * one thread at a time run a refresh round through requestToken while other threads wait on that
 * round's latch, and versionCounter makes answers from superseded rounds get dropped. All state is
 * static, so every instance shares the credentials flow, the lock and the round bookkeeping.
 */
package app.net.auth;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.codec.ZhangshengCodecUtil;
import com.garvebex.drama.resources.user.UserCheckInfoBean;

import config.AppConfig;
import user.UserInfoManager;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.LogUtils2;
import app.common.ResultCode;
import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import device.DeviceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public final class TokenInterceptor implements Interceptor {
    /**
     * Every body built here, for retries, injection and refresh requests, is sent with this type,
     * whatever type the original body had.
     */
    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");
    /**
     * Fallback charset when a body declares none; attachToken always decodes with it.
     */
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    /**
     * A plain client with no interceptors added here, so refresh requests sent through it do not
     * pass through intercept again.
     */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /**
     * Guards the start and end of a refresh round: refreshing, refreshLatch, roundResult and the
     * version increment change together under it.
     */
    public static final Object REFRESH_LOCK = new Object();
    public static volatile boolean refreshing = false;
    /**
     * Result of the latest round, written by the thread that ran it and returned by refreshToken;
     * waiters read roundResult instead, since the next round resets this field.
     */
    public static volatile boolean refreshSucceeded = false;
    /**
     * Counted down once when the current round ends and replaced for every new round, so a waiter
     * keeps the instance it picked up under the lock.
     */
    public static CountDownLatch refreshLatch = null;
    /**
     * Per-round outcome handed to waiters; a fresh object each round, so a waiter from an old
     * round is not told a newer round's result.
     */
    private static AtomicBoolean roundResult = null;
    /**
     * Every refresh round that sends a request raises this counter; a call that only waits for a
     * round does not. requestToken compares it with the version it was started with.
     */
    public static final AtomicInteger versionCounter = new AtomicInteger(0);
    /**
     * Set only when intercept finds no user id and starts fetchTokenAsync; injection into request
     * bodies is tried only within 30 seconds of it, e.g. a first attempt sent 31 seconds later is
     * not injected.
     */
    public static long lastRefreshTime = 0L;

    public static AtomicInteger getVersionCounter() {
        return versionCounter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Kept so the retry rebuilds from the original body rather than from an injected copy.
        Request originalReq = chain.request();

        // 最多 2 次：首次 + 刷新后重试
        for (int attempt = 0; attempt <= 1; attempt++) {
            Request req = originalReq;

            // On the retry the body is rewritten with the credentials the refresh just stored;
            // paths ending in 208, the path fetchTokenAsync and requestToken post to, are left as
            // they are.
            if (attempt > 0 && !req.url().uri().getPath().endsWith("208")) {
                // token刷新后重试
                Request rebuilt = attachToken(req);
                // If no credentials are stored, or the body is missing or has no "data" field, the
                // retry is sent unmodified and its answer returned with no further checks.
                if (rebuilt == null) return chain.proceed(req);
                req = rebuilt;
            }
            if (!req.url().uri().getPath().endsWith("208")) {
                String userId = AppConfig.getCredentials().userId;
                // A user id that is null, empty or only spaces starts a background fetch; each
                // request arriving in that state starts its own, and fetchTokenAsync stores an
                // answer only while the id is still blank.
                if (TextUtils.isEmpty(userId == null ? "" : userId.trim())) {
                    // 触发后台刷新（异步）
                    lastRefreshTime = System.currentTimeMillis();
                    fetchTokenAsync();
                }
                // 等待 userId 就绪（最长 7 秒）
                int waited = 0;
                // Polls once a second for up to 7 seconds, so this thread can block about 7
                // seconds when no fetch succeeds; a refresh round clearing the credentials also
                // makes other threads wait here.
                while (isBlank(AppConfig.getCredentials().userId) && waited < 7) {
                    try {
                        Thread.sleep(1000);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    waited++;
                }
                Request injected = null;
                long timeGap = System.currentTimeMillis() - lastRefreshTime;
                // Math.abs also accepts a clock moved backwards, as long as the gap stays under 30
                // seconds.
                if (lastRefreshTime != 0L && Math.abs(timeGap) < 1000 * 30) {
                    // 把刚刷新到的 userId/token 注入当前请求
                    RequestBody reqBody = req.body();
                    if (reqBody != null) {
                        try {
                            Buffer buffer = new Buffer();
                            reqBody.writeTo(buffer);
                            Charset charset = CHARSET_UTF8;
                            MediaType mediaType = reqBody.contentType();
                            if (mediaType != null) {
                                charset = mediaType.charset(CHARSET_UTF8);
                            }
                            String jsonBody = buffer.readString(charset);
                            // A null result means credentials are missing, the body is not in the
                            // "data" form, or it already carries a userId and token; req is then
                            // sent as it is.
                            injected = injectToken(req, jsonBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (injected != null) {
                    req = injected;
                }
            }

            Response response = chain.proceed(req);
            final int code = response.code();

            // HTTP 状态码不是 403 时，业务 code 为 403 也视为“需要刷新”
            if (code != 403) {
                // peek 响应体，不消耗原 body
                String rawBody = response.peekBody(Long.MAX_VALUE).string();
                try {
                    JSONObject body;
                    // An envelope with "data" is decoded and its inner object read; otherwise the
                    // top level is read, and optInt gives 0 when "code" is missing, so such a
                    // response is returned.
                    JSONObject root = new JSONObject(rawBody);
                    if (root.has("data")) {
                        String encrypted = root.getString("data");
                        String decrypted = ZhangshengCodecUtil.decode(encrypted);
                        body = new JSONObject(decrypted);
                    } else {
                        body = new JSONObject(rawBody);
                    }
                    int bizCode = body.optInt("code");
                    if (bizCode == 403) {
                        try {
                            LogUtils2.info("NetInterceptor", "业务 code 为 403，需要刷新 token");
                        } catch (Exception ignore) {
                        }
                    } else {
                        return response;
                    }
                } catch (Exception e) {
                    // A body that is not JSON or fails to decode is returned as it is, without a
                    // refresh.
                    return response;
                }
            }

            // 最后一次不再刷新
            if (attempt >= 1) {
                return response;
            }

            // 丢弃旧响应，刷新 token
            LogUtils2.info("NetInterceptor", "满足重试条件，即将刷新 token");
            // The first response is closed because it is replaced either by the retry's response
            // or by the empty copy below.
            response.close();
            boolean ok = refreshToken();
            if (!ok) {
                // 刷新失败，返回原响应的状态和头部，响应体替换为空 JSON
                // 避免无限循环，这里返回一个空响应
                ResponseBody emptyBody = ResponseBody.create(
                        MediaType.parse("application/json"), "{}");
                return response.newBuilder().body(emptyBody).build();
            }
            // 刷新成功，继续 for 循环去重试
        }

        return chain.proceed(originalReq);
    }

    /**
     * Builds a copy whose decoded "data" object has userId and token overwritten by the stored
     * ones. Unlike injectToken it replaces existing values, puts only "data" in the new envelope,
     * and checks with TextUtils.isEmpty, so an id of spaces passes. Returns null when credentials
     * are empty, there is no body, the body has no "data", or decoding fails.
     */
    public Request attachToken(Request originReq) {
        String userId = AppConfig.getCredentials().userId;
        String token = AppConfig.getCredentials().token;

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) return null;
        RequestBody reqBody = originReq.body();
        if (reqBody == null) return null;

        try {
            Buffer buffer = new Buffer();
            reqBody.writeTo(buffer);
            // The body is always decoded as UTF-8 here, whatever charset its content type names.
            String oldJson = buffer.readString(CHARSET_UTF8);
            JSONObject root = new JSONObject(oldJson);
            if (!root.has("data")) return null;

            String encrypted = root.getString("data");
            String decrypted = ZhangshengCodecUtil.decode(encrypted);

            JSONObject dataObj = new JSONObject(decrypted);
            dataObj.put("userId", userId);
            dataObj.put("token", token);

            String reEncrypted = ZhangshengCodecUtil.encode(dataObj.toString());
            JSONObject newRoot = new JSONObject();
            newRoot.put("data", reEncrypted);
            String newJson = newRoot.toString();

            RequestBody newReqBody = RequestBody.create(JSON_MEDIA_TYPE, newJson);
            return originReq.newBuilder()
                    .method(originReq.method(), newReqBody)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 发起异步的 {@code /user/check} 请求
     */
    public void fetchTokenAsync() {
        // The answer fills the credentials while none are stored, which ends the wait in
        // intercept. Errors are swallowed; the wait then ends only if they are filled elsewhere.
        try {
            BaseRequestParams baseParams = new BaseRequestParams();
            baseParams.traceInfo = TAG;
            baseParams.distCode = AppPrefs.getInstance().getTraceDistCode();

            String plainJson = CommonUtils.gson.toJson(baseParams);
            String encrypted = ZhangshengCodecUtil.encode(plainJson);

            JsonObject root = new JsonObject();
            root.addProperty("data", encrypted);

            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, root.toString());
            // The request goes through HTTP_CLIENT, not the chain, and is queued, so this method
            // returns at once.
            String absoluteUrl = CacheHelper.serverApiUrl + "/208";

            Request request = new Request.Builder()
                    .url(absoluteUrl)
                    .post(body)
                    .addHeader("p", "1")
                    .build();

            HTTP_CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        JsonElement jsonEl = new JsonParser().parse(response.body().string());
                        String decrypted = ZhangshengCodecUtil.decode(jsonEl.getAsJsonObject().get("data").getAsString());
                        JsonObject result = new JsonParser().parse(decrypted).getAsJsonObject();
                        // A missing "code" reads as 0; the answer is stored only if it equals the
                        // success code, both id and token have text, and the stored user id is
                        // still blank, so a later answer does not replace one already stored.
                        int code = result.has("code") ? result.get("code").getAsInt() : 0;
                        UserCheckInfoBean info = CommonUtils.gson.fromJson(result.get("data"), UserCheckInfoBean.class);
                        if (code == ResultCode.SUCCESS.getCode() && info != null && CommonUtils.hasText(info.userId)
                                && CommonUtils.hasText(info.token) && isBlank(AppConfig.getCredentials().userId)) {
                            AppConfig.saveUserInfo(info);
                            // Unlike requestToken this path ignores versionCounter, posts no
                            // InitFinish event and leaves the user account unchanged.
                            DeviceStore.getInstance().setUserId(info.userId);
                            DeviceStore.getInstance().setToken(info.token);
                        }
                    } catch (Throwable ignore) {
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    private static final String TAG = "NetInterceptor";

    /**
     * requestToken reports through these; onFailure2 covers transport errors, rejected or
     * unparsable answers, answers lacking id or token, and answers from a superseded version.
     */
    public interface RefreshCallback {
        void onSuccess();
        void onFailure2();
    }

    /**
     * Posts the same encoded request as fetchTokenAsync but tags it with version, the round number
     * refreshToken took from versionCounter, and reports the outcome. An answer is stored only
     * while the counter is not above version: e.g. a round started at 4 whose answer arrives after
     * another round raised the counter to 5 is logged and dropped, and the callback gets
     * onFailure2.
     */
    public void requestToken(final int version, final RefreshCallback callback) {
        try {
            BaseRequestParams baseParams = new BaseRequestParams();
            baseParams.traceInfo = TAG;
            baseParams.distCode = AppPrefs.getInstance().getTraceDistCode();

            String plainJson = CommonUtils.gson.toJson(baseParams);
            String encrypted = ZhangshengCodecUtil.encode(plainJson);

            JsonObject root = new JsonObject();
            root.addProperty("data", encrypted);

            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, root.toString());
            String absoluteUrl = CacheHelper.serverApiUrl + "/208";

            Request request = new Request.Builder()
                    .url(absoluteUrl)
                    .post(body)
                    .addHeader("p", "1")
                    .build();

            LogUtils2.info(TAG, "开始发起 /user/check 请求, version=" + version);

            HTTP_CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils2.info(TAG, "/user/check 失败: " + e.getMessage());
                    callback.onFailure2();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    boolean succeed = false;
                    LogUtils2.info(TAG, "/user/check 收到响应, version=" + version);
                    BufferedReader reader = null;
                    try {
                        // The body is read line by line and joined without line breaks before
                        // parsing.
                        reader = new BufferedReader(response.body().charStream());
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        JsonElement jsonEl = new JsonParser().parse(sb.toString());
                        String decrypted = ZhangshengCodecUtil.decode(jsonEl.getAsJsonObject().get("data").getAsString());
                        JsonObject result = new JsonParser().parse(decrypted).getAsJsonObject();
                        int code = result.has("code") ? result.get("code").getAsInt() : 0;
                        if (code == ResultCode.SUCCESS.getCode()) {
                            UserCheckInfoBean userCheckInfoBean = CommonUtils.gson.fromJson(result.get("data"), UserCheckInfoBean.class);
                            if (userCheckInfoBean != null && CommonUtils.hasText(userCheckInfoBean.userId) && CommonUtils.hasText(userCheckInfoBean.token)) {
                                int currentVersion = getVersionCounter().get();
                                if (currentVersion <= version) {
                                    AppConfig.saveUserInfo(userCheckInfoBean);
                                    succeed = true;
                                    if (userCheckInfoBean.userAccount != null) {
                                        UserInfoManager.getInstance().setUserAccount(userCheckInfoBean.userAccount);
                                    }
                                    // Besides the credentials, a success stores the account when
                                    // present and posts InitFinish on the default bus before
                                    // updating DeviceStore.
                                    EventBus.getDefault().post(BusEvent.InitFinish);
                                    DeviceStore instance = DeviceStore.getInstance();
                                    instance.setUserId(userCheckInfoBean.userId);
                                    instance.setToken(userCheckInfoBean.token);
                                    LogUtils2.info(TAG, "token 更新成功, version=" + version);
                                } else {
                                    LogUtils2.info(TAG, "忽略旧版本响应, currentVersion=" + getVersionCounter().get() + ", responseVersion=" + version);
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                        //ignore
                    } finally {
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                        } catch (Exception ignore) {
                        }
                        try {
                            response.close();
                        } catch (Exception ignore) {
                        }
                        // The callback runs after the reader and the response are closed, whether
                        // parsing succeeded or threw.
                        if (succeed) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure2();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils2.error(TAG, "initRequestWithVersion error", e);
            // Failures while building or queueing the request go through the same callback, so
            // refreshToken's wait ends early instead of running out.
            callback.onFailure2();
        }
    }

    /**
     * 同步阻塞方式刷新 token，使用版本号防止乱序覆盖
     * 
     * @return true 刷新成功，false 刷新失败
     */
    public boolean refreshToken() {
        // 获取本次刷新请求的版本号
        int currentVersion = versionCounter.get();

        // The thread that starts a round raises versionCounter, clears the stored credentials,
        // calls requestToken and waits up to 5 seconds for its callback, then hands its result to
        // waiters through roundResult and the latch. These two locals stay null for that thread,
        // which is how the code below tells the two roles apart.
        CountDownLatch roundLatch = null;
        AtomicBoolean roundOk = null;
        synchronized (REFRESH_LOCK) {
            // A thread that finds a refresh in progress takes that round's latch under the lock and
            // waits for its result outside it (below), so the round can end as soon as its answer
            // is in.
            if (refreshing) {
                roundLatch = refreshLatch;
                roundOk = roundResult;
            } else {
                // The raised value is this round's version, e.g. counter 3 becomes 4, and
                // requestToken stores the answer only if the counter is still 4 or lower when it
                // arrives.
                currentVersion = versionCounter.incrementAndGet();
                // 标记正在刷新
                refreshing = true;
                refreshLatch = new CountDownLatch(1);
                roundResult = new AtomicBoolean(false);
                refreshSucceeded = false;
            }
        }
        if (roundLatch != null) {
            LogUtils2.info(TAG, "有其他线程正在刷新，等待结果...");
            try {
                // 等待其他线程完成刷新，最多等待 5 秒
                roundLatch.await(5, TimeUnit.SECONDS);
                // 检查是否成功
                if (roundOk.get()) {
                    int latestVersion = versionCounter.get();
                    // 最新版本号不小于当前请求的版本号时算成功
                    return latestVersion >= currentVersion;
                }
                return false;
            } catch (InterruptedException e) {
                return false;
            }
        }

        try {
            // 清空旧凭证
            AppConfig.getCredentials().userId = "";
            AppConfig.getCredentials().token = "";

            // 发起异步请求
            final AtomicBoolean success = new AtomicBoolean(false);
            final CountDownLatch callbackLatch = new CountDownLatch(1);

            requestToken(currentVersion, new RefreshCallback() {
                @Override
                public void onSuccess() {
                    success.set(true);
                    callbackLatch.countDown();
                }

                @Override
                public void onFailure2() {
                    success.set(false);
                    callbackLatch.countDown();
                }
            });

            // 等待回调，最多 5 秒
            boolean completed = callbackLatch.await(5, TimeUnit.SECONDS);
            
            // An answer arriving after the 5 seconds can still be stored by requestToken, but this
            // round reports failure.
            refreshSucceeded = completed && success.get();

            LogUtils2.info(TAG, "token 刷新" + (refreshSucceeded ? "成功" : "失败"));
        } catch (InterruptedException e) {
            refreshSucceeded = false;
        } finally {
            // Resetting refreshing and counting down under the lock means a thread arriving later
            // either joins this ended round or starts a new one, never waiting on a latch that
            // nobody will count down.
            synchronized (REFRESH_LOCK) {
                refreshing = false;
                // 通知所有等待的线程
                if (refreshLatch != null) {
                    roundResult.set(refreshSucceeded);
                    refreshLatch.countDown();
                }
            }
        }
        return refreshSucceeded;
    }

    /**
     * 检查字符串是否为空（包括null、空字符串和仅含空白的字符串）
     */
    public static boolean isBlank(String str) {
        // intercept and fetchTokenAsync use this trimmed check for the stored id, while
        // attachToken and injectToken use TextUtils.isEmpty, so an id of only spaces still counts
        // as present there.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 将userId和token注入到请求体中，如果请求体中已包含有效的userId和token则不覆盖
     * 
     * @param req 原始请求
     * @param jsonBody 请求体的JSON字符串
     * @return 注入后的请求，如果无需注入则返回null
     */
    public Request injectToken(Request req, String jsonBody) {
        String userId = AppConfig.getCredentials().userId;
        String token = AppConfig.getCredentials().token;

        // 凭证无效，不注入
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return null;
        }

        try {
            // Unlike attachToken this keeps every other top-level field of the envelope and only
            // replaces "data".
            JSONObject root = new JSONObject(jsonBody);
            if (!root.has("data")) {
                return null;
            }

            String encrypted = root.getString("data");
            String decrypted = ZhangshengCodecUtil.decode(encrypted);

            JSONObject dataObj = new JSONObject(decrypted);

            // 检查是否已包含有效的userId和token
            boolean hasUserId = dataObj.has("userId") && !isBlank(dataObj.optString("userId"));
            boolean hasToken = dataObj.has("token") && !isBlank(dataObj.optString("token"));

            // 如果已包含有效的userId和token，则不覆盖
            if (hasUserId && hasToken) {
                return null;
            }

            // 注入userId和token
            dataObj.put("userId", userId);
            dataObj.put("token", token);

            String reEncrypted = ZhangshengCodecUtil.encode(dataObj.toString());
            root.put("data", reEncrypted);
            String newJson = root.toString();

            // 构建新的请求
            RequestBody newReqBody = RequestBody.create(JSON_MEDIA_TYPE, newJson);
            return req.newBuilder()
                    .method(req.method(), newReqBody)
                    .headers(req.headers())
                    .build();
        } catch (Exception e) {
            // 注入失败，返回null使用原始请求
            return null;
        }
    }
}
