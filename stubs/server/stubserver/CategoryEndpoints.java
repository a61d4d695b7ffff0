// Stand-in for the app's backend (written from the app's calls): the category and search endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.ApiException;

/**
 * From the data file's "categories" (female, male and special categories, each listing its
 * bookIds in the catalogue "books"): 215 all categories, 172 a category's titles and 300 a special
 * category's, page by page; 116 the catalogue's titles whose title holds the keyword, page by page.
 */
public final class CategoryEndpoints {
    private static final int PAGE_SIZE = 10;
    private final BackendState state;

    public CategoryEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("215", false, this::allCategories);
        server.route("172", false, (request, user) -> page(bookIds("femaleCategory", "maleCategory", "categoryId", request.get("category1")), request));
        server.route("300", false, (request, user) -> page(bookIds("specialCategory", "specialCategory", "category", request.get("category")), request));
        server.route("116", false, this::search);
    }

    /** AllCategoryBean: femaleCategory and maleCategory (with their first page), specialCategory. */
    private Object allCategories(JsonObject request, BackendState.User user) {
        JsonObject categories = state.data.getAsJsonObject("categories");
        JsonObject answer = new JsonObject();
        for (String side : new String[] {"femaleCategory", "maleCategory"}) {
            JsonArray list = new JsonArray();
            for (JsonElement element : categories.getAsJsonArray(side)) {
                JsonObject category = element.getAsJsonObject();
                JsonObject bean = new JsonObject();
                bean.add("categoryId", category.get("categoryId"));
                bean.add("name", category.get("name"));
                bean.add("firstPageBooks", rows(ids(category), 1));
                list.add(bean);
            }
            answer.add(side, list);
        }
        JsonArray special = new JsonArray();
        for (JsonElement element : categories.getAsJsonArray("specialCategory")) {
            JsonObject bean = new JsonObject();
            bean.add("category", element.getAsJsonObject().get("category"));
            bean.add("pos", element.getAsJsonObject().get("pos"));
            special.add(bean);
        }
        answer.add("specialCategory", special);
        return answer;
    }

    /** SearchBookRqusest: search, pageNum (0 is the first page), pageSize. */
    private Object search(JsonObject request, BackendState.User user) {
        String keyword = StubServer.text(request, "search");
        String wanted = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        for (JsonElement element : state.data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (book.get("bookTitle").getAsString().toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(book.get("bookId").getAsString());
            }
        }
        return page(found, request);
    }

    /** The bookIds of the category whose idField is id, in the two lists named; none when unknown. */
    private List<String> bookIds(String side, String otherSide, String idField, JsonElement id) throws ApiException {
        if (id == null || id.isJsonNull()) {
            throw new ApiException(StubServer.PARAM_ERROR, "no category");
        }
        JsonObject categories = state.data.getAsJsonObject("categories");
        for (String name : new String[] {side, otherSide}) {
            for (JsonElement element : categories.getAsJsonArray(name)) {
                JsonObject category = element.getAsJsonObject();
                if (category.get(idField).getAsInt() == id.getAsInt()) {
                    return ids(category);
                }
            }
        }
        throw new ApiException(StubServer.PARAM_ERROR, "no such category");
    }

    private static List<String> ids(JsonObject category) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : category.getAsJsonArray("bookIds")) {
            ids.add(element.getAsString());
        }
        return ids;
    }

    /** MainListDataBean of the page pageNum asks for (below 1 the first). */
    private Object page(List<String> bookIds, JsonObject request) {
        int pageNum = Math.max(1, request.has("pageNum") && !request.get("pageNum").isJsonNull() ? request.get("pageNum").getAsInt() : 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("current", pageNum);
        answer.addProperty("pages", (bookIds.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        answer.addProperty("size", PAGE_SIZE);
        answer.addProperty("total", bookIds.size());
        answer.add("rows", rows(bookIds, pageNum));
        return answer;
    }

    /** The catalogue's books (without episodes) on page pageNum of bookIds. */
    private JsonArray rows(List<String> bookIds, int pageNum) {
        JsonArray rows = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(bookIds.size(), pageNum * PAGE_SIZE); i++) {
            JsonObject book = state.book(bookIds.get(i));
            book.remove("chapterList");
            rows.add(book);
        }
        return rows;
    }
}
