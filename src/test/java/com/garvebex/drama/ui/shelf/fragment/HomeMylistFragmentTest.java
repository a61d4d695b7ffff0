package com.garvebex.drama.ui.shelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.ui.user.activity.MyListEditorsTest;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/**
 * My list and watch history on MainActivity's My List page, against the stub server
 * (the device user registers on the first call).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMylistFragmentTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void freshUser() {
        FreshInstall.reset(stub.server);
    }

    /** Titles added by the app's add call (122) show in My list, the one added last first. */
    @Test
    public void addedTitlesShowInMyList() throws Exception {
        MyListEditorsTest.addToMyList("1001");
        MyListEditorsTest.addToMyList("4001");
        HomeMylistFragment page = page(openMyList());
        await(() -> page.shelfBooks.size() == 2);
        assertEquals("4001", page.shelfBooks.get(0).bookId);
        assertEquals("Vows at Midnight", ((TextView) cell(page.mylistRecyclerView, 0).findViewById(R.id.textView_bookTitle)).getText().toString());
    }

    /** Watched titles show in history; clear all asks, then clears them on the server (306). */
    @Test
    public void watchedTitlesShowInHistoryAndClearAllAsksThenClears() throws Exception {
        watch("1001", 0);
        watch("4001", 1);
        MainActivity main = openMyList();
        HomeMylistFragment page = page(main);
        main.findViewById(R.id.indicator_readrecord_tv).performClick();
        await(() -> page.readRecords.size() == 2);
        assertEquals("4001", page.readRecords.get(0).appBook.bookId);
        assertEquals("EP.2", ((TextView) cell(page.readRecordRecyclerView, 0).findViewById(R.id.textView_bookReadChapter)).getText().toString());

        main.findViewById(R.id.tv_clear_all).performClick();
        assertEquals(2, user().readRecords.size());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife enables clicks again on the main looper
        // the confirm dialog (the main screen's own dialogs may have opened after it)
        ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.textView_dialogRightBtn) != null)
                .reduce((first, last) -> last).get()
                .findViewById(R.id.textView_dialogRightBtn).performClick();
        await(() -> user().readRecords.isEmpty() && page.readRecords.isEmpty());
        assertEquals(View.VISIBLE, page.readRecordEmptyPanel.getVisibility());
    }

    /** A history entry opens the player at the episode watched last. */
    @Test
    public void historyEntryOpensThePlayerAtItsSavedEpisode() throws Exception {
        watch("4001", 1);
        HomeMylistFragment page = page(openMyList());
        await(() -> page.readRecords.size() == 1);
        cell(page.readRecordRecyclerView, 0).performClick();
        VideoPlayerActivity player = MyListEditorsTest.play(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("4001", player.bookId);
        assertEquals(1, player.playingIndex);
    }

    /** The empty history's panel reloads history from its first page, so a title watched since shows. */
    @Test
    public void emptyHistoryPanelShowsTitlesWatchedSince() throws Exception {
        MainActivity main = openMyList();
        HomeMylistFragment page = page(main);
        main.findViewById(R.id.indicator_readrecord_tv).performClick();
        await(() -> page.readRecordEmptyPanel.getVisibility() == View.VISIBLE);
        watch("4001", 1);
        page.readRecordEmptyPanel.performClick();
        await(() -> page.readRecords.size() == 1);
        assertEquals("4001", page.readRecords.get(0).appBook.bookId);
    }

    BackendState.User user() {
        return FreshInstall.user(stub.server);
    }

    void watch(String bookId, int index) throws Exception {
        MyListEditorsTest.watch(stub.server, bookId, index);
    }

    static MainActivity openMyList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("flag", MainActivity.TAB_MY_LIST);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(main.findViewById(R.id.linearLayout_shelf).isSelected());
        return main;
    }

    static HomeMylistFragment page(MainActivity main) {
        return (HomeMylistFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MY_LIST);
    }

    /** The row of item position (after the banner header, once banners came), after a layout pass. */
    static View cell(RecyclerView list, int position) {
        position += ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
