/*
 * Drives a daily check-in and task page: repository calls fetch today's sign state, the
 * reading-reward list and the starter-task list, and each reply comes back through onSuccess keyed
 * by request code. Those replies fill todaySign, rewardItems, noviceItems and firstReward, and the
 * check-in button and lists are then rebuilt from them plus the ad counters in UserInfoManager and
 * AppConfig. A rewarded ad shared under the key "welfare" serves two flows chosen by
 * rewardPosition, and its earned-reward callback sends the matching grant request and reloads the
 * ad. EventBus events and onResume re-request data after recharge, notification-settings and other
 * screens. The adapters built in initViews must exist before replies arrive, because onSuccess and
 * refreshAdView call them without null checks.
 */
package com.garvebex.drama.ui.libraries.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import user.UserInfoManager;

import helper.ActivityHelper;

import ad.AdRequestParams;

import analytics.ImageLoader;

import app.api.DramaRepository;
import app.api.EventReporter;
import app.api.UserSignRepository;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.DateUtils;
import app.common.DisplayHelper;
import app.common.LogUtils2;
import app.common.NotificationUtils;
import app.common.ThrottleGate;
import app.core.RewardedAdManager;
import app.helper.SocialLinks;
import app.storage2.AppPrefs;
import app.user.UserUtils;

import butterknife.BindView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.libraries.signin.SignInContinuousListAdapter;
import com.garvebex.drama.adapter.libraries.signin.SignInDailyAdapter;
import com.garvebex.drama.adapter.libraries.signin.SignInListAdapter;
import com.garvebex.drama.bean.request.UserSignRequest;
import com.garvebex.drama.resources.libraries.signin.UserAddUserSignBean;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;
import com.garvebex.drama.resources.libraries.signin.UserReadRewardReceive;
import com.garvebex.drama.resources.libraries.signin.UserSigninDto;
import com.garvebex.drama.resources.user.AdRewardBean;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.ui.main.HelpCenterActivity;
import com.garvebex.drama.ui.shelf.fragment.RewardGetDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.RewardGetedDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.SignInDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.SubmitEmailDialogFragment;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.ui.user.activity.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import listener.OnItemActionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import analytics.TimeSource;

