/*
 * Runs the daily check-in screen, which covers the week's sign-in grid, a rewarded-ad task,
 * reading rewards and novice tasks. initListeners asks UserSignRepository for sign-in info,
 * reading rewards and the novice task list, passing this activity as the callback, and onSuccess
 * sorts each reply by its result code into fields such as todaySign, rewardList, noviceTaskList
 * and signResult. refreshRewardInfo and refreshCheckinButtons then rebuild the labels and row
 * states from todaySign, the cached account counters and AppConfig limits. loadRewardedAd fills
 * rewardedAd, showRewardAd uses it up, and an earned reward sends a sign or ad-reward request
 * whose reply loops back through onSuccess. initView creates the adapters that onSuccess writes
 * to, so it must run before any reply arrives.
 */
package com.garvebex.drama.ui.libraries.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.libraries.signin.SignInContinuousListAdapter;
import com.garvebex.drama.adapter.libraries.signin.SignInDailyAdapter;
import com.garvebex.drama.adapter.libraries.signin.SignInListAdapter;
import com.garvebex.drama.bean.request.AdEarnRequest;
import com.garvebex.drama.bean.request.UserSignRequest;
import com.garvebex.drama.resources.libraries.signin.UserAddUserSignBean;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;
import com.garvebex.drama.resources.libraries.signin.UserReadRewardReceive;
import com.garvebex.drama.resources.libraries.signin.UserSigninDto;
import com.garvebex.drama.resources.user.AdRewardBean;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.main.HelpCenterActivity;
import com.garvebex.drama.ui.shelf.fragment.RewardGetDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.RewardGetedDialogFragment;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity;
import com.garvebex.drama.ui.user.activity.UserLoginActivity;
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity;

