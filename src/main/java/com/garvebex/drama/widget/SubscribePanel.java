/*
 * A subscription offer card. setData fills the title, coin and voucher counts, badge and prices
 * from a UserAccountChargeBean and keeps the bean for later clicks. Taps on the container and most
 * of its text views go to onClick. If a DoneListener is registered, it is called; with none, an
 * analytics event is logged when a bean is stored and RechargeSubscribeActivity is opened. The
 * rule icon is shown only by setType(1) and opens a fixed-size rules dialog instead.
 */
package com.garvebex.drama.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;

import user.UserInfoManager;

import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.AppContextHolder;

import analytics.DoneListener;

import app.helper.PriceUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class SubscribePanel extends LinearLayout implements View.OnClickListener {
    public View container;
    public TextView titleText;
    public TextView coinValueText;
    public TextView voucherValueText;
    public TextView badgeText;
    public TextView priceText;
    public TextView originalPriceText;
    public View ruleIcon;
    public UserAccountChargeBean chargeBean;
    public DoneListener callback;

    public SubscribePanel(Context context) {
        super(context);
        initView(context);
    }

    public SubscribePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscribePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {

        // Because of attachToRoot true, the layout is added to this panel and the returned view is
        // the panel itself, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.panel_subscribe, this, true);
        container = view.findViewById(R.id.panel_subscribe);
        titleText = view.findViewById(R.id.tv_subscribe1);
        coinValueText = view.findViewById(R.id.texView_coinValue);
        voucherValueText = view.findViewById(R.id.texView_voucherValue);
        badgeText = view.findViewById(R.id.tv_subscribe_up);
        priceText = view.findViewById(R.id.tv_subscribe_price);
        originalPriceText = view.findViewById(R.id.tv_subscribe_original_price);
        ruleIcon = view.findViewById(R.id.iv_rule);
        // The container and five text views share this listener, so tapping any of them leads to
        // the same onClick path.
        container.setOnClickListener(this);
        titleText.setOnClickListener(this);
        coinValueText.setOnClickListener(this);
        voucherValueText.setOnClickListener(this);
        badgeText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        ruleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is inflated and shown on every tap of the rule icon.
                View vipRuleView = View.inflate(context, R.layout.vip_rule_dialog, null);
                Dialog dialog = new Dialog(context, R.style.dialogStyle);
                dialog.setContentView(vipRuleView);
                TextView tvConfirm = vipRuleView.findViewById(R.id.tv_confirm);
                tvConfirm.setOnClickListener(v1 -> dialog.dismiss());
                dialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams markPopupDialogParams = dialog.getWindow().getAttributes();
                markPopupDialogParams.gravity = Gravity.CENTER;
                // The dialog is fixed at 300 by 500 dp, converted to pixels.
                markPopupDialogParams.width = DisplayHelper.dp2px(300);
                markPopupDialogParams.height = DisplayHelper.dp2px(500);
                dialog.getWindow().setAttributes(markPopupDialogParams);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A registered callback takes over completely: no tracking and no navigation happen then.
        if (callback != null) {
            callback.onDone();
        } else {
            // Tracking happens only once setData has stored a bean; the activity is opened either
            // way.
            if (chargeBean != null) {
                Map<Object, Object> map = new HashMap<>();
                // Balances are read from the UserInfoManager singleton at click time, not when the
                // data was set.
                map.put("account_balance_coins", UserInfoManager.getInstance().getBalance().coinBalance);
                map.put("account_balance_voucher", UserInfoManager.getInstance().getBalance().voucherBalance);
                map.put("product_id", chargeBean.paypoint);
                map.put("product_price", chargeBean.price);
                // The map is serialized to a JSON string with the shared Gson instance and sent as
                // the event payload.
                String log = CommonUtils.gson.toJson(map);
                ((MyApplication) AppContextHolder.getContext()).getAppManager().track("32", log, 3);
            }
            Intent intent = new Intent(getContext(), RechargeSubscribeActivity.class);
            getContext().startActivity(intent);
        }
    }

    public void setData(UserAccountChargeBean chargeBean) {
        // A null bean leaves both the displayed values and the stored bean unchanged.
        if (chargeBean == null) {
            return;
        }
        this.chargeBean = chargeBean;
        Integer conversionCoin = chargeBean.conversionCoin;
        Integer giveVouchersPerDay = chargeBean.giveVouchersPerDay;
        Integer giveVoucherDays = chargeBean.giveVoucherDays;
        // A missing coin count is treated as 0 both for the total and for coinValueText.
        conversionCoin = conversionCoin != null ? conversionCoin : 0;
        int subscribeTimes = conversionCoin;
        if (giveVouchersPerDay != null && giveVoucherDays != null) {
            // Vouchers add only when both per-day and day counts exist: 100 coins plus 10 per day
            // for 7 days gives 170.
            subscribeTimes += giveVouchersPerDay * giveVoucherDays;
        }

        String subscribeText = String.valueOf(subscribeTimes);
        String subscribeTimesWeek = getContext().getString(R.string.Week, subscribeText);

        SpannableString spannableString = new SpannableString(subscribeTimesWeek);
        // The size of 24 dip covers the first subscribeText.length() characters of the formatted
        // string, for example 3 characters for 170.
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, subscribeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(spannableString);

        coinValueText.setText(conversionCoin.toString());
        voucherValueText.setText("+" + giveVouchersPerDay.toString());

        String spotDiscountTitle = chargeBean.characterCorner;
        // A blank corner text hides the badge; otherwise it is shown with that text.
        if (CommonUtils.isBlank(spotDiscountTitle)) {
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setText(spotDiscountTitle);
            badgeText.setVisibility(View.VISIBLE);
        }
        priceText.setText(chargeBean.getFormattedPrice());
        try {
            // originalPrice is divided by 100 and rounded half-up to two places, for example 80 to
            // 0.80, then passed with the formatted price to PriceUtils.dividePrice; if any step
            // throws, the original price is hidden.
            double rate = new BigDecimal(this.chargeBean.originalPrice).divide(BigDecimal.valueOf(100),2,RoundingMode.HALF_UP).doubleValue();
            String dividePrice = PriceUtils.dividePrice(this.chargeBean.getFormattedPrice(), rate, 2);
            originalPriceText.setText(dividePrice);
            // OR-ing keeps the existing paint flags and adds strikethrough.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            originalPriceText.setVisibility(View.GONE);
        }
    }

    public void setSubscribePanelCallback(DoneListener callback) {
        this.callback = callback;
    }

    /**
     * Only type 1 shows the rule icon; every other value hides it.
     */
    public void setType(int type) {
        if (type == 1) {
            ruleIcon.setVisibility(View.VISIBLE);
        } else {
            ruleIcon.setVisibility(View.GONE);
        }
    }
}
