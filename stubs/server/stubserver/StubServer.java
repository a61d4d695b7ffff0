// Stand-in for the app's backend (written from the app's calls): HTTP on a loopback port, the app's envelope and codec.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every endpoint is POST {"data": encode(request JSON)} and answers HTTP 200 with
 * {"data": encode(HttpResult JSON)}, HttpResult = {cmd, cmdSeq, code, msg, data}. Endpoints other
 * than the user check need the userId/token pair it issued; otherwise the code is 403, on which
 * the app's TokenInterceptor fetches a new token (208) and retries.
 *
 * Settings (system properties): drama.stub.port (default 8710, 0 = any free port),
 * drama.stub.data (default stubs/server/backend-data.json).
 */
public final class StubServer {
    public static final int SUCCESS = 200;
    public static final int PARAM_ERROR = 400;
    public static final int TOKEN_INVALID = 403;
    public static final int ERROR = 500;
    public static final String CODEC_TAG = "zs1:";

    /** One endpoint: the decoded request and its user (null for open endpoints) in, HttpResult.data out. */
    public interface Endpoint {
        Object handle(JsonObject request, BackendState.User user) throws ApiException;
    }

    /** A business failure: HttpResult.code and msg. */
    public static final class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final BackendState state;
    public final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public StubServer(int port, Path dataFile) throws IOException {
        state = new BackendState(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        new StartEndpoints(state).register(this);
        new BookEndpoints(state).register(this);
        new MyListEndpoints(state).register(this);
        new RewardEndpoints(state).register(this);
        new PayEndpoints(state).register(this);
        new ForYouEndpoints(state).register(this);
        new CategoryEndpoints(state).register(this);
        new HomeEndpoints(state).register(this);
        new TrackingEndpoints(state).register(this);
        new MeEndpoints(state).register(this);
        new LoginEndpoints(state).register(this);
    }

    /** Serves path (relative to the base URL, e.g. "208"); open endpoints take no token. */
    public void route(String path, boolean open, Endpoint endpoint) {
        http.createContext("/" + path, exchange -> serve(exchange, path, open, endpoint));
    }

    /** Serves path and what lies under it with handler as it stands (no envelope, no token: media, raw uploads). */
    public void routeRaw(String path, HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base URL the app takes as CacheHelper.serverApiUrl. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange, String path, boolean open, Endpoint endpoint) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/" + path)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("cmd", path);
            try {
                JsonObject request = readRequest(exchange);
                if (request.has("cmdSeq")) {
                    result.add("cmdSeq", request.get("cmdSeq"));
                }
                BackendState.User user = null;
                if (!open) {
                    user = state.authenticate(text(request, "userId"), text(request, "token"));
                    if (user == null) {
                        throw new ApiException(TOKEN_INVALID, "token invalid");
                    }
                }
                JsonElement data = gson.toJsonTree(endpoint.handle(request, user));
                result.addProperty("code", SUCCESS);
                result.addProperty("msg", "success");
                result.add("data", data);
            } catch (ApiException e) {
                result.addProperty("code", e.code);
                result.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                result.addProperty("code", ERROR);
                result.addProperty("msg", String.valueOf(e));
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("data", encode(result.toString()));
            byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonObject readRequest(HttpExchange exchange) throws IOException, ApiException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
            return JsonParser.parseString(decode(data)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(PARAM_ERROR, "unreadable request");
        }
    }

    /** A string field of the request, or null when absent. */
    public static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The app's codec (ZhangshengCodecUtil): UTF-8 bytes in Base64 behind the tag. */
    public static String encode(String text) {
        return CODEC_TAG + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String data) {
        if (!data.startsWith(CODEC_TAG)) {
            throw new IllegalArgumentException("not a " + CODEC_TAG + " payload");
        }
        return new String(Base64.getDecoder().decode(data.substring(CODEC_TAG.length())), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.getInteger("drama.stub.port", 8710),
                Paths.get(System.getProperty("drama.stub.data", "stubs/server/backend-data.json")));
        server.start();
        System.out.println("stub server: " + server.url() + " (run the app with -Ddrama.server=" + server.url() + ")");
    }
}
