/*
 * Shows a centred dialog that cannot be cancelled and asks for an email address, with a reward
 * hint built from the email string passed to the constructor. Building the view starts a request
 * for the general configuration. Its reply arrives in onSuccess under code 8000262 and supplies
 * the regex that onClick checks input against. Until that reply arrives, or when the pattern is
 * empty, any non-empty input is accepted. closeHandled ensures the listener gets either onSubmit
 * or onCancel from the buttons, and onDismiss sends onCancel only for dismissals that did not come
 * from a button.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garvebex.drama.R;

import app.common.BusEvent;
import app.common.DisplayHelper;

import app.helper.ClickThrottle;

import app.api.UserSignRepository;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.ResultCallback;

import toast.ToastUtils;

public class SubmitEmailDialogFragment extends DialogFragment implements View.OnClickListener, ResultCallback {
    public View rootView;
    public TextView hintText;
    public EditText emailInput;
    public View errorHintView;
    public View saveButton;
    public ImageView closeButton;
    public EmailSubmitListener listener;
    /**
     * Set on recreation from saved state; onCreateView then dismisses, because the email and
     * listener are not restored.
     */
    public boolean restored = false;
    /**
     * Set by the close and save buttons before they dismiss, so onDismiss does not send a second
     * onCancel.
     */
    private boolean closeHandled = false;
    public String email;
    /**
     * Regex from the configuration reply. It stays null if the request fails or has not answered
     * yet.
     */
    public String emailPattern;

    public SubmitEmailDialogFragment() {}

    public SubmitEmailDialogFragment(String email, EmailSubmitListener listener) {
        this.email = email;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Consuming the back key means the dialog closes only through its buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored instance dismisses itself, and since its listener is null, onDismiss reports
        // nothing.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }
        Dialog dialog = this.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.submit_email_hint_dialog, null);

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        initViews();
        showHintText();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // 80 percent of the screen width, for example 864 px on a 1080 px screen, with the height
        // wrapping the content.
        int width = (int) (DisplayHelper.INSTANCE.getScreenWidth(getActivity()) * 0.8);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts the configuration fetch and builds the hint as prefix plus space plus email plus
     * voucher text. The grey colour and normal style cover only the prefix and its space; for
     * example, a 10-character prefix gives a span from 0 to 11.
     */
    private void showHintText() {
        UserSignRepository.getInstance().getGeneralConfiguration2(this);
        String coinTxt = getString(R.string.CDBindEmailView1) + " ";
        String emailTxt = email + getString(R.string.main_book_voucher_txt_plural);
        String showTxt = coinTxt + emailTxt;
        SpannableString spannableString = new SpannableString(showTxt);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_d8d8d8)), 0, coinTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, coinTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);
    }

    private void initViews() {
        hintText = rootView.findViewById(R.id.tv_reward_hint);
        emailInput = rootView.findViewById(R.id.editText);
        errorHintView = rootView.findViewById(R.id.tv_error_hint);
        saveButton = rootView.findViewById(R.id.tv_save);
        closeButton = rootView.findViewById(R.id.iv_close);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent message) {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickThrottle.isViewFastClick(v)) {
            return;
        }
        int viewId = v.getId();
        // The flag is set before dismiss so onDismiss stays silent, and onCancel is then called
        // once from here.
        if (viewId == R.id.iv_close) {
            closeHandled = true;
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (viewId == R.id.tv_save) {
            String inputEmail = emailInput.getText().toString();
            // Empty input shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(inputEmail)) {
                ToastUtils.s(getContext().getString(R.string.CDBindEmailView2));
                return;
            } else {
                // String.matches needs the whole input to match the pattern. A mismatch shows the
                // error view and keeps the dialog open, and a later match hides it again.
                if (!TextUtils.isEmpty(emailPattern)) {
                    if (inputEmail.matches(emailPattern)) {
                        errorHintView.setVisibility(View.GONE);
                    } else {
                        errorHintView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // The listener gets the text before the dialog closes; closeHandled then stops
                // onDismiss from also sending onCancel.
                if (listener != null) {
                    listener.onSubmit(inputEmail);
                }
                closeHandled = true;
                dismiss();
            }
        }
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
        // Sends onCancel only for dismissals not started by either button.
        if (!closeHandled && listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onSuccess(Object result, int code, Map params) {
        // Only code 8000262 is used, and its result is cast to String as the email pattern; every
        // other code is ignored.
        switch (code) {
            case 8000262:
                emailPattern = (String) result;
                break;
        }
    }

    /**
     * On failure the pattern stays null, so onClick skips format checking.
     */
    @Override
    public void onFailure(String msg, int code, int type, Map params) {

    }

    /**
     * onSubmit receives the entered text after validation, and onCancel is sent when the dialog
     * closes without a submission.
     */
    public interface EmailSubmitListener {
        void onSubmit(String mail);

        void onCancel();
    }
}
