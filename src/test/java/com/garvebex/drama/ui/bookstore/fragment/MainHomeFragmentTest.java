/*
 * Drives the Home page of MainActivity, reached through a fresh install's splash, against a stub
 * server shared by the class. startTheApp keeps the activity controller, looks up the Home
 * fragment by its tab tag and waits for the first tab's "Top picks" module; if that wait fails it
 * raises an error listing the tab count, the page count and every visible text. texts walks a view
 * tree and collects visible text, while modulesList, moduleTitles and bookItem reach into the
 * first tab's ConcatAdapter and each module's nested book list. user() reads the registered user's
 * record on the server, so the tests check server-side effects such as reservations, events and
 * settings as well as the UI.
 */
package com.garvebex.drama.ui.bookstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.HomeModulesNewAdapter;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.widget.magicindicator.view.MyCustomPagerTitleView;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.garvebex.drama.resources.bookstore.HomeSortBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.storage2.AppPrefs;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** The Home page of the main screen, reached from the launcher splash, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {
    /**
     * One stub server serves every test in the class.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * The controller is kept so a test can pause and resume the screen, as the notifications test
     * does.
     */
    ActivityController<MainActivity> mainScreen;
    MainActivity main;
    MainHomeFragment home;

    @Before
    public void startTheApp() {
        mainScreen = FreshInstall.mainScreen(FreshInstall.start(stub.server));
        main = mainScreen.get();
        // Tab fragments are tagged "tab" plus their index, so this finds the Home fragment.
        home = (MainHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HOME);
        // the first tab shows the banner carousel and its first module
        try {
            // A timeout here is replaced by an AssertionError that shows how far loading got: the
            // tab count, the child page count and all visible texts on the window.
            await(() -> texts(page()).contains("Top picks"));
        } catch (AssertionError e) {
            throw new AssertionError("tabs " + home.sortList.size() + " pages " + home.fragments.size() + " shown " + texts(main.getWindow().getDecorView()));
        }
    }

    static void await(BooleanSupplier condition) {
        // Each polling step advances the looper by 20 ms.
        FreshInstall.await(Duration.ofMillis(20), condition);
    }

    /** The first tab's page. */
    View page() {
        // Falls back to the Home fragment's own view when the child pages do not exist yet or the
        // first has no view, so texts can still be read while loading.
        return home.fragments.isEmpty() || home.fragments.get(0).getView() == null ? home.requireView() : home.fragments.get(0).requireView();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // isShown also needs every ancestor to be visible, so text on hidden containers is
        // skipped, and so is empty text.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first in child order, so the list follows the layout order of the
        // views.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void homeShowsTheTabsAndTheFirstTabsModules() {
        List<String> tabs = new ArrayList<>();
        for (HomeSortBean tab : home.sortList) {
            tabs.add(tab.title);
        }
        // The tab titles come from the fragment's sortList, which the server's answer fills.
        assertEquals(List.of("Popular", "New"), tabs);
        assertEquals(2, home.fragments.size());
        // the first tab's carousel (type 0 banner) and its first module with its books
        List<String> shown = texts(page());
        assertTrue(shown.toString(), shown.containsAll(List.of("The Stand-in Heir", "Top picks", "Midnight Vows")));

        // the second tab's module is a three-column grid (view style 3)
        MyCustomPagerTitleView newTab = (MyCustomPagerTitleView) home.commonNavigator.titleContainer.getChildAt(1);
        assertEquals("New", newTab.getText());
        newTab.performClick();
        // The second page is created only after its tab is selected, so the wait checks both for
        // its view and for its texts.
        await(() -> home.fragments.get(1).getView() != null
                && texts(home.fragments.get(1).requireView()).containsAll(List.of("Just added", "Return of the Heiress")));
    }

    RecyclerView modulesList() {
        return page().findViewById(R.id.home_recyclerView);
    }

    List<String> moduleTitles() {
        // Adapter 0 of the ConcatAdapter holds the carousel and adapter 1 the modules; the cast to
        // HomeModulesNewAdapter depends on that order.
        ConcatAdapter concat = (ConcatAdapter) modulesList().getAdapter();
        List<String> titles = new ArrayList<>();
        for (HomeModuleVo module : ((HomeModulesNewAdapter) concat.getAdapters().get(1)).getCurrentList()) {
            titles.add(module.moduleBean.title);
        }
        return titles;
    }

    /** The item view of a module's book, the module scrolled into view (null until laid out). */
    View bookItem(int module, int book) {
        RecyclerView list = modulesList();
        // A module's overall position is the carousel adapter's item count plus the module index;
        // for example, with one carousel item, module 1 sits at position 2.
        int position = ((ConcatAdapter) list.getAdapter()).getAdapters().get(0).getItemCount() + module;
        // Scrolling only requests a layout, so the holder is null until the looper has run, which
        // is why callers poll this method.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        // Each module row has its own RecyclerView of books, and the book index is looked up in
        // that inner list.
        RecyclerView.ViewHolder item = ((RecyclerView) holder.itemView.findViewById(R.id.bookStore_bottomRecyclerView))
                .findViewHolderForAdapterPosition(book);
        return item == null ? null : item.itemView;
    }

    BackendState.User user() {
        // The server-side record of the user the fresh install registered.
        return FreshInstall.user(stub.server);
    }

    /** The first tab shows two modules; each load more adds up to three more of the cached list, no request follows. */
    @Test
    public void loadMoreShowsTheRestOfTheModulesThreeAtATime() throws Exception {
        // Before any load more, the first tab shows two modules.
        await(() -> moduleTitles().size() == 2);
        MainHomeChildNewFragment first = (MainHomeChildNewFragment) home.fragments.get(0);
        RefreshLayout refresh = page().findViewById(R.id.smartRefreshLayout);
        // onLoadMore is called directly with the page's refresh layout rather than through a pull
        // gesture.
        first.onLoadMore(refresh);
        await(() -> moduleTitles().size() == 5);
        // The three added modules follow the first two in this order.
        assertEquals(List.of("Top picks", "Coming soon", "Rankings", "New releases", "Romance"), moduleTitles());
        first.onLoadMore(refresh);
        // The list holds no more modules, so a further load more leaves the count at 5 even after
        // half a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(5, moduleTitles().size());
    }

    @Test
    public void aModuleItemOpensTheTitleInThePlayer() throws Exception {
        await(() -> bookItem(0, 0) != null);
        // Earlier start requests are drained, so the next read returns only the one the click
        // makes.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        bookItem(0, 0).findViewById(R.id.bookStore_soarBookName).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1001", player.getStringExtra(VideoPlayerActivity.EXTRA_BOOK_ID));
    }

    /** Reserve keeps the title with the user on the server and marks it reserved; a reserved title's button sends nothing. */
    @Test
    public void aReservationIsKeptByTheServerAndASecondTapSendsNothing() throws Exception {
        // The notification permission is granted before the reserve tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Module 1, book 0 is the title with id "3004" that the server records as reserved.
        await(() -> bookItem(1, 0) != null);
        bookItem(1, 0).findViewById(R.id.ll_reserve).performClick();
        await(() -> user().reservedBookIds.contains("3004"));
        String reserved = main.getString(R.string.home_list_reserved);
        // The item is looked up again on every poll because a rebind can replace the view.
        await(() -> bookItem(1, 0) != null
                && reserved.equals(((TextView) bookItem(1, 0).findViewById(R.id.tv_reserve)).getText().toString()));
        // The server's reservation is cleared under its lock; if the second tap sent a request the
        // server would record the id again, so an empty set shows that nothing was sent.
        synchronized (stub.server.state) {
            user().reservedBookIds.clear();
        }
        bookItem(1, 0).findViewById(R.id.ll_reserve).performClick();
        // The main looper is advanced, then real time passes for any background request, then the
        // looper is idled again to deliver any reply before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(user().reservedBookIds.isEmpty());
    }

    /** Closing the bubble hides it, is remembered, and its close (event 52, type 3) reaches the server. */
    @Test
    public void closingTheBubbleIsRememberedAndReported() throws Exception {
        await(() -> home.bannerLayout.getVisibility() == View.VISIBLE);
        home.ivBubbleClose.performClick();
        assertEquals(View.GONE, home.bannerLayout.getVisibility());
        // The close is stored, with value 1, in the app's preferences.
        assertEquals(1, AppPrefs.getInstance().getHomeBubbleClose());
        // Events are copied before scanning, under the state's lock, because they are added to
        // while the test runs. An event matches when its JSON text holds eventId "52", type 3 and
        // "111" anywhere, whatever the field order.
        await(() -> {
            synchronized (stub.server.state) {
                for (JsonObject event : List.copyOf(user().events)) {
                    String text = event.toString();
                    if (text.contains("\"eventId\":\"52\"") && text.contains("\"type\":3") && text.contains("111")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The bubble's page on screen when it shows the banner of that name, else null. */
    View bubblePage(String name) {
        // ViewPager2's first child is its internal RecyclerView, and the holder of its current
        // item is the banner page on screen; the result is null when that page is not laid out or
        // shows another banner.
        RecyclerView pages = (RecyclerView) home.banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(home.banner.getViewPager2().getCurrentItem());
        return page != null && name.equals(((TextView) page.itemView.findViewById(R.id.banner_title)).getText().toString())
                ? page.itemView : null;
    }

    /** The bubble's open-push banner asks for notifications; back from the settings with them on, the push setting (294) reaches the server. */
    @Test
    public void theOpenPushBannerAsksForNotificationsAndTheSettingReachesTheServer() {
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // With notifications off, the open-push banner asks for them instead of doing nothing.
        shadowOf(notifications).setNotificationsEnabled(false);
        await(() -> bubblePage("Turn on alerts") != null);
        bubblePage("Turn on alerts").findViewById(R.id.imageView).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.enable_notifications),
                ((TextView) prompt.findViewById(R.id.textView_dialogTitle)).getText().toString());

        // The dialog's right button opens the system's notification settings for the app.
        prompt.findViewById(R.id.textView_dialogRightBtn).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // Before the user comes back from the settings, the server has no key6 setting.
        assertNull(user().settings.get("key6"));
        shadowOf(notifications).setNotificationsEnabled(true);
        // Pausing and resuming the screen acts as the return from the settings, and on resume the
        // now-enabled notifications send key6 = 1 to the server.
        mainScreen.pause().resume();
        await(() -> Integer.valueOf(1).equals(user().settings.get("key6")));
    }
}
