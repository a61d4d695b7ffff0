/*
 * Builds a centered Android dialog with two buttons from one of two layouts, chosen by mode, and
 * reports button taps to a DialogClickListener. The constructor calls createDialog right away, so
 * the dialog and its bound views exist once construction returns. Callers then fill in the texts
 * with one of the setters and call show. The title view is looked up only in mode 2, so
 * setTitleAndContent and setAllTexts depend on that mode. Each button tap calls the listener with
 * 1 and then cancels the dialog.
 */
package com.garvebex.drama.ui.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvebex.drama.R;

import listener.DialogClickListener;

public class BaseTwoBtnDialog {
    public Context context;
    public Dialog dialog;
    public int mode;// 1 TEXT MODE， 2 TITLE & TEXT MODE
    public DialogClickListener listener;
    @BindView(R.id.textView_dialogLeftBtn)
    TextView textViewDialogLeftBtn;
    @BindView(R.id.textView_dialogRightBtn)
    TextView textViewDialogRightBtn;
    @BindView(R.id.textView_dialogContent)
    TextView textViewDialogContent;
    public TextView dialogTitleView;

    public BaseTwoBtnDialog(Context context, DialogClickListener listener,
                            int mode) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;

        // createDialog reads mode and context, so the three assignments above must come first.
        createDialog();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public final void createDialog() {
        View view = null;
        // Any mode other than 1 or 2 leaves view null, and ButterKnife never binds the three text
        // fields.
        if (mode == 1) {
            view = View.inflate(context, R.layout.user_base_two_btn_dialog,
                    null);
            // Binding fills the two button fields and the content field, and wires both buttons to
            // onViewClicked.
            ButterKnife.bind(this, view);
        } else if (mode == 2) {
            view = View.inflate(context, R.layout.user_base_two_btn_title_dialog,
                    null);
            ButterKnife.bind(this, view);
            // The title is found by hand because the generated binding covers only the three views
            // both layouts share.
            dialogTitleView = view.findViewById(R.id.textView_dialogTitle);
        }

        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attriBbutes = dialog.getWindow()
                .getAttributes();
        attriBbutes.gravity = Gravity.CENTER;
        // Width comes from a fixed dimension resource, while height wraps the content.
        attriBbutes.width = context.getResources().getDimensionPixelOffset(
                R.dimen.px_862);
        attriBbutes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attriBbutes);
    }

    public void setContentAndButtons(String content, String leftBtn,
                                     String rightBtn) {
        textViewDialogContent.setText(content);
        textViewDialogLeftBtn.setText(leftBtn);
        textViewDialogRightBtn.setText(rightBtn);
    }

    /**
     * Mode 2 is required here, since dialogTitleView stays null in mode 1.
     */
    public void setTitleAndContent(String title, String content) {
        dialogTitleView.setText(title);
        textViewDialogContent.setText(content);
    }

    public void setAllTexts(String title, String content, String leftBtn,
                            String rightBtn) {
        dialogTitleView.setText(title);
        textViewDialogContent.setText(content);
        textViewDialogLeftBtn.setText(leftBtn);
        textViewDialogRightBtn.setText(rightBtn);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Each branch notifies the listener before dismissing, so the callback runs while the dialog
     * is still open.
     */
    @OnClick({R.id.textView_dialogLeftBtn, R.id.textView_dialogRightBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_dialogRightBtn:
                listener.onRightClick(1);
                dismiss();
                break;
            case R.id.textView_dialogLeftBtn:
                listener.onLeftClick(1);
                dismiss();
                break;
        }
    }
}
