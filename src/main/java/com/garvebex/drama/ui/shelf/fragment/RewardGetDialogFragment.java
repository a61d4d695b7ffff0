/*
 * Shows a centred dialog that cannot be cancelled. It announces a voucher reward of rewardCount
 * and, depending on the day's sign-in state, a panel offering extra vouchers. onCreateView
 * inflates the layout, initViews binds the panel and close icon, and updateViews sets the count
 * text and decides whether the panel appears, recording the panel kind in resultCode. Tapping the
 * panel dismisses and calls onRewardClaimed with resultCode, and every dismiss also calls
 * onDismissed with that code.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.signin.UserSigninDto;

import config.AppConfig;
import user.UserInfoManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RewardGetDialogFragment extends DialogFragment implements View.OnClickListener {

    public View rootView;
    /**
     * The day's sign-in record; when it is null, updateViews hides the panel.
     */
    public UserSigninDto.DaySignsBean daySigns;
    /**
     * Shown with a "+" prefix, and it chooses between the singular and plural unit.
     */
    public int rewardCount;

    @Nullable
    public OnRewardListener listener;
    public boolean restored = false;

    public TextView rewardNum;
    public TextView rewardUnit;
    public View adPanel;
    public TextView adText;
    public ImageView closeIcon;
    /**
     * 1 when the panel offers the ad voucher, 2 when it shows extra-voucher progress, and 0 when
     * the panel is hidden.
     */
    public int resultCode;

    public interface OnRewardListener {
        void onRewardClaimed(int result);

        void onDismissed(int result);
    }

    public RewardGetDialogFragment() {
    }

    public RewardGetDialogFragment(@NonNull UserSigninDto.DaySignsBean daySigns, @NonNull int rewardCount, @Nullable OnRewardListener listener) {
        this.daySigns = daySigns;
        this.rewardCount = rewardCount;
        this.listener = listener;
    }

    private void initViews() {
        rewardNum = rootView.findViewById(R.id.tv_reward_num);
        rewardUnit = rootView.findViewById(R.id.tv_reward_unit);
        adPanel = rootView.findViewById(R.id.rl_ad);
        adText = rootView.findViewById(R.id.tv_ad);
        closeIcon = rootView.findViewById(R.id.iv_close);

        adPanel.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void updateViews() {
        rewardNum.setText("+" + rewardCount);
        // Only counts above 1 use the plural string, so 0 and 1 both use the singular.
        if (rewardCount > 1) {
            rewardUnit.setText(R.string.main_book_voucher_txt_plural);
        } else {
            rewardUnit.setText(R.string.main_book_voucher_txt);
        }

        if (daySigns != null) {
            // Each Integer flag counts only when it is non-null and exactly 1; the null check
            // avoids unboxing a null.
            boolean isSign = (daySigns.isSign != null && daySigns.isSign == 1);
            boolean isVipSign = (daySigns.vipRewardGetted != null && daySigns.vipRewardGetted == 1);
            boolean isADSign = (daySigns.todayAdSigned != null && daySigns.todayAdSigned == 1);
            // True once the task ad count reaches the configured total.
            boolean isSupperSign = (UserInfoManager.getInstance().getSignInfo().taskAdTimes >= AppConfig.getInstance().adTotalNumber);

            // When all four hold, the panel is hidden and resultCode stays 0.
            if (isSign && isVipSign && isADSign && isSupperSign) {
                adPanel.setVisibility(View.GONE);
                return;
            }

            // The panel can show only after sign-in, and only if the VIP reward is taken or the
            // VIP voucher amount is null or not positive.
            if (isSign && (isVipSign || (daySigns.vipRewardVoucherNum == null || daySigns.vipRewardVoucherNum <= 0))) {
                // If the ad sign-in is done or the ad limit is reached, the panel shows progress
                // toward the total. For example, taskAdTimes 2 and adTotalNumber 5 put
                // extraVoucherCount, 2 and 5 into the text.
                if (isADSign || UserInfoManager.getInstance().getSignInfo().adTimes >= AppConfig.getInstance().adSignLimit) {
                    // If the total is already reached, control falls through and the panel is
                    // hidden.
                    if (!isSupperSign) {
                        adText.setText(getString(R.string.Get_extra_Vouchers_num, "" + AppConfig.getInstance().extraVoucherCount, "" + UserInfoManager.getInstance().getSignInfo().taskAdTimes, "" + AppConfig.getInstance().adTotalNumber));
                        adPanel.setVisibility(View.VISIBLE);
                        resultCode = 2;
                        return;
                    }
                } else {
                    // A count of 1 appends Get_extra_Vouchers3, and any other count appends
                    // Get_extra_Vouchers2.
                    if (isSpecialReward(AppConfig.getInstance().extraVoucherCount)) {
                        adText.setText("+" + AppConfig.getInstance().extraVoucherCount + getString(R.string.Get_extra_Vouchers2));
                    } else {
                        adText.setText("+" + AppConfig.getInstance().extraVoucherCount + getString(R.string.Get_extra_Vouchers3));
                    }
                    adPanel.setVisibility(View.VISIBLE);
                    resultCode = 1;
                    return;
                }
            }

            // Any other combination, such as not yet signed in, hides the panel and leaves
            // resultCode at 0.
            adPanel.setVisibility(View.GONE);
        } else {
            adPanel.setVisibility(View.GONE);
        }
    }

    /**
     * True for every value except 1.
     */
    public boolean isSpecialReward(int rewardType) {
        return rewardType != 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickThrottle.isViewFastClick(v)) {
            return;
        }

        int viewId = v.getId();
        // Close only dismisses, but onDismiss still reports resultCode.
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.rl_ad) {
            // A panel tap gives the listener both onRewardClaimed and onDismissed, each with the
            // same resultCode.
            dismiss();
            if (listener != null) {
                listener.onRewardClaimed(resultCode);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the framework is recreating this fragment.
        if (savedInstanceState != null) {
            restored = true;
        }
        // register with the event bus
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //在 Dialog 消失、按屏幕外部、返回键 时是否可关闭弹窗
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 返回true则拦截事件，不再向下传递了
                    return true;
                }
                return false;
            }
        });

        // Centres the dialog window on screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // recreated from saved state: close at once
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }

        final Dialog dialog = getDialog();
        // The no-title feature is requested before DialogFragment installs the returned view as
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflated without a parent, so the root layout_ attributes are ignored and onStart sizes
        // the window.
        rootView = inflater.inflate(R.layout.reward_get_dialog_new, null);

        try {
            // On API 32 and above, the window extends behind the visible system bars; older
            // versions get the legacy flags. Errors are only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 自定义屏幕的透明度
        WindowManager.LayoutParams lpSub = dialog.getWindow().getAttributes();
        // The dim amount runs from 0 (none) to 1 (black).
        lpSub.dimAmount = 0.7f;

        initViews();
        // updateViews uses the views bound by initViews, so it must come second.
        updateViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // resultCode is whatever updateViews set, so 0 when the panel was hidden.
        if (listener != null) {
            listener.onDismissed(resultCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新调整大小
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Spans the full screen width, such as 1080 px, with height wrapping the content.
            int screenWidth = DisplayHelper.Companion.getScreenWidth(getActivity());
            getDialog().getWindow().setLayout(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
