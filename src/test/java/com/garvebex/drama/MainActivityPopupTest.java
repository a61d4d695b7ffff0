package com.garvebex.drama;

import static org.junit.Assert.assertEquals;
import static testing.PayTestSupport.await;

import com.garvebex.drama.ui.common.dialog.UniversalPaymentDialogFragment;
import com.garvebex.drama.ui.main.UserSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** A12: the main screen shows the operational popup (336), whose coin package is bought in place. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPopupTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void popupPackageIsBoughtInPlace() {
        PlayStore store = PlayStore.install(RuntimeEnvironment.getApplication());
        PlayStore.paid = true;
        ActivityController<UserSplashActivity> splash = FreshInstall.start(stub.server);
        BackendState.User user = FreshInstall.user(stub.server);
        MainActivity main = FreshInstall.mainScreen(splash).get();

        await(() -> popup(main) != null && popup(main).googlePayHelper != null
                && popup(main).googlePayHelper.isConnectedReady());
        popup(main).contentView.findViewById(R.id.iv_img).performClick();
        await(store::purchaseLaunched);
        String token = store.answerPurchase();

        await(() -> user.coinBalance == 500 && store.consumedTokens.contains(token));
        assertEquals(1, user.paidOrders.size());
    }

    static UniversalPaymentDialogFragment popup(MainActivity main) {
        return (UniversalPaymentDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("UniversalPaymentDialogFragment");
    }
}
