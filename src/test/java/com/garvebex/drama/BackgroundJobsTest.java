package com.garvebex.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garvebex.drama.business.ReferrerReceiver;
import com.garvebex.drama.database.AppDataBase;
import com.garvebex.drama.firebase.MyFirebaseMessagingService;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.CrashHandler;
import app.core.EventTracker;
import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;
import device.InstallSourceReporter;
import push.PushTokenManager;
import stubserver.BackendState;
import testing.StubServerRule;

/**
 * Push messages, the install referrer, the event batches, crash logs and the
 * per-user stores, each started as the system starts it, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    MyApplication app;

    @Before
    public void registeredDeviceUser() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        CacheHelper.serverApiUrl = stub.server.url();
        // the device user registered on an earlier start
        BackendState.User user = stub.server.state.deviceUser(DeviceStore.getInstance().getDeviceId(), "en");
        AppConfig.getInstance().userId = user.userId;
        AppConfig.getInstance().token = stub.server.state.issueToken(user);
    }

    BackendState.User deviceUser() throws InterruptedException {
        await(() -> stub.server.state.deviceUsers.get(DeviceStore.getInstance().getDeviceId()) != null);
        return stub.server.state.deviceUsers.get(DeviceStore.getInstance().getDeviceId());
    }

    static boolean hasEvent(BackendState.User user, String eventId, String field, String value) {
        synchronized (stub.server.state) {
            for (JsonObject event : List.copyOf(user.events)) {
                if (eventId.equals(text(event, "eventId")) && (field == null || value.equals(text(event, field)))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /**
     * A message: the notification is posted with the app's name and the title; receipt is
     * reported (292 type 1). Tapped, it opens the main screen, which opens the title and reports
     * the click (292 type 2).
     */
    @Test
    public void pushMessageIsShownReportedAndTappedOpensItsTitle() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("novel_msg_id", "m7");
        bundle.putString("novel_msg_type", "2");
        bundle.putString("novel_msg_target", "1001");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New episode");
        bundle.putString("gcm.n.body", "Episode 3 is out");
        // the system starts the app's service and the FCM SDK hands it a received message (its
        // onCreate asks FCM for the token, which fails with no push service here)
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.main_app_name) + " : New episode",
                notification.extras.getString(Notification.EXTRA_TITLE));
        BackendState.User user = deviceUser();
        await(() -> user.pushFeedbacks.size() == 1);
        assertEquals(1, user.pushFeedbacks.get(0).get("type").getAsInt());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1001", player.getStringExtra(VideoPlayerActivity.EXTRA_BOOK_ID));
        await(() -> user.pushFeedbacks.size() == 2);
        assertEquals(2, user.pushFeedbacks.get(1).get("type").getAsInt());
    }

    /** A message without novel_msg_id is neither shown nor reported. */
    @Test
    public void pushMessageWithoutIdIsDropped() {
        Bundle bundle = new Bundle();
        bundle.putString("novel_msg_type", "2");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** A new FCM token is uploaded for the session's user (290). */
    @Test
    public void newPushTokenIsUploaded() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        BackendState.User user = deviceUser();
        await(() -> "fcm-token-1".equals(user.pushClientId));
        await(() -> PushTokenManager.pushToken.isEmpty());
    }

    /** The Play Store's INSTALL_REFERRER broadcast reports the source once (309). */
    @Test
    public void installReferrerBroadcastReportsTheSource() throws Exception {
        InstallSourceReporter.instance = null;
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=stub");
        new ReferrerReceiver().onReceive(app, broadcast);
        BackendState.User user = deviceUser();
        await(() -> {
            synchronized (stub.server.state) {
                return user.installSourceReports.stream().anyMatch(r -> "utm_source=stub".equals(text(r, "installSource")));
            }
        });
        // confirmed: the reporter forgets it, so it is not sent again
        await(() -> InstallSourceReporter.getInstance().installSource == null);
    }

    /** Events wait in Room; when the last activity stops (the app goes to the background) they are sent. */
    @Test
    public void trackedEventsAreSentWhenTheAppGoesToTheBackground() throws Exception {
        EventTracker tracker = app.getAppManager();
        String marker = "bg-" + System.nanoTime();
        tracker.trackAsync("41", "u", "1001", "1001-1", 3, 1, 1, marker, 1);
        assertTrue(onWorker(() -> {
            long end = System.currentTimeMillis() + 10_000;
            while (AppDataBase.getInstance().getVerifyOrderDao().count() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return AppDataBase.getInstance().getVerifyOrderDao().count() > 0;
        }));

        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        BackendState.User user = deviceUser();
        await(() -> hasEvent(user, "41", "params", marker));
    }

    /** A crash is kept on disk and uploaded (298) when the next start clears old crash files. */
    @Test
    public void crashLogIsUploadedOnTheNextStart() throws Exception {
        CrashHandler.getInstance().saveCrashLog(new IllegalStateException("stub crash"));
        app.initTrackingAsync(app);
        await(() -> {
            synchronized (stub.server.state) {
                return stub.server.state.crashLogs.stream().anyMatch(log -> text(log, "text").contains("stub crash"));
            }
        });
    }

    /** Another user id on this device clears the previous user's store. */
    @Test
    public void newUserIdClearsThePreviousUsersStore() {
        MMKV.initialize(app.getFilesDir() + "/mmkv", null);
        DeviceStore.getInstance().setUserId("200");
        MMKV.mmkvWithID("PgtuTHzr_200").putString("k", "v");
        DeviceStore.getInstance().setUserId("201");
        assertNull(MMKV.mmkvWithID("PgtuTHzr_200").getString("k", null));
        assertNotNull(MMKV.mmkvWithID("PgtuTHzr_200"));
    }

    static <T> T onWorker(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
