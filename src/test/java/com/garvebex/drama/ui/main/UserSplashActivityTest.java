package com.garvebex.drama.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;
import static testing.FreshInstall.launch;
import static testing.FreshInstall.nextScreen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;
import testing.FreshInstall;
import testing.StubServerRule;

/**
 * The launcher splash against the stub server, through the app's own network stack,
 * until it opens the main screen (or restarts itself for the language).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSplashActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void freshInstall() {
        FreshInstall.prepare(stub.server);
    }

    /** The texts a screen shows, in layout order. */
    static List<String> visibleTexts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Also the README's demo: it prints what the main screen shows. */
    @Test
    public void startRegistersTheDeviceUserAndOpensTheMainScreen() throws Exception {
        ActivityController<UserSplashActivity> splash = launch();
        await(() -> !AppConfig.getInstance().token.isEmpty());

        String userId = AppConfig.getInstance().userId;
        assertNotNull(stub.server.state.usersById.get(userId));
        assertEquals(userId, stub.server.state.deviceUsers.get(DeviceStore.getInstance().getDeviceId()).userId);
        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.TAB_HOME, main.currentTab);
        assertTrue(main.findViewById(R.id.linearLayout_home).isSelected());
        for (int id : new int[] {R.id.textView_home, R.id.textView_foryou, R.id.textView_shelf,
                R.id.textView_category, R.id.textView_signIn, R.id.textView_mine}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // the rewards ready to collect over Rewards (the data file's push task), the unread dot on Me
        View rewardHint = main.findViewById(R.id.linearLayout_signIn_hint);
        await(() -> rewardHint.getVisibility() == View.VISIBLE);
        assertEquals("+20", ((TextView) main.findViewById(R.id.textView_signIn_reward)).getText().toString());
        View unreadDot = main.findViewById(R.id.imageView_msgPoint);
        await(() -> unreadDot.getVisibility() == View.VISIBLE);
        System.out.println("Main screen shows: " + visibleTexts(main.getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void unreachableServerOffersRetryWhichProceedsOnceItAnswers() throws Exception {
        String running = stub.server.url();
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CacheHelper.serverApiUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort();
        }
        ActivityController<UserSplashActivity> splash = launch();
        TextView retry = splash.get().findViewById(R.id.retryTv);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(splash.get().getString(R.string.main_refresh_load_txt), retry.getText().toString());
        assertTrue(stub.server.state.usersById.isEmpty());

        CacheHelper.serverApiUrl = running;
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        await(() -> !AppConfig.getInstance().token.isEmpty());
        assertEquals(1, stub.server.state.usersById.size());
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void languageTheConfigurationDoesNotShowRestartsTheSplash() throws Exception {
        // the server knows this device's user with Spanish, the device shows English
        stub.server.state.deviceUser(DeviceStore.getInstance().getDeviceId(), "es");
        ActivityController<UserSplashActivity> splash = launch();
        await(() -> !AppConfig.getInstance().token.isEmpty());

        Intent next = nextScreen(splash);
        assertEquals(UserSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("es", AppPrefs.getInstance().getAppLocaleLanguage());
    }

    /**
     * A link with targetId opens that title from the main screen; its distCode is kept until the server took it with
     * the install source report (which may already be done when the user check answers: the stored copy is then cleared).
     */
    @Test
    public void linkWithTargetIdOpensTheTitleAndKeepsTheDistCode() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xyapp://main/open?targetId=1001&distCode=dc42"));
        ActivityController<UserSplashActivity> splash = Robolectric.buildActivity(UserSplashActivity.class, link).setup();
        await(() -> !AppConfig.getInstance().token.isEmpty());

        MainActivity main = FreshInstall.mainScreen(splash).get();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(com.garvebex.drama.videoplayer.business1.VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1001", player.getStringExtra("bookId"));
        // the link is opened once
        main.handlePending(new Intent());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // the distribution code is reported with the install source (309)
        // by whichever user the device holds then (a token refresh on the way may sign it in anew)
        await(() -> { synchronized (stub.server.state) {
            return stub.server.state.usersById.values().stream().anyMatch(u -> u.installSourceReports.stream()
                    .anyMatch(r -> r.has("distCode") && "dc42".equals(r.get("distCode").getAsString())));
        } });
    }

    /** A shared title's link on the clipboard opens that title from the main screen and is reported (event 21, type 1). */
    @Test
    public void titleLinkOnTheClipboardOpensTheTitleAndIsReported() throws Exception {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "xyapp://main/open?targetId=1001&distCode=dc7"));
        ActivityController<UserSplashActivity> splash = launch();
        await(() -> !AppConfig.getInstance().token.isEmpty());

        MainActivity main = FreshInstall.mainScreen(splash).get();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(com.garvebex.drama.videoplayer.business1.VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1001", player.getStringExtra("bookId"));
        await(() -> { synchronized (stub.server.state) {
            return stub.server.state.usersById.values().stream().anyMatch(u -> u.events.stream()
                    .anyMatch(e -> "21".equals(text(e, "eventId")) && "1001".equals(text(e, "bookId"))
                            && "1".equals(text(e, "type")) && text(e, "param").contains("\"distCode\":\"dc7\"")));
        } });
    }

    static String text(com.google.gson.JsonObject event, String key) {
        return event.has(key) && !event.get(key).isJsonNull() ? event.get(key).getAsString() : "";
    }
}
