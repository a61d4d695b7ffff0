package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import stubserver.BackendState;
import stubserver.StubServer;

/** Purchase tests: a fresh install on a validated network, started from the launcher. */
public final class PayTestSupport {
    private PayTestSupport() {
    }

    /**
     * Clears the app's storage, points it at server and runs the splash until
     * the user check gave the device user its session and account; returns the splash.
     */
    public static ActivityController<UserSplashActivity> startApp(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv", null);
        MMKV.defaultMMKV().clearAll();
        AppPrefs.instance = null;
        AppConfig.getInstance().userId = "";
        AppConfig.getInstance().token = "";
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        CacheHelper.serverApiUrl = server.url();
        ActivityController<UserSplashActivity> splash = Robolectric.buildActivity(UserSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        await(() -> !AppConfig.getInstance().token.isEmpty());
        return splash;
    }

    /** Runs the main looper (server and store answers arrive on it) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The activity started next from activity (after what the looper runs now). */
    public static Intent nextStarted(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out and taps the view childId of its item at position. */
    public static void tapItem(RecyclerView list, int position, int childId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
    }

    /** The server's user of this device's session. */
    public static BackendState.User user(StubServer server) {
        return server.state.usersById.get(AppConfig.getInstance().userId);
    }
}
