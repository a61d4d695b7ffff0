/*
 * Shows a centred promotional charge dialog for one UserAccountChargeBean that cannot be
 * cancelled. It displays coin and voucher amounts, the current price and a struck-through original
 * price, an auto-unlock switch, and a countdown read from AppPrefs. onCreateView inflates the
 * layout, initViews binds the views and click handlers, and updateViews fills them from the bean,
 * AppConfig and AppPrefs. Tapping most parts of the offer calls onConfirm with the bean and an
 * auto-unlock flag, toggling the switch calls onAutoUnlockChanged, and the close icon only closes.
 * Each dismiss passes the result field to onDismissed.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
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
import app.helper.PriceUtils;
import app.storage2.AppPrefs;

import cn.iwgang.countdownview.CountdownView;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserAccountChargeBean;

import config.AppConfig;

import model.SettingType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PromotionChargeDialogFragment extends DialogFragment implements View.OnClickListener {

    public View rootView;
    /**
     * Null when the no-arg constructor is used; updateViews then leaves the amount and price views
     * unfilled.
     */
    public UserAccountChargeBean chargeBean;
    @Nullable
    public OnChargeListener listener;
    /**
     * Set in onCreate when saved state exists, which makes onCreateView dismiss instead of
     * building views.
     */
    public boolean restored = false;
    /**
     * Outcome handed to onDismissed: 2 after confirm, 1 after close, and 0 when neither branch set
     * it. onClick assigns it before calling dismiss.
     */
    public int result;
    public ImageView titleImage;
    public TextView coinUnit;
    public TextView voucherUnit;
    public TextView coinNum;
    public TextView voucherNum;
    public ImageView addIcon;
    public TextView rightCorner;
    public View autoUnlockPanel;
    public ImageView autoUnlockIcon;
    public TextView autoUnlockText;
    public View priceLayout;
    public TextView priceText;
    public TextView originalPriceText;
    public View pricePanel;
    public View pricePanelLeft;
    public View pricePanelRight;
    public CountdownView countdownView;
    public ImageView closeIcon;

    public interface OnChargeListener {
        /**
         * autoUnlock is null when the switch agrees with the subscribe setting; otherwise it
         * carries the switch state.
         */
        void onConfirm(UserAccountChargeBean chargeBean, Boolean autoUnlock);

        void onAutoUnlockChanged(int autoUnlock);

        void onDismissed(int result);
    }

    public PromotionChargeDialogFragment() {
    }

    public PromotionChargeDialogFragment(UserAccountChargeBean chargeBean, @Nullable OnChargeListener listener) {
        this.chargeBean = chargeBean;
        this.listener = listener;
    }

    private void initViews() {
        titleImage = rootView.findViewById(R.id.iv_title);

        pricePanel = rootView.findViewById(R.id.panel_price);
        pricePanelLeft = rootView.findViewById(R.id.panel_price_left);
        pricePanelRight = rootView.findViewById(R.id.panel_price_right);
        coinUnit = rootView.findViewById(R.id.tv_coin_unit);
        voucherUnit = rootView.findViewById(R.id.tv_voucher_unit);
        coinNum = rootView.findViewById(R.id.tv_coin_num);
        voucherNum = rootView.findViewById(R.id.tv_voucher_num);
        addIcon = rootView.findViewById(R.id.iv_add);
        rightCorner = rootView.findViewById(R.id.tv_right_corner);

        autoUnlockPanel = rootView.findViewById(R.id.panel_auto_unlock);
        autoUnlockIcon = rootView.findViewById(R.id.iv_auto_unlock);
        autoUnlockText = rootView.findViewById(R.id.tv_auto_unlock);
        priceLayout = rootView.findViewById(R.id.ll_price);
        priceText = rootView.findViewById(R.id.tv_price);
        originalPriceText = rootView.findViewById(R.id.tv_original_price);
        countdownView = rootView.findViewById(R.id.countdownView);
        closeIcon = rootView.findViewById(R.id.iv_close);

        // The title, amounts, units, add icon, corner tag and price views all act as the confirm
        // target. The three auto-unlock views toggle the switch, and closeIcon closes.
        titleImage.setOnClickListener(this);
        pricePanel.setOnClickListener(this);
        pricePanelLeft.setOnClickListener(this);
        pricePanelRight.setOnClickListener(this);
        coinUnit.setOnClickListener(this);
        voucherUnit.setOnClickListener(this);
        coinNum.setOnClickListener(this);
        voucherNum.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        rightCorner.setOnClickListener(this);
        autoUnlockPanel.setOnClickListener(this);
        autoUnlockIcon.setOnClickListener(this);
        autoUnlockText.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        priceText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // When the timer reaches zero, the countdown view is removed from the layout.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView view) {
                countdownView.setVisibility(View.GONE);
            }
        });
    }

    private void updateViews() {
        if (chargeBean != null) {
            coinNum.setText("" + chargeBean.conversionCoin);
            voucherNum.setText("" + chargeBean.giveVoucher);

            rightCorner.setText(chargeBean.characterCorner);

            priceText.setText("" + chargeBean.getFormattedPrice());
            try {
                // The stored original price is divided by 100 and rounded half up to two decimals,
                // so 1999 becomes 19.99 and 1 becomes 0.01.
                BigDecimal originalPrice = new BigDecimal(chargeBean.originalPrice).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                String originalPriceStr = PriceUtils.dividePrice(chargeBean.getFormattedPrice(), originalPrice.doubleValue(), 2);
                originalPriceText.setText(originalPriceStr);
                originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                originalPriceText.setVisibility(View.GONE);
            }
        }

        int subscribeOption = AppConfig.getInt(SettingType.SUBSCRIBE, -1);
        boolean isAutoUnlock = AppPrefs.getInstance().isAutoUnlockOption();
        // The switch starts selected when the subscribe setting is 1 or the stored auto-unlock
        // option is false. With the setting at 0 and the option true, it starts unselected.
        autoUnlockIcon.setSelected(subscribeOption == 1 || (!isAutoUnlock));

        // The remaining time is the stored time minus now, so a stored time 90000 ms ahead starts
        // a 90 second countdown.
        long countval = AppPrefs.getInstance().getLastPromotionChargeDialogTime() - System.currentTimeMillis();
        if (countval > 0) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(countval);
        } else {
            countdownView.setVisibility(View.GONE);
            countdownView.start(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Null views and taps that the throttle flags as too fast are ignored.
        if (v == null || ClickThrottle.isViewFastClick(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.iv_title ||
                viewId == R.id.panel_price ||
                viewId == R.id.panel_price_left ||
                viewId == R.id.panel_price_right ||
                viewId == R.id.tv_coin_unit ||
                viewId == R.id.tv_voucher_unit ||
                viewId == R.id.tv_coin_num ||
                viewId == R.id.tv_voucher_num ||
                viewId == R.id.iv_add ||
                viewId == R.id.tv_right_corner ||
                viewId == R.id.ll_price ||
                viewId == R.id.tv_price
        ) {
            int subscribeOption = AppConfig.getInt(SettingType.SUBSCRIBE, -1);
            // The flag comes from the switch as it is at tap time, not from the stored preference.
            boolean isAutoUnlock = autoUnlockIcon.isSelected();
            Boolean finalAutoUnlock = null;
            // only report the switch when it differs from the subscribe setting
            if (subscribeOption != 1) {
                // If the setting is not 1, a selected switch gives true and an unselected one
                // gives null.
                finalAutoUnlock = isAutoUnlock ? true : null;
            } else {
                // If the setting is 1, an unselected switch gives false and a selected one gives
                // null.
                finalAutoUnlock = !isAutoUnlock ? false : null;
            }
            if (listener != null) {
                listener.onConfirm(chargeBean, finalAutoUnlock);
            }
            result = 2;
            dismiss();
        } else if (viewId == R.id.panel_auto_unlock ||
                viewId == R.id.iv_auto_unlock ||
                viewId == R.id.tv_auto_unlock
        ) {
            // Once true is stored here, later runs of updateViews preselect the switch only when
            // the subscribe setting is 1.
            AppPrefs.getInstance().setAutoUnlockOption(true);
            autoUnlockIcon.setSelected(!autoUnlockIcon.isSelected());
            // The listener gets 1 when the switch is now on and 0 when it is off, and the dialog
            // stays open.
            int value = autoUnlockIcon.isSelected() ? 1 : 0;
            if (listener != null) {
                listener.onAutoUnlockChanged(value);
            }
        } else if (viewId == R.id.iv_close) {
            result = 1;
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated by the framework.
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
        // The no-title feature is requested before DialogFragment sets the returned view as the
        // dialog's content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout is inflated without a parent, so its root layout_ attributes are dropped and
        // onStart sets the size.
        rootView = inflater.inflate(R.layout.promotion_charge_dialog, null);

        // On API 32 and above, the window goes behind the system bars and keeps them shown; older
        // versions use the legacy flags. Any failure is only printed.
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
        // A dim amount of 0.7 strongly darkens what lies behind the dialog, where 0 means none and
        // 1 means black.
        lpSub.dimAmount = 0.7f;

        initViews();
        // updateViews writes into the views that initViews binds, so this order is required.
        updateViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the EventBus registration made in onCreate.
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
        // Runs on every dismiss, so after a confirm the listener sees onConfirm followed by
        // onDismissed with 2.
        if (listener != null) {
            listener.onDismissed(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新调整大小
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog width is 80% of the screen width, so 1080 px gives 864 px; it is applied
            // after super.onStart shows the dialog.
            int screenWidth = (int) (DisplayHelper.Companion.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setLayout(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
