/*
 * Shows a centered, non-cancelable prompt to update the app, using the update level and version
 * name stored in AppPrefs. After the view is built, updateVersionInfo hides the close view when
 * CommonUtils judges the level a forced update, and shows the version name when one is stored.
 * Pressing the update view opens RuntimeFlags.updateUrl in the Play Store app; it dismisses the
 * dialog first only when the update is not forced, so a forced prompt stays on screen. Each
 * dismissal is reported through DismissListener from onDismiss. An instance recreated from saved
 * state dismisses itself before building its view.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvebex.drama.R;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;
import app.storage2.AppPrefs;
import app.storage3.RuntimeFlags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateVersionDialogFragment extends DialogFragment implements View.OnClickListener {

    public View rootView;
    /**
     * Set in onCreate when a saved-state Bundle is present; onCreateView then dismisses instead of
     * inflating.
     */
    public boolean restored = false;
    public DismissListener listener;
    public TextView versionNameView;
    public View updateButton;
    public ImageView closeView;

    /**
     * Used when the framework recreates the fragment; listener stays null, so the dismissal that
     * follows a restore notifies no one.
     */
    public UpdateVersionDialogFragment() {
    }

    public UpdateVersionDialogFragment(DismissListener listener) {
        this.listener = listener;
    }

    private void updateVersionInfo() {
        // 重要程度，决定是否显示关闭按钮
        String levelStr = AppPrefs.getInstance().getUpdateVersionStr();
        // With the close view gone, back disabled and the dialog non-cancelable, a forced update
        // leaves the user no way to close the prompt.
        if (CommonUtils.isForceUpdate(getContext(), levelStr)) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        // 版本号
        String versionName = AppPrefs.getInstance().getUpdateVersionName();
        if (!CommonUtils.isEmpty(versionName)) {
            // A stored name such as 2.3.1 is shown as v2.3.1; an empty one hides the view instead
            // of showing a bare "v".
            versionNameView.setText("v" + versionName);
            versionNameView.setVisibility(View.VISIBLE);
        } else {
            versionNameView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        versionNameView = rootView.findViewById(R.id.tv_version_name);
        updateButton = rootView.findViewById(R.id.rl_btn);
        closeView = rootView.findViewById(R.id.iv_close);
        // Both clickable views share the single onClick handler, which tells them apart by view
        // id.
        updateButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickThrottle's window are ignored, so the store is not opened
        // twice for one intent.
        if (null == v || ClickThrottle.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.rl_btn:
                // The level is read again at click time rather than cached from updateVersionInfo.
                String levelStr = AppPrefs.getInstance().getUpdateVersionStr();
                // For a forced update the dialog stays open, so it is still showing when the user
                // returns from the store.
                if (!CommonUtils.isForceUpdate(getContext(), levelStr)) {
                    dismiss();
                }
                String url = RuntimeFlags.updateUrl;
                // An empty URL only dismisses a non-forced dialog; a forced one then does nothing
                // on this click.
                if (CommonUtils.isNotEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // With the package fixed, only the Play Store app can resolve the intent. If
                    // it is absent, nothing is opened.
                    intent.setPackage("com.android.vending");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; nothing is opened.
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        if (null != saveInstance) {
            restored = true;
        }
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this leaves the close and update views as the only
        // ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key on both press and release keeps it from dismissing the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null with no view lets the dismissal finish without building the prompt again.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }
        Dialog dialog = getDialog();
        // Must run before the dialog's content is set, which happens after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflating without a parent drops the root's layout params; the window size is set in
        // onStart instead.
        rootView = inflater.inflate(R.layout.update_version_dialog, null);
        try {
            // API 32 and up use the insets controller to draw edge to edge with both system bars
            // shown; older releases set the equivalent legacy flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController windowInsetsController = dialog.getWindow().getInsetsController();
                windowInsetsController.show(WindowInsets.Type.statusBars());
                windowInsetsController.show(WindowInsets.Type.navigationBars());
            } else {

                int uiSystemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                uiSystemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                dialog.getWindow().getDecorView().setSystemUiVisibility(uiSystemUiFlags);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Dims what lies behind the dialog to 70 percent; bindViews then runs before
        // updateVersionInfo, which needs the view fields it assigns.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        bindViews();
        updateVersionInfo();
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every dismissal, whether from the close view, the update view or the restore
        // path.
        if (null != listener) listener.onDismissed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs once the dialog window exists, so setLayout here replaces the size the
        // window would otherwise take; width comes from DisplayHelper, height wraps the content.
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = DisplayHelper.Companion.getDialogWidth(getActivity());
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface DismissListener {
        void onDismissed();
    }
}
