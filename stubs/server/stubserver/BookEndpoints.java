// Stand-in for the app's backend (written from the app's calls): the player's endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;

import stubserver.StubServer.ApiException;

/**
 * 237 book detail (GetBookDetailsBean: bookInfo with its chapterList) from the data file's
 * catalogue, as the user sees it: a paid episode the user has not unlocked comes without its
 * address and key; with buy, the first such episode is bought first when the balance pays for it.
 * 185 one episode (ChapterBean) with the user's balances; with buy it is unlocked for its price in
 * coins, with adReward for an ad reward earned (311), and refused when neither pays.
 * 129 the episode a user watched, kept as the user's read record. media/ serves each episode's
 * media file (EpisodeVideo) at the address the catalogue names.
 */
public final class BookEndpoints {
    /** The code of a purchase the balance can't pay. */
    public static final int INSUFFICIENT_BALANCE = 402;

    private final BackendState state;
    private StubServer server;

    public BookEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        this.server = server;
        server.route("237", false, this::bookDetail);
        server.route("129", false, this::saveUserBookRead);
        server.route("185", false, this::chapterContent);
        server.routeRaw("media/", exchange -> {
            try (exchange) {
                String name = exchange.getRequestURI().getPath().substring("/media/".length());
                JsonObject chapter = name.endsWith(".mp4") ? episode(name.substring(0, name.length() - 4)) : null;
                if (chapter == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = EpisodeVideo.of(name);
                exchange.getResponseHeaders().set("Content-Type", EpisodeVideo.MIME);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    /** BookDetailRequestBean: bookId, buy. */
    private Object bookDetail(JsonObject request, BackendState.User user) throws ApiException {
        JsonObject book = state.book(StubServer.text(request, "bookId"));
        if (book == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such book");
        }
        if ("true".equals(StubServer.text(request, "buy"))) {
            for (JsonElement element : book.getAsJsonArray("chapterList")) {
                JsonObject chapter = element.getAsJsonObject();
                if (!unlocked(user, chapter)) {
                    state.buy(user, chapter.get("contentId").getAsString(), chapter.get("price").getAsInt());
                    break;
                }
            }
        }
        for (JsonElement element : book.getAsJsonArray("chapterList")) {
            asSeenBy(user, element.getAsJsonObject());
        }
        JsonObject details = new JsonObject();
        details.add("bookInfo", book);
        return details;
    }

    /** ReaderCoreChapterContentRequest: bookId, contentId, buy, adReward. */
    private Object chapterContent(JsonObject request, BackendState.User user) throws ApiException {
        JsonObject book = state.book(StubServer.text(request, "bookId"));
        String contentId = StubServer.text(request, "contentId");
        JsonObject chapter = book == null ? null : episode(book, contentId);
        if (chapter == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such episode");
        }
        if (!unlocked(user, chapter)) {
            if ("true".equals(StubServer.text(request, "buy")) && !state.buy(user, contentId, chapter.get("price").getAsInt())) {
                throw new ApiException(INSUFFICIENT_BALANCE, "insufficient balance");
            }
            if ("true".equals(StubServer.text(request, "adReward")) && !state.unlockWithAdReward(user, contentId)) {
                throw new ApiException(StubServer.PARAM_ERROR, "no ad reward");
            }
        }
        asSeenBy(user, chapter).add("userAccount", state.account(user));
        return chapter;
    }

    /** SaveUserBookReadRequestBean: bookId, contentId. */
    private Object saveUserBookRead(JsonObject request, BackendState.User user) throws ApiException {
        String bookId = StubServer.text(request, "bookId");
        if (state.book(bookId) == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such book");
        }
        state.setReadRecord(user, bookId, StubServer.text(request, "contentId"));
        return null;
    }

    /** A copy of the catalogue's episode of that contentId, or null. */
    private JsonObject episode(String contentId) {
        for (JsonElement book : state.data.getAsJsonArray("books")) {
            JsonObject chapter = episode(book.getAsJsonObject(), contentId);
            if (chapter != null) {
                return chapter;
            }
        }
        return null;
    }

    /** The book's episode of that contentId (a copy), or null. */
    private static JsonObject episode(JsonObject book, String contentId) {
        for (JsonElement element : book.getAsJsonArray("chapterList")) {
            if (element.getAsJsonObject().get("contentId").getAsString().equals(contentId)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private boolean unlocked(BackendState.User user, JsonObject chapter) {
        synchronized (state) {
            return chapter.get("free").getAsBoolean() || user.unlockedEpisodes.contains(chapter.get("contentId").getAsString());
        }
    }

    /** The episode as the user may see it: its address on this server and key once unlocked, else neither. */
    private JsonObject asSeenBy(BackendState.User user, JsonObject chapter) {
        boolean unlocked = unlocked(user, chapter);
        chapter.addProperty("unlocked", unlocked);
        chapter.addProperty("content", unlocked ? server.url() + "/" + chapter.get("content").getAsString() : "");
        if (!unlocked) {
            chapter.addProperty("password", "");
        }
        return chapter;
    }
}
