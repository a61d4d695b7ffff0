/*
 * Shows a centered reward welcome dialog at 80% of screen width that the user cannot cancel, with
 * the reward shown as "+N" and two controls. Close and go each call the matching WelcomeListener
 * method first and then dismiss. An instance rebuilt from saved state dismisses itself before
 * building any view.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvebex.drama.R;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeDialogFragment extends DialogFragment implements View.OnClickListener {

    public ImageView closeView;
    public TextView rewardNumView;
    public TextView goButton;
    public View rootView;

    /**
     * Set when the fragment is created from saved state; its constructor arguments are then unset,
     * so onCreateView dismisses instead of showing.
     */
    public boolean restored = false;

    /**
     * Shown with a leading plus by setRewardText: 50 becomes "+50".
     */
    public int rewardNum;
    public WelcomeListener listener;

    /**
     * Each callback runs before dismiss, while the dialog is still showing; no callback reports
     * any other way the dialog goes away.
     */
    public interface WelcomeListener {
        void onGo();
        void onClose();
    }

    public WelcomeDialogFragment() {
    }

    public WelcomeDialogFragment(int rewardNum, WelcomeListener listener) {
        this.rewardNum = rewardNum;
        this.listener = listener;
    }

    /**
     * Requires rootView to be inflated; both controls route to onClick.
     */
    private void initViews() {
        goButton = (TextView) rootView.findViewById(R.id.tv_go);
        rewardNumView = (TextView) rootView.findViewById(R.id.tv_reward_num);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);

        goButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void setRewardText() {
        rewardNumView.setText("+" + rewardNum);
    }

    @Override
    public void onClick(View v) {
        // Null views and throttled repeat taps are ignored, so the listener fires once per tap.
        if (v == null || ClickThrottle.isViewFastClick(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        } else if (viewId == R.id.tv_go) {
            if (listener != null) {
                listener.onGo();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) { // 异常，重复创建，不符合预期
            restored = true;
        }
        // Paired with the unregister calls in onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancel is disabled and the back key is consumed below, so the user leaves only through
        // the two controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键，啥也不做
                    return true;
                }
                return false;
            }
        });
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER; // 最终停留在中央
        dialog.getWindow().setAttributes(localLayoutParams);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A rebuilt instance has no reward or listener, so it is dismissed without a state check
        // and returns no view.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }

        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent background from the color resource so only the layout's own shapes show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.transparent)));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.welcome_dialog, null);
        try {
            // From API level S_V2 content draws under the system bars, which stay shown; older
            // levels use the legacy flags, and any failure is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false); // 内容从系统窗口下方延伸开来
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        // Dims the screen behind by changing the live attributes object in place.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;

        // 初始化widget
        initViews();
        // Runs after initViews, which finds the text view it writes.
        setRewardText();

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent eventBusMessage) {

    }

    /**
     * 每次显示弹窗之前设置
     */
    @Override
    public void onStart() {
        super.onStart();
        // 默认手机宽度80%,高度自适应
        if (getActivity() == null) {
            return;
        }
        if (getDialog() == null) {
            return;
        }
        if (getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = DisplayHelper.ScreenUtils.getScreenWidth(getActivity());
        // 80% of screen width, truncated to whole pixels: a 1080 px screen gives 864 px; height
        // wraps the content.
        getDialog().getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
