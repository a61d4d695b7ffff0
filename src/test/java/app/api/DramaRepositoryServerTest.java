package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvebex.drama.resources.user.UserCheckInfoBean;

import app.common.ResultCode;
import app.net.auth.TokenInterceptor;
import app.storage3.CacheHelper;
import callback.ResultCallback;
import config.AppConfig;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.StubServerRule;

/**
 * Requests through the app's network stack (repository, Retrofit, OkHttp with TokenInterceptor,
 * codec converters, HttpResultSubscriber) against the stub server, back to the ResultCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaRepositoryServerTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /** Records the one callback a request gets. */
    static class Outcome implements ResultCallback {
        volatile boolean done;
        volatile boolean success;
        volatile Object result;
        volatile int requestCode;
        volatile int code;

        @Override
        public void onSuccess(Object result, int requestCode, Map params) {
            this.result = result;
            this.requestCode = requestCode;
            success = true;
            done = true;
        }

        @Override
        public void onFailure(String msg, int requestCode, int code, Map params) {
            this.requestCode = requestCode;
            this.code = code;
            done = true;
        }

        /** Results come on the main thread: run its looper until the callback came. */
        Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20_000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Before
    public void pointAtServer() {
        CacheHelper.serverApiUrl = stub.server.url();
        AppConfig.getCredentials().userId = "";
        AppConfig.getCredentials().token = "";
    }

    /** The splash's user check registers the device user and hands it to onSuccess. */
    @Test
    public void userCheckDeliversTheDeviceUser() throws Exception {
        Outcome outcome = new Outcome();
        DramaRepository.getInstance().loadUserCheckInfo(null, new ListCompositeDisposable(), outcome, "usercheck");

        outcome.await();
        assertTrue(outcome.success);
        assertEquals(5045, outcome.requestCode);
        UserCheckInfoBean user = (UserCheckInfoBean) outcome.result;
        assertFalse(user.userId.isEmpty());
        assertFalse(user.token.isEmpty());
    }

    /** A request sent while no user is stored fetches the device user itself and goes out with it, without the full wait. */
    @Test
    public void requestWithoutAUserFetchesOneWithoutTheFullWait() throws Exception {
        long start = System.currentTimeMillis();
        Outcome outcome = new Outcome();
        DramaRepository.getInstance().loadNewestExternalVersionConfig(null, new ListCompositeDisposable(), outcome, false);

        outcome.await();
        assertTrue(outcome.success);
        assertFalse(AppConfig.getCredentials().userId.isEmpty());
        assertTrue(System.currentTimeMillis() - start < 5_000);
    }

    /** A token the server no longer knows is refreshed (208) and the requests refused together are sent again. */
    @Test
    public void staleTokenIsRefreshedAndTheRequestRetried() throws Exception {
        AppConfig.getCredentials().userId = "100001";
        AppConfig.getCredentials().token = "issued-before-a-restart";
        Outcome[] outcomes = {new Outcome(), new Outcome()};
        for (Outcome outcome : outcomes) {
            DramaRepository.getInstance().loadNewestExternalVersionConfig(null, new ListCompositeDisposable(), outcome, false);
        }

        for (Outcome outcome : outcomes) {
            outcome.await();
            assertTrue(outcome.success);
            assertEquals(10008, outcome.requestCode);
        }
        assertNotEquals("issued-before-a-restart", AppConfig.getCredentials().token);
    }

    /**
     * Calls refused while a refresh is under way share that round and wait for it outside its lock, so the round
     * ends as soon as its answer (held here until all three wait) is in, and no second round starts.
     */
    @Test
    public void refreshesAskedTogetherShareOneRoundThatEndsWithItsAnswer() throws Exception {
        TokenInterceptor interceptor = new TokenInterceptor();
        int version = TokenInterceptor.versionCounter.get();
        boolean[] refreshed = new boolean[3];
        Thread[] callers = new Thread[3];
        long released;
        synchronized (stub.server.state) { // the round's user check (208) waits for this lock on the server
            for (int i = 0; i < callers.length; i++) {
                int n = i;
                callers[i] = new Thread(() -> refreshed[n] = interceptor.refreshToken());
                callers[i].start();
                while (!TokenInterceptor.refreshing) {
                    Thread.sleep(5);
                }
            }
            for (Thread caller : callers) {
                while (caller.getState() == Thread.State.NEW || caller.getState() == Thread.State.RUNNABLE) {
                    Thread.sleep(5);
                }
            }
            released = System.currentTimeMillis();
        }
        for (Thread caller : callers) {
            caller.join(15_000);
        }

        assertTrue(System.currentTimeMillis() - released < 3_000);
        for (boolean ok : refreshed) {
            assertTrue(ok);
        }
        assertEquals(version + 1, TokenInterceptor.versionCounter.get());
        assertFalse(AppConfig.getCredentials().token.isEmpty());
    }

    /** With the server unreachable the user check ends in onFailure (the splash then offers retry). */
    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        CacheHelper.serverApiUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort;
        Outcome outcome = new Outcome();
        DramaRepository.getInstance().loadUserCheckInfo(null, new ListCompositeDisposable(), outcome, "usercheck");

        outcome.await();
        assertFalse(outcome.success);
        assertEquals(5045, outcome.requestCode);
        assertEquals(ResultCode.ERROR.getCode(), outcome.code);
    }
}
