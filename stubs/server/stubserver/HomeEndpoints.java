// Stand-in for the app's backend (written from the app's calls): the home tab's endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiException;

/**
 * 323 home tabs (HomeSortBean), 325 a tab's modules (HomeChildModuleTitleBean, each with one page
 * of its books as jmRecommendBookPage), 326 banners (BannerBean) of a slot type, 337 a reservation
 * of an upcoming title, kept with the user. Tabs, modules and banners come from the data file's
 * homeTabs, homeModules and homeBanners; module rows are books of the catalogue ("books").
 */
public final class HomeEndpoints {
    private final BackendState state;

    public HomeEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("323", false, this::homeTabs);
        server.route("325", false, this::homeModules);
        server.route("326", false, this::banners);
        server.route("337", false, this::reserve);
    }

    /** BaseRequestParams: every tab. */
    private Object homeTabs(JsonObject request, BackendState.User user) {
        return state.data.getAsJsonArray("homeTabs");
    }

    /**
     * HomeChildRequestParams: tagId, moduleId, pageNum (from 1), pageSize. The modules of that tag
     * and module id, in order, each with page pageNum of its books (current, pages, size, total,
     * rows); a row's reserveStatus is "1" once the user reserved it, else "0".
     */
    private Object homeModules(JsonObject request, BackendState.User user) throws ApiException {
        int tagId = number(request, "tagId");
        int moduleId = number(request, "moduleId");
        int pageNum = number(request, "pageNum");
        int pageSize = number(request, "pageSize");
        if (pageNum < 1 || pageSize < 1) {
            throw new ApiException(StubServer.PARAM_ERROR, "pageNum and pageSize must be positive");
        }
        List<JsonObject> modules = new ArrayList<>();
        for (JsonElement element : state.data.getAsJsonArray("homeModules")) {
            JsonObject module = element.getAsJsonObject().deepCopy();
            if (module.get("tagId").getAsInt() != tagId || module.get("moduleId").getAsInt() != moduleId) {
                continue;
            }
            JsonArray bookIds = module.remove("bookIds").getAsJsonArray();
            JsonArray rows = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(bookIds.size(), pageNum * pageSize); i++) {
                JsonObject book = state.book(bookIds.get(i).getAsString());
                book.remove("chapterList");
                synchronized (state) {
                    book.addProperty("reserveStatus", user.reservedBookIds.contains(book.get("bookId").getAsString()) ? "1" : "0");
                }
                rows.add(book);
            }
            JsonObject page = new JsonObject();
            page.addProperty("current", pageNum);
            page.addProperty("size", pageSize);
            page.addProperty("total", bookIds.size());
            page.addProperty("pages", (bookIds.size() + pageSize - 1) / pageSize);
            page.add("rows", rows);
            module.add("jmRecommendBookPage", page);
            modules.add(module);
        }
        return modules;
    }

    /** BannerRequestParams: type, the slot (0 a home tab's carousel, 1 the home bubble, 2 My list). */
    private Object banners(JsonObject request, BackendState.User user) {
        int type = number(request, "type");
        List<JsonObject> banners = new ArrayList<>();
        for (JsonElement element : state.data.getAsJsonArray("homeBanners")) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            if (banner.remove("type").getAsInt() == type) {
                banners.add(banner);
            }
        }
        return banners;
    }

    /** DramaReservationRequestParams: bookId of the catalogue. */
    private Object reserve(JsonObject request, BackendState.User user) throws ApiException {
        String bookId = StubServer.text(request, "bookId");
        if (state.book(bookId) == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "no such book");
        }
        synchronized (state) {
            user.reservedBookIds.add(bookId);
        }
        return null;
    }

    private static int number(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
