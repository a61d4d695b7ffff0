package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.ui.main.UserSplashActivity;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import config.AppConfig;
import device.DeviceStore;
import stubserver.BackendState;
import stubserver.StubServer;

/** A fresh install against the stub server, started from the launcher as the system starts it. */
public final class FreshInstall {
    private FreshInstall() {
    }

    /** Clicks enabled, the app's storage and session cleared, the app pointed at server. */
    public static void reset(StubServer server) {
        Clicks.reset();
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv", null);
        MMKV.defaultMMKV().clearAll();
        AppPrefs.instance = null;
        AppConfig.getInstance().userId = "";
        AppConfig.getInstance().token = "";
        // a fresh install has no stored user id or token: those of an earlier test's server would be sent to this
        // one before the splash's user check answers, and its 403 makes TokenInterceptor clear the session
        DeviceStore.getInstance().clearIds();
        CacheHelper.serverApiUrl = server.url();
    }

    /** reset, on a device whose internet connection the system has validated. */
    public static void prepare(StubServer server) {
        reset(server);
        Application app = RuntimeEnvironment.getApplication();
        // the startup permissions are granted, so the splash goes straight to the user check
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    public static ActivityController<UserSplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(UserSplashActivity.class, launcher).setup();
    }

    /** prepare, then the splash runs until the user check gave the device user its session. */
    public static ActivityController<UserSplashActivity> start(StubServer server) {
        prepare(server);
        ActivityController<UserSplashActivity> splash = launch();
        await(() -> !AppConfig.getInstance().token.isEmpty());
        return splash;
    }

    /** The splash waits 1.5 s, then opens the next screen once its window has focus. */
    public static Intent nextScreen(ActivityController<UserSplashActivity> splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        splash.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    public static ActivityController<MainActivity> mainScreen(ActivityController<UserSplashActivity> splash) {
        return Robolectric.buildActivity(MainActivity.class, nextScreen(splash)).setup();
    }

    /** start, then the main screen the splash opens. */
    public static MainActivity startMain(StubServer server) {
        return mainScreen(start(server)).get();
    }

    /** The server's user of the app's session. */
    public static BackendState.User user(StubServer server) {
        synchronized (server.state) {
            return server.state.usersById.get(AppConfig.getInstance().userId);
        }
    }

    /** Runs the main looper (server answers arrive on it) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        await(Duration.ZERO, condition);
    }

    /** The same, the looper's clock moved on by step each round. */
    public static void await(Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(step);
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
