/*
 * Robolectric tests of the main screen's Category tab, driven against the stub server. Before each
 * test, setup starts the main activity through FreshInstall, clears the static ClickThrottle state
 * and taps the tab. It then polls until the fragment is attached and its book list holds data,
 * which leaves the `main` and `page` fields ready for every test. The tests check the category
 * order, paging, a category switch while a load is still pending, and the player launch from a
 * title. The `await` helper is also used by SearchBookActivityTest.
 */
package com.garvebex.drama.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.CategoryBean;
import com.garvebex.drama.ui.user.activity.MainCategoryFragment;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.helper.ClickThrottle;
import testing.FreshInstall;
import testing.StubServerRule;

/** The Category tab of the main screen (from the launcher) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainCategoryFragmentTest {
    /**
     * The rule supplies the server that `FreshInstall.startMain` points the app at for each test.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    MainActivity main;
    MainCategoryFragment page;

    @Before
    public void openCategoryTab() {
        main = FreshInstall.startMain(stub.server);
        // `ClickThrottle.lastViewId` is static, so its value carries over between tests in the
        // same JVM; it has to be cleared before the tab tap below.
        ClickThrottle.lastViewId = View.NO_ID; // a tap of an earlier test in this JVM
        main.findViewById(R.id.linearLayout_category).performClick();
        // The fragment is found by its tag, which is "tab" followed by `TAB_CATEGORY`, and `page`
        // is re-read on every poll because the fragment is attached asynchronously. The `&&`
        // short-circuit keeps `bookAdapter` from being read while `page` is still null.
        await(() -> (page = (MainCategoryFragment) main.getSupportFragmentManager()
                .findFragmentByTag("tab" + MainActivity.TAB_CATEGORY)) != null
                && page.bookAdapter != null && !page.bookAdapter.getData().isEmpty());
    }

    /** Runs the main looper with its clock (server answers, animations) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Hands `FreshInstall.await` a 50 ms duration together with the condition.
        FreshInstall.await(Duration.ofMillis(50), condition);
    }

    /**
     * Collects each book's `bookId` in list order, so the assertions compare ids such as "1001",
     * not display titles.
     */
    static List<String> titles(List<BookInfoBean> books) {
        List<String> titles = new ArrayList<>();
        for (BookInfoBean book : books) titles.add(book.bookId);
        return titles;
    }

    /**
     * `findViewHolderForAdapterPosition` returns null for a position that has not been laid out.
     * Callers must first wait until the row exists, as `aTitleOpensThePlayer` does, or the
     * `.itemView` read throws.
     */
    View row(int list, int position) {
        RecyclerView recycler = page.getView().findViewById(list);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The special category (pos 1) goes first and is selected: its titles come from 300. */
    @Test
    public void categoriesListedWithTheSpecialCategoryFirstShowingItsTitles() {
        List<String> names = new ArrayList<>();
        for (CategoryBean category : page.categoryAdapter.getData()) names.add(category.name);
        // The first category's expected name comes from a string resource, while the regular
        // categories' names come from the server as plain text.
        assertEquals(List.of(main.getString(R.string.module_type_timebase_discount), "Romance", "Revenge"), names);
        assertEquals(List.of("1001", "2013"), titles(page.bookAdapter.getData()));
        assertEquals(1000001, page.bookAdapter.getData().get(0).getFromSpecialCategoryId());
    }

    /** A regular category (172) shows its first page; loading more appends the second. */
    @Test
    public void aCategoryIsPagedToItsSecondPage() throws Exception {
        row(R.id.category_coll, 1).findViewById(R.id.category_name).performClick();
        // `Integer.valueOf(2).equals(...)` compares without unboxing, so a missing key 11 (`get`
        // returns null) keeps the wait going instead of throwing. The `loading` flag must also be
        // down, so no request is still in flight.
        await(() -> Integer.valueOf(2).equals(page.totalPages.get(11)) && !page.loading.get());
        // The first page holds 10 books starting at "2001"; the second page then adds 2 more,
        // giving 12.
        assertEquals(10, page.bookAdapter.getData().size());
        assertEquals("2001", page.bookAdapter.getData().get(0).bookId);

        // the footer pulled into view calls the page's load-more listener
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.smartRefreshLayout_view);
        // The listener sits in a private field of SmartRefreshLayout and is read by reflection.
        // Calling it directly triggers a load-more without any scrolling in the test.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        await(() -> page.bookAdapter.getData().size() == 12);
        // Index 11 is the last of the 12 books, so this checks that the second page was appended
        // rather than swapped in.
        assertEquals("2012", page.bookAdapter.getData().get(11).bookId);
    }

    /** A category picked while another one's books are still on the way gets its own from the server. */
    @Test
    public void aCategoryPickedWhileAnotherLoadsFetchesItsOwn() {
        // The two taps come back to back with no wait in between, so the second category is picked
        // while the first one's request is still pending.
        row(R.id.category_coll, 1).findViewById(R.id.category_name).performClick();
        row(R.id.category_coll, 2).findViewById(R.id.category_name).performClick();
        // The wait ends once key 21 is cached; the adapter must then show "2013" and "2014", not
        // the books of the category tapped first.
        await(() -> page.bookCache.get(21) != null);
        assertEquals(List.of("2013", "2014"), titles(page.bookAdapter.getData()));
    }

    @Test
    public void aTitleOpensThePlayer() throws Exception {
        // Waits for row 0 to be laid out so that `row()` below does not return from a null holder.
        await(() -> page.getView().<RecyclerView>findViewById(R.id.book_coll).findViewHolderForAdapterPosition(0) != null);
        row(R.id.book_coll, 0).findViewById(R.id.bookStore_soarBookName).performClick();
        // Robolectric records the started intent instead of launching the player, so the test
        // reads its component and extras.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // "1001" is the first book of the special category shown when the tab opens.
        assertEquals("1001", player.getStringExtra(VideoPlayerActivity.EXTRA_BOOK_ID));
    }
}
