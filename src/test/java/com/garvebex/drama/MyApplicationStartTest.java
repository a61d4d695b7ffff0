package com.garvebex.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvebex.drama.database.AppDataBase;
import com.garvebex.drama.database.dto.EventAddDto;
import com.garvebex.drama.videoplayer.business1.cache.GlobalExceptionHandler;
import com.google.gson.JsonObject;

import app.core.EventTracker;
import app.database.dao.EventAddDao;
import app.media.ExoPlayerFactory;
import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;
import player.PlayerManager;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendState;
import testing.StubServerRule;

/**
 * The application's start, with the event database it opens, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationStartTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /**
     * Start goes on past the codec library it cannot load here (with its toast), sets the player
     * up on the main thread and, 2 s later, the delayed components; an event tracked afterwards
     * is stored in the Room table, and a flush sends it to api/event/batchInsert and deletes it.
     */
    @Test
    public void startStoresTrackedEventsAndFlushUploadsThem() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.load_lib_fail), ShadowToast.getTextOfLatestToast());
        // A worker posts the player setup; an earlier test's start may have set the static config.
        PlayerManager.config = null;
        long setupEnd = System.currentTimeMillis() + 10_000;
        while (PlayerManager.config == null && System.currentTimeMillis() < setupEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PlayerManager.getConfig().playerFactory instanceof ExoPlayerFactory);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);

        CacheHelper.serverApiUrl = stub.server.url();
        AppConfig.getCredentials().userId = "";
        AppConfig.getCredentials().token = "";
        DeviceStore.getInstance().clearIds();
        String marker = "start-" + System.nanoTime();
        EventTracker tracker = app.getAppManager();
        EventAddDao dao = AppDataBase.getInstance().getVerifyOrderDao();

        // Room refuses the main thread, which is the test's.
        onWorker(() -> {
            tracker.buildAndStore("41", "100001", "7", "", 0, 1, 1, marker, 1);
            return null;
        });
        assertTrue(onWorker(() -> stored(dao, marker)));

        onWorker(() -> {
            tracker.flush();
            return null;
        });
        long end = System.currentTimeMillis() + 20_000;
        while ((!uploaded(marker) || onWorker(() -> stored(dao, marker))) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(uploaded(marker));
        assertFalse(onWorker(() -> stored(dao, marker)));
    }

    static <T> T onWorker(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static boolean stored(EventAddDao dao, String marker) {
        for (EventAddDto event : dao.getEarliest(1000)) {
            if (marker.equals(event.params)) {
                return true;
            }
        }
        return false;
    }

    static boolean uploaded(String marker) {
        synchronized (stub.server.state) {
            for (BackendState.User user : stub.server.state.usersById.values()) {
                for (JsonObject event : user.events) {
                    if (event.has("params") && marker.equals(event.get("params").getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
