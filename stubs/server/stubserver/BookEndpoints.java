// Stand-in for the app's backend (written from the app's calls): the player's endpoints.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.ApiException;

/**
 * 237 book detail (GetBookDetailsBean: bookInfo with its chapterList) from the data file's
 * catalogue; 129 the episode a user watched, kept as the user's read record.
 */
public final class BookEndpoints {
    private final BackendState state;

    public BookEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("237", false, this::bookDetail);
        server.route("129", false, this::saveUserBookRead);
    }

    /** BookDetailRequestBean: bookId. */
    private Object bookDetail(JsonObject request, BackendState.User user) throws ApiException {
        JsonObject book = state.book(StubServer.text(request, "bookId"));
        if (book == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such book");
        }
        JsonObject details = new JsonObject();
        details.add("bookInfo", book);
        return details;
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
}