/**
 * Sign-in and task page. Server replies arrive in onSuccess by request code. The button
 * state and the lists are rebuilt from the cached todaySign, rewardItems and noviceItems, together
 * with the counters in UserInfoManager and AppConfig.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SignInFragment";

    @BindView(R.id.iv_return)
    ImageView iv_return;
    @BindView(R.id.textView6)
    TextView textView6;
    @BindView(R.id.panel_checkin_button)
    View panel_checkin_button;
    @BindView(R.id.iv_checkin_button)
    ImageView iv_checkin_button;
    @BindView(R.id.tv_checkin_button)
    TextView tv_checkin_button;
    @BindView(R.id.tv_daily_task_tips)
    TextView tv_daily_task_tips;
    @BindView(R.id.tv_my_voucher_value)
    TextView tv_my_voucher_value;
    @BindView(R.id.signList)
    RecyclerView signList;
    @BindView(R.id.read_reward_list)
    RecyclerView readRewardListView;
    @BindView(R.id.tv_task_rule)
    TextView tv_task_rule;
    @BindView(R.id.tv_feedback)
    TextView tv_feedback;
    @BindView(R.id.ad_panel)
    View ad_panel;
    @BindView(R.id.ad_tv)
    TextView ad_tv;
    @BindView(R.id.novice_task_list)
    RecyclerView noviceTaskListView;

    @BindView(R.id.iv_tips)
    ImageView iv_tips;
    @BindView(R.id.cl_title)
    ConstraintLayout cl_title;
    @BindView(R.id.novice_task_title_panel)
    View novice_task_title_panel;
    @BindView(R.id.iv_gift)
    ImageView iv_gift;
    public SignInDialogFragment signInDialog;
    public UserSigninDto signInData;
    /**
     * The day in the latest sign-info reply whose compareToday is 0. It stays null until that
     * reply arrives or when no such day exists, and while it is null the check-in button is
     * disabled and clicks do nothing beyond reporting the event.
     */
    public UserSigninDto.DaySignsBean todaySign = null;
    public SignInListAdapter signInAdapter;
    public SignInContinuousListAdapter continuousAdapter;
    public SignInDailyAdapter dailyAdapter;
    /**
     * Result of the last check-in request. Once it is set, every later sign-info reply takes the
     * branch that may show the reward dialog and redraws the button with state 2.
     */
    public UserAddUserSignBean signResult;
    public List daySigns;
    public RewardedAdManager rewardAdManager;
    /**
     * Counts sign-info replies since the last check-in result, so the reward dialog appears only
     * on the first of them; the check-in handler resets it to 0.
     */
    public int rewardPopupCount;
    /**
     * Read from the "type" argument. Value 1 shows the return arrow and makes the go-home action
     * also finish the host activity.
     */
    public int pageType;
    /**
     * Set when a starter task opens the recharge screen, so FIRST_CHARGE_SUCCESSFUL re-fetches the
     * starter tasks only after that route and then clears it.
     */
    public boolean rechargePending;
    /**
     * Set when the notification task opens system settings; onResume keeps checking permission
     * until it is granted, then reports the task and clears the flag.
     */
    public boolean notificationPending;
    /**
     * Set by the ad row's action and read by the reward dialog's dismiss handler, where it lets
     * the login-hint check run even for position 1, then is cleared.
     */
    public boolean shouldFinishAfterReward;
    /**
     * Set when the ad row's action fires; refreshAdView uses it once to put that row into
     * countdown state 4 and then clears it.
     */
    public boolean showCountdown;

    /**
     * Built once in startPulseAnimation and reused; it is ended and cancelled whenever the button
     * leaves the extra-voucher state, and released in onDestroy.
     */
    public AnimatorSet checkinAnimator;

    /**
     * Backs the reading-reward list. When adTotalNumber is positive, index 0 holds a synthetic ad
     * row of type -1 that refreshAdView updates in place; server rows follow with type 5.
     */
    public List rewardItems = new ArrayList<>();
    public List noviceItems = new ArrayList<>();
    /**
     * The starter task of type 1 from the latest starter-task list, kept even when that task is
     * hidden. Its count and state decide whether the login hint may appear.
     */
    public UserReadReward firstReward;

    private void openRechargeSubscribe(View view) {
        Intent intent = new Intent(context, RechargeSubscribeActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the task rules in a centered 300 by 500 dp dialog; the confirm button or a touch
     * outside closes it.
     */
    private void showRuleDialog(View view) {
        View v = View.inflate(context, R.layout.signin_rule_dialog, null);
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(v);
        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v1 -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayHelper.dp(300);
        lp.height = DisplayHelper.dp(500);
        w.setAttributes(lp);
        dialog.show();
    }

    /**
     * Fetches or creates the rewarded-ad manager keyed "welfare", so a manager that outlived an
     * earlier fragment is reused, then installs this fragment's callback and asks it to refresh.
     * Without an attached activity it does nothing.
     */
    private void loadRewardedAd() {
        if (getActivity() == null) return;
        String adUnitId;
        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        rewardAdManager = RewardedAdManager.getOrCreate(getActivity(), "welfare", adUnitId);
        rewardAdManager.setCallback(new RewardedAdManager.RewardedAdCallback() {
            @Override
            public void onLoaded(RewardedAd ad) {
                Log.d(TAG, "Ad was loaded.");
            }

            @Override
            public void onLoadFailed(String adUnitId, LoadAdError loadAdError) {
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Event code 11 is reported before the grant request, and then rewardPosition,
                // read at reward time, decides which grant is sent; it holds whatever the last
                // showRewardAd call stored.
                EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInFragment.this,
                        "11", "1", "1");
                // Position 1 is the extra check-in: a sign request with adSign set to 1. Position
                // 2 is the ad-voucher task. Any other value sends no request but still reloads and
                // tracks.
                if (rewardPosition == 1) {
                    UserSignRequest request = new UserSignRequest();
                    request.adSign = 1;
                    UserSignRepository.getInstance().addUserSign2(context, disposables, SignInFragment.this, request);
                } else if (rewardPosition == 2) {
                    AdRequestParams request = new AdRequestParams();
                    DramaRepository.getInstance().addAdReward(context, getDisposables(), SignInFragment.this, false, request);
                }
                // Loads the next ad right away, so the following tap can show one without waiting.
                loadRewardedAd();
                HashMap<String, Object> map = new HashMap<>();
                map.put("position", rewardPosition);
                Analytics.getInstance().track(context, new AnalyticsEvent("RewardsAdShow", map));
            }

            @Override
            public void onShowed() {
                EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInFragment.this,
                        "9", "1", "1");
            }

            @Override
            public void onShowFailed(AdError error) {
                // A failed show is reported with the same code 9 used for success but with 0 as
                // the second value, and the user gets the ad error dialog.
                EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInFragment.this,
                        "9", "0", "1");
                showAdLoadErrorDialog();
            }

            @Override
            public void onDismissed() {
                // No-op
            }

            @Override
            public void onAdClicked() {
                // No-op
            }

            @Override
            public void onNoAdAvailable() {
                // No-op
            }

            @Override
            public void onPaidEvent2(AdValue adValue, AdapterResponseInfo loadedAdapterResponseInfo, String adUnitId) {
                // No-op
            }
        });
        rewardAdManager.refresh();
    }

    /**
     * The page type is stored under "type" in the arguments, where initViews reads it back.
     */
    public static SignInFragment newInstance(int pageType) {
        SignInFragment fragment = new SignInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes the ad progress text and syncs the ad row at index 0 with the current counts.
     * ThrottleGate may turn a call away, which leaves both unchanged. Example: taskAdTimes 5 of
     * adTotalNumber 5 gives state 3 and clears showCountdown; 2 of 5 with showCountdown set gives
     * state 4.
     */
    private void refreshAdView() {
        if (!ThrottleGate.INSTANCE.allow()) return;
        int curAdNumber = UserInfoManager.getInstance().getUserInfo().taskAdTimes;
        int totalAdNumber = AppConfig.getInstance().adTotalNumber;
        ad_tv.setText(getString(R.string.Get_Rewards, "" + curAdNumber, "" + totalAdNumber));
        List data = rewardItems;
        if (data != null && data.size() > 0) {
            UserReadReward reward = (UserReadReward) rewardItems.get(0);
            if (reward.getType() == -1) {
                reward.setLookAdNumber(curAdNumber);
                reward.setAdTotalNumber(totalAdNumber);
                // Each pass sets the row's deadline to ten seconds from now.
                reward.setDownTime(System.currentTimeMillis() + 10000L);
                if (curAdNumber == totalAdNumber) {
                    showCountdown = false;
                    reward.setRewardState(3);
                    signInAdapter.notifyDataSetChanged();
                    // Returns early here after its own notify, skipping the shared notify below.
                    return;
                } else {
                    if (showCountdown) {
                        reward.setRewardState(4);
                        LogUtils2.logInfo(TAG, "setAdView: Setting rewardState=4 for countdown");
                    }
                }
            }
            // Cleared whether or not index 0 is the ad row, so the countdown request applies to
            // one refresh only.
            showCountdown = false;
            signInAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the button label and icons from todaySign and the ad counters; state 1 lets the
     * extra-voucher case start the pulse, while state 2 leaves the animation as it is. With
     * todaySign null, only the disable step at the end runs.
     */
    private void updateCheckinButton(int state) {
        boolean buttonEnabled = false;
        if (todaySign != null) {
            //签到
            Integer isSign = todaySign.isSign;
            boolean bSign = isSign != null && isSign == 1;
            //vip领取
            Integer vipRewardGetted = todaySign.vipRewardGetted;
            boolean bVipReward = vipRewardGetted != null && vipRewardGetted == 1;
            //观看广告
            Integer todayAdSigned = todaySign.todayAdSigned;
            boolean bTodayAdSigned = todayAdSigned != null && todayAdSigned == 1;
            //看广告次数已达上限
            int curAdTimes = UserInfoManager.getInstance().getUserInfo().taskAdTimes;
            int totalAdTimes = AppConfig.getInstance().adTotalNumber;
            // Example: taskAdTimes 5 with adTotalNumber 5 counts as the quota being used up, and
            // so does 6 with 5.
            boolean bClick5Times = curAdTimes >= totalAdTimes;

            //判断状态
            buttonEnabled = !(bSign && bVipReward && bTodayAdSigned && bClick5Times);

            // Both icons start hidden, and each branch below shows at most the one it needs.
            iv_checkin_button.setVisibility(View.GONE);
            iv_gift.setVisibility(View.GONE);

            // Only when check-in, VIP reward, ad check-in and the ad quota are all done does the
            // button go to "tomorrow" and stay disabled.
            if (bSign && bVipReward && bTodayAdSigned && bClick5Times) {
                //明天再签到
                if (checkinAnimator != null) {
                    checkinAnimator.end();
                    checkinAnimator.cancel();
                }
                tv_checkin_button.setText(R.string.Check_in_Tomorrow);
            } else {
                // Same order as onClick. An unsigned day, or an untaken VIP reward with a positive
                // voucher count, gives plain check-in with the gift. Next comes the extra-voucher
                // ad while adTimes < adSignLimit, then the ad voucher while quota
                // remains, and otherwise "tomorrow".
                if (isSign != null && isSign == 1) {
                    //已签到 看vip是否领取奖励
                    if (!bVipReward && todaySign.vipRewardVoucherNum != null && todaySign.vipRewardVoucherNum > 0) {
                        //未领取vip且为vip
                        tv_checkin_button.setText(R.string.check_in);
                        // The gift icon marks the plain check-in label, whether the day is
                        // unsigned or a VIP reward is still waiting.
                        iv_gift.setVisibility(View.VISIBLE);
                    } else {
                        //领取vip && 未领取广告 && 广告未满次数
                        if (!bTodayAdSigned && UserInfoManager.getInstance().getUserInfo().adTimes < AppConfig.getInstance().adSignLimit) {
                            //额外领取次数
                            if (isNotPrimaryType(AppConfig.getInstance().extraVoucherCount)) {
                                // The count decides singular or plural text: extraVoucherCount 1
                                // uses Get_extra_Vouchers3, and anything else, such as 2, gives
                                // "+2" followed by Get_extra_Vouchers2.
                                tv_checkin_button.setText("+" + AppConfig.getInstance().extraVoucherCount + getString(R.string.Get_extra_Vouchers2));
                            } else {
                                tv_checkin_button.setText("+" + AppConfig.getInstance().extraVoucherCount + getString(R.string.Get_extra_Vouchers3));
                            }

                            iv_checkin_button.setVisibility(View.VISIBLE);

                            // Only state 1 starts the pulse; the redraws after a grant pass 2 and
                            // do not restart it.
                            if (state == 1) {
                                startPulseAnimation(panel_checkin_button);
                            }
                        } else {
                            //赚签到券次数
                            if (!bClick5Times) {
                                // The pulse is stopped here, so only the extra-voucher label ever
                                // animates.
                                if (checkinAnimator != null) {
                                    checkinAnimator.end();
                                    checkinAnimator.cancel();
                                }

                                if (isNotPrimaryType(AppConfig.getInstance().extraVoucherCount)) {
                                    // The label carries extraVoucherCount, then the ads watched
                                    // and the ad total, for example 2, 3 and 5 for three of five
                                    // ads, with the same singular and plural split as above.
                                    tv_checkin_button.setText(getString(R.string.Get_extra_Vouchers_num, AppConfig.getInstance().extraVoucherCount + "",
                                            UserInfoManager.getInstance().getUserInfo().taskAdTimes + "", AppConfig.getInstance().adTotalNumber + ""));
                                } else {
                                    tv_checkin_button.setText(getString(R.string.Get_extra_Vouchers_num2, AppConfig.getInstance().extraVoucherCount + "",
                                            UserInfoManager.getInstance().getUserInfo().taskAdTimes + "", AppConfig.getInstance().adTotalNumber + ""));
                                }
                                iv_checkin_button.setVisibility(View.VISIBLE);
                            } else {
                                if (checkinAnimator != null) {
                                    checkinAnimator.end();
                                    checkinAnimator.cancel();
                                }
                                tv_checkin_button.setText(R.string.Check_in_Tomorrow);
                            }
                        }
                    }
                } else {
                    //今天未签到
                    tv_checkin_button.setText(R.string.check_in);
                    iv_gift.setVisibility(View.VISIBLE);
                }
            }
        }
        // All three click targets share one enabled flag, so they stay in step with the label.
        tv_checkin_button.setEnabled(buttonEnabled);
        iv_checkin_button.setEnabled(buttonEnabled);
        panel_checkin_button.setEnabled(buttonEnabled);
    }

    /**
     * 0 until an ad is requested. 1 is the extra check-in ad and 2 is the ad-voucher task; the
     * reward callback and the reward dialog read it later.
     */
    public int rewardPosition = 0;

    /**
     * Position 2 is dropped without any report when the ad quota is used up. Otherwise the click
     * event is reported, and the ad is shown if one is ready. If not, a failure is reported, the
     * error dialog opens and a reload begins, so a later tap may succeed.
     */
    private void showRewardAd(int position) {
        rewardPosition = position;
        //抢签到券按钮且看广告次数已达上限时不处理
        if (rewardPosition == 2 && UserInfoManager.getInstance().getUserInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber) {
            return;
        }
        EventReporter.getInstance().uploadAdEvent(context, getDisposables(), this, "10", "1");

        if (getActivity() != null && rewardAdManager != null && rewardAdManager.isAdReady()) {
            rewardAdManager.showAd(getActivity());
            HashMap<String, Object> map = new HashMap<>();
            map.put("position", rewardPosition);
            Analytics.getInstance().track(context, new AnalyticsEvent("RewardsAdClick", map));
        } else {
            EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), this,
                    "9", "0", "1");
            showAdLoadErrorDialog();
            loadRewardedAd();
        }
    }

    /**
     * Same dialog shape as the rules dialog, but 230 dp high, for an ad that is not ready or
     * failed to show.
     */
    private void showAdLoadErrorDialog() {
        View v = View.inflate(context, R.layout.ads_loading_error_dialog, null);
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(v);
        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v1 -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayHelper.dp(300);
        lp.height = DisplayHelper.dp(230);
        w.setAttributes(lp);
        dialog.show();
    }

    /**
     * Sets the week grid to seven columns and fills it with seven empty day beans, so the grid has
     * placeholders until the sign-info reply swaps in the real days with setNewInstance.
     */
    private void initDailyList() {
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        signList.setLayoutManager(manager);
        dailyAdapter = new SignInDailyAdapter(R.layout.signin_daily_item);
        signList.setAdapter(dailyAdapter);

        dailyAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        List list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(new UserSigninDto.DaySignsBean());
        }
        dailyAdapter.setList(list);
    }

    /**
     * Builds the pulse only on the first call, and every later call just restarts that set.
     * Because the scale animators made on later calls are thrown away, the view passed on the
     * first call stays the one that pulses.
     */
    private void startPulseAnimation(View targetView) {
        float startScale = 0.90f; // Start at 90%
        float scale = 1.04f; // Scale to 104%

        // Scale X Animator
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", startScale, scale);
        // Scale Y Animator
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", startScale, scale);

        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        if (checkinAnimator == null) {
            checkinAnimator = new AnimatorSet();
            checkinAnimator.playTogether(scaleXAnimator, scaleYAnimator);
            // Each two-second cycle repeats without end, since both child animators use INFINITE.
            checkinAnimator.setDuration(2000); // Duration (2 seconds)

            checkinAnimator.setInterpolator(new Interpolator() {

                @Override
                public float getInterpolation(float input) {
                    // Tracing the curve: at input 0 it gives 0, at 1/3 it gives 1 (scale 1.04), at
                    // 2/3 it gives 0.25, and near 1 it falls back to 0 (scale 0.90). So the view
                    // grows for the first third and shrinks over the rest, more steeply near the
                    // peak.
                    float pi = 3.1416F;
                    int duration = 6;
                    float waveWidth = 0.6666666F;
                    // first third: a single sine pulse; the rest: a squared sine wave
                    if ((input * duration >= 0.0F) && (input * duration < (1 - waveWidth) * duration)) {
                        float testDuration = duration * 0.33333334F;
                        return (float) ((Math.sin(pi / testDuration * (input * duration - testDuration / 2.0F - 0.0F)) * 0.5D) + 0.5D);
                    } else if ((input * duration >= (1 - waveWidth) * duration) && (input * duration < duration)) {
                        return (float) Math.pow((Math.sin(pi / (waveWidth * duration) * (input * duration - 2.6666667F * duration / 2.0F - 0.0F)) * 0.5D) + 0.5D, 2);
                    }
                    // Reached only at input 1 or outside 0 to 1, and it matches the curve's end
                    // value, so the loop wraps around without a jump.
                    return 0.0F;
                }

            });
        }
        checkinAnimator.start();
    }


    /**
     * Counts below 1 show nothing. Claiming in the dialog plays an ad for the given position.
     * Dismissing redraws the button with state 1 and may ask for the login hint.
     */
    private void showRewardDialog(int rewardNumber) {
        if (rewardNumber < 1) return;
        RewardGetDialogFragment rewardDialog = new RewardGetDialogFragment(todaySign, rewardNumber, new RewardGetDialogFragment.OnRewardListener() {
            @Override
            public void onRewardClaimed(int position) {
                EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInFragment.this, "8", "1");

                showRewardAd(position);
            }

            @Override
            public void onDismissed(int position) {
                updateCheckinButton(1);
                // Positions 2 and 0, or the flag set by the ad row, let the hint check run. The
                // flag is cleared whenever the check runs, even if no hint follows.
                boolean show = position == 2 || position == 0;
                if (show || shouldFinishAfterReward) {
                    shouldFinishAfterReward = false;
                    long now = TimeSource.currentTime();
                    // The hint is fetched only when the last hint was not on the same day as now
                    // by DateUtils.daysBetween, when starter task 1 is in reward state 1, and when
                    // the user is not logged in.
                    if (DateUtils.daysBetween(AppPrefs.getInstance().getLastLookAdLoginPopHintTime(), now) != 0
                            && firstReward != null
                            && firstReward.getType() == 1
                            && firstReward.getRewardState() == 1) {
                        //未登录
                        if (!UserUtils.isLoggedIn()) {
                            DramaRepository.getInstance().loadLoginTipsConfig(context, disposables, SignInFragment.this, false);
                        }
                    }
                }
            }
        });
        rewardDialog.show(getChildFragmentManager(), SignInFragment.class.getName());
    }

    /**
     * Shows the plain confirmation dialog for a received reward, and nothing for counts below 1.
     */
    private void showRewardGotDialog(int rewardNumber) {
        if (rewardNumber < 1) return;
        RewardGetedDialogFragment rewardGetedDialog = new RewardGetedDialogFragment(rewardNumber);
        rewardGetedDialog.show(getChildFragmentManager(), SignInFragment.class.getName());
    }

    /**
     * True for every count except exactly 1, including 0 and negative values, so those get the
     * plural text.
     */
    public boolean isNotPrimaryType(int extraVoucherCount) {
        boolean bPrimarySingular = extraVoucherCount == 1;
        return !bPrimarySingular;
    }

    private void openHelpCenter(View view) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        startActivity(intent);
    }

    private void openHelpCenterFromFeedback(View v) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        startActivity(intent);
    }

    private void closeActivity(View v) {
        // Has no effect when the fragment is not attached.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    public void initData() {
        // The cached balance is shown first; the sign-info reply rewrites it later.
        tv_my_voucher_value.setText(UserInfoManager.getInstance().getUserInfo().voucherBalance + "");
        // These three fetches are independent, and each reply lands in its own onSuccess case.
        UserSignRepository.getInstance().getUserSigninInfo2(context, disposables, this, false);
        UserSignRepository.getInstance().getUserReadReward2(context, disposables, this, false);
        UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);

        // 检查通知权限状态
        NotificationUtils notificationUtils = NotificationUtils.INSTANCE;
        // With notifications on, task type 2 is reported as done in mode 2 on every initData, the
        // same call the notification action makes in onResume.
        boolean isNotificationEnable = notificationUtils.areEnabled(context);
        if (isNotificationEnable) {
            UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(context, disposables, this, 2, 2);
        }
        // Draws the ad row and button from cached values before any reply arrives; todaySign is
        // still null on the first pass, so the button starts disabled.
        refreshAdView();
        updateCheckinButton(1);
    }

    @Override
    public void initViews() {

        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole life.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            pageType = getArguments().getInt("type");
            iv_return.setVisibility(pageType == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        ActivityHelper.prepare(context);
        // The listener is set even though the panel is hidden a few steps later, so the ad-voucher
        // flow runs through the ad row and the check-in button.
        ad_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInFragment.this, "8", "1");

                showRewardAd(2);
            }
        });

        readRewardListView.setLayoutManager(new LinearLayoutManager(context));
        // In the reading list, receive sends the adapter position straight to the server. The
        // action with state -1 comes from the ad row, and any other state goes home.
        signInAdapter = new SignInListAdapter(R.layout.signin_continuous_item, new OnItemActionListener() {
            @Override
            public void onReceive(int position) {
                UserSignRepository.getInstance().getUserReadRewardReceive2(context, disposables, SignInFragment.this, position);
            }

            @Override
            public void onAction(int position, int state) {
                // Both flags are set before the ad, so the next refreshAdView shows the countdown
                // and the reward dialog's dismiss may still check for the login hint.
                if (state == -1) {
                    showCountdown = true;
                    shouldFinishAfterReward = true;
                    EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInFragment.this, "8", "1");

                    showRewardAd(2);
                } else {
                    // Asks the host to switch to the home tab, and when the page has its own
                    // activity (pageType 1) closes it as well.
                    EventBus.getDefault().post(BusEvent.GOTO_HOME);
                    if (pageType == 1 && getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        readRewardListView.setAdapter(signInAdapter);

        noviceTaskListView.setLayoutManager(new LinearLayoutManager(context));
        // Starter-task actions are keyed by state: 1 login, 2 notification settings, 3 and 7
        // recharge, 4 email binding, 5 Facebook, 6 YouTube.
        continuousAdapter = new SignInContinuousListAdapter(R.layout.signin_continuous_item, new OnItemActionListener() {
            @Override
            public void onReceive(int position) {
                // A manual receive reports the item's own type in mode 3, and its reply shows the
                // got-reward dialog.
                UserReadReward item = continuousAdapter.getData().get(position);
                UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(context, disposables, SignInFragment.this, item.getType(), 3);
            }

            @Override
            public void onAction(int position, int state) {
                if (state == 1) { // 跳转登录
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    intent.putExtra("EXTRA_LOGIN_TAG", 1316);
                    startActivity(intent);
                } else if (state == 2) { // 通知权限
                    // Set before leaving, so onResume can report the task once permission is on.
                    notificationPending = true;
                    try {
                        Intent intent = new Intent();
                        // From Android O the public settings action and package extra are used;
                        // older versions get the same action string with the "app_package" and
                        // "app_uid" extras. Any error in starting the screen is swallowed, and
                        // notificationPending stays set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            // 设置通知权限
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        }
                        startActivity(intent);
                    } catch (Throwable e) {
                    }
                } else if (state == 3 || state == 7) { // 充值
                    // Marks that the recharge came from this page, so only then does the
                    // first-charge event re-fetch the starter tasks.
                    rechargePending = true;
                    //跳转充值
                    Intent intent = new Intent(context, RechargeCoinActivity.class);
                    intent.putExtra("from_page", "");
                    intent.putExtra("from_card", "");
                    context.startActivity(intent);
                    Analytics.getInstance().track(context, new AnalyticsEvent("MeOpenRecharge", null));
                } else if (state == 4) { // 绑定邮箱
                    // The email, Facebook and YouTube actions look up the item one before the
                    // reported position.
                    UserReadReward item = continuousAdapter.getData().get(position - 1);
                    SubmitEmailDialogFragment dialog = new SubmitEmailDialogFragment(item.getRewardCount() + "", new SubmitEmailDialogFragment.EmailSubmitListener() {
                        @Override
                        public void onSubmit(String email) {
                            // Binding the email sends its own request. Neither the submit nor the
                            // cancel callback touches this page's state.
                            UserSignRepository.getInstance().bindEmail2(context, disposables, SignInFragment.this, email);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(getChildFragmentManager(), SignInFragment.class.getName());
                } else if (state == 5) { // 关注facebook
                    UserReadReward item = continuousAdapter.getData().get(position - 1);
                    // The task is reported only if the link opened; Facebook uses type 5 and
                    // YouTube type 6, both in mode 2.
                    SocialLinks.openFacebook(getActivity(), item.getValue(), null, (ok, message) -> {
                        if (ok) {
                            UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(context, disposables, SignInFragment.this, 5, 2);
                        }
                    });
                } else if (state == 6) { // 关注youtube
                    UserReadReward item = continuousAdapter.getData().get(position - 1);
                    SocialLinks.openYouTube(getActivity(), item.getValue(), null, (ok, message) -> {
                        if (ok) {
                            UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(context, disposables, SignInFragment.this, 6, 2);
                        }
                    });
                }
            }
        });
        noviceTaskListView.setAdapter(continuousAdapter);

        ad_panel.setVisibility(View.GONE);

        initDailyList();

        tv_checkin_button.setOnClickListener(this);
        iv_checkin_button.setOnClickListener(this);
        panel_checkin_button.setOnClickListener(this);
        tv_task_rule.setOnClickListener(v -> {
            openHelpCenter(v);
        });
        // Builds the rules link as grey 12 dp lead-in text followed by white 14 dp underlined
        // text, each span covering the full length of its own string.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(getText(R.string.If_you_have_any));
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.color_FF999999)), 0, getText(R.string.If_you_have_any).length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, getText(R.string.If_you_have_any).length(), 0);
        builder.append(spannableString);
        SpannableString spannableString2 = new SpannableString(getText(R.string.CafeDrama_Task_Rules));
        spannableString2.setSpan(new ForegroundColorSpan(context.getColor(R.color.color_FFFFFFFF)), 0, getText(R.string.CafeDrama_Task_Rules).length(), 0);
        spannableString2.setSpan(new AbsoluteSizeSpan(14, true), 0, getText(R.string.CafeDrama_Task_Rules).length(), 0);
        spannableString2.setSpan(new UnderlineSpan(), 0, getText(R.string.CafeDrama_Task_Rules).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString2);
        tv_task_rule.setText(builder);
        tv_feedback.setOnClickListener(v -> {
            openHelpCenterFromFeedback(v);
        });
        iv_return.setOnClickListener(v -> {
            closeActivity(v);
        });
        textView6.setOnClickListener(v -> {
            openRechargeSubscribe(v);
        });
        iv_tips.setOnClickListener(v -> {
            showRuleDialog(v);
        });

        // The gift image is loaded once here; updateCheckinButton only toggles its visibility.
        ImageLoader.loadResource(context, R.drawable.gift_click, iv_gift);

        // Starts loading an ad early, so the first tap on the button or ad row can show one.
        loadRewardedAd();
    }

    /**
     * The click branches mirror the states in updateCheckinButton. Example: signed, VIP taken, ad
     * check-in done and 3 of 5 ads watched gives ad position 2, and 5 of 5 does nothing. An
     * unsigned day, or a waiting VIP reward with a positive voucher count, sends a plain sign
     * request instead.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_checkin_button || vId == R.id.panel_checkin_button || vId == R.id.tv_checkin_button) {
            // The click is reported even when nothing else follows, such as when todaySign is null
            // or every step is done.
            EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInFragment.this, "8", "1");

            if (todaySign != null) {
                //签到
                Integer isSign = todaySign.isSign;
                boolean bSign = isSign != null && isSign == 1;
                //vip领取
                Integer vipRewardGetted = todaySign.vipRewardGetted;
                boolean bVipReward = vipRewardGetted != null && vipRewardGetted == 1;
                //观看广告
                Integer todayAdSigned = todaySign.todayAdSigned;
                boolean bTodayAdSigned = todayAdSigned != null && todayAdSigned == 1;
                //看广告次数已达上限
                int curAdTimes = UserInfoManager.getInstance().getUserInfo().taskAdTimes;
                int totalAdTimes = AppConfig.getInstance().adTotalNumber;
                boolean bClick5Times = curAdTimes >= totalAdTimes;

                // A null or non-positive vipRewardVoucherNum counts as no VIP reward to claim, so
                // a signed day moves on to the ad steps.
                if (bSign && (bVipReward || todaySign.vipRewardVoucherNum == null || todaySign.vipRewardVoucherNum <= 0)) {
                    // adTimes against adSignLimit limits the extra check-in ad, while taskAdTimes
                    // against adTotalNumber limits the voucher ad; the two counters are separate.
                    if (!bTodayAdSigned && UserInfoManager.getInstance().getUserInfo().adTimes < AppConfig.getInstance().adSignLimit) {
                        //领取次数
                        showRewardAd(1);
                    } else if (!bClick5Times) { //去签到券
                        showRewardAd(2);
                    }
                } else {
                    //sign
                    UserSignRequest request = new UserSignRequest();
                    // The request is sent with adSign left at its default, unlike the ad check-in,
                    // which sets it to 1.
                    UserSignRepository.getInstance().addUserSign2(context, disposables, SignInFragment.this, request);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in initViews.
        EventBus.getDefault().unregister(this);
        if (signInAdapter != null) {
            signInAdapter.stopRefresh();
        }
        // Cleanup animations
        if (checkinAnimator != null) {
            checkinAnimator.cancel();
            checkinAnimator.removeAllListeners();
            checkinAnimator = null;
        }
        // The shared manager may outlive this fragment, so its callback is dropped to stop later
        // ad events from reaching this instance.
        if (rewardAdManager != null) {
            rewardAdManager.setCallback(null);
            rewardAdManager = null;
        }
        // The shared ad manager is destroyed only when the activity itself is finishing; otherwise
        // a new fragment gets the same manager back through getOrCreate.
        if (getActivity() != null && getActivity().isFinishing()) {
            RewardedAdManager manager = RewardedAdManager.findManager("welfare");
            if (manager != null) {
                manager.destroy();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reading adapter's refresh is stopped while the page is hidden and restarted in
        // onResume.
        if (signInAdapter != null) {
            signInAdapter.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume after the settings trip; while permission stays off the flag is
        // kept, so a later resume can still report it.
        if (notificationPending) {
            NotificationUtils notificationUtils = NotificationUtils.INSTANCE;
            boolean isNotificationEnable = notificationUtils.areEnabled(context);
            if (isNotificationEnable) {
                UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(context, disposables, this, 2, 2);
                notificationPending = false;
            }
        }
        if (signInAdapter != null) {
            signInAdapter.startRefresh();
        }
    }

    /**
     * Dispatches server replies by request code. Most cases store the returned account in
     * UserInfoManager and then re-request lists or redraw, so the button and lists follow the new
     * counters.
     */
    @Override
    public void onSuccess(Object result, int reqCode, Map datas) {
        UserAccountInfoBean accountResult;
        switch (reqCode) {
            case 10006://登录提示查询
                String configResult = (String) result;
                // A config of "1" shows the sign-in prompt with starter task 1's reward count and
                // records the time, so the daily check in showRewardDialog keeps it to once per
                // day.
                if ("1".equals(configResult)) {
                    signInDialog = new SignInDialogFragment(firstReward.getRewardCount(), new SignInDialogFragment.SignInDismissListener() {
                        @Override
                        public void onDismissed() {
                        }
                    });
                    signInDialog.show(getChildFragmentManager(), SignInFragment.class.getName());

                    long curTimestamp = TimeSource.currentTime();
                    AppPrefs.getInstance().setLastLookAdLoginPopHintTime(curTimestamp);
                }
                break;
            case 8000250://每日签到与 贵族领取
                //贵族领取 签到券数量
                signInData = (UserSigninDto) result;
                // Today is the first day with compareToday equal to 0, left null when the list is
                // empty or has no such day.
                daySigns = signInData.daySigns;
                if (daySigns != null) {
                    int size = daySigns.size();
                }
                Integer subscribeVouchersPerDay = signInData.subscribeVouchersPerDay;
                // The subscribe hint is shown only for a positive per-day count, and no code here
                // hides it again.
                if (subscribeVouchersPerDay != null && subscribeVouchersPerDay > 0) {
                    textView6.setText(getString(R.string.After_subscribing, subscribeVouchersPerDay + ""));
                    textView6.setVisibility(View.VISIBLE);
                }

                //今日签到信息
                todaySign = (CommonUtils.isEmptyCollection(signInData.daySigns)
                        ? Optional.<UserSigninDto.DaySignsBean>empty()
                        : signInData.daySigns.stream().filter(bean -> bean.compareToday != null && bean.compareToday == 0).findFirst()
                ).orElse(null);

                //我的签到券
                tv_my_voucher_value.setText(UserInfoManager.getInstance().getUserInfo().voucherBalance + "");
                //每日签到
                dailyAdapter.setNewInstance(daySigns);
                dailyAdapter.notifyDataSetChanged();
                //奖励弹窗
                if (signResult != null) {
                    if (rewardPopupCount == 0) {
                        showRewardDialog(signResult.rewardNum + signResult.vipRewardVoucherNum);
                    }
                    rewardPopupCount++;
                    updateCheckinButton(2);
                } else {
                    updateCheckinButton(1);
                }
                break;

            case 8000251://签到券签到
                //刷新签到券余额
                EventBus.getDefault().post(BusEvent.REFRESH_SIGN_STATE);
                initData();
                break;

            //签到成功
            case 8000252:
                //刷新签到券余额
                EventBus.getDefault().post(BusEvent.REFRESH_SIGN_STATE);
                // Kept so the sign-info reply requested below can show the reward dialog once.
                signResult = (UserAddUserSignBean) result;
                rewardPopupCount = 0;
                if (signResult.userAccount != null) {
                    UserInfoManager.getInstance().setUserAccount(signResult.userAccount);
                }
                // The account update above can change the ad counters, so the ad row and button
                // are redrawn before the fresh sign info arrives.
                refreshAdView();
                updateCheckinButton(2);
                //请求接口
                UserSignRepository.getInstance().getUserSigninInfo2(context, disposables, this, false);
                break;

            case 1006://点击广告 签到券奖励
                AdRewardBean adRewardResult = (AdRewardBean) result;
                UserInfoManager.getInstance().setUserAccount(adRewardResult.userAccount);
                // The dialog count comes from AppConfig's adRewardCount, not from the reply.
                showRewardDialog(AppConfig.getInstance().adRewardCount);

                refreshAdView();

                updateCheckinButton(2);
                break;

            case 1005:
                accountResult = (UserAccountInfoBean) result;
                UserInfoManager.getInstance().setUserAccount(accountResult);//赋值用户信息
                //我的签到券
                tv_my_voucher_value.setText(UserInfoManager.getInstance().getUserInfo().voucherBalance + "");
                break;

            case 8000256://请求 签到页面 阅读奖励列表
                // An empty reply leaves the previous list in place, since nothing is cleared
                // unless the reply has rows.
                List<UserReadReward> userReadRewards = (List<UserReadReward>) result;
                if (CommonUtils.isNotEmptyCollection(userReadRewards)) {
                    rewardItems.clear();
                    // The ad row goes first only when an ad quota is configured. Its state is 3
                    // when taskAdTimes equals adTotalNumber, such as 5 of 5, and 1 otherwise, with
                    // a deadline ten seconds from now.
                    if (AppConfig.getInstance().adTotalNumber > 0) {
                        UserReadReward rewardAd = new UserReadReward();
                        rewardAd.setType(-1);
                        rewardAd.setLookAdNumber(UserInfoManager.getInstance().getUserInfo().taskAdTimes);
                        rewardAd.setAdTotalNumber(AppConfig.getInstance().adTotalNumber);
                        rewardAd.setRewardCount(AppConfig.getInstance().adRewardCount);
                        if (UserInfoManager.getInstance().getUserInfo().taskAdTimes == AppConfig.getInstance().adTotalNumber) {
                            rewardAd.setRewardState(3);
                        } else {
                            rewardAd.setRewardState(1);
                        }
                        rewardAd.setDownTime(System.currentTimeMillis() + 10000);

                        rewardItems.add(rewardAd);
                    }
                    for (int i = 0; i < userReadRewards.size(); i++) {
                        UserReadReward reward = userReadRewards.get(i);
                        // Every server row is forced to type 5, so the ad row's type -1 stays
                        // unique.
                        reward.setType(5);
                        rewardItems.add(reward);
                    }
                    signInAdapter.setList(rewardItems);
                }
                break;

            case 8000257://请求 签到页面 阅读奖励领取金币
                UserReadRewardReceive rewardReceive = (UserReadRewardReceive) result;
                if (rewardReceive.getUserAccount() != null) {
                    UserInfoManager.getInstance().setUserAccount(rewardReceive.getUserAccount());//赋值用户信息
                }
                // Shows the received count, then re-fetches the list and the account so the
                // balances are refreshed.
                showRewardGotDialog(rewardReceive.getRewardCount());

                //刷新列表
                UserSignRepository.getInstance().getUserReadReward2(context, disposables, this, false);
                {
                    //刷新用户信息
                    DramaRepository.getInstance().loadUserAccountInfo(context, disposables, this, false);
                }
                break;

            case 8000259://领取新手任务奖励
                UserReadRewardReceive rewardReceive2 = (UserReadRewardReceive) result;
                if (rewardReceive2.getUserAccount() != null) {
                    // Same as the manual receive below, but without the got-reward dialog.
                    UserInfoManager.getInstance().setUserAccount(rewardReceive2.getUserAccount());//赋值用户信息
                }
                //刷新列表
                UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);
                {
                    //刷新用户信息
                    DramaRepository.getInstance().loadUserAccountInfo(context, disposables, this, false);
                }
                break;

            case 8000260://主动领取新手任务奖励
                UserReadRewardReceive rewardReceive3 = (UserReadRewardReceive) result;
                if (rewardReceive3.getUserAccount() != null) {
                    UserInfoManager.getInstance().setUserAccount(rewardReceive3.getUserAccount());//赋值用户信息
                }
                showRewardGotDialog(rewardReceive3.getRewardCount());
                //刷新列表
                UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);
                {
                    //刷新用户信息
                    DramaRepository.getInstance().loadUserAccountInfo(context, disposables, this, false);
                }
                break;

            case 8000261://手动领取阅读奖励入口控制

                // Only re-fetches the starter tasks; the reply is not read.
                UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);
                break;

            case 8000258:
                List signList = (List) result;
                // The raw list is saved and the header refresh is posted before filtering, so both
                // reflect the full reply.
                AppPrefs.getInstance().setNoviceTaskList(signList);
                EventBus.getDefault().post(BusEvent.REFRESH_MY_HEADINFO);//刷新用户信息
                {
                    if (CommonUtils.isNotEmptyCollection(signList) && signList.size() > 0) {
                        noviceItems.clear();
                        for (int i = 0; i < signList.size(); i++) {
                            UserReadReward rewardAdNotice = (UserReadReward) signList.get(i);
                            // Tasks in state 3 are hidden, and of the rest only types 1 to 7 are
                            // listed.
                            if (rewardAdNotice.getRewardState() != 3) {
                                switch (rewardAdNotice.getType()) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        noviceItems.add(rewardAdNotice);
                                        break;
                                }
                            }

                            // Update firstReward reference (even if hidden, to know status of Task 1)
                            if (rewardAdNotice.getType() == 1) {
                                // Taken from every row, hidden or not, so the login-hint check
                                // sees task 1's latest state.
                                firstReward = rewardAdNotice;
                            }
                        }

                        // The title panel is hidden when every task was filtered out.
                        novice_task_title_panel.setVisibility(noviceItems.size() <= 0 ? View.GONE : View.VISIBLE);
                        continuousAdapter.setList(noviceItems);
                    } else {
                        // On an empty reply the panel is hidden, but noviceItems, the adapter and
                        // firstReward keep their earlier contents.
                        novice_task_title_panel.setVisibility(View.GONE);
                    }
                }
                break;


            case 8000253:
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so each case may touch views and start requests directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(BusEvent event) {
        switch (event) {
            case FIRST_CHARGE_SUCCESSFUL:
                // Ignored unless the recharge started from this page's starter task.
                if (rechargePending) {
                    UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);
                    rechargePending = false;
                }
                break;

            case REFRESH_SIGN_READ_REWARD_LIST:
                UserSignRepository.getInstance().getUserReadReward2(context, disposables, this, false);
                break;

            case REFRESH_NOVICE_TASK:
                UserSignRepository.getInstance().getUserNoviceTaskList2(context, disposables, this, false);
                break;

            case REFRESH_SIGN_STATE:
            case REFRESH_VIPINFO:
                initData();
                break;

            case RELOAD_SIGN_ADVERTISEMENT:
                // Rebuilds the shared ad manager's callback and reloads an ad on request from
                // elsewhere.
                loadRewardedAd();
                break;
        }
    }
}
