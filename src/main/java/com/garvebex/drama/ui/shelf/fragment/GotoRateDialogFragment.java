/*
 * Shows a full-width prompt anchored to the bottom of the screen, with a confirm control and a
 * close control. Neither the back key nor an outside touch dismisses it. Confirm dismisses the
 * dialog, and when a listener is set it stores the rate flag in AppPrefs and calls onConfirm.
 * Close only dismisses, and every dismissal then calls onDismissed. An instance re-created from
 * saved state has no listener and dismisses itself in onCreateView. EventBus registration lasts
 * from onCreate until onDestroyView or onDestroy.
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
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;
import app.storage2.AppPrefs;

import com.garvebex.drama.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GotoRateDialogFragment extends DialogFragment implements View.OnClickListener {
    public ImageView closeImage;
    public View confirmButton;

    /**
     * Null when the framework re-creates the fragment through the empty constructor.
     */
    public GotoRateListener listener;

    public View rootView;

    /**
     * Set in onCreate when saved state exists, and checked in onCreateView to close the re-created
     * instance.
     */
    public boolean restored = false;

    public GotoRateDialogFragment(GotoRateListener listener) {
        this.listener = listener;
    }

    public GotoRateDialogFragment() {
    }

    private void initData() {

    }

    private void bindViews() {
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        closeImage = rootView.findViewById(R.id.iv_close);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {

    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        // Clicks that ClickThrottle reports as too fast are ignored.
        if (ClickThrottle.isViewFastClick(view)) return;
        switch (view.getId()) {
            case R.id.tv_confirm:
                dismiss();
                if (null != listener) {
                    // The flag is saved only when a listener exists, so an instance without one
                    // closes without recording it.
                    AppPrefs.getInstance().setGotoGooglePlayRate(true);
                    listener.onConfirm();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this leaves the two click paths as the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Bottom gravity plus the full-width layout set in onStart make the prompt span the bottom
        // edge.
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created instance would lack its listener, so it is closed without inflating
        // anything.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }

        Dialog dialog = getDialog();
        // Must be requested before content is set, which DialogFragment does after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.goto_rate_dialog, null);
        // Failures in these version-specific window calls are only printed, so the prompt still
        // opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                dialog.getWindow().getInsetsController().show(android.view.WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(android.view.WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().dimAmount = 0.7f; // 设置背景半透明

        bindViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering happens both here and in onDestroyView, so the subscription ends with
        // whichever runs first.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including confirm, and carries no result code.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) return;
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (null == window) return;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the full display width, so the prompt spans edge to edge with its height wrapping
        // the content.
        int screenWidth = DisplayHelper.INSTANCE.getWidth(getActivity());
        getDialog().getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * onConfirm fires only from the confirm control, and onDismissed fires for every dismissal.
     */
    public interface GotoRateListener {
        void onDismissed();
        void onConfirm();
    }
}
