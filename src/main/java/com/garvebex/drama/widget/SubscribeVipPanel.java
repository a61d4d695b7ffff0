/*
 * A weekly VIP offer card. setData shows the price, a struck-through original price, a discount
 * label, and a title and description chosen by orderType. startCountdown runs a one-second
 * CountDownTimer that shows the remaining time as HH:MM:SS and calls the ChargeListener's
 * onChargeFailed when it ends. Tapping the weekly subscription view calls onChargeSuccess with the
 * stored bean, or opens VIPDetailActivity when no listener is set. The timer is cancelled before a
 * new one starts and when the view is detached.
 */
package com.garvebex.drama.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.ui.user.activity.VIPDetailActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import analytics.ChargeListener;

import app.helper.PriceUtils;

public class SubscribeVipPanel extends LinearLayout implements View.OnClickListener {

    public View rightTopContainer;
    public View weeklySubscription;
    public View dividerLine;
    public TextView leftTopText;
    public TextView countdownText;
    public TextView vipTypeTitle;
    public TextView vipTypeDescription;
    public TextView rechargeWeeklyText;
    public TextView originalPriceText;
    public View priceContainer;
    public View activatedView;

    public ChargeListener callback;
    public UserAccountChargeBean chargeBean;
    public CountDownTimer countDownTimer;

    public SubscribeVipPanel(Context context) {
        super(context);
        initView(context);
    }

    public SubscribeVipPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscribeVipPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.panel_subscribe_vip, this, true);

        rightTopContainer = view.findViewById(R.id.ll_subscription_right_top);
        weeklySubscription = view.findViewById(R.id.weekly_subscription);
        dividerLine = view.findViewById(R.id.view_line);
        leftTopText = view.findViewById(R.id.tv_left_top_text);
        countdownText = view.findViewById(R.id.countdownView_bottom);
        vipTypeTitle = view.findViewById(R.id.tv_vip_type_title);
        vipTypeDescription = view.findViewById(R.id.tv_vip_type_description);
        rechargeWeeklyText = view.findViewById(R.id.tv_recharge_weekly);
        originalPriceText = view.findViewById(R.id.tv_recharge_weekly_original_price);
        priceContainer = view.findViewById(R.id.ll_price);
        activatedView = view.findViewById(R.id.tv_activated);

        // Only this view is wired to onClick; the other views do not react to taps.
        weeklySubscription.setOnClickListener(this);
    }

    public void setData(UserAccountChargeBean chargeBean) {
        // A null bean is ignored and the previous contents stay.
        if (chargeBean == null) {
            return;
        }
        this.chargeBean = chargeBean;

        rechargeWeeklyText.setText(chargeBean.getFormattedPrice());
        try {
            // Same conversion as the price line: originalPrice divided by 100, half-up to two
            // places, for example 80 to 0.80.
            double rate = new BigDecimal(this.chargeBean.originalPrice).divide(BigDecimal.valueOf(100),2, RoundingMode.HALF_UP).doubleValue();
            String dividePrice = PriceUtils.dividePrice(this.chargeBean.getFormattedPrice(), rate, 2);
            originalPriceText.setText(dividePrice);
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);

            BigDecimal price = new BigDecimal(this.chargeBean.originalPrice);
            BigDecimal ratePercent = BigDecimal.valueOf(100);
            // The discount is 100 minus originalPrice, rounded to two places with trailing zeros
            // stripped: 80 gives "20" and 62.5 gives "37.5".
            String value = ratePercent.subtract(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            leftTopText.setText(getResources().getString(R.string.weekly_vip_discount_text, "" + value));

        } catch (Exception e) {
            // Any failure above hides the original price, the discount label and the divider line
            // together.
            originalPriceText.setVisibility(View.GONE);
            leftTopText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // orderType 5 and 6 each pick their own title and description pair; every other value uses
        // the default weekly VIP strings.
        if (chargeBean.orderType == 5) {
            vipTypeTitle.setText(getResources().getString(R.string.CDWeekFreeVipCell0));
            vipTypeDescription.setText(getResources().getString(R.string.CDWeekFreeVipCell1));
        } else {
            if (chargeBean.orderType == 6) {
                vipTypeTitle.setText(getResources().getString(R.string.CDWeekFreeVipCell2));
                vipTypeDescription.setText(getResources().getString(R.string.CDWeekFreeVipCell3));
            } else {
                vipTypeTitle.setText(getResources().getString(R.string.weekly_vip));
                vipTypeDescription.setText(getResources().getString(R.string.Unlock_all_series));
            }
        }
    }

    public void setSubscribeVipPanelCallback(ChargeListener callback) {
        this.callback = callback;
    }

    public void setRightTopVisibility(int visibility) {
        rightTopContainer.setVisibility(visibility);
    }

    /**
     * The price block and the activated view are mutually exclusive: VISIBLE shows the price, and
     * any other value shows the activated view.
     */
    public void setPriceVisibility(int visibility) {
        priceContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            activatedView.setVisibility(View.GONE);
        } else {
            activatedView.setVisibility(View.VISIBLE);
        }
    }

    public void startCountdown(long millisInFuture) {
        // Cancelling first keeps only one timer writing to countdownText.
        cancelCountdown();
        // Ticks come every 1000 ms, which matches the one-second resolution of formatTime.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String formattedTime = formatTime(millisUntilFinished);
                countdownText.setText(formattedTime);
                // The countdown text becomes visible on the first tick, not when the timer starts.
                countdownText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    // Expiry is reported as a failed charge; nothing happens when no callback is
                    // set.
                    callback.onChargeFailed();
                }
            }
        }.start();
    }

    public void cancelCountdown() {
        // The field keeps the cancelled timer; cancelling it again on detach or restart has no
        // further effect.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        // Seconds are clamped to 0..86399, so 3,725,400 ms shows 01:02:05, anything a day or
        // longer shows 23:59:59 and negatives show 00:00:00.
        long cappedSeconds = Math.min(Math.max(0, totalSeconds), 86399);

        long hours = cappedSeconds / 3600;
        long minutes = (cappedSeconds % 3600) / 60;
        long seconds = cappedSeconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping the timer here keeps ticks and onFinish from firing after the panel has left
        // the window.
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // The stored bean is passed on as is, and it is null if setData never received one.
            callback.onChargeSuccess(chargeBean);
        } else {
            Intent intent = new Intent(getContext(), VIPDetailActivity.class);
            getContext().startActivity(intent);
        }
    }
}
