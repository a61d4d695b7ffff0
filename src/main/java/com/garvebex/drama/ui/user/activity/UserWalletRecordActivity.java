/*
 * Shows wallet records in a pager whose pages 0, 1 and 2 map to the reward, consumption and
 * recharge labels, and keeps those labels styled to match the current page. tabIndex holds the
 * selected tab. It starts from the intent's pos extra and changes when the user swipes, through
 * onPageSelected, and when a label is tapped, through onViewClicked. The show*Tab methods set
 * tabIndex, move the pager and restyle all three labels, so both paths end with the same styling.
 */
package com.garvebex.drama.ui.user.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserWalletRecordFragmentPagerAdapter;
import com.garvebex.drama.ui.base.BaseActivity;

import java.util.Map;

import app.common.DisplayHelper;

public class UserWalletRecordActivity extends BaseActivity {

    @BindView(R.id.textView_reward)
    TextView textViewReward;
    @BindView(R.id.textView_consumption)
    TextView textViewConsume;
    @BindView(R.id.textView_recharge)
    TextView textViewCharge;
    @BindView(R.id.viewPager_user_wallet_record)
    ViewPager viewPagerUserWalletRecord;

    /**
     * 0 is reward, 1 is consumption and 2 is recharge, matching both the pager position and the
     * branches in onPageSelected and onViewClicked.
     */
    public int tabIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.user_wallet_record_activity;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {


        if (getIntent() != null){
            // Defaults to the reward tab when pos is absent; UserWalletDetailActivity sends 0.
            tabIndex = getIntent().getIntExtra("pos", 0);
        }

        setupToolBar(R.drawable.ic_return, "", getString(R.string.record), 0, "");

        viewPagerUserWalletRecord.setAdapter(new UserWalletRecordFragmentPagerAdapter(getSupportFragmentManager()));
        // Keeps pages up to three positions away from the current one alive. With the current page
        // anywhere from 0 to 2, the other pages in that range are therefore kept rather than
        // destroyed and rebuilt.
        viewPagerUserWalletRecord.setOffscreenPageLimit(3);
        viewPagerUserWalletRecord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A show*Tab call made from here calls setCurrentItem with the position already
                // shown, which the pager does not report again, so this callback and the styling
                // do not loop.
                tabIndex = position;
                if (tabIndex == 0){
                    showRewardTab();
                }else if (tabIndex == 1){
                    showConsumeTab();
                }else if (tabIndex == 2){
                    showRechargeTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Tab styling comes from onPageSelected, which the pager fires only when this differs from
        // the page it already shows. The first page is therefore styled directly.
        viewPagerUserWalletRecord.setCurrentItem(tabIndex);
        if (viewPagerUserWalletRecord.getCurrentItem() == 0){
            showRewardTab();
        }



    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super receives a fresh Bundle instead of outState, so whatever the base classes save is
        // written to that separate bundle and does not reach outState.
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public void onSuccess(Object data, int eventType, Map opts) {

    }


    @OnClick({R.id.textView_recharge, R.id.textView_consumption, R.id.textView_reward})
    public void onViewClicked(View view) {

        // Each branch skips the work when its tab is already selected. Otherwise the show method
        // styles the labels and moves the pager, and the resulting onPageSelected applies the same
        // styling once more.
        switch (view.getId()){
            case R.id.textView_recharge:
                if (tabIndex != 2){
                    showRechargeTab();
                }
                break;
            case R.id.textView_consumption:
                if (tabIndex != 1){
                    showConsumeTab();
                }
                break;
            case R.id.textView_reward:
                if (tabIndex != 0){
                    showRewardTab();
                }
                break;
        }
    }

    public final void showRechargeTab(){

        tabIndex = 2;
        // When the page changes, moving the pager triggers onPageSelected(2), which re-enters this
        // method once. The inner setCurrentItem(2) finds page 2 already current and triggers
        // nothing further.
        viewPagerUserWalletRecord.setCurrentItem(tabIndex);

        // Every label gets the same 14dp size, converted to pixels and set with COMPLEX_UNIT_PX so
        // it is not scaled again. The selected label differs only by fake bold and color_main_f4;
        // the others use color_text_d3 with no bold.
        textViewCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewCharge.getPaint().setFakeBoldText(true);
        textViewCharge.setTextColor(getResources().getColor(R.color.color_main_f4));
        // Passing 0 for all four positions removes any compound drawable from the label.
        textViewCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewReward.getPaint().setFakeBoldText(false);
        textViewReward.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewReward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewConsume.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewConsume.getPaint().setFakeBoldText(false);
        textViewConsume.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewConsume.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    public final void showConsumeTab(){

        tabIndex = 1;
        // Follows the same pattern as showRechargeTab, with the consumption label at index 1 as
        // the selected one.
        viewPagerUserWalletRecord.setCurrentItem(tabIndex);

        textViewCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewCharge.getPaint().setFakeBoldText(false);
        textViewCharge.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewReward.getPaint().setFakeBoldText(false);
        textViewReward.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewReward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewConsume.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewConsume.getPaint().setFakeBoldText(true);
        textViewConsume.setTextColor(getResources().getColor(R.color.color_main_f4));
        textViewConsume.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    public final void showRewardTab(){

        tabIndex = 0;
        // Here the reward label at index 0 is the selected one, and the other two labels get the
        // unselected style.
        viewPagerUserWalletRecord.setCurrentItem(tabIndex);

        textViewCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewCharge.getPaint().setFakeBoldText(false);
        textViewCharge.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewReward.getPaint().setFakeBoldText(true);
        textViewReward.setTextColor(getResources().getColor(R.color.color_main_f4));
        textViewReward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        textViewConsume.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.dp2px(this, 14));
        textViewConsume.getPaint().setFakeBoldText(false);
        textViewConsume.setTextColor(getResources().getColor(R.color.color_text_d3));
        textViewConsume.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

}
