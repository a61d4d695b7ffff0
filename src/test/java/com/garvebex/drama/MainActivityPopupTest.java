/*
 * Starts a fresh install through the splash onto the main screen against the stub server. It then
 * checks what that screen brings up on its own: the popup's package bought through the fake Play
 * Store, the update dialog that the server's configuration forces, and a rebuild from saved state.
 * The rule is an instance field, so each test gets a new stub server and its own state.
 */
package com.garvebex.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.PayTestSupport.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvebex.drama.ui.common.dialog.UniversalPaymentDialogFragment;
import com.garvebex.drama.ui.main.UserSplashActivity;
import com.garvebex.drama.ui.shelf.fragment.UpdateVersionDialogFragment;
import com.garvebex.drama.ui.user.activity.setting.AboutUsActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.CommonUtils;
import app.storage2.AppPrefs;
import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** The main screen's update dialog (from the start-up configuration) and operational popup (336). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPopupTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void popupPackageIsBoughtInPlace() {
        // The fake store is installed and marked paid before the splash starts, so it is already
        // in place when the screens are built.
        PlayStore store = PlayStore.install(RuntimeEnvironment.getApplication());
        PlayStore.paid = true;
        ActivityController<UserSplashActivity> splash = FreshInstall.start(stub.server);
        BackendState.User user = FreshInstall.user(stub.server);
        MainActivity main = FreshInstall.mainScreen(splash).get();

        // Both the popup and its billing helper's ready connection arrive after the screen is
        // built, so the tap waits for both.
        await(() -> popup(main) != null && popup(main).googlePayHelper != null
                && popup(main).googlePayHelper.isConnectedReady());
        popup(main).contentView.findViewById(R.id.iv_img).performClick();
        await(store::purchaseLaunched);
        // answerPurchase completes the launched purchase and returns its token, which must later
        // appear among the consumed tokens.
        String token = store.answerPurchase();

        // Crediting and consuming both happen after the answer, so both are awaited; a single paid
        // order shows the purchase was counted once.
        await(() -> user.coinBalance == 500 && store.consumedTokens.contains(token));
        assertEquals(1, user.paidOrders.size());
    }

    /** The server lists this version as one that must update: the dialog has no close, stays open and opens the
     *  store; About us marks the newer version. */
    @Test
    public void versionTheServerForcesGetsAnUpdateDialogThatStays() {
        // The configuration is changed before the splash starts, so the start-up request carries
        // the new values.
        JsonObject config = stub.server.state.data.getAsJsonObject("configuration");
        // The forced list names another version and this build's own version name, so this build
        // matches it.
        config.addProperty("forced_android_update", "0.9.0, " + CommonUtils.getVersionName(RuntimeEnvironment.getApplication()));
        config.addProperty("version_android_newest_external", "2.0.0");
        ActivityController<UserSplashActivity> splash = FreshInstall.start(stub.server);
        await(() -> "2.0.0".equals(AppPrefs.getInstance().getUpdateVersionName())
                && AppPrefs.getInstance().getUpdateVersionStr().startsWith("0.9.0"));
        MainActivity main = FreshInstall.mainScreen(splash).get();
        shadowOf(Looper.getMainLooper()).idle();

        UpdateVersionDialogFragment dialog = (UpdateVersionDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("UpdateVersionDialogFragment");
        // The dialog shows the newest version with a v prefix and no close control.
        assertEquals("v2.0.0", dialog.versionNameView.getText().toString());
        assertEquals(View.GONE, dialog.closeView.getVisibility());
        dialog.updateButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still showing after the update tap, and the next activity started is the
        // Play Store's page for the app.
        assertTrue(dialog.getDialog().isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.garvebex.drama", store.getDataString());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.imageView_msgPoint).getVisibility());
    }

    /** The main screen rebuilt from its saved state (as after a process kill) shows its home page once. */
    @Test
    public void recreatedMainScreenHasOneHomePage() {
        ActivityController<MainActivity> main = FreshInstall.mainScreen(FreshInstall.start(stub.server));
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Counting exactly one page tagged with the home tab catches a restored home page and a
        // newly added one both being present.
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> ("tab" + MainActivity.TAB_HOME).equals(page.getTag())).count());
    }

    static UniversalPaymentDialogFragment popup(MainActivity main) {
        return (UniversalPaymentDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("UniversalPaymentDialogFragment");
    }
}
