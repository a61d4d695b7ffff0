/*
 * Shows a centered, non-cancelable dialog that offers to unlock a book at its discounted price and
 * reports the user's choice through UnlockListener. When the view is built, bindViews wires the
 * close and action views to onClick. updateData then fills in the original and discounted prices,
 * the discount percentage, and the coin and voucher balances read from UserInfoManager's pay
 * config. updateData also sets canUnlock by checking whether coins plus vouchers, converted at
 * AppConfig's voucherRate, cover the discounted price, and onClick later reads that flag to choose
 * a callback. An instance recreated from saved state dismisses itself before building any view.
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
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import config.AppConfig;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import user.UserInfoManager;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnlockHintDialogFragment extends DialogFragment implements View.OnClickListener {
    public BookInfoBean bookInfo;
    public UnlockListener listener;
    public View rootView;
    /**
     * Set in onCreate when a saved-state Bundle is present; onCreateView then dismisses instead of
     * inflating.
     */
    public boolean restored = false;
    /**
     * Stays false until updateData finds a non-null discounted price, so a book without one routes
     * the action click to onInsufficientClicked.
     */
    public boolean canUnlock;
    public TextView titleView;
    public TextView leftCoinsView;
    public TextView offView;
    public TextView rightCoinsView;
    public ImageView closeView;
    public TextView clickView;
    public TextView coinNameView;
    public TextView voucherNameView;
    public TextView coinValueView;
    public TextView voucherValueView;

    /**
     * Used when the framework recreates the fragment; bookInfo and listener stay null here, which
     * is why a restored instance closes itself in onCreateView.
     */
    public UnlockHintDialogFragment() {
    }

    public UnlockHintDialogFragment(BookInfoBean bookInfo, UnlockListener listener) {
        this.bookInfo = bookInfo;
        this.listener = listener;
    }

    /**
     * Counts vouchers as coins by dividing by voucherRate and compares the sum with the price; for
     * example coins 50, vouchers 25, rate 2.0 gives 50 + 13 = 63, which covers a price of 60.
     */
    private boolean canAfford(int amount) {
        UserAccountInfoBean payConfig = UserInfoManager.getInstance().getPayConfig();
        Integer coins = payConfig.coinBalance != null ? payConfig.coinBalance : 0; // 无优惠券，可用余额
        Integer vouchers = payConfig.voucherBalance != null ? payConfig.voucherBalance : 0; // 可用优惠券

        BigDecimal rateBd = BigDecimal.valueOf(AppConfig.getInstance().voucherRate);
        // The quotient keeps the dividend's scale of zero, so 25 / 2.0 = 12.5 is rounded up to 13
        // whole coins; a rate of zero makes divide throw ArithmeticException.
        int vouchersInCoins = new BigDecimal(vouchers).divide(rateBd, RoundingMode.UP).intValue();
        // Negative balances are clamped to zero so they cannot reduce the other balance's
        // contribution.
        return Math.max(coins, 0) + Math.max(vouchersInCoins, 0) >= amount;
    }

    private void updateData() {
        if (null != bookInfo) {
            leftCoinsView.setText(bookInfo.getOriginalPrice() + getString(R.string.main_book_coin_txt));
            rightCoinsView.setText(bookInfo.getDiscountedPrice() + getString(R.string.main_book_coin_txt));
            // The discount rate is read on a ten-point scale: a rate of 7.5 gives 100 - 75 = 25,
            // shown as "25%OFF".
            int offPercent = (int) (100.0 - bookInfo.getDiscountRate() * 10.0);
            // At a rate of 10 or more the result is zero or negative, and the view keeps whatever
            // text the layout gave it.
            if (offPercent > 0) offView.setText(offPercent + "%OFF");
            // Without a discounted price the button keeps its layout text and canUnlock keeps its
            // previous value.
            if (null != bookInfo.getDiscountedPrice()) {
                canUnlock = canAfford(bookInfo.getDiscountedPrice());
                clickView.setText(canUnlock ? getString(R.string.Unlock_now) : getString(R.string.Insufficient_payment));
            }
        }

        // The balances are re-read here because the price block above may be skipped when bookInfo
        // is null.
        UserAccountInfoBean payConfig = UserInfoManager.getInstance().getPayConfig();
        int coins = payConfig.coinBalance != null ? payConfig.coinBalance : 0;
        int vouchers = payConfig.voucherBalance != null ? payConfig.voucherBalance : 0;
        // Zero and one both take the singular label; two and above take the plural.
        String coinName = coins < 2 ? getString(R.string.main_book_coin_txt) : getString(R.string.main_book_coin_txt_plural); // Coin名称
        String voucherName = vouchers < 2 ? getString(R.string.main_book_voucher_txt) : getString(R.string.main_book_voucher_txt_plural); // Voucher名称
        coinNameView.setText(coinName);
        voucherNameView.setText(voucherName);

        coinValueView.setText(coins + ""); // Coin值
        voucherValueView.setText(vouchers + ""); // Voucher值
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        leftCoinsView = rootView.findViewById(R.id.tv_left_coins);
        offView = rootView.findViewById(R.id.tv_off);
        rightCoinsView = rootView.findViewById(R.id.tv_right_coins);
        clickView = rootView.findViewById(R.id.tv_click);
        closeView = rootView.findViewById(R.id.iv_close);
        coinNameView = rootView.findViewById(R.id.tv_coinName);
        voucherNameView = rootView.findViewById(R.id.tv_voucherName);
        coinValueView = rootView.findViewById(R.id.tv_coinValue);
        voucherValueView = rootView.findViewById(R.id.tv_voucherValue);
        // Both clickable views share the single onClick handler, which tells them apart by view
        // id.
        clickView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickThrottle's window are ignored, so a callback is not fired
        // twice for one intent.
        if (null == v || ClickThrottle.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.iv_close:
                // The dialog is dismissed before the listener runs, so the listener may safely
                // show another dialog or screen.
                dismiss();
                if (null != listener) {
                    listener.onCloseClicked();
                }
                break;
            case R.id.tv_click:
                dismiss();
                if (null != listener) {
                    // Uses the flag computed when the view was built; balances that changed while
                    // the dialog was open are not re-checked.
                    if (canUnlock) {
                        listener.onUnlockClicked();
                    } else {
                        listener.onInsufficientClicked();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        // A non-null Bundle means the fragment was recreated, not newly shown.
        if (null != saveInstance) {
            restored = true;
        }
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this leaves the close and action views as the only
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
        // Returning null with no view lets the dismissal finish without touching the null bookInfo
        // and listener.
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
        rootView = inflater.inflate(R.layout.unlock_hint_dialog, null);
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

        // Dims what lies behind the dialog to 70 percent.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;

        // bindViews must run first because updateData writes into the view fields it assigns.
        bindViews();
        updateData();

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

    /**
     * Exactly one method is called per click on the close or action view, always after the dialog
     * is dismissed.
     */
    public interface UnlockListener {
        void onUnlockClicked();

        void onCloseClicked();

        void onInsufficientClicked();
    }
}
