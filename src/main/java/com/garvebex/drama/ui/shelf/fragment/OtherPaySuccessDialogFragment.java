/*
 * Shows a centred confirmation dialog that cannot be closed by an outside touch or the back key,
 * and whose confirm button stays disabled and half transparent for a three second countdown.
 * onCreateView inflates the layout, and initViews binds the views and starts the timer; the
 * timer's onFinish re-enables the button. A tap on the enabled button calls the optional listener
 * and then dismisses. The timer is cancelled on dismiss and on view or fragment destruction, so
 * its callbacks stop running.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;

import com.garvebex.drama.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherPaySuccessDialogFragment extends DialogFragment implements View.OnClickListener {

    public View rootView;
    @Nullable
    public OnConfirmListener listener;
    /**
     * Set in onCreate when saved state exists; onCreateView then closes the dialog instead of
     * building its views.
     */
    public boolean restored = false;
    /**
     * Kept so the dismiss and destroy callbacks can cancel it; it stays null until startCountDown
     * runs.
     */
    public CountDownTimer countDownTimer;
    public LinearLayout buttonLayout;
    public TextView goButton;
    public TextView countdownText;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public OtherPaySuccessDialogFragment() {
    }

    /**
     * The listener is only set through this constructor. When the framework recreates the fragment
     * it uses the no-arg constructor, so listener is null.
     */
    public OtherPaySuccessDialogFragment(@Nullable OnConfirmListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        goButton = rootView.findViewById(R.id.tv_go);
        buttonLayout = rootView.findViewById(R.id.rl_btn);
        countdownText = rootView.findViewById(R.id.tv_countdown);

        buttonLayout.setOnClickListener(this);
        // Must come after the findViewById calls above, because startCountDown and its callbacks
        // use buttonLayout and goButton.
        startCountDown();
    }

    private void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {
    }

    public final void startCountDown() {
        // Disabling and making the button unclickable, together with the isEnabled check in
        // onClick, keeps a tap during the countdown from confirming.
        buttonLayout.setEnabled(false);
        buttonLayout.setClickable(false);
        goButton.setEnabled(false);
        buttonLayout.setAlpha(0.5f);

        // Runs for three seconds in total with one second ticks, and the first tick arrives right
        // after start.
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms remaining shows as "(2s)" and 999 ms
                // shows as "(0s)".
                long seconds = millisUntilFinished / 1000;
                if (countdownText != null) {
                    countdownText.setText("(" + String.valueOf(seconds) + "s)");
                    countdownText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Hides the countdown text and restores the button to enabled and full opacity.
                if (countdownText != null) {
                    countdownText.setVisibility(View.GONE);
                }
                buttonLayout.setEnabled(true);
                buttonLayout.setClickable(true);
                goButton.setEnabled(true);
                buttonLayout.setAlpha(1f);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Null views and taps that the throttle flags as too fast are ignored.
        if (v == null || ClickThrottle.isViewFastClick(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.rl_btn) {
            if (buttonLayout.isEnabled()) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the framework is recreating this fragment rather than showing it
        // fresh.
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

        // Places the dialog window in the centre of the screen.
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
        // requestWindowFeature has to come before the dialog's content is set, and DialogFragment
        // sets that content from the view this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.transparent)));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflating with a null parent drops the root element's layout_ attributes, so the window
        // size is set in onStart instead.
        rootView = inflater.inflate(R.layout.other_pay_success_dialog, null);

        // On API 32 and above, the window draws behind the system bars and keeps them visible.
        // Below that, it uses the legacy light-bar and full-screen layout flags. Any throwable is
        // only printed, so view creation continues.
        try {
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
        // Dim amount runs from 0 (no dimming) to 1 (black), so 0.7 darkens the content behind the
        // dialog strongly.
        lpSub.dimAmount = 0.7f;

        // initViews reads rootView, so it has to follow the inflate above.
        initViews();
        initData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from touching buttonLayout after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown as soon as the dialog goes away, even before its view is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新调整大小
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog is 80% of the screen width, so 1080 px gives 864 px, with height wrapping
            // its content. This runs after super.onStart has shown the dialog.
            int screenWidth = (int) (DisplayHelper.Companion.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setLayout(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
