/*
 * Checks two ways a payment finishes outside the normal flow on RechargeCoinActivity: a web
 * checkout that returns through a browsable link, and a Play purchase whose first verify failed.
 * Setup installs PlayStore on the application, clears the PurchaseNotifier statics through
 * newProcess and starts the app. openRecharge goes from the wallet detail to the recharge screen
 * and returns its controller, which returnFromBrowser needs to deliver new intents. Tests change
 * the server's state directly (coinBalance, storeVerifyDown) to mimic events that happen away from
 * the app.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.PayTestSupport.await;
import static testing.PayTestSupport.item;
import static testing.PayTestSupport.nextStarted;
import static testing.PayTestSupport.tapItem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.billing.PurchaseNotifier;
import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/**
 * A web payment returns from the browser to the open recharge screen. A Google purchase
 * whose verify failed is verified again from the store's purchase history after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentReturnTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    PlayStore store;
    BackendState.User user;

    @Before
    public void startApp() throws Exception {
        store = PlayStore.install(RuntimeEnvironment.getApplication());
        newProcess();
        FreshInstall.start(stub.server);
        user = FreshInstall.user(stub.server);
    }

    /** What a new process starts with: no billing notifier yet, the purchase history not yet asked. */
    static void newProcess() {
        // These statics outlive a test within one JVM. Clearing them makes the next openRecharge
        // create a notifier and query the purchase history again, which the restart test depends
        // on.
        PurchaseNotifier.instance = null;
        PurchaseNotifier.historyQueried = false;
    }

    /** Wallet detail → recharge, once its packages are listed and Play is connected. */
    ActivityController<RechargeCoinActivity> openRecharge() {
        UserWalletDetailActivity wallet = Robolectric.buildActivity(UserWalletDetailActivity.class).setup().get();
        wallet.findViewById(R.id.tv_recharge).performClick();
        // The controller is kept rather than only the activity, so the browser's return link can
        // be delivered to this same instance with newIntent.
        ActivityController<RechargeCoinActivity> screen =
                Robolectric.buildActivity(RechargeCoinActivity.class, nextStarted(wallet)).setup();
        RecyclerView packages = screen.get().findViewById(R.id.recyclerView_charge);
        // The recharge screen is ready only once both of its packages are listed and the store
        // reports its products as listed.
        await(() -> packages.getAdapter().getItemCount() == 2 && store.productsListed());
        return screen;
    }

    static String coins(RechargeCoinActivity recharge) {
        return ((TextView) recharge.findViewById(R.id.texView_coinValue)).getText().toString();
    }

    /** The return link the browser opens, delivered as the system does to the screen on top. */
    static void returnFromBrowser(ActivityController<RechargeCoinActivity> screen, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route the link to RechargeCoinActivity with singleTop launch mode.
        // That is why handing it to the existing instance through newIntent matches what the
        // system does, rather than starting a second screen.
        ResolveInfo target = screen.get().getPackageManager().resolveActivity(intent, 0);
        assertEquals(RechargeCoinActivity.class.getName(), target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.activityInfo.launchMode);
        screen.newIntent(intent);
        // Runs the work that the new intent posts to the main thread before the caller checks the
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webPaymentReturnShowsSuccessAndItsConfirmReloadsTheAccount() {
        ActivityController<RechargeCoinActivity> screen = openRecharge();
        RechargeCoinActivity recharge = screen.get();
        // Choosing payment method 1 makes a package tap open a browser at the checkout address
        // instead of launching the Play purchase.
        item(recharge.findViewById(R.id.recyclerView_payment_method), 1).performClick();
        tapItem(recharge.findViewById(R.id.recyclerView_charge), 0, R.id.constraintLayout_chargeView);
        await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent browser = shadowOf(recharge).getNextStartedActivity();
        // The tap created this user's only order, so the first key is its id, and the checkout
        // address must end with it.
        String orderId = user.orders.keySet().iterator().next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://checkout.invalid/pay/" + orderId, browser.getDataString());

        // A return with callbackType=0 must not show the success dialog.
        returnFromBrowser(screen, "xyapp://main/topup?callbackType=0");
        assertNull(recharge.getSupportFragmentManager().findFragmentByTag("OtherPaySuccessDialog"));

        // the provider took the payment and its notice credited the order on the server
        synchronized (stub.server.state) {
            user.coinBalance += 500;
        }
        returnFromBrowser(screen, "xyapp://main/topup?callbackType=1");
        DialogFragment success = (DialogFragment) recharge.getSupportFragmentManager()
                .findFragmentByTag("OtherPaySuccessDialog");
        // The dialog alone does not refresh the balance; it still reads "0" until the confirm
        // button is tapped.
        assertEquals("0", coins(recharge));
        // Moves the main-looper clock 3 seconds forward, so main-thread work delayed up to then
        // runs before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        success.getDialog().findViewById(R.id.rl_btn).performClick();
        // The confirm reloads the account, so the coin text becomes the 500 credited on the
        // server.
        await(() -> "500".equals(coins(recharge)));
    }

    @Test
    public void paidPurchaseWhoseVerifyFailedIsCreditedOnceAfterARestart() {
        PlayStore.paid = true;
        // With paid set, answerPurchase returns a token, and storeVerifyDown makes the server's
        // verify of that token fail.
        stub.server.state.storeVerifyDown = true;
        ActivityController<RechargeCoinActivity> screen = openRecharge();
        RechargeCoinActivity recharge = screen.get();
        tapItem(recharge.findViewById(R.id.recyclerView_charge), 0, R.id.constraintLayout_chargeView);
        await(store::purchaseLaunched);
        String token = store.answerPurchase();
        String contactUs = recharge.getString(R.string.main_contact_us);
        // After the failed verify the app shows a dialog containing the contact-us text. The token
        // is still consumed and no coins are credited.
        await(() -> shows(ShadowDialog.getLatestDialog(), contactUs));
        assertEquals(token, store.consumedTokens.get(0));
        assertEquals(0, user.coinBalance);

        // the app is closed; Google Play is reachable again when it starts anew
        screen.pause().stop().destroy();
        stub.server.state.storeVerifyDown = false;
        newProcess();
        openRecharge();
        await(() -> user.coinBalance == 500);
        // A further 30 seconds of main-thread time gives any retry a chance to run; the balance
        // must stay at 500 with one paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(500, user.coinBalance);
        assertEquals(1, user.paidOrders.size());
    }

    /**
     * Returns false for a null or hidden dialog; otherwise it searches the dialog's whole view
     * tree for text containing the given string.
     */
    static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
