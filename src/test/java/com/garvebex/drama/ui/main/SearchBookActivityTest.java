/*
 * Robolectric tests of the search screen, reached by tapping the Home search bar on a freshly
 * started main activity. Robolectric only records the resulting intent, so setup builds the search
 * activity from it and waits for the recommended modules to show. Every test searches through
 * `type`, which sets the text and sends Enter. It then calls `results`, which polls until every
 * shown title holds the keyword and returns the ids. `tags` reads the history chips in child
 * order. The recorded intent is kept so a test can build a second instance and check that history
 * persists.
 */
package com.garvebex.drama.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage2.AppPrefs;
import testing.FreshInstall;
import testing.StubServerRule;

/** The search screen opened from the Home search bar, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * Kept so a test can build a fresh activity from the same intent, as
     * `historyIsKeptTappedAndCleared` does.
     */
    Intent opened;
    SearchBookActivity search;

    @Before
    public void openSearchFromHome() {
        MainActivity main = FreshInstall.startMain(stub.server);
        main.findViewById(R.id.textView_search).performClick();
        // The tap only records the intent; the search activity is built from it two lines below.
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals("home", opened.getStringExtra("search_source"));
        // `setup()` moves the built activity through create, start and resume so its views exist
        // before the test uses them.
        search = Robolectric.buildActivity(SearchBookActivity.class, opened).setup().get();
        // the empty page shows the recommended modules (325, tag 0 module 2)
        MainCategoryFragmentTest.await(() -> search.hotModuleRecyclerView.getVisibility() == View.VISIBLE);
    }

    /** Types the keyword and presses Enter. */
    void type(String keyword) {
        search.searchEditText.setText(keyword);
        // Only a key-down event is sent; the editor-action path is exercised separately in
        // `theKeyboardsSearchKeySearches`.
        search.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for results whose titles all hold the keyword. */
    List<String> results(String keyword) throws Exception {
        // Requiring every title to contain the keyword, ignoring case, also waits out a previous
        // search. After "Love", the list is not accepted until all titles contain "heir". The
        // elements are cast one by one because `searchResults` holds plain Objects.
        MainCategoryFragmentTest.await(() -> !search.searchResults.isEmpty() && search.searchResults.stream()
                .allMatch(b -> ((BookInfoBean) b).bookTitle.toLowerCase().contains(keyword.toLowerCase())));
        List<String> ids = new ArrayList<>();
        for (Object book : search.searchResults) ids.add(((BookInfoBean) book).bookId);
        return ids;
    }

    List<String> tags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < search.historyTagsView.getChildCount(); i++) {
            // Reads each chip's `bookStore_tv_hot` text, so the list follows the chips' child
            // order.
            tags.add(search.historyTagsView.getChildAt(i).<TextView>findViewById(R.id.bookStore_tv_hot).getText().toString());
        }
        return tags;
    }

    /** A blank keyword sends nothing; "Love" shows the first of its two pages (the screen asks no further page); "Heir" replaces it. */
    @Test
    public void twoKeywordsShowTheirResults() throws Exception {
        // A keyword of spaces only must leave the history empty and the result list hidden.
        type("   ");
        assertTrue(search.searchHistory.isEmpty());
        assertEquals(View.GONE, search.searchListRefreshLayout.getVisibility());

        type("Love");
        assertEquals(List.of("2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010"), results("Love"));
        // 12 results at 10 per page give 2 pages, yet only "2001" through "2010" are listed
        // because no second page is requested.
        assertEquals(12, search.totalCount);
        assertEquals(2, search.totalPages);
        assertEquals(View.VISIBLE, search.searchListRefreshLayout.getVisibility());
        assertEquals(View.GONE, search.hotContainerLayout.getVisibility());

        // The spaces around " Heir " are dropped, so results are awaited for "Heir", and the four
        // ids replace the ten "Love" results.
        type(" Heir ");
        assertEquals(List.of("1001", "1102", "2013", "3003"), results("Heir"));
    }

    /** The keyboard's search key (an editor action without a key event) searches as well. */
    @Test
    public void theKeyboardsSearchKeySearches() throws Exception {
        search.searchEditText.setText("Winter");
        // An editor action with `IME_ACTION_SEARCH` and no key event, as the soft keyboard's
        // search key sends it.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("3004"), results("Winter"));
    }

    /** Keywords are kept (newest first, also on the next visit), a tag searches again, and clearing empties them. */
    @Test
    public void historyIsKeptTappedAndCleared() throws Exception {
        type("Winter");
        results("Winter");
        type("Heir");
        results("Heir");
        // A second instance from the same intent must show the history on its own, newest first:
        // "Heir" before "Winter".
        search = Robolectric.buildActivity(SearchBookActivity.class, opened).setup().get();
        assertEquals(List.of("Heir", "Winter"), tags());

        // Chip 1 is "Winter". Tapping it searches again, fills the edit text and moves the keyword
        // to the front, giving "Winter", "Heir".
        search.historyTagsView.getChildAt(1).findViewById(R.id.bookStore_tv_hot).performClick();
        assertEquals(List.of("3004"), results("Winter"));
        assertEquals("Winter", search.searchEditText.getText().toString());
        assertEquals(List.of("Winter", "Heir"), tags());

        search.clearHistoryButton.performClick();
        assertEquals(View.GONE, search.historyTagsView.getVisibility());
        // The stored keywords are checked as well, so clearing also empties the saved list that a
        // later visit would read.
        assertTrue(AppPrefs.getInstance().getSearchKeywords().isEmpty());
    }

    @Test
    public void aResultOpensThePlayer() throws Exception {
        type("Winter");
        results("Winter");
        MainCategoryFragmentTest.await(() -> search.searchResultRecyclerView.findViewHolderForAdapterPosition(0) != null);
        search.searchResultRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookStore_soarBookName).performClick();
        // The search activity starts the player itself, so the intent is read from its shadow
        // rather than the main activity's.
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("3004", player.getStringExtra(VideoPlayerActivity.EXTRA_BOOK_ID));
    }
}
