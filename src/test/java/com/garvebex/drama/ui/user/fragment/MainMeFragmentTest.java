/*
 * Exercises the Me tab and the screens reached from it, each test starting from a fresh install
 * whose splash leads on to the main screen. Tests act through real views: they click rows, read
 * the intent each click started, and build the next activity from it with Robolectric. They check
 * both what the screens show and what the stub server's BackendState recorded. The server is
 * created once for the whole class, so tests that change state shared across tests undo it, and
 * the after-hook restores the stored and session language. The helpers run in order: openMe
 * selects and idles the tab, row lays out a list, and openFromMenu clicks and follows a row.
 */
package com.garvebex.drama.ui.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.debugtools.DebugDialogActivity;
import com.garvebex.drama.ui.main.HelpCenterActivity;
import com.garvebex.drama.ui.main.UserSplashActivity;
import com.garvebex.drama.ui.main.WebHtmlActivity;
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity;
import com.garvebex.drama.ui.user.activity.UserLoginActivity;
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity;
import com.garvebex.drama.ui.user.activity.UserMyMessageActivity;
import com.garvebex.drama.ui.user.activity.setting.AboutUsActivity;
import com.garvebex.drama.ui.user.activity.setting.SwitchLanguageActivity;
import com.garvebex.drama.ui.user.activity.setting.UserPushSettingActivity;
import com.garvebex.drama.ui.user.activity.setting.UserSettingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;
import feedback.FeedbackItem;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.GoogleSignIn;
import testing.StubServerRule;

