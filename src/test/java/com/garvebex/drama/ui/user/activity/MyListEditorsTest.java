/*
 * Exercises the My list editor, the history editor and MainActivity's continue-watching bar
 * against the backend that StubServerRule runs. Each test first builds server state through the
 * app's own calls, with addToMyList going through BookApi and watch going through
 * VideoPlayerActivity. It waits with await until the server's user record shows that state, then
 * builds the screen, taps rows that cell has laid out, and checks both the screen's lists and the
 * server's user. The static helpers take the server explicitly, so they need no test instance.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserBookShelfBean;
import com.garvebex.drama.resources.user.UserReadRecordBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.BookApi;
import callback.ResultCallback;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import stubserver.BackendState;
import stubserver.StubServer;
import testing.FreshInstall;
import testing.StubServerRule;

/**
 * The My list and history editors and the continue-watching bar, against the stub
 * server (the device user registers on the first call).
 */
@RunWith(RobolectricTestRunner.class)
public class MyListEditorsTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void freshUser() {
        // Runs before every test so each one starts with a newly registered device user and an
        // empty My list and history, which the size() == 1 checks rely on.
        FreshInstall.reset(stub.server);
    }

    /** Titles added by the app's add call (122) are on the editor the page opens; it removes the checked one (228). */
    @Test
    public void editModeRemovesTheCheckedTitle() throws Exception {
        addToMyList("1001");
        addToMyList("4001");
        // The editor takes its rows only from the "bookJson" extra, not from the server, so the
        // list is built here in the order 4001, 1001. Row 0 is therefore 4001, the title that is
        // checked and removed, leaving 1001.
        ArrayList<UserBookShelfBean> books = new ArrayList<>();
        for (String bookId : new String[] {"4001", "1001"}) {
            UserBookShelfBean book = new UserBookShelfBean();
            book.bookId = bookId;
            books.add(book);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MylistEditActivity.class)
                .putParcelableArrayListExtra("bookJson", books);
        MylistEditActivity edit = Robolectric.buildActivity(MylistEditActivity.class, intent).setup().get();
        // Tapping the row's book view checks it, so the counter text is the selected-number string
        // formatted with 1.
        cell(edit.bookShelfRecyclerView, 0).findViewById(R.id.relativeLayout_bookView).performClick();
        assertEquals(edit.getString(R.string.selected_number_text, 1), edit.selectedCountText.getText().toString());
        edit.findViewById(R.id.iv_delete).performClick();
        // Deletion goes through the server asynchronously, so the test waits until both the
        // server's list and the editor's own list have shrunk to one.
        await(() -> user().myList.size() == 1 && edit.books.size() == 1);
        assertEquals("1001", user().myList.iterator().next());
        assertEquals("1001", ((UserBookShelfBean) edit.books.get(0)).bookId);
        assertEquals(1, edit.adapter.getData().size());
    }

    /** Titles watched in the player are in the history editor; it deletes the checked record (142). */
    @Test
    public void historyEditorDeletesTheCheckedRecord() throws Exception {
        // 1001 is watched at index 0 and 4001 at index 1. The history lists the latest first, so
        // row 0 is 4001, and index 1 shows as "EP.2".
        watch("1001", 0);
        watch("4001", 1);
        MyHistoryEditActivity edit = Robolectric.buildActivity(MyHistoryEditActivity.class).setup().get();
        // The history editor loads its records from the server itself, so the test waits for both
        // before reading row 0.
        await(() -> edit.readRecords.size() == 2);
        assertEquals("4001", ((UserReadRecordBean) edit.readRecords.get(0)).appBook.bookId);
        assertEquals("EP.2", ((TextView) cell(edit.recyclerView, 0).findViewById(R.id.textView_bookReadChapter)).getText().toString());
        // Checks row 0 (4001); the delete must then leave only 1001, both on the server and in the
        // editor.
        cell(edit.recyclerView, 0).performClick();
        edit.findViewById(R.id.iv_delete).performClick();
        await(() -> user().readRecords.size() == 1 && edit.readRecords.size() == 1);
        assertEquals("1001", ((UserReadRecordBean) edit.readRecords.get(0)).appBook.bookId);
    }

    /** The bar shows the title watched last, continues it in the player, and close hides it. */
    @Test
    public void continueBarContinuesTheLastTitleAndCloseHidesIt() throws Exception {
        // 1001 is watched last, at index 1, so the bar names it, and continuing must open the
        // player on 1001 at playingIndex 1.
        watch("4001", 0);
        watch("1001", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.continue_read_panel);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("The Stand-in Heir", ((TextView) main.findViewById(R.id.continue_read_title)).getText().toString());

        main.findViewById(R.id.continue_read_button).performClick();
        // The button's start is captured from MainActivity's shadow and built through play, which
        // waits until the player has picked an episode.
        VideoPlayerActivity player = play(shadowOf(main).getNextStartedActivity());
        assertEquals("1001", player.bookId);
        assertEquals(1, player.playingIndex);
        // The close tap hides the bar without any wait, so the hiding happens synchronously on the
        // click.
        main.findViewById(R.id.continue_read_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Reads the server's current record for the app's user; watch checks it for null because it
     * can be absent before the first call registers the user.
     */
    BackendState.User user() {
        return FreshInstall.user(stub.server);
    }

    /** The app's own add call (the For You page's add button makes it). */
    public static void addToMyList(String bookId) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read; onFailure never sets it, so a failed add leaves await polling.
        boolean[] done = {false};
        BookApi.getInstance().addBookToShelf(RuntimeEnvironment.getApplication(), new ListCompositeDisposable(), new ResultCallback() {
            @Override
            public void onSuccess(Object result, int requestCode, Map params) {
                done[0] = true;
            }

            @Override
            public void onFailure(String msg, int requestCode, int code, Map params) {
            }
        }, bookId, false);
        await(() -> done[0]);
    }

    /** Watches a title in the player, at episode index (the episode list's tap). */
    void watch(String bookId, int index) throws Exception {
        watch(stub.server, bookId, index);
    }

    public static void watch(StubServer server, String bookId, int index) throws Exception {
        // Starting from the application context records the intent on the application's shadow,
        // where getNextStartedActivity picks it up.
        VideoPlayerActivity.start(RuntimeEnvironment.getApplication(), bookId, 12, "0");
        VideoPlayerActivity player = play(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Selects the episode only when the player did not already open on it, so the index is
        // never re-selected.
        if (index != player.playingIndex) {
            player.onChapterSelected(index);
        }
        // The wait ends only when the server's read record for bookId holds this chapter's
        // contentId, so the history write has reached the server before the next step.
        String contentId = player.chapters.get(index).contentId;
        await(() -> FreshInstall.user(server) != null && contentId.equals(FreshInstall.user(server).readRecords.get(bookId)));
    }

    public static VideoPlayerActivity play(Intent intent) throws Exception {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // playingIndex stays negative until the player has chosen an episode, so a returned player
        // always has a valid index.
        await(() -> player.playingIndex >= 0);
        return player;
    }

    /** The row at position, after a layout pass of the list. */
    static View cell(RecyclerView list, int position) {
        // An exact 1080×1920 measure and layout makes the RecyclerView bind its visible rows;
        // without this pass findViewHolderForAdapterPosition finds no holder, and a position past
        // the visible rows would still have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
