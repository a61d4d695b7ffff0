/*
 * Runs the book search through BookSearchRepository against the stub server and checks the ids,
 * totals and page counts that come back. Each search call first points the app at the stub, blanks
 * the credentials and clears the device ids, so every request starts with no stored user. It then
 * waits on the Outcome recorder shared with DramaRepositoryServerTest.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvebex.drama.bean.request.SearchBookRqusest;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;

import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.StubServerRule;

/** The search screen's request (116) through the app's repository, page by page. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchRepositoryServerTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    static MainListDataBean<BookInfoBean> search(String keyword, int pageNum) throws Exception {
        CacheHelper.serverApiUrl = stub.server.url();
        AppConfig.getCredentials().userId = "";
        AppConfig.getCredentials().token = "";
        DeviceStore.getInstance().clearIds();
        SearchBookRqusest request = new SearchBookRqusest();
        request.search = keyword;
        request.pageNum = pageNum;
        request.pageSize = 10;
        // Outcome is filled in by the ResultCallback, and await runs the main looper until that
        // happens, failing after 20 seconds.
        DramaRepositoryServerTest.Outcome outcome = new DramaRepositoryServerTest.Outcome();
        BookSearchRepository.getInstance().searchBooks(null, new ListCompositeDisposable(), outcome, request, true);
        outcome.await();
        assertTrue(outcome.success);
        // 800025 is the request code this search comes back tagged with.
        assertEquals(800025, outcome.requestCode);
        return (MainListDataBean<BookInfoBean>) outcome.result;
    }

    static List<String> ids(MainListDataBean<BookInfoBean> page) {
        List<String> ids = new ArrayList<>();
        for (BookInfoBean book : page.rows) ids.add(book.bookId);
        return ids;
    }

    /** The screen's first request asks page 0 (its currentPage before any answer): the first page. */
    @Test
    public void aKeywordIsSearchedInTitlesPageByPage() throws Exception {
        MainListDataBean<BookInfoBean> first = search("LOVE", 0);
        assertEquals(12, first.total);
        assertEquals(2, first.pages);
        assertEquals(1, first.current);
        assertEquals(10, first.rows.size());
        // Twelve hits at a page size of ten leave two for page 2, and the lower-case keyword is
        // expected to reach the same twelve titles.
        assertEquals(List.of("2011", "2012"), ids(search("love", 2)));
        assertEquals(List.of("1001", "1102", "2013", "3003"), ids(search("heir", 1)));
        // A keyword that no title holds gives a total of 0.
        assertEquals(0, search("nothing like it", 1).total);
    }
}
