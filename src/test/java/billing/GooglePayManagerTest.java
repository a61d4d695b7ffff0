package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Without a Play Store, Play Billing cannot connect: after its retries the screen hears only
 * "not connected", and a purchase then fails with -89 without reaching Play.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {

    @Test
    public void withoutPlayStoreConnectFailsAndPurchaseIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePayManager manager = new GooglePayManager(activity);
        List<Boolean> connections = new ArrayList<>();
        manager.connect(connections::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Each failed retry round may report again; none reports a connection.
        assertFalse(connections.isEmpty());
        assertFalse(connections.contains(true));
        assertFalse(manager.isConnectedReady());

        List<Integer> failures = new ArrayList<>();
        manager.launchPurchaseFlow(1, "inapp", "coin_pack", "order-1", new PurchaseFlowListener() {
            @Override
            public void onSuccess() {
                failures.add(0);
            }

            @Override
            public void onFailure(int errorCode) {
                failures.add(errorCode);
            }
        });
        assertEquals(List.of(-89), failures);
    }
}
