/*
 * Drives MainActivity's For You tab under Robolectric against a stub server, after a fresh install
 * has passed the splash and registered a user. Every test first calls openForYou, which selects
 * the tab, lets the fragment commit, and caches the fragment and its feed RecyclerView; the player
 * helpers read through that cached feed. Expected titles and episode addresses come from the
 * server's own "books" data, so the assertions follow whatever catalogue the server holds. Waiting
 * is done by polling the main looper until a condition holds. The tests cover playback and
 * swiping, returning to the tab, the heart, the list button, completion and offline recovery.
 */
package com.garvebex.drama.ui.bookstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;
import com.garvebex.drama.videoplayer.business1.ForYouNewAdapter;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.videoplayer.business1.videocontroller.component.ForYouControlView;
import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;
import com.garvebex.drama.videoplayer.player1.player.VideoView;
import com.garvebex.drama.widget.video.DouyinRecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import testing.FreshInstall;
import testing.HostDecoders;
import testing.StubServerRule;

/** MainActivity's For You tab against the stub server (the app registers its user). */
@RunWith(RobolectricTestRunner.class)
public class MainForYouNewFragmentTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * page and feed stay null until openForYou runs; app and main are set for each test by setUp.
     */
    Application app;
    MainActivity main;
    MainForYouNewFragment page;
    DouyinRecyclerView feed;

    /** A fresh install goes through the splash (user check) to the main screen. */
    @Before
    public void setUp() throws Exception {
        HostDecoders.install();
        app = RuntimeEnvironment.getApplication();
        main = FreshInstall.startMain(stub.server);
    }

    /**
     * INTERNET is always added and VALIDATED only when online, so "offline" means a network that
     * exists but is not validated; the capabilities are attached to the current active network.
     */
    void setOnline(boolean online) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    void openForYou() {
        main.selectTab(MainActivity.TAB_FOR_YOU);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the tab switch's fragment transaction commit; without it the lookup by the
        // "tab" + index tag could come back null.
        page = (MainForYouNewFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_FOR_YOU);
        feed = page.requireView().findViewById(R.id.vvp);
    }

    /** Runs the main looper (answers, layout, scrolling) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Each polling step advances the looper by 50 ms.
        FreshInstall.await(Duration.ofMillis(50), condition);
    }

    /** The feed's player, when it sits in the page at position. */
    VideoView playerAt(int position) {
        // Returns null either when the page at that position is not laid out yet or when its
        // container holds no child, i.e. the player sits in another page.
        ForYouNewAdapter.ViewHolder holder = (ForYouNewAdapter.ViewHolder) feed.findViewHolderForAdapterPosition(position);
        if (holder == null || holder.container.getChildCount() == 0) return null;
        View child = holder.container.getChildAt(0);
        return child instanceof VideoView ? (VideoView) child : null;
    }

    ForYouControlView controls(VideoView player) {
        // get() throws if the player has no ForYouControlView, so a missing control view fails the
        // test at this point.
        return (ForYouControlView) player.controller.components.stream()
                .filter(c -> c instanceof ForYouControlView).findFirst().get();
    }

    String title(int book) {
        return stub.server.state.data.getAsJsonArray("books").get(book).getAsJsonObject().get("bookTitle").getAsString();
    }

    /** The episode's address on the server. */
    String episode(int book, int chapter) {
        // The server URL, a slash and the chapter's "content" path; the result is compared with
        // the player's url.
        return stub.server.url() + "/" + stub.server.state.data.getAsJsonArray("books").get(book).getAsJsonObject()
                .getAsJsonArray("chapterList").get(chapter).getAsJsonObject().get("content").getAsString();
    }

    /** The feed shows the catalogue, starts the visible title's first episode, and a swipe starts the next. */
    @Test
    public void feedPlaysTheVisibleTitleAndSwipesToTheNext() throws Exception {
        openForYou();
        ForYouNewAdapter adapter = (ForYouNewAdapter) feed.getAdapter();
        // The feed is filled asynchronously, so the size and title checks below wait until the
        // first page holds a player.
        await(() -> playerAt(0) != null);
        // the first page of the catalogue (334 pages by 10)
        assertEquals(Math.min(10, stub.server.state.data.getAsJsonArray("books").size()), adapter.getDataCount());
        assertEquals(title(1), adapter.items.get(1).book_title);
        // The same VideoView object is used after the swipe below, and its url then changes, which
        // shows that one player is moved from page to page.
        VideoView player = playerAt(0);
        assertEquals(episode(0, 0), player.url);
        await(() -> player.getCurrentPlayerState() == BaseVideoView.STATE_PLAYING);
        assertEquals(title(0), controls(player).bookTitleView.getText().toString());

        // Smooth scrolling only advances as the looper runs, so the await below drives the swipe.
        feed.smoothScrollToPosition(1);
        await(() -> playerAt(1) != null);
        // The reused player now carries the second title's first episode.
        assertEquals(episode(1, 0), player.url);
        await(() -> player.getCurrentPlayerState() == BaseVideoView.STATE_PLAYING);
        assertEquals(title(1), controls(player).bookTitleView.getText().toString());
    }

    /** Back on For You from another tab, the title that was playing (not the first) plays again. */
    @Test
    public void returningToTheTabPlaysTheTitleAgain() throws Exception {
        openForYou();
        await(() -> playerAt(0) != null);
        VideoView player = playerAt(0);
        feed.smoothScrollToPosition(1);
        // The wait ends only once the player has reached the second page and is playing there, so
        // the tab switches below start from the second title.
        await(() -> playerAt(1) != null && player.getCurrentPlayerState() == BaseVideoView.STATE_PLAYING);

        // Two rounds check that leaving and returning works repeatedly, not just once.
        for (int visit = 0; visit < 2; visit++) {
            main.selectTab(MainActivity.TAB_HOME);
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving the tab must take the player back to idle.
            assertEquals(BaseVideoView.STATE_IDLE, player.getCurrentPlayerState());
            main.selectTab(MainActivity.TAB_FOR_YOU);
            // the episode is short, so it may already have played to its end
            await(() -> player.getCurrentPlayerState() == BaseVideoView.STATE_PLAYING
                    || player.getCurrentPlayerState() == BaseVideoView.STATE_PLAYBACK_COMPLETED);
            // After the return the player is still on the second title's episode, not reset to the
            // first.
            assertEquals(episode(1, 0), player.url);
        }
    }

    /** The heart adds the playing title to My list on the server (122), a second tap removes it (228). */
    @Test
    public void heartAddsThenRemovesTheTitleFromMyList() throws Exception {
        openForYou();
        await(() -> playerAt(0) != null);
        ForYouControlView controls = controls(playerAt(0));

        // The heart toggles the title, and the result is checked in the server's state rather than
        // in the UI.
        controls.favoriteIcon.performClick();
        // "1001" is the id of the title at position 0, which the list-button test also expects.
        await(() -> inMyList("1001"));
        controls.favoriteIcon.performClick();
        await(() -> !inMyList("1001"));
    }

    static boolean inMyList(String bookId) {
        // The scan runs under the state object's monitor, so it does not overlap code that changes
        // the state while holding the same lock. It checks every user because the test does not
        // hold the registered user's id.
        synchronized (stub.server.state) {
            return stub.server.state.usersById.values().stream().anyMatch(user -> user.myList.contains(bookId));
        }
    }

    /** The list button opens the full player at the saved episode; finishing the episode saves the next and opens it. */
    @Test
    public void listAndCompletionOpenThePlayerAtTheSavedEpisode() throws Exception {
        openForYou();
        await(() -> playerAt(0) != null);
        VideoView player = playerAt(0);

        controls(player).listIcon.performClick();
        // getNextStartedActivity removes and returns the most recent start request, so this reads
        // the intent the list button fired.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra(VideoPlayerActivity.EXTRA_BOOK_ID));
        // Opening the full player must stop the feed's player.
        assertEquals(BaseVideoView.STATE_IDLE, player.getCurrentPlayerState());

        // started again, the episode plays to its end
        player.start();
        // Saved progress for "1001" moving to 2 marks the completion; the completion also starts
        // the full player, and that intent is read next.
        await(() -> AppPrefs.getInstance().getDjDramaProgress("1001") == 2);
        intent = shadowOf(main).getNextStartedActivity();
        VideoPlayerActivity full = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        await(() -> full.playingIndex >= 0);
        // The full player plays index 1 once saved progress is 2, so the index is one lower than
        // the stored value.
        assertEquals(1, full.playingIndex);
    }

    /** Offline the page shows the empty view and its button the no-network dialog; on reconnect it loads. */
    @Test
    public void noNetworkShowsTheDialogAndTheFeedLoadsOnReconnect() throws Exception {
        setOnline(false);
        // Port 0 asks for a free loopback port; the try block closes the socket, so nothing
        // listens at that address and the app's requests fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CacheHelper.serverApiUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort();
        }
        // The tab opens while offline and pointed at the dead port, so its first load fails and
        // shows the empty view.
        openForYou();
        CustomNetWorkEmptyView empty = page.requireView().findViewById(R.id.customEmptyView);
        await(() -> empty.getVisibility() == View.VISIBLE);
        empty.buttonView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The real server address is restored before going online, so the reload after the
        // reconnect can succeed.
        CacheHelper.serverApiUrl = stub.server.url();
        setOnline(true);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // onAvailable is delivered to each registered network callback directly, the way the
        // system would report a reconnect, and this triggers the page's reload.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        await(() -> playerAt(0) != null);
        // After the reload the empty view is hidden and the feed has items.
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(((ForYouNewAdapter) feed.getAdapter()).items.isEmpty());
    }
}
