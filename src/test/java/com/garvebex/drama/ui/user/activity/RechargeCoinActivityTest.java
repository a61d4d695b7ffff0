/*
 * Buys coin packages on RechargeCoinActivity through the PlayStore that setup installs, and checks
 * the server user's balances, its orders and the tokens the store saw consumed. openRecharge
 * reaches the screen from the wallet detail and waits until both packages and the store's products
 * are listed. The kept splash controller lets a test continue to MainActivity. Tests set
 * PlayStore.paid before opening the screen to choose whether answerPurchase reports a paid
 * purchase.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.PayTestSupport.await;
import static testing.PayTestSupport.nextStarted;
import static testing.PayTestSupport.tapItem;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.ui.main.UserSplashActivity;

import java.time.Duration;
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
import billing.GoogleOrderVerifier;
import billing.VerifyCallback;
import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/**
 * Coin packages bought on the recharge screen that the wallet detail opens, with the
 * stand-in Play Store answering the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeCoinActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    PlayStore store;
    BackendState.User user;
    ActivityController<UserSplashActivity> splash;

    @Before
    public void startApp() throws Exception {
        store = PlayStore.install(RuntimeEnvironment.getApplication());
        // The splash controller is kept so the Me-tab test can continue from it to MainActivity.
        splash = FreshInstall.start(stub.server);
        user = FreshInstall.user(stub.server);
    }

    /** Wallet detail → recharge, once its packages are listed and Play is connected. */
    RechargeCoinActivity openRecharge() {
        UserWalletDetailActivity wallet = Robolectric.buildActivity(UserWalletDetailActivity.class).setup().get();
        wallet.findViewById(R.id.tv_recharge).performClick();
        Intent intent = nextStarted(wallet);
        // Fails early if the wallet's recharge tap targets any screen other than
        // RechargeCoinActivity.
        assertEquals(RechargeCoinActivity.class.getName(), intent.getComponent().getClassName());
        RechargeCoinActivity recharge = Robolectric.buildActivity(RechargeCoinActivity.class, intent).setup().get();
        RecyclerView packages = recharge.findViewById(R.id.recyclerView_charge);
        await(() -> packages.getAdapter().getItemCount() == 2 && store.productsListed());
        return recharge;
    }

    static String coins(RechargeCoinActivity recharge) {
        return ((TextView) recharge.findViewById(R.id.texView_coinValue)).getText().toString();
    }

    @Test
    public void coinPackagePaidInTheStoreIsCreditedOnce() {
        PlayStore.paid = true;
        RechargeCoinActivity recharge = openRecharge();
        tapItem(recharge.findViewById(R.id.recyclerView_charge), 0, R.id.constraintLayout_chargeView);
        await(store::purchaseLaunched);
        String token = store.answerPurchase();

        // Package 0 credits 500 coins and 50 vouchers once verified, and the coin text updates
        // from the verify alone, with no reload tap.
        await(() -> "500".equals(coins(recharge)));
        assertEquals(500, user.coinBalance);
        assertEquals(50, user.voucherBalance);
        assertTrue(store.consumedTokens.contains(token));

        // the same purchase token verified again credits nothing
        String orderNo = user.paidOrders.get(0).get("orderId").getAsString();
        UserVerifyGoogleOrderRequest again = new UserVerifyGoogleOrderRequest();
        again.orderNo = orderNo;
        again.receipt = token;
        again.googleProduct = "drama_coins_500";
        // Captures the order number that onVerifyFailure reports. The test requires a failure for
        // the same order, with the balance and the paid-order count unchanged.
        String[] failed = new String[1];
        GoogleOrderVerifier verifier = new GoogleOrderVerifier(recharge, new VerifyCallback() {
            @Override
            public void onVerifySuccess(UserCrashBean response, String orderNo) {
            }

            @Override
            public void onVerifyFailure(String orderNo, int code) {
                failed[0] = orderNo;
            }
        });
        verifier.setRequest(again, true);
        verifier.submitVerification();
        await(() -> failed[0] != null);
        assertEquals(orderNo, failed[0]);
        assertEquals(500, user.coinBalance);
        assertEquals(1, user.paidOrders.size());
    }

    /** The Me tab's own billing client, connected, leaves the recharge screen's purchase to it. */
    @Test
    public void coinsBoughtAfterOpeningMeAreCreditedOnce() {
        PlayStore.paid = true;
        MainActivity main = FreshInstall.mainScreen(splash).get();
        main.selectTab(MainActivity.TAB_ME);
        // Me lists its packages' prices once its billing client is connected
        await(store::productsListed);
        main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ME).requireView()
                .findViewById(R.id.panel_myWallet).performClick();
        RechargeCoinActivity recharge = Robolectric.buildActivity(RechargeCoinActivity.class, nextStarted(main)).setup().get();
        // the retention package, which only the recharge screen asks the store for, has its price: that client is connected
        await(() -> AppPrefs.getInstance().getPaypointPriceFormat().containsKey("drama_coins_offer"));
        tapItem(recharge.findViewById(R.id.recyclerView_charge), 0, R.id.constraintLayout_chargeView);
        await(store::purchaseLaunched);
        String token = store.answerPurchase();

        await(() -> "500".equals(coins(recharge)));
        assertEquals(500, user.coinBalance);
        assertEquals(1, user.paidOrders.size());
        // The purchase is credited once, and exactly one consume of its token happens, even though
        // two clients are connected.
        assertEquals(List.of(token), store.consumedTokens);
    }

    @Test
    public void purchaseTheStoreLeavesUnpaidCreditsNothing() {
        // PlayStore.paid stays unset here, so answerPurchase reports no paid purchase and returns
        // null.
        RechargeCoinActivity recharge = openRecharge();
        tapItem(recharge.findViewById(R.id.recyclerView_charge), 0, R.id.constraintLayout_chargeView);
        await(store::purchaseLaunched);
        assertNull(store.answerPurchase());
        // Advances 5 seconds of main-thread time so any delayed verify could run. One order still
        // exists, but it is unpaid and nothing is credited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(1, user.orders.size());
        assertTrue(user.paidOrders.isEmpty());
        assertEquals(0, user.coinBalance);
        assertEquals("0", coins(recharge));
    }

    @Test
    public void leavingBeforeAFirstChargeOffersTheRetentionPackage() {
        PlayStore.paid = true;
        RechargeCoinActivity recharge = openRecharge();
        // Backing out before any charge shows a dialog fragment tagged with the activity's class
        // name.
        recharge.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment hint = (DialogFragment) recharge.getSupportFragmentManager()
                .findFragmentByTag(RechargeCoinActivity.class.getName());
        assertNotNull(hint);
        // The dialog's price button buys the drama_coins_offer package, which credits 300 coins.
        hint.getDialog().findViewById(R.id.tv_price).performClick();
        await(store::purchaseLaunched);
        store.answerPurchase();

        await(() -> user.coinBalance == 300);
        assertEquals("drama_coins_offer", user.paidOrders.get(0).getAsJsonObject("charge").get("paypoint").getAsString());
    }
}
