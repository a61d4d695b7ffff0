/*
 * Buys subscriptions through the PlayStore that setup installs, with PlayStore.paid set so every
 * purchase is answered as paid. One test buys a coin-package plan on RechargeSubscribeActivity,
 * one checks that its store price is saved, and one buys a VIP plan on VIPDetailActivity. Each
 * test waits until the price or the plans are shown before tapping, then waits for the server user
 * and the store's acknowledged tokens to change.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.PayTestSupport.await;
import static testing.PayTestSupport.tapItem;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage2.AppPrefs;

import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** A coin-package subscription and a VIP plan bought in the stand-in Play Store. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPurchaseTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    PlayStore store;
    BackendState.User user;

    @Before
    public void startApp() throws Exception {
        store = PlayStore.install(RuntimeEnvironment.getApplication());
        PlayStore.paid = true;
        FreshInstall.start(stub.server);
        user = FreshInstall.user(stub.server);
    }

    @Test
    public void coinPackageSubscriptionIsCreditedAndAcknowledged() {
        RechargeSubscribeActivity activity = Robolectric.buildActivity(RechargeSubscribeActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.tv_subscribe_price);
        // The panel shows the store's price only after the billing client has fetched it, so the
        // tap waits for "19.99".
        await(() -> price.getText().toString().contains("19.99"));
        activity.findViewById(R.id.panel_subscribe).performClick();
        await(store::purchaseLaunched);
        String token = store.answerPurchase();

        // The subscription is acknowledged, not consumed: its token must appear in
        // acknowledgedTokens while consumedTokens stays empty.
        await(() -> user.vipType == 2 && store.acknowledgedTokens.contains(token));
        assertEquals("drama_coinpack_weekly", user.paidOrders.get(0).getAsJsonObject("charge").get("paypoint").getAsString());
        assertTrue(store.consumedTokens.isEmpty());
    }

    /** The plan's price is asked of the store though no one-time product is: its store price is kept. */
    @Test
    public void coinPackageSubscriptionPriceComesFromTheStore() {
        Robolectric.buildActivity(RechargeSubscribeActivity.class).setup();
        // The store's formatted price, "US$19.99", is kept in the subscription price map under the
        // plan id.
        await(() -> AppPrefs.getInstance().getPaypointPriceFormatSubs().containsKey("drama_coinpack_weekly"));
        assertEquals("US$19.99", AppPrefs.getInstance().getPaypointPriceFormatSubs().get("drama_coinpack_weekly"));
    }

    @Test
    public void weeklyVipBoughtOnTheVipPageMakesTheUserVip() {
        VIPDetailActivity activity = Robolectric.buildActivity(VIPDetailActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rv_subscription_cards);
        // Tapping is safe to test only once the three plan cards are shown and the billing manager
        // reports it is connected.
        await(() -> plans.getAdapter().getItemCount() == 3 && activity.billingManager.isConnectedReady());
        tapItem(plans, 0, R.id.weekly_subscription);
        await(store::purchaseLaunched);
        String token = store.answerPurchase();

        // Weekly plan 0 sets unlimitedStatus to "1" and its token is acknowledged. The coin
        // balance stays at 0.
        await(() -> "1".equals(user.unlimitedStatus) && store.acknowledgedTokens.contains(token));
        assertEquals(0, user.coinBalance);
    }
}