import ad.AdRequestParams;
import app.api.DramaRepository;
import app.api.EventReporter;
import app.api.UserSignRepository;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.common.LogUtils2;
import app.common.NotificationUtils;
import config.AppConfig;
import user.UserInfoManager;
import analytics.ImageLoader;
import listener.OnItemActionListener;
import model.AdRewardType;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.storage2.AppPrefs;
import app.user.UserUtils;
import helper.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_my_voucher_value)
    TextView tv_my_voucher_value;

    @BindView(R.id.tv_daily_task_tips)
    TextView tv_daily_task_tips;

    @BindView(R.id.tv_task_rule)
    TextView tv_task_rule;

    @BindView(R.id.tv_feedback)
    TextView tv_feedback;

    @BindView(R.id.signList)
    RecyclerView signList;

    @BindView(R.id.iv_checkin_button)
    ImageView iv_checkin_button;

    @BindView(R.id.iv_tips)
    ImageView iv_tips;

    @BindView(R.id.ad_panel)
    View ad_panel;

    @BindView(R.id.ad_tv)
    TextView ad_tv;

    @BindView(R.id.novice_task_title_panel)
    View novice_task_title_panel;

    @BindView(R.id.read_reward_list)
    RecyclerView readRewardListView;

    @BindView(R.id.iv_gift)
    ImageView iv_gift;

    @BindView(R.id.novice_task_list)
    RecyclerView noviceTaskListView;

    @BindView(R.id.iv_return)
    ImageView iv_return;

    @BindView(R.id.textView6)
    TextView textView6;

    @BindView(R.id.tv_checkin_button)
    TextView tv_checkin_button;

    @BindView(R.id.panel_checkin_button)
    View panel_checkin_button;

    /**
     * Seven-column grid of day cells; initSignDailyList fills it with empty placeholders and the
     * sign-in info reply later swaps in the server's day list.
     */
    public SignInDailyAdapter dailyAdapter;

    /**
     * Latest sign-in info reply; daySigns and todaySign are taken from it.
     */
    public UserSigninDto signinData;

    public List daySigns;

    /**
     * Row 0 is a built ad-task row typed -1 and the server's reading rewards follow it, retyped 5;
     * refreshRewardInfo edits row 0 in place, so that order must be kept.
     */
    public List rewardList = new ArrayList();

    /**
     * Holds only the novice tasks whose reward state is not 3, copied from the last novice list
     * reply.
     */
    public List noviceTaskList = new ArrayList();

    public int pendingPosition = -1;

    /**
     * Set when a novice task of action type 3 opens the recharge screen; FIRST_CHARGE_SUCCESSFUL
     * claims task 3 only while this is true, then clears it.
     */
    public boolean firstChargePending;

    /**
     * Set when the user is sent to the system notification settings; onResume claims novice task 2
     * once notifications are on, then clears it.
     */
    public boolean notificationPending;

    /**
     * 激励广告
     */
    public RewardedAd rewardedAd;

    public SignInListAdapter rewardListAdapter;
    public SignInContinuousListAdapter noviceTaskAdapter;
    /**
     * Counts sign-in info replies since the last sign reply reset it to 0; the reward dialog is
     * shown only when it is still 0.
     */
    public int signResultCount;
    /**
     * Built once by startPulseAnimation and reused; refreshCheckinButtons ends and cancels it when
     * the button stops prompting for an ad.
     */
    public AnimatorSet pulseAnimator;
    /**
     * Result of the last sign request; once set it stays set, so later sign-in info replies take
     * the refreshCheckinButtons(2) path, which starts no pulse.
     */
    public UserAddUserSignBean signResult;

    private void onHelpCenterClick(View view) {
        Intent intent = new Intent(SignInActivity.this, HelpCenterActivity.class);
        startActivity(intent);
    }

    private void onFeedbackClick(View view) {
        // The flag is a boxed Boolean, so null counts as false and leads to the help-and-feedback
        // screen rather than the user's own feedback list.
        Boolean isUserHasMessage = AppConfig.getInstance().hasFeedback;
        if (isUserHasMessage != null && isUserHasMessage) {
            Intent intent = new Intent(SignInActivity.this, UserMyFeedBackActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SignInActivity.this, UserHelpFeedBackActivity.class);
            startActivity(intent);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The day whose compareToday is 0 in the last sign-in reply. It is null until that reply
     * arrives, and while it is null onClick ignores taps and refreshCheckinButtons leaves the
     * buttons disabled.
     */
    public UserSigninDto.DaySignsBean todaySign = null;

    private void onSubscribeClick(View view) {
        Intent intent = new Intent(SignInActivity.this, RechargeSubscribeActivity.class);
        startActivity(intent);
    }

    /**
     * Loads asynchronously, so rewardedAd is set only when onAdLoaded fires. A load failure is
     * only logged and leaves the field as it was, and any exception thrown while starting the load
     * is printed and dropped.
     */
    private void loadRewardedAd() {
        String adUnitId = "ca-app-pub-3940256099942544/5224354917";
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(SignInActivity.this, adUnitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(tag, loadAdError.toString());
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            ad.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    // AdMob reports value in micros, so 2500 micros becomes
                                    // 0.0025. Each paid event is sent to the server as is, but
                                    // Adjust revenue is batched in AppPrefs: the stored sum grows
                                    // until it passes 0.01. At that point an Adjust event carrying
                                    // only this event's earn is sent and the sum resets to 0. For
                                    // example, stored 0.008 plus 0.003 gives 0.011, so 0.003 is
                                    // tracked and the stored value becomes 0.
                                    long micros = adValue.getValueMicros();
                                    final String currencyCode = adValue.getCurrencyCode();
                                    int precisionType = adValue.getPrecisionType();
                                    AdapterResponseInfo loadedAdapterResponseInfo = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                                    double earn = ((double) micros) / 1000000.0;

                                    AdEarnRequest adEarnRequest = new AdEarnRequest();
                                    adEarnRequest.currencyCode = currencyCode;
                                    adEarnRequest.adEarn = "" + earn;
                                    adEarnRequest.adEarnType = AdRewardType.UnlockVideo.getId();
                                    DramaRepository.getInstance().reportAdEarn2(context, getDisposables(), SignInActivity.this, adEarnRequest);

                                    double adEarn = AppPrefs.getInstance().getAdEarn();
                                    adEarn += earn;
                                    if (adEarn > 0.01) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                        adRevenue.setRevenue(earn, currencyCode);
                                        adRevenue.setAdRevenueNetwork(loadedAdapterResponseInfo.getAdSourceName());
                                        adRevenue.setAdRevenuePlacement("video");
                                        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
                                        Adjust.trackAdRevenue(adRevenue);
                                        AppPrefs.getInstance().setAdEarn(0);
                                    } else {
                                        AppPrefs.getInstance().setAdEarn(adEarn);
                                    }
                                }
                            });
                            // Assigned only after the paid listener is attached, so every ad that
                            // showRewardAd can show already reports revenue.
                            rewardedAd = ad;
                            Log.d(tag, "Ad was loaded.");
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when no ad is ready or an ad fails to show; a 300×230 dp centered dialog that a tap
     * outside or on confirm closes.
     */
    private void showLoadErrorDialog() {
        View view = View.inflate(context, R.layout.ads_loading_error_dialog, null);
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(view);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> {
            dialog.dismiss();
        });
        //设置点击Dialog外部任意区域关闭Dialog
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //设置对话框大小
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.gravity = Gravity.CENTER;
        windowManager.width = DisplayHelper.dpToPx(300);
        windowManager.height = DisplayHelper.dpToPx(230);
        window.setAttributes(windowManager);
        dialog.show();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    public void initListeners() {
        // Shows the cached balance right away; the sign-in info reply writes it again once fresh
        // account data may have been stored.
        tv_my_voucher_value.setText("" + UserInfoManager.getInstance().getAccountInfo().voucherBalance);
        // These three requests answer through onSuccess in any order. initListeners also serves as
        // the full refresh, called again on sign-state and VIP events and on two success codes.
        UserSignRepository.getInstance().getUserSigninInfo2(this, disposables, this, false);
        UserSignRepository.getInstance().getUserReadReward2(this, disposables, SignInActivity.this, false);
        UserSignRepository.getInstance().getUserNoviceTaskList2(this, disposables, SignInActivity.this, false);

        // If notifications are already on, novice task type 2 is claimed without waiting for the
        // user to visit settings.
        if (NotificationUtils.INSTANCE.isNotificationEnabled(context)) {
            UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(this, disposables, SignInActivity.this, 2, 2);
        }
        loadRewardedAd();
        refreshRewardInfo();
        // Uses whatever todaySign holds. On the first call it is null, so the check-in buttons
        // stay disabled until the sign-in info reply runs refreshCheckinButtons again.
        refreshCheckinButtons(1);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }


    /**
     * Fills the grid with seven empty day beans so the week's layout is in place before the
     * server's day list replaces them in onSuccess.
     */
    public final void initSignDailyList() {
        //添加每一天的签到信息
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        signList.setLayoutManager(gridLayoutManager);
        dailyAdapter = new SignInDailyAdapter(R.layout.signin_daily_item);
        signList.setAdapter(dailyAdapter);
        dailyAdapter.setOnItemClickListener((adapter, view, position) -> {
            //点击
        });
        List list = new ArrayList();
        for (int i = 0; i < 7; i++) {
            list.add(new UserSigninDto.DaySignsBean());
        }
        dailyAdapter.setList(list);
    }

    @Override
    public void initView() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));
        // Registered here and unregistered in onDestroy; refreshEventBus receives the events on
        // the main thread.
        EventBus.getDefault().register(this);

        // The click reports an ad event and asks for a daily-task ad; the panel is hidden further
        // down, but this handler stays attached.
        ad_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInActivity.this, "8", "1");
                showRewardAd(2);
            }
        });

        readRewardListView.setLayoutManager(new LinearLayoutManager(this));
        // Reading-reward rows: receiving passes the row position straight to the repository,
        // action type 4 plays a daily-task ad, and any other type opens MainActivity with flag 0
        // and closes this screen.
        rewardListAdapter = new SignInListAdapter(R.layout.signin_continuous_item, new OnItemActionListener() {
            @Override
            public void onReceive(int position) {
                //点击
                if (!UserUtils.isLoggedIn()) {
                    AppConfig.getInstance();
                }
                UserSignRepository.getInstance().getUserReadRewardReceive2(SignInActivity.this, disposables, SignInActivity.this, position);
            }

            @Override
            public void onAction(int position, int type) {
                if (type == 4) {
                    showRewardAd(2);
                } else {
                    Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    finish();
                }
            }
        });
        readRewardListView.setAdapter(rewardListAdapter);

        noviceTaskListView.setLayoutManager(new LinearLayoutManager(this));
        // Novice-task rows: receiving sends the task's own type rather than its position, and the
        // reply comes back as code 8000260. Action type 1 opens login, 2 opens notification
        // settings and 3 opens recharge.
        noviceTaskAdapter = new SignInContinuousListAdapter(R.layout.signin_continuous_item, new OnItemActionListener() {
            @Override
            public void onReceive(int position) {
                //点击
                if (!UserUtils.isLoggedIn()) {
                    AppConfig.getInstance();
                }
                SignInContinuousListAdapter adapter = noviceTaskAdapter;
                // Position indexes the adapter's current data, which is noviceTaskList after the
                // last novice reply.
                UserReadReward info = adapter.getData().get(position);
                UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(SignInActivity.this, disposables, SignInActivity.this, info.getType(), 3);
            }

            @Override
            public void onAction(int position, int type) {
                if (type == 1) {
                    //未登陆
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    intent.putExtra("EXTRA_LOGIN_TAG", 1316);
                    startActivity(intent);
                } else if (type == 2) {
                    //设置
                    notificationPending = true;
                    try {
                        Intent intent = new Intent();
                        // From Android O the settings screen reads the package from
                        // EXTRA_APP_PACKAGE; older versions read the app_package and app_uid
                        // extras, so both are set there. A missing settings activity throws, and
                        // the catch ignores it.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        } else {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivity(intent);
                    } catch (Throwable e) {
                        ;
                    }
                } else if (type == 3) {
                    firstChargePending = true;

                    if (!UserUtils.isLoggedIn()) {
                        AppConfig.getInstance();
                    }
                    Intent intent = new Intent(context, RechargeCoinActivity.class);
                    intent.putExtra("from_page", "");
                    intent.putExtra("from_card", "");
                    context.startActivity(intent);
                    Analytics.getInstance().logEvent(context, new AnalyticsEvent(
                            "MeOpenRecharge",
                            null
                    ));
                }
            }
        });
        noviceTaskListView.setAdapter(noviceTaskAdapter);

        // Hidden on start; nothing shown here makes it visible again, so the same ad is reached
        // through the reward list row and the check-in button.
        ad_panel.setVisibility(View.GONE);

        initSignDailyList();
        tv_checkin_button.setOnClickListener(this);
        iv_checkin_button.setOnClickListener(this);
        panel_checkin_button.setOnClickListener(this);
        tv_task_rule.setOnClickListener(this::onHelpCenterClick);
        // Builds one label from two parts: a grey 12 dp lead-in, then a white 14 dp underlined
        // rules title. The whole view opens the help center.
        CharSequence ruleText1 = getText(R.string.If_you_have_any);
        SpannableString ssRuleText1 = new SpannableString(ruleText1);
        ssRuleText1.setSpan(new ForegroundColorSpan(getColor(R.color.color_FF999999)), 0, ruleText1.length(), 0);
        ssRuleText1.setSpan(new AbsoluteSizeSpan(12, true), 0, ruleText1.length(), 0);
        CharSequence ruleText2 = getText(R.string.CafeDrama_Task_Rules);
        SpannableString ssRuleText2 = new SpannableString(ruleText2);
        ssRuleText2.setSpan(new ForegroundColorSpan(getColor(R.color.color_FFFFFFFF)), 0, ruleText2.length(), 0);
        ssRuleText2.setSpan(new AbsoluteSizeSpan(14, true), 0, ruleText2.length(), 0);
        ssRuleText2.setSpan(new UnderlineSpan(), 0, ruleText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(ssRuleText1);
        spannable.append(ssRuleText2);

        tv_task_rule.setText(spannable);
        tv_feedback.setOnClickListener(this::onFeedbackClick);
        iv_return.setOnClickListener(this::onBackClick);
        textView6.setOnClickListener(this::onSubscribeClick);

        iv_tips.setOnClickListener(this::showRuleDialog);

        ImageLoader.loadResource(context, R.drawable.gift_click, iv_gift);
    }

    public final void showRuleDialog(View v) {
        View view = View.inflate(context, R.layout.signin_rule_dialog, null);
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(view);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        //设置点击Dialog外部任意区域关闭Dialog
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //设置对话框大小
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.gravity = Gravity.CENTER;
        windowManager.width = DisplayHelper.dpToPx(300);
        windowManager.height = DisplayHelper.dpToPx(500);
        window.setAttributes(windowManager);
        dialog.show();
    }

    /**
     * Syncs the ad counter label and the built row 0 with the cached account. Row 0 is touched
     * only when its type is -1, the marker set by the reading-reward reply. An empty list leaves
     * the adapter alone.
     */
    public final void refreshRewardInfo() {
        int lookAdNumber = UserInfoManager.getInstance().getAccountInfo().taskAdTimes;
        int adTotalNumber = AppConfig.getInstance().adTotalNumber;
        long rewardCount = AppConfig.getInstance().adRewardCount;
        ad_tv.setText(getString(R.string.Get_Rewards, "" + lookAdNumber, "" + adTotalNumber));

        if (rewardList != null && rewardList.size() > 0) {
            UserReadReward readReward = (UserReadReward) rewardList.get(0);
            if (readReward.getType() == -1) {
                readReward.setLookAdNumber(lookAdNumber);
                readReward.setAdTotalNumber(adTotalNumber);
                // Exact equality marks the task done: with 5 of 5 views it becomes state 3, but a
                // count above the total leaves the state as it was.
                if (lookAdNumber == adTotalNumber) {
                    readReward.setRewardState(3);
                }


                if (todaySign != null) {
                    boolean isSign = todaySign.isSign != null && todaySign.isSign == 1;
                    boolean isVipReceiveSign = todaySign.vipRewardGetted != null &&
                            todaySign.vipRewardGetted == 1;
                    boolean isVipAdSign =
                            todaySign.todayAdSigned != null &&
                                    todaySign.todayAdSigned == 1;
                    boolean isVipAdSignFinish = UserInfoManager.getInstance().getAccountInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber;
                    boolean canGetReward = isSign && isVipReceiveSign && isVipAdSign && isVipAdSignFinish;
                    if (isSign) {
                        // State 4, the ad button, requires three things: the VIP voucher has been
                        // taken or none is offered; the ad sign-in is done or the user is at
                        // adSignLimit; and the ad task is still short of adTotalNumber.
                        boolean showVipAdLoadMask = (isVipReceiveSign || todaySign.vipRewardVoucherNum == null
                                || todaySign.vipRewardVoucherNum <= 0)
                                && (isVipAdSign || UserInfoManager.getInstance().getAccountInfo().adTimes >= AppConfig.getInstance().adSignLimit)
                                && !isVipAdSignFinish;
                        if (!canGetReward && showVipAdLoadMask) {
                            //加载广告按钮
                            readReward.setRewardState(4);
                        }
                    }
                }
            }
            // Row 0 was changed in place, so the adapter has to be told to redraw.
            rewardListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All three check-in views share one decision. With no sign yet, or a VIP voucher above 0
     * still unclaimed, a plain sign request is sent. If the ad sign-in is not done and adTimes is
     * under adSignLimit, an ad for position 1 plays. Otherwise a daily-task ad plays, or nothing
     * happens once the task is finished.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tv_checkin_button ||
                viewId == R.id.iv_checkin_button ||
                viewId == R.id.panel_checkin_button) {
            //点击签到按钮
            EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInActivity.this, "8", "1");
            if (todaySign == null) {
                return;
            }

            boolean isSign = todaySign.isSign != null && todaySign.isSign == 1;
            boolean isVipReceiveSign = todaySign.vipRewardGetted != null &&
                    todaySign.vipRewardGetted == 1;
            boolean isVipAdSign =
                    todaySign.todayAdSigned != null &&
                            todaySign.todayAdSigned == 1;
            boolean isVipAdSignFinish = UserInfoManager.getInstance().getAccountInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber;
            // Example: signed, vipRewardGetted 0, vipRewardVoucherNum 2 gives false, so the plain
            // sign request is sent again; with vipRewardVoucherNum null or 0 it gives true.
            boolean canGetReward = isSign &&
                    (isVipReceiveSign || (todaySign.vipRewardVoucherNum == null
                            || todaySign.vipRewardVoucherNum <= 0));
            if (!canGetReward) {
                //签到
                UserSignRequest userSignRequest = new UserSignRequest();
                UserSignRepository.getInstance().addUserSign2(this, disposables, this, userSignRequest);
            } else if (!isVipAdSign && UserInfoManager.getInstance().getAccountInfo().adTimes < AppConfig.getInstance().adSignLimit) {
                //看广告
                showRewardAd(1);
            } else {
                //领取奖励
                if (!isVipAdSignFinish) {
                    showRewardAd(2);
                }
            }
        }
    }

    /**
     * Position 1 earns an ad-backed sign request (adSign = 1), and position 2 earns the daily
     * ad-task reward through addAdReward. Other values from the reward dialog only reload and log.
     * Position 2 returns early once taskAdTimes reaches adTotalNumber.
     */
    public final void showRewardAd(int pos) {
        boolean isVipAdSignFinish = UserInfoManager.getInstance().getAccountInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber;
        if (pos == 2 && isVipAdSignFinish) {
            //广告完成不能再看了
            return;
        }
        // Reported before the null check, so it is counted even when no ad is ready.
        EventReporter.getInstance().uploadAdEvent(context, getDisposables(), SignInActivity.this, "10", "1");
        if (rewardedAd != null) {
            // A one-element array lets the anonymous callbacks share a flag they can change.
            final boolean[] earned = {false};
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogUtils2.log(tag, "Ad showed fullscreen content.");
                    // Cleared as soon as the ad shows, so a second tap cannot replay it; the next
                    // ad needs a fresh load.
                    rewardedAd = null;
                    EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInActivity.this, "9", "1", "1");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    LogUtils2.log(tag, "Ad failed to show fullscreen content.");
                    EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInActivity.this, "9", "0", "1");
                    // Called when ad fails to show.
                    showLoadErrorDialog();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    LogUtils2.log(tag, "Ad dismissed fullscreen content.");
                    // Reloads only when the ad closes with no reward; a rewarded view reloads in
                    // the reward listener instead, so each view starts one load.
                    if (!earned[0]) {
                        loadRewardedAd();
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogUtils2.log(tag, "Ad recorded an impression.");
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    LogUtils2.log(tag, "Ad was clicked.");
                }
            });

            // Runs once the user earns the reward. It reports the event, sends the request that
            // matches the position, reloads an ad and logs RewardsAdShow with that position.
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    earned[0] = true;
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    EventReporter.getInstance().uploadAdEventWithType(context, getDisposables(), SignInActivity.this, "11", "1", "1");
                    if (pos == 1) {
                        //签到领取
                        UserSignRequest userSignRequest = new UserSignRequest();
                        userSignRequest.adSign = 1;
                        UserSignRepository.getInstance().addUserSign2(SignInActivity.this, disposables, SignInActivity.this, userSignRequest);
                    } else if (pos == 2) {
                        //获取每日全部签到奖励
                        AdRequestParams adRequest = new AdRequestParams();
                        DramaRepository.getInstance().addAdReward(SignInActivity.this, getDisposables(), SignInActivity.this, false, adRequest);
                    }

                    loadRewardedAd();
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", pos);
                    Analytics.getInstance().logEvent(context, new AnalyticsEvent("RewardsAdShow", params));
                }
            });
            // Logged as soon as show is called, before any reward is known.
            Map<String, Object> params = new HashMap<>();
            params.put("position", pos);
            Analytics.getInstance().logEvent(context, new AnalyticsEvent("RewardsAdClick", params));
        } else {
            showLoadErrorDialog();
            loadRewardedAd();
        }
    }

    /**
     * needShowTip 1 lets the ad-sign prompt start the pulse, and 2 does not. canSign is false only
     * when signed, VIP voucher taken, ad sign-in done and ad task finished; then the nested
     * branches end at Check_in_Tomorrow and all three views are disabled. With todaySign null the
     * text is left alone and the views are disabled.
     */
    public final void refreshCheckinButtons(int needShowTip) {
        boolean canSign = false;
        if (todaySign != null) {
            boolean isSign = todaySign.isSign != null && todaySign.isSign == 1;
            boolean isVipReceiveSign = todaySign.vipRewardGetted != null &&
                    todaySign.vipRewardGetted == 1;
            boolean isVipAdSign =
                    todaySign.todayAdSigned != null &&
                            todaySign.todayAdSigned == 1;
            boolean isVipAdSignFinish = UserInfoManager.getInstance().getAccountInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber;
            boolean canGetReward = isSign &&
                    (isVipReceiveSign || (todaySign.vipRewardVoucherNum == null
                            || todaySign.vipRewardVoucherNum <= 0));
            canSign = !isSign || !isVipReceiveSign || !isVipAdSign ||
                    !isVipAdSignFinish;

            iv_checkin_button.setVisibility(View.GONE);
            iv_gift.setVisibility(View.GONE);
            // Example: not yet signed gives canGetReward false, so the label shows check-in with
            // the gift icon.
            if (canSign || isVipReceiveSign) {
                //签到
                if (!canGetReward) {
                    tv_checkin_button.setText(R.string.check_in);
                    iv_gift.setVisibility(View.VISIBLE);
                } else {
                    //看广告
                    if (!isVipReceiveSign && (todaySign.vipRewardVoucherNum != null && todaySign.vipRewardVoucherNum > 0)) {
                        tv_checkin_button.setText(R.string.check_in);
                        iv_gift.setVisibility(View.VISIBLE);
                    } else {
                        // Ad sign-in still open and under adSignLimit: the label offers extra
                        // vouchers and the ad icon shows.
                        if (!isVipAdSign &&
                                UserInfoManager.getInstance().getAccountInfo().adTimes < AppConfig.getInstance().adSignLimit) {

                            tv_checkin_button.setText(getString(R.string.Get_extra_Vouchers,
                                    "" + AppConfig.getInstance().extraVoucherCount));
                            iv_checkin_button.setVisibility(View.VISIBLE);

                            if (needShowTip == 1) {
                                startPulseAnimation(panel_checkin_button);
                            }
                        } else {
                            // Ad sign-in used up but the daily task is short of its total: the
                            // pulse stops and the label shows progress, such as 3 of 5, from
                            // taskAdTimes and adTotalNumber.
                            if (!isVipAdSignFinish) {
                                //领取奖励
                                if (pulseAnimator != null) {
                                    pulseAnimator.end();
                                    pulseAnimator.cancel();
                                }
                                tv_checkin_button.setText(getString(R.string.Get_extra_Vouchers_num,
                                        "" + AppConfig.getInstance().extraVoucherCount, "" + UserInfoManager.getInstance().getAccountInfo().taskAdTimes,
                                        "" + AppConfig.getInstance().adTotalNumber));
                                iv_checkin_button.setVisibility(View.VISIBLE);
                            } else {
                                if (pulseAnimator != null) {
                                    pulseAnimator.end();
                                    pulseAnimator.cancel();
                                }
                                tv_checkin_button.setText(R.string.Check_in_Tomorrow);
                            }
                        }
                    }
                }
            } else {
                //签到全部完成
                if (pulseAnimator != null) {
                    pulseAnimator.end();
                    pulseAnimator.cancel();
                }
                tv_checkin_button.setText(R.string.Check_in_Tomorrow);
            }
        }

        // Enabled state follows canSign even when the label reads Check_in_Tomorrow by another
        // path.
        tv_checkin_button.setEnabled(canSign);
        iv_checkin_button.setEnabled(canSign);
        panel_checkin_button.setEnabled(canSign);
    }

    /**
     * Undoes the EventBus registration from initView and stops the reward list's refresh, which
     * onPause also stops and onResume restarts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (rewardListAdapter != null) {
            rewardListAdapter.stopRefresh();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardListAdapter != null) {
            rewardListAdapter.stopRefresh();
        }
    }


    /**
     * Events arrive on the main thread. REFRESH_SIGN_STATE is also posted by this activity's own
     * sign replies, so it rebuilds itself on those too. REFRESH_NOVICE_TASK claims novice type 1,
     * and a first charge claims type 3 only when it was started from this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(BusEvent busEvent) {
        switch (busEvent) {
            case REFRESH_VIPINFO:
            case REFRESH_SIGN_STATE:
                initListeners();
                break;
            case REFRESH_NOVICE_TASK:
                UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(this, disposables, this, 1, 2);
                break;
            case FIRST_CHARGE_SUCCESSFUL:
                if (firstChargePending) {
                    UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(this, disposables, this, 3, 2);
                    firstChargePending = false;
                }
        }
    }

    /**
     * Back from notification settings: the flag is cleared only once notifications are on, so if
     * they stay off the claim is retried on each later resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (notificationPending) {
            if (NotificationUtils.INSTANCE.isNotificationEnabled(context)) {
                UserSignRepository.getInstance().getUserSignInNoviceTaskReceive2(this, disposables, SignInActivity.this, 2, 2);
                notificationPending = false;
            }
        }
        if (rewardListAdapter != null) {
            rewardListAdapter.startRefresh();
        }
    }

    @Override
    public void onFailure(String message, int code, int resultCode, Map params) {
    }

    /**
     * Each result code carries a different reply type, and object is cast to it without a check,
     * so a code must only arrive with its matching type.
     */
    @Override
    public void onSuccess(Object object, int resultCode, Map params) {
        switch (resultCode) {
            case 1005:
                UserAccountInfoBean accountInfoBean = (UserAccountInfoBean) object;
                UserInfoManager.getInstance().setAccountInfo(accountInfoBean);
                break;
            case 8000250:
                signinData = (UserSigninDto) object;
                daySigns = signinData.daySigns;

                // The subscribe hint appears only when the per-day voucher count is above 0;
                // nothing here hides it again.
                Integer vipDays = signinData.subscribeVouchersPerDay;
                if (vipDays != null && vipDays > 0) {
                    textView6.setText(getString(R.string.After_subscribing, "" + vipDays));
                    textView6.setVisibility(View.VISIBLE);
                }

                // Null or empty day lists, or no day with compareToday 0, leave todaySign null;
                // otherwise the first match is taken.
                todaySign = (CommonUtils.isEmptyCollection(signinData.daySigns) ? Optional.<UserSigninDto.DaySignsBean>empty() : signinData.daySigns.stream()
                        .filter(bean -> bean.compareToday != null && bean.compareToday == 0)
                        .findFirst())
                        .orElse(null);

                tv_my_voucher_value.setText("" + UserInfoManager.getInstance().getAccountInfo().voucherBalance);

                dailyAdapter.setNewInstance(daySigns);
                dailyAdapter.notifyDataSetChanged();
                // A sign reply starts two sign-in reloads, one directly and one through the
                // REFRESH_SIGN_STATE event, so the counter lets only the first show the dialog.
                // Example: rewardNum 10 plus vipRewardVoucherNum 5 shows 15, and the next reload
                // only counts.
                if (signResult != null) {
                    if (signResultCount == 0) {

                        showRewardGetDialog(signResult.rewardNum + signResult.vipRewardVoucherNum);
                    }
                    signResultCount++;
                    refreshCheckinButtons(2);
                } else {
                    refreshCheckinButtons(1);
                }
                break;
            case 8000257:
                // Claimed reading reward: store the new account if one came back, show the amount,
                // then fetch the reading list again so row states update.
                UserReadRewardReceive readRewardReceive = (UserReadRewardReceive) object;
                if (readRewardReceive.getUserAccount() != null) {
                    UserInfoManager.getInstance().setAccountInfo(readRewardReceive.getUserAccount());
                }
                showRewardGetedDialog(readRewardReceive.getRewardCount());
                UserSignRepository.getInstance().getUserReadReward2(this, disposables, SignInActivity.this, false);
                break;
            case 8000258:
                // Tasks in state 3 are dropped; if none remain, or the reply is empty, the title
                // row hides. An empty reply leaves the adapter's old rows in place.
                List<UserReadReward> noviceTaskRewards = (List<UserReadReward>) object;
                if (CommonUtils.isNotEmptyCollection(noviceTaskRewards) && noviceTaskRewards.size() > 0) {
                    noviceTaskList.clear();
                    for (int i = 0; i < noviceTaskRewards.size(); i++) {
                        UserReadReward readReward = noviceTaskRewards.get(i);
                        if (readReward.getRewardState() != 3) {
                            //未完成任务
                            noviceTaskList.add(readReward);
                        }
                    }
                    novice_task_title_panel.setVisibility(noviceTaskList.size() > 0 ? View.VISIBLE : View.GONE);
                    noviceTaskAdapter.setList(noviceTaskList);
                } else {
                    novice_task_title_panel.setVisibility(View.GONE);
                }
                break;
            case 8000256:
                // Rebuilds the list with the ad-task row first: state 3 when taskAdTimes equals
                // adTotalNumber, otherwise 1. Every server row is retyped 5. An empty reply keeps
                // the old list.
                List<UserReadReward> userReadRewards = (List<UserReadReward>) object;
                if (CommonUtils.isNotEmptyCollection(userReadRewards)) {
                    UserReadReward readReward = new UserReadReward();
                    readReward.setType(-1);
                    readReward.setLookAdNumber(UserInfoManager.getInstance().getAccountInfo().taskAdTimes);
                    readReward.setAdTotalNumber(AppConfig.getInstance().adTotalNumber);
                    readReward.setRewardCount(AppConfig.getInstance().adRewardCount);

                    if (UserInfoManager.getInstance().getAccountInfo().taskAdTimes == AppConfig.getInstance().adTotalNumber) {
                        readReward.setRewardState(3);
                    } else {
                        readReward.setRewardState(1);
                    }

                    rewardList.clear();
                    rewardList.add(readReward);

                    for (int r = 0; r < userReadRewards.size(); r++) {
                        UserReadReward reward = userReadRewards.get(r);
                        reward.setType(5);
                        rewardList.add(reward);
                    }
                    rewardListAdapter.setList(rewardList);
                }
                break;
            // Claimed novice task shown in a dialog, then the novice list is reloaded so the
            // finished task drops out.
            case 8000260:
                UserReadRewardReceive readRewardReceive22 = (UserReadRewardReceive) object;
                if (readRewardReceive22.getUserAccount() != null) {
                    UserInfoManager.getInstance().setAccountInfo(readRewardReceive22.getUserAccount());
                }
                showRewardGetedDialog(readRewardReceive22.getRewardCount());
                UserSignRepository.getInstance().getUserNoviceTaskList2(this, disposables, SignInActivity.this, false);
                break;
            // Same as the claim above but with no dialog; the automatic claims for task types 1, 2
            // and 3 go through this path.
            case 8000259:
                UserReadRewardReceive readRewardReveive = (UserReadRewardReceive) object;
                if (readRewardReveive.getUserAccount() != null) {
                    UserInfoManager.getInstance().setAccountInfo(readRewardReveive.getUserAccount());
                }
                UserSignRepository.getInstance().getUserNoviceTaskList2(this, disposables, SignInActivity.this, false);
                break;
            // Daily ad-task reward: the account from the reply is stored first, so the counters
            // used by refreshRewardInfo and refreshCheckinButtons already include this view.
            case 1006:
                AdRewardBean adRewardBean = (AdRewardBean) object;
                UserInfoManager.getInstance().setAccountInfo(adRewardBean.userAccount);
                showRewardGetDialog(AppConfig.getInstance().adRewardCount);
                refreshRewardInfo();
                refreshCheckinButtons(2);
                break;
            case 8000253:
                initListeners();
                break;
            // Sign accepted: signResultCount resets so the next sign-in info reply shows the
            // reward dialog once, and the buttons are redrawn at once from the returned account
            // before that reply arrives.
            case 8000252:
                EventBus.getDefault().post(BusEvent.REFRESH_SIGN_STATE);
                signResult = (UserAddUserSignBean) object;
                signResultCount = 0;
                if (signResult.userAccount != null) {
                    UserInfoManager.getInstance().setAccountInfo(signResult.userAccount);
                }

                refreshRewardInfo();
                refreshCheckinButtons(2);
                UserSignRepository.getInstance().getUserSigninInfo2(this, disposables, SignInActivity.this, false);
                break;
            case 8000251:
                EventBus.getDefault().post(BusEvent.REFRESH_SIGN_STATE);
                initListeners();
                break;
        }
    }

    /**
     * Pulses the view between 0.90 and 1.04 scale, repeating forever. The set is built only on the
     * first call; later calls build two animators that are not used and restart the same set.
     */
    public final void startPulseAnimation(View btn) {
        // 创建一个伸缩动画
        float scaleX = 1.04f;
        float scaleY = 1.04f;
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(btn, "scaleX", scaleX - 0.14f, scaleX);
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(btn, "scaleY", scaleY - 0.14f, scaleY);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();

            // 将动画添加到 AnimatorSet
            pulseAnimator.playTogether(scaleXAnimator, scaleYAnimator);

            // 设置动画的持续时间
            pulseAnimator.setDuration(2000);

            // 设置动画的插值器
            pulseAnimator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 参数信息
                    float period = 6f; // 周期长度
                    float start = 0f; // 起点
                    float amplitude = 0.5f; // 波动幅度
                    // 计算输出
                    input = input * 6.0f;
                    float x;
                    if (input >= start && input < (1 - 0.6666666f) * period) {
                        // 在第一段内
                        float focusPeriod = period * 0.33333334f;
                        x = (float) (amplitude * Math.sin(3.1416f / focusPeriod * (input - focusPeriod / 2.0f - start)) + amplitude);
                    } else if (input >= (1 - 0.6666666f) * period && input < 6) {
                        // 在第二段内
                        x = (float) Math.pow(amplitude * Math.sin(3.1416f / (0.6666666f * period) * (input - 2.6666667f * period / 2.0f - start)) + amplitude, 2.0);
                    } else {
                        // 不在任何周期内
                        x = 0;
                    }
                    // 输出
                    return x;
                }
            });
        }
        // 启动动画
        pulseAnimator.start();
    }

    /**
     * Amounts below 1 show nothing. Claiming in the dialog plays an ad for the position it passes
     * back, and dismissing redraws the buttons with the pulse allowed.
     */
    public final void showRewardGetDialog(int rewardNum) {
        if (rewardNum < 1) return;
        RewardGetDialogFragment dialog = new RewardGetDialogFragment(todaySign, rewardNum, new RewardGetDialogFragment.OnRewardListener() {
            @Override
            public void onRewardClaimed(int type) {
                showRewardAd(type);
            }

            @Override
            public void onDismissed(int type) {
                refreshCheckinButtons(1);
            }
        });
        dialog.show(getSupportFragmentManager(), SignInActivity.class.getName());
    }

    /**
     * Shows the claimed amount only; amounts below 1 show nothing, and there are no callbacks.
     */
    public final void showRewardGetedDialog(int rewardNum) {
        if (rewardNum < 1) return;
        RewardGetedDialogFragment dialog = new RewardGetedDialogFragment(rewardNum);
        dialog.show(getSupportFragmentManager(), SignInActivity.class.getName());
    }

}
