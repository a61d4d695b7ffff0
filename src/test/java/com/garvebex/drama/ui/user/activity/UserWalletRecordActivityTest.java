/*
 * Drives the wallet flow from a fresh install against a stub server. One paid order is seeded on
 * the server's user, the wallet detail screen's record panel is tapped, and the records screen is
 * built from the intent that tap started. The pager is then moved to page 2. The test waits until
 * the fragment with action 2 holds one item, lays out its list so a row exists, and compares that
 * row's top text with record_pay_coin formatted from the order.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static testing.PayTestSupport.await;
import static testing.PayTestSupport.nextStarted;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.user.fragment.UserWalletRecordFragment;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** The wallet detail opens the records, whose recharge page lists the paid orders. */
@RunWith(RobolectricTestRunner.class)
public class UserWalletRecordActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Scans the records screen's attached fragments for the record page whose action is 2. It
     * returns null until that page is attached, which is why the wait below checks for null before
     * reading the adapter.
     */
    static UserWalletRecordFragment rechargePage(UserWalletRecordActivity records) {
        for (Fragment page : records.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserWalletRecordFragment && ((UserWalletRecordFragment) page).action == 2) {
                return (UserWalletRecordFragment) page;
            }
        }
        return null;
    }

    @Test
    public void rechargePageListsThePaidCoinPackage() {
        FreshInstall.start(stub.server);
        BackendState.User user = FreshInstall.user(stub.server);
        // The price "4.99" and conversionCoin 500 are the two values the first row is expected to
        // show, formatted through record_pay_coin.
        user.paidOrders.add(JsonParser.parseString("{\"orderId\": \"D1\", \"paidAt\": 1700000000000, \"charge\": "
                + "{\"price\": \"4.99\", \"conversionCoin\": 500, \"orderType\": 0}}").getAsJsonObject());

        UserWalletDetailActivity wallet = Robolectric.buildActivity(UserWalletDetailActivity.class).setup().get();
        wallet.findViewById(R.id.panel_record_go).performClick();
        Intent intent = nextStarted(wallet);
        UserWalletRecordActivity records = Robolectric.buildActivity(UserWalletRecordActivity.class, intent).setup().get();
        // swiped to the recharge page
        ((ViewPager) records.findViewById(R.id.viewPager_user_wallet_record)).setCurrentItem(2);
        // tabIndex on the activity follows the pager's current item, so 2 here confirms the page
        // change reached the activity.
        assertEquals(2, records.tabIndex);

        await(() -> rechargePage(records) != null && rechargePage(records).adapter.getItemCount() == 1);
        RecyclerView list = rechargePage(records).getView().findViewById(R.id.recyclerView_baseList);
        // The list gets an exact 1080x1920 measure and a layout pass so that view holders exist.
        // Without them, findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView top = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_recordTop);
        assertEquals(records.getString(R.string.record_pay_coin, "4.99", 500), top.getText().toString());
    }
}