/** The Me tab and the screens it opens, from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    /**
     * A single static server serves every test in the class. Each test reads its user from it
     * through FreshInstall in the before-hook.
     */
    @ClassRule
    public static final StubServerRule backend = new StubServerRule();

    /**
     * The first main screen's controller is kept so the language test can destroy it after the app
     * has restarted.
     */
    ActivityController<MainActivity> mainScreen;
    MainActivity main;
    BackendState.User user;
    /** The session's language as the test found it (the language switch sets it; later starts send it). */
    final String language = AppConfig.getInstance().language;
    /** A fresh install goes through the splash (user check) to the main screen. */
    @Before
    public void startTheApp() throws Exception {
        // The splash controller returned by start is what mainScreen continues from, and the user
        // is read from the same server in between.
        ActivityController<UserSplashActivity> splash = FreshInstall.start(backend.server);
        user = FreshInstall.user(backend.server);
        mainScreen = FreshInstall.mainScreen(splash);
        main = mainScreen.get();
    }

    /** A switched language outlives neither the test's store (the next start reads it) nor its session. */
    @After
    public void restoreLanguage() {
        // Removing the stored key means the next start reads no saved locale. Resetting only the
        // session field would leave the store on the switched language.
        MMKV.defaultMMKV().remove("app_locale_language");
        AppConfig.getInstance().language = language;
    }

    /**
     * The main looper is idled after the tab switch so the fragment transaction commits before the
     * fragment is looked up by its "tab" plus index tag. requireView throws if that tab has no
     * view.
     */
    View openMe() {
        main.selectTab(MainActivity.TAB_ME);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ME).requireView();
    }

    /** The view childId of the list's row at position (laid out first). */
    static View row(RecyclerView list, int position, int childId) {
        // Width is exact at 1080, while height is AT_MOST 1920 so the list takes its content's
        // height. Layout then uses that measured height. Holders exist only after layout; a
        // position not laid out gives null and throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId);
    }

    /** Taps a row of the Me menu (0 My list, 1 Help and feedback, 2 language, 3 settings) and opens what it starts. */
    <A extends Activity> ActivityController<A> openFromMenu(int position, Class<A> screen) {
        View me = openMe();
        row(me.findViewById(R.id.recyclerView_bottom), position, R.id.constraint_bottomView).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // If nothing was started, the null fails at getComponent.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Class names are compared so that a wrong menu position fails as a name mismatch instead
        // of building the wrong screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the caught intent, so the
        // returned controller's screen is showing.
        return Robolectric.buildActivity(screen, next).setup();
    }

    @Test
    public void profileShowsTheServersUserAndBalance() throws Exception {
        // The balance is set on the server before the tab opens, so the tab's request reads 150.
        // The check polls with await rather than asserting at once.
        user.coinBalance = 150;
        View me = openMe();
        TextView coins = me.findViewById(R.id.texView_coinValue);
        await(() -> "150".equals(coins.getText().toString()));
        // endsWith allows text before the id in this field, such as a label.
        assertTrue(((TextView) me.findViewById(R.id.textView_userId)).getText().toString().endsWith(user.userId));
        assertEquals(main.getString(R.string.Sign_in), ((TextView) me.findViewById(R.id.textView_userName)).getText().toString());
    }

    /** Logged in, the header shows the account; logged out in Settings, the device's new user (158). */
    @Test
    public void headerFollowsLoginAndLogout() throws Exception {
        View me = openMe();
        // The login screen is built from the intent this tap started. Its Google button then
        // starts the sign-in screen whose result is handed back below.
        me.findViewById(R.id.tv_gologin).performClick();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_google).performClick();
        // The looper is idled so the Google button's start is recorded before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // receiveResult delivers RESULT_OK with the test's sign-in data to the login screen, as if
        // the sign-in screen had returned it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, GoogleSignIn.result("g-800"));
        TextView name = me.findViewById(R.id.textView_userName);
        await(() -> "Ann".equals(name.getText().toString()));

        // Position 3 opens Settings. The logout there is expected to change the header of the Me
        // view already open in the main screen.
        UserSettingActivity settings = openFromMenu(3, UserSettingActivity.class).get();
        settings.findViewById(R.id.tv_login_out).performClick();
        await(() -> main.getString(R.string.Sign_in).equals(name.getText().toString()));
        // After logout the session holds a user id different from the test's user, and the
        // header's id text follows the new one.
        assertNotEquals(user.userId, AppConfig.getInstance().userId);
        assertTrue(((TextView) me.findViewById(R.id.textView_userId)).getText().toString().endsWith(AppConfig.getInstance().userId));
    }

    /** Help and feedback shows the help page the server serves. */
    @Test
    public void helpCentreShowsTheServersHelpPage() throws Exception {
        // The help web view's last loaded URL is fetched for real. Equal bytes to the helpCenter
        // page in the server state show that the URL points at the stub server.
        HelpCenterActivity help = openFromMenu(1, HelpCenterActivity.class).get();
        String address = shadowOf((WebView) help.findViewById(R.id.webView_helpCenter)).getLastLoadedUrl();
        try (InputStream page = new URL(address).openStream()) {
            assertEquals(backend.server.state.data.getAsJsonObject("helpCenter").get("page").getAsString(),
                    new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pushSettingFollowsTheSystemAndIsKeptByTheServer() throws Exception {
        // System notifications are off before the push screen opens, so the first value the server
        // keeps under key6 is expected to be 0.
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        UserSettingActivity settings = openFromMenu(3, UserSettingActivity.class).get();
        row(settings.findViewById(R.id.recyclerView_setting), 0, R.id.constraint_setting).performClick();
        // The push screen is built from the intent started by tapping row 0 of Settings.
        ActivityController<UserPushSettingActivity> push = Robolectric.buildActivity(UserPushSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        await(() -> Integer.valueOf(0).equals(user.settings.get("key6")));

        shadowOf(notifications).setNotificationsEnabled(true);
        // The system setting is switched on while the screen is open. A pause and resume cycle
        // then runs before the server is expected to hold 1 and the check view to be selected.
        push.pause().resume();
        await(() -> Integer.valueOf(1).equals(user.settings.get("key6")));
        await(() -> push.get().findViewById(R.id.imageView_push_setting_check).isSelected());
    }

    @Test
    public void seeingTheNoticesMarksThemRead() throws Exception {
        ActivityController<UserMyMessageActivity> messages = Robolectric.buildActivity(UserMyMessageActivity.class).setup();
        // The list is looked up inside the message pager, taking the first list found there.
        RecyclerView list = messages.get().findViewById(R.id.viewPager_my_message).findViewById(R.id.recyclerView_baseList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("New episodes every day.", ((TextView) row(list, 0, R.id.tv_message_content)).getText().toString());
        // hasUnreadMessage takes a message kind. Kind 2 turns read after the notice tab is tapped
        // while kind 1 stays unread, so the tap marks only its own kind.
        assertTrue(backend.server.state.hasUnreadMessage(user, 2));

        messages.get().findViewById(R.id.textView_notice).performClick();
        await(() -> !backend.server.state.hasUnreadMessage(user, 2));
        assertEquals(View.GONE, messages.get().findViewById(R.id.imageView_msgPoint4).getVisibility());
        assertTrue(backend.server.state.hasUnreadMessage(user, 1));
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesTheCache() throws Exception {
        // The cache directory is the one CacheHelper reports for the main activity. One 2048-byte
        // file in it gives an expected size of 2048 / 1024 = 2.00KB.
        File cacheDir = new File(CacheHelper.getCacheDir(main));
        cacheDir.mkdirs();
        Files.write(new File(cacheDir, "episode.ts").toPath(), new byte[2048]);
        UserSettingActivity settings = openFromMenu(3, UserSettingActivity.class).get();
        RecyclerView list = settings.findViewById(R.id.recyclerView_setting);
        // The wait covers both the four settings rows and row 3's size text, since the size may
        // appear after the screen is set up.
        await(() -> list.getAdapter().getItemCount() == 4
                && "2.00KB".equals(((TextView) row(list, 3, R.id.tv_setting_hint)).getText().toString()));

        row(list, 3, R.id.constraint_setting).performClick();
        // onRightClick(0) is called on the settings screen as the confirmation that follows the
        // row tap.
        settings.onRightClick(0);
        assertFalse(cacheDir.exists());
        // After clearing, the directory itself is gone, not only emptied, and the hint shows an
        // empty string rather than a zero size.
        assertEquals("", ((TextView) row(list, 3, R.id.tv_setting_hint)).getText().toString());
    }

    /** Two pictures picked and uploaded (316), the feedback sent (234) and seen in the thread (304). */
    @Test
    public void feedbackWithTwoPicturesIsSentAndSeenInTheThread() throws Exception {
        ActivityController<HelpCenterActivity> help = openFromMenu(1, HelpCenterActivity.class);
        help.get().findViewById(R.id.tv_feedback).performClick();
        UserHelpFeedBackActivity feedback = Robolectric.buildActivity(UserHelpFeedBackActivity.class,
                shadowOf(help.get()).getNextStartedActivity()).setup().get();
        EditText content = feedback.findViewById(R.id.editText_input_questionDes);
        ((EditText) feedback.findViewById(R.id.et_input_email)).setText("me@example.com");
        // blank text: the send button stays off, and a tap is refused by the screen's own check
        content.setText("   ");
        TextView send = feedback.findViewById(R.id.textView_commitText);
        // performClick calls the click listener even on a disabled view. That makes the toast
        // check below a test of the handler's own refusal, and idling the looper lets the toast
        // post.
        assertFalse(send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.please_input_valuable_comments_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(user.feedbacks.isEmpty());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG supplies real image bytes. Each picked URI gets a fresh
        // stream over those same bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RecyclerView pics = feedback.findViewById(R.id.rv_pics);
        for (int n = 1; n <= 2; n++) {
            Uri picked = Uri.parse("content://media/external/images/media/" + n);
            // Registering a supplier makes the shadow resolver answer openInputStream for that
            // URI.
            shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
            // With n-1 pictures added, the add slot sits at position n-1: n=1 taps row 0 and n=2
            // taps row 1.
            row(pics, n - 1, R.id.iv_pic).performClick();
            Intent pick = shadowOf(feedback).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            // The count is copied into an effectively final local for the lambda. After n picks
            // the list holds n pictures plus the add slot, so the wait is for 2 and then 3.
            int count = n + 1;
            await(() -> pics.getAdapter().getItemCount() == count);
        }
        content.setText("The second episode stops.");
        assertTrue(send.isEnabled());
        send.performClick();
        // Sending ends by starting another screen, so a pending start marks completion. peek
        // leaves the intent in place for the thread screen built below.
        await(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(1, user.feedbacks.size());

        UserMyFeedBackActivity thread = Robolectric.buildActivity(UserMyFeedBackActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        // Three items are expected: the two picture entries, then the text, in that order.
        await(() -> thread.adapter.getItemCount() == 3);
        // Each expected picture address is the stub server's /pics path with the user id and the
        // upload number, ending in .webp. The second is made by replacing "-1." with "-2.".
        String pic1 = backend.server.url() + "/pics/" + user.userId + "-1.webp";
        List<String> shown = new ArrayList<>();
        for (FeedbackItem item : thread.adapter.getData()) shown.add(item.contentType + " " + item.content);
        assertEquals(Arrays.asList("Pic " + pic1, "Pic " + pic1.replace("-1.", "-2."), "Txt The second episode stops."), shown);
    }

    /** With four pictures (the most, so no add slot left) all four are sent. */
    @Test
    public void feedbackWithFourPicturesSendsAllFour() throws Exception {
        ActivityController<HelpCenterActivity> help = openFromMenu(1, HelpCenterActivity.class);
        help.get().findViewById(R.id.tv_feedback).performClick();
        UserHelpFeedBackActivity feedback = Robolectric.buildActivity(UserHelpFeedBackActivity.class,
                shadowOf(help.get()).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.et_input_email)).setText("me@example.com");
        ((EditText) feedback.findViewById(R.id.editText_input_questionDes)).setText("Four pictures.");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RecyclerView pics = feedback.findViewById(R.id.rv_pics);
        // This is the same pick loop as the two-picture test, run four times without checking the
        // pick intent's action.
        for (int n = 1; n <= 4; n++) {
            Uri picked = Uri.parse("content://media/external/images/media/" + n);
            shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
            row(pics, n - 1, R.id.iv_pic).performClick();
            shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
            int uploads = n;
            // Below four, each upload adds one row, giving pictures plus the slot. At four the
            // list does not grow, so the last wait is instead for picList to hold no "PARAM_1"
            // entry.
            await(() -> uploads < 4 ? feedback.picList.size() == uploads + 1 : !feedback.picList.contains("PARAM_1"));
        }
        feedback.findViewById(R.id.textView_commitText).performClick();
        await(() -> !user.feedbacks.isEmpty());
        // The server's stored feedback carries all four picture entries.
        assertEquals(4, user.feedbacks.get(0).getAsJsonArray("pics").size());
    }

    /** The chosen language is kept and the app starts again, through the splash, in it. */
    @Test
    public void switchingTheLanguageRestartsTheAppInIt() throws Exception {
        SwitchLanguageActivity sheet = openFromMenu(2, SwitchLanguageActivity.class).get();
        // Row 1 of the language sheet is the Spanish entry, labelled "Español".
        View spanish = row(sheet.findViewById(R.id.switch_language_RecyclerView), 1, R.id.tv_language);
        assertEquals("Español", ((TextView) spanish).getText().toString());
        spanish.performClick();
        // One tap closes the sheet, stores "es", starts the splash again and finishes the main
        // screen; each effect is checked in turn.
        assertTrue(sheet.isFinishing());
        assertEquals("es", AppPrefs.getInstance().getAppLocaleLanguage());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivityController<UserSplashActivity> splash = Robolectric.buildActivity(UserSplashActivity.class, restart).setup();
        // The splash gets window focus, then the clock advances 100 ms per poll until the splash
        // starts its next screen.
        splash.windowFocusChanged(true);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash.get()).peekNextStartedActivity() != null;
        });
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // The restarted main screen's first configuration locale is Spanish.
        assertEquals("es", restarted.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the closed screens leave the bus (later tests post to it)
        mainScreen.destroy();
        splash.destroy();
        restarted.destroy();
    }

    /** The thread shows the newest ten feedbacks and loads the older one on demand. */
    @Test
    public void feedbackThreadLoadsOlderFeedback() throws Exception {
        // Writes to the user's feedbacks are made while holding the server state's monitor, both
        // here and in the cleanup.
        synchronized (backend.server.state) {
            user.feedbacks.clear();
            // Eleven feedbacks, ids 101 to 111, are added: one more than the ten the first page
            // shows, leaving one for load more.
            for (int id = 101; id <= 111; id++) {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("id", id);
                feedback.addProperty("content", "feedback " + id);
                feedback.addProperty("createTime", "2026-12-01 10:00:00");
                feedback.add("pics", new JsonArray());
                user.feedbacks.add(feedback);
            }
        }
        try {
            UserMyFeedBackActivity thread = Robolectric.buildActivity(UserMyFeedBackActivity.class).setup().get();
            await(() -> thread.adapter.getItemCount() == 10);
            ((RefreshLayout) thread.findViewById(R.id.smartRefreshLayout_baseList)).autoLoadMore();
            await(Duration.ofMillis(50), () -> thread.adapter.getItemCount() == 11);
            // The older feedback, id 101, lands at index 0, ahead of the ten newer ones.
            assertEquals("feedback 101", thread.adapter.getData().get(0).content);
        } finally {
            synchronized (backend.server.state) {
                user.feedbacks.clear();
            }
        }
    }

    /** The debug screen's environment switch points the app at the chosen server and forgets the old one's user. */
    @Test
    public void debugEnvironmentSwitchMovesTheServerAddress() throws Exception {
        // The starting API URL is saved so switching back to prod can be checked against it.
        String started = CacheHelper.serverApiUrl;
        DebugDialogActivity debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        RadioGroup environments = debug.findViewById(R.id.rg_env);
        assertEquals(R.id.rb_prod, environments.getCheckedRadioButtonId());
        // Before the switch the device store holds the test's user id. Choosing custom clears it
        // to an empty string.
        assertEquals(user.userId, DeviceStore.getInstance().getUserId());
        environments.check(R.id.rb_custom);
        assertEquals(View.VISIBLE, debug.llCustomUrl.getVisibility());
        assertEquals("", DeviceStore.getInstance().getUserId());
        debug.etCustomUrl.setText("staging.example:8443");
        debug.findViewById(R.id.btn_save_url).performClick();
        assertEquals("https://staging.example:8443", CacheHelper.serverApiUrl);
        assertEquals("Base URL: https://staging.example:8443", debug.tvBaseUrl.getText().toString());

        // Checking prod again restores the starting URL and hides the custom field.
        environments.check(R.id.rb_prod);
        assertEquals(started, CacheHelper.serverApiUrl);
        assertEquals(View.GONE, debug.llCustomUrl.getVisibility());
    }

    /** Settings, About us: no newer version; the terms of service and the privacy policy open in the web page screen. */
    @Test
    public void aboutUsOpensTheTermsAndThePrivacyPolicy() throws Exception {
        UserSettingActivity settings = openFromMenu(3, UserSettingActivity.class).get();
        row(settings.findViewById(R.id.recyclerView_setting), 1, R.id.constraint_setting).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.textView_versionCode)).getText().toString());
        // the start's newest version is this one: no dot, and the update row says so
        assertEquals(View.GONE, about.findViewById(R.id.imageView_msgPoint).getVisibility());
        about.findViewById(R.id.textView_version_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.current_is_new_version), ShadowToast.getTextOfLatestToast());
        // The update tap only shows the toast; no activity is started.
        assertNull(shadowOf(about).getNextStartedActivity());
        // links and pages are parallel arrays: index i pairs a link view with its expected URL and
        // title string.
        int[] links = {R.id.textView_yhsyxy, R.id.textView_yszc};
        String[][] pages = {{"https://www.serialapp.example/items.html", about.getString(R.string.check_term_service_2)},
                {"https://www.serialapp.example/privacy.html", about.getString(R.string.check_term_privacy_2)}};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            WebHtmlActivity page = Robolectric.buildActivity(WebHtmlActivity.class,
                    shadowOf(about).getNextStartedActivity()).setup().get();
            assertEquals(pages[i][0], shadowOf((WebView) page.findViewById(R.id.webView_commentWebView)).getLastLoadedUrl());
            assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.center_title)).getText().toString());
        }
    }
}
