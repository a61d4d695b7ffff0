/*
 * Shows the coin and voucher balances from the user info held by UserInfoManager and routes taps
 * to three places. The return icon closes the screen. Any of the three record views opens the
 * wallet record screen on its first tab and closes this one. The recharge button opens the coin
 * recharge screen and logs an analytics event.
 */
package com.garvebex.drama.ui.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.base.BaseActivity;

import analytics.Analytics;

import analytics.AnalyticsEvent;

import user.UserInfoManager;
import config.AppConfig;

import java.util.Map;
import java.util.Objects;

import app.user.UserUtils;

import helper.ActivityHelper;

public class UserWalletDetailActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_return)
    ImageView iv_return;
    @BindView(R.id.tv_coin_num)
    TextView tv_coin_num;
    @BindView(R.id.tv_voucher_num)
    TextView tv_voucher_num;
    @BindView(R.id.tv_record_desc)
    TextView tv_record_desc;
    @BindView(R.id.iv_record_go)
    ImageView iv_record_go;
    @BindView(R.id.panel_record_go)
    View panel_record_go;
    @BindView(R.id.tv_recharge)
    View tv_recharge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mywallet_detail;
    }

    @Override
    public void initListeners() {
        // Appending an empty string turns the numeric balance into its text form before it goes to
        // setText.
        tv_coin_num.setText(UserInfoManager.getInstance().getUserInfo().coinBalance+"");
        tv_voucher_num.setText(UserInfoManager.getInstance().getUserInfo().voucherBalance+"");
    }

    @Override
    public void initViews() {
        // Pads the content by the status bar height. Because hasToolBar returns false, this screen
        // has no toolbar, and iv_return handles going back.
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));
        iv_return.setOnClickListener(this);
        tv_record_desc.setOnClickListener(this);
        iv_record_go.setOnClickListener(this);
        panel_record_go.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Object data, int eventType, Map opts) {

    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.panel_record_go:
            case R.id.tv_record_desc:
            case R.id.iv_record_go:
                // The three record views share one action: open the record screen with pos 0,
                // which UserWalletRecordActivity reads as its reward tab. The activity then
                // finishes, so going back skips this screen.
                Intent intent = new Intent(this, UserWalletRecordActivity.class);
                intent.putExtra("pos", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_recharge:
                if (!UserUtils.isLoggedIn()) {
                    Objects.requireNonNull(AppConfig.getInstance());
                }
                // Unlike the record path, this screen is not finished here, so returning from the
                // recharge screen lands back on it.
                Intent rechargeIntent = new Intent(context, RechargeCoinActivity.class);
                rechargeIntent.putExtra("from_page", "");
                rechargeIntent.putExtra("from_card", "");
                context.startActivity(rechargeIntent);

                // The event is logged after the recharge screen has been started, with no extra
                // parameters.
                Analytics.getInstance().logEvent(context, new AnalyticsEvent("MeOpenRecharge", null));

                break;
        }
    }
}
