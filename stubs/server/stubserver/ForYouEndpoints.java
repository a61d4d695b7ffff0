// Stand-in for the app's backend (written from the app's calls): the For You feed and My list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiException;

/**
 * 334 the For You feed (GetBookDetailsBean: rows, a page of the data file's catalogue, each book
 * also under the feed's names book_id/book_title/book_intro, with isCollect from the user's My
 * list and its episodes' content at this server's address, as 237 sends it); 122 adds a title to My list, 228 removes titles from it.
 */
public final class ForYouEndpoints {
    private final BackendState state;
    private StubServer server;

    public ForYouEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        this.server = server;
        server.route("334", false, this::forYouList);
        server.route("122", false, this::addReadBookCase);
        server.route("228", false, this::bookShelfDel);
    }

    /** ForYouListRequest: pageNum (from 1), pageSize; a page past the catalogue's end is empty. */
    private Object forYouList(JsonObject request, BackendState.User user) throws ApiException {
        int pageNum = request.has("pageNum") ? request.get("pageNum").getAsInt() : 1;
        int pageSize = request.has("pageSize") ? request.get("pageSize").getAsInt() : 10;
        if (pageNum < 1 || pageSize < 1) {
            throw new ApiException(StubServer.PARAM_ERROR, "bad page");
        }
        JsonArray books = state.data.getAsJsonArray("books");
        JsonArray rows = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(books.size(), pageNum * pageSize); i++) {
            JsonObject book = books.get(i).getAsJsonObject().deepCopy();
            String bookId = book.get("bookId").getAsString();
            book.addProperty("book_id", bookId);
            book.add("book_title", book.get("bookTitle"));
            book.add("book_intro", book.get("bookIntro"));
            for (JsonElement chapter : book.getAsJsonArray("chapterList")) {
                JsonObject episode = chapter.getAsJsonObject();
                episode.addProperty("content", server.url() + "/" + episode.get("content").getAsString());
            }
            synchronized (state) {
                book.addProperty("isCollect", user.myList.contains(bookId) ? 1 : 0);
            }
            rows.add(book);
        }
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        return page;
    }

    /** AddBookCaseRequestBean: bookId. */
    private Object addReadBookCase(JsonObject request, BackendState.User user) throws ApiException {
        String bookId = StubServer.text(request, "bookId");
        if (state.book(bookId) == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such book");
        }
        synchronized (state) {
            user.myList.add(bookId);
        }
        return null;
    }

    /** UserBodyRequest: bookIds. */
    private Object bookShelfDel(JsonObject request, BackendState.User user) throws ApiException {
        JsonElement bookIds = request.get("bookIds");
        if (bookIds == null || !bookIds.isJsonArray()) {
            throw new ApiException(StubServer.PARAM_ERROR, "no bookIds");
        }
        synchronized (state) {
            for (JsonElement bookId : bookIds.getAsJsonArray()) {
                user.myList.remove(bookId.getAsString());
            }
        }
        return null;
    }
}
