// Stand-in for the app's backend (written from the app's calls): My list and watch history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.ApiException;

/**
 * 308 lists the user's My list (ForYouEndpoints' 122 adds, 228 removes; latest added first, with
 * the episode the user last watched). 138 pages the watch history the player's
 * progress reports (129) make (latest watched first), 142 deletes records by id and 306 all.
 * A record's id is its book's place in the catalogue (one record a title).
 */
public final class MyListEndpoints {
    private final BackendState state;

    public MyListEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("308", false, this::myList);
        server.route("138", false, this::history);
        server.route("142", false, this::deleteRecords);
        server.route("306", false, this::clearHistory);
    }

    /** MylistRqusest: the whole list as one page of UserBookShelfBean. */
    private Object myList(JsonObject request, BackendState.User user) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            for (String bookId : user.myList) {
                JsonObject book = state.book(bookId);
                JsonObject row = new JsonObject();
                row.addProperty("bookId", bookId);
                row.addProperty("bookTitle", book.get("bookTitle").getAsString());
                row.addProperty("coverUrl", book.get("coverUrl").getAsString());
                row.addProperty("userId", user.userId);
                row.addProperty("readChapter", sort(book, user.readRecords.get(bookId)));
                row.addProperty("shelfRecommend", 0);
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return page(rows, 1, Math.max(rows.size(), 1));
    }

    /** UserBodyRequest: pageNum (from 1), pageSize; UserReadRecordBean rows. */
    private Object history(JsonObject request, BackendState.User user) {
        int pageNum = Math.max(request.has("pageNum") ? request.get("pageNum").getAsInt() : 1, 1);
        int pageSize = request.has("pageSize") && request.get("pageSize").getAsInt() > 0 ? request.get("pageSize").getAsInt() : 10;
        List<JsonObject> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        synchronized (state) {
            for (String bookId : user.readRecords.keySet()) {
                JsonObject book = state.book(bookId);
                JsonObject appBook = new JsonObject();
                appBook.addProperty("bookId", bookId);
                appBook.addProperty("bookTitle", book.get("bookTitle").getAsString());
                appBook.addProperty("coverUrl", book.get("coverUrl").getAsString());
                appBook.addProperty("userId", user.userId);
                appBook.addProperty("isCollect", user.myList.contains(bookId) ? 1 : 0);
                JsonObject row = new JsonObject();
                row.addProperty("id", recordId(bookId));
                row.add("appBook", appBook);
                row.addProperty("readTime", format.format(new Date(user.readTimes.get(bookId))));
                row.addProperty("cOrder", sort(book, user.readRecords.get(bookId)));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return page(rows, pageNum, pageSize);
    }

    /** DeleteReadRecordRequest: ids. */
    private Object deleteRecords(JsonObject request, BackendState.User user) {
        synchronized (state) {
            for (JsonElement id : array(request, "ids")) {
                user.readRecords.keySet().removeIf(bookId -> recordId(bookId) == id.getAsInt());
            }
        }
        return null;
    }

    private Object clearHistory(JsonObject request, BackendState.User user) {
        synchronized (state) {
            user.readRecords.clear();
        }
        return null;
    }

    private int recordId(String bookId) {
        JsonArray books = state.data.getAsJsonArray("books");
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The sort of the book's episode contentId, 0 when there is none. */
    private static int sort(JsonObject book, String contentId) {
        for (JsonElement element : book.getAsJsonArray("chapterList")) {
            JsonObject chapter = element.getAsJsonObject();
            if (chapter.get("contentId").getAsString().equals(contentId)) {
                return chapter.get("sort").getAsInt();
            }
        }
        return 0;
    }

    private static JsonArray array(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }

    /** MainListDataBean: page pageNum (from 1) of rows, pageSize a page. */
    private static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray pageRows = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            pageRows.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", pageNum);
        page.addProperty("pages", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
        page.addProperty("size", pageSize);
        page.addProperty("total", rows.size());
        page.add("rows", pageRows);
        return page;
    }
}
