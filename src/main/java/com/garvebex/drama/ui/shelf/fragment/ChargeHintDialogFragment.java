/*
 * Shows a centered offer dialog for one charge item that cannot be cancelled. It fills coin,
 * voucher, corner and price texts from the bean, picks a title image by pay status, shows an
 * auto-unlock toggle, and runs a countdown to the last stored hint time. The constructor with
 * arguments supplies the bean, status and listener. When the system re-creates the fragment it
 * uses the empty constructor, so onCreateView dismisses such an instance at once. Taps on the
 * offer area confirm and close with result 2, the close icon closes with result 1, and the
 * auto-unlock parts flip the toggle. onDismiss passes the result code to the listener.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.BusEvent;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;
import app.storage2.AppPrefs;

import cn.iwgang.countdownview.CountdownView;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserAccountChargeBean;

import config.AppConfig;

import model.PayStatus;
import model.SettingType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeHintDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * This is null when the empty constructor is used; refreshData then leaves the texts as the
     * layout has them.
     */
    public UserAccountChargeBean chargeBean;
    public CountdownView countdown;
    public PayStatus payType;
    public ImageView closeImage;
    /**
     * Stays 0 unless confirm sets 2 or close sets 1, so onDismissed reports 0 for any other way of
     * dismissing.
     */
    public int resultCode;
    public View autoUnlockPanel;
    public TextView coinNumText;
    public View pricePanelRight;
    public TextView priceText;
    public TextView voucherUnitText;
    public ChargeHintListener listener;
    public View pricePanel;
    public View pricePanelLeft;
    public TextView autoUnlockText;
    public TextView coinUnitText;
    public ImageView titleImage;
    public TextView voucherNumText;
    public ImageView autoUnlockImage;
    public ImageView addImage;
    public TextView rightCornerText;

    public View rootView;

    /**
     * Set in onCreate when saved state exists, and checked in onCreateView to dismiss instead of
     * building views.
     */
    public boolean recreated = false;

    public ChargeHintDialogFragment(UserAccountChargeBean chargeBean,
                                    PayStatus payType,
                                    ChargeHintListener listener) {
        this.chargeBean = chargeBean;
        this.listener = listener;
        this.payType = payType;
    }

    /**
     * Needed for framework re-creation; it leaves chargeBean, payType and listener null.
     */
    public ChargeHintDialogFragment() {
    }

    /**
     * Writes into the views that bindViews looks up, so it must run after bindViews.
     */
    private void refreshData() {
        if(chargeBean != null) {
            if(PayStatus.NoPay.equals(payType)) {
                titleImage.setImageResource(R.drawable.specialpkg_05);
            } else {
                titleImage.setImageResource(R.drawable.specialpkg_04);
            }
            coinNumText.setText("" + chargeBean.conversionCoin);
            voucherNumText.setText("" + chargeBean.giveVoucher);
            rightCornerText.setText(chargeBean.characterCorner);
            priceText.setText("" + chargeBean.getFormattedPrice());
        }
        int subscribeType = AppConfig.getInt(SettingType.SUBSCRIBE, -1);
        boolean isOptionEnabled = AppPrefs.getInstance().isAutoUnlockOption();
        // The toggle is selected when the saved subscribe setting is 1 or when the auto-unlock
        // option flag is false. For example, a missing setting (-1) with the flag false gives
        // selected, and setting 0 with the flag true gives unselected.
        autoUnlockImage.setSelected(subscribeType == 1 || !isOptionEnabled);
        List<Long> lastTimeList = AppPrefs.getInstance().getLastChargeHintTimeInfo();
        if(lastTimeList == null || lastTimeList.size() <= 0) {
            countdown.setVisibility(View.GONE);
        } else {
            // Only the last stored time is used, as an end time in milliseconds. If it lies 90,000
            // ms ahead, diff is 90,000 and the countdown shows and runs for 90 seconds.
            long lastTime = lastTimeList.get(lastTimeList.size() - 1);
            long diff = lastTime - System.currentTimeMillis();
            if(diff > 0) {
                countdown.setVisibility(View.VISIBLE);
                countdown.start(diff);
            } else {
                countdown.setVisibility(View.GONE);
                countdown.start(0);
            }
        }
    }

    private void bindViews() {
        titleImage = rootView.findViewById(R.id.iv_title);
        pricePanel = rootView.findViewById(R.id.panel_price);
        pricePanelLeft = rootView.findViewById(R.id.panel_price_left);
        pricePanelRight = rootView.findViewById(R.id.panel_price_right);
        coinUnitText = rootView.findViewById(R.id.tv_coin_unit);
        voucherUnitText = rootView.findViewById(R.id.tv_voucher_unit);
        coinNumText = rootView.findViewById(R.id.tv_coin_num);
        voucherNumText = rootView.findViewById(R.id.tv_voucher_num);
        addImage = rootView.findViewById(R.id.iv_add);
        rightCornerText = rootView.findViewById(R.id.tv_right_corner);
        autoUnlockPanel = rootView.findViewById(R.id.panel_auto_unlock);
        autoUnlockImage = rootView.findViewById(R.id.iv_auto_unlock);
        autoUnlockText = rootView.findViewById(R.id.tv_auto_unlock);
        priceText = rootView.findViewById(R.id.tv_price);
        countdown = rootView.findViewById(R.id.countdownView);
        closeImage = rootView.findViewById(R.id.iv_close);

        // Every part of the offer card gets this click handler, so tapping anywhere on it
        // confirms.
        titleImage.setOnClickListener(this);
        pricePanel.setOnClickListener(this);
        pricePanelLeft.setOnClickListener(this);
        pricePanelRight.setOnClickListener(this);
        coinUnitText.setOnClickListener(this);
        voucherUnitText.setOnClickListener(this);
        coinNumText.setOnClickListener(this);
        voucherNumText.setOnClickListener(this);
        addImage.setOnClickListener(this);
        rightCornerText.setOnClickListener(this);
        autoUnlockPanel.setOnClickListener(this);
        autoUnlockImage.setOnClickListener(this);
        autoUnlockText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // Hides the countdown once it reaches zero, so an expired timer is not left on screen.
        countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                countdown.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent event) {

    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        // Clicks that ClickThrottle reports as too fast are dropped.
        if (ClickThrottle.isViewFastClick(view)) return;
        switch (view.getId()) {
            case R.id.iv_title:
            case R.id.panel_price:
            case R.id.panel_price_left:
            case R.id.panel_price_right:
            case R.id.tv_coin_unit:
            case R.id.tv_voucher_unit:
            case R.id.tv_coin_num:
            case R.id.tv_voucher_num:
            case R.id.iv_add:
            case R.id.tv_right_corner:
            case R.id.tv_price:
                int subscribeType = AppConfig.getInt(SettingType.SUBSCRIBE, -1);
                boolean checked = autoUnlockImage.isSelected();
                // aboption stays null when the toggle matches the saved setting. With setting 0
                // and checked it becomes true; with setting 1 and unchecked it becomes false; with
                // setting 1 and checked it stays null.
                Boolean aboption = null;
                // pass the choice only when it differs from the saved subscribe setting
                if(subscribeType != 1 && checked || subscribeType == 1 && !checked) {
                    aboption = checked;
                }
                if (listener != null) {
                    listener.onConfirm(chargeBean, aboption);
                }
                // Set before dismiss so that onDismiss reports 2.
                resultCode = 2;
                dismiss();
                break;
            case R.id.panel_auto_unlock:
            case R.id.iv_auto_unlock:
            case R.id.tv_auto_unlock:
                // Once the flag is true, a later refreshData selects the toggle only when the
                // subscribe setting is 1.
                AppPrefs.getInstance().setAutoUnlockOption(true);
                // Flips the selection; the listener then gets 1 for selected and 0 for unselected.
                autoUnlockImage.setSelected(autoUnlockImage.isSelected() ? false : true);
                if (listener != null) {
                    listener.onAutoUnlockChanged(autoUnlockImage.isSelected() ? 1 : 0);
                }
                break;
            case R.id.iv_close:
                // Set before dismiss so that onDismiss reports 1.
                resultCode = 1;
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            recreated = true;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and outside touches do not close the dialog; the key listener also consumes
        // the back key, so only the two click paths dismiss it.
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
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives the dialog no content; dismissAllowingStateLoss lets the dismissal
        // go ahead even after the state has been saved.
        if (recreated) {
            dismissAllowingStateLoss();
            return null;
        }

        Dialog dialog = getDialog();
        // Window features must be requested before content is set, and DialogFragment sets the
        // returned view only after this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.charge_hint_dialog, null);
        // Failures in these version-specific window calls are only printed, so the dialog still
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
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering happens in both onDestroy and onDestroyView, so the subscription ends with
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
        // Runs for every dismissal, passing the stored resultCode and a fixed 0 as extra.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed(resultCode, 0);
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
        // The width is 80% of the display width, for example 1080 px gives 864 px; the height
        // wraps the content.
        int screenWidth = (int) ((double) DisplayHelper.INSTANCE.getWidth(getActivity()) * 0.8);
        getDialog().getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * onConfirm gets the bean and the aboption derived in onClick (null when unchanged),
     * onAutoUnlockChanged gets 1 or 0, and onDismissed gets the result code.
     */
    public interface ChargeHintListener {
        void onConfirm(UserAccountChargeBean chargeItemBean, Boolean aboption);
        void onAutoUnlockChanged(int aboption);
        void onDismissed(int resultCode, int extra);
    }
}
