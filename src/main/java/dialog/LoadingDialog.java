/*
 * A full-screen loading dialog that cannot be cancelled and shows a Lottie view over a
 * transparent, dimmed window. The constructor builds the view at once, and show and dismiss act
 * only while the context is an Activity that is not destroyed.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.garvebex.drama.R;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {
    public LottieAnimationView loadingView;
    public Context context;
    public String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.message = message;
        setupView();
    }

    public final void setupView() {
        setContentView(R.layout.main_loading_layout);
        loadingView = findViewById(R.id.imageview_loading);
        // Back presses and outside touches cannot close it, so only a call to dismiss removes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 宽高全屏
        Window window = getWindow();
        if (window != null) {
            // 设置透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 设置宽高和背景变暗
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;      // 背景变暗
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        try {
            // If the context is not an Activity, or that Activity is destroyed, the call does
            // nothing and the dialog stays; any exception from dismissing is printed and
            // swallowed.
            if (context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
                loadingView.clearAnimation();
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        // Showing a dialog on a destroyed Activity's window throws, so such calls skip display, as
        // do calls with a context that is not an Activity.
        if (context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            super.show();
        }
    }
}
