/*
 * Shows subscription plans as a vertical list of SubscribeVipPanel rows and passes each panel's
 * charge results to one listener set on the adapter. Each bound row gets a wrapper listener that
 * looks up the adapter's callback when an event fires, so a later setCallback also reaches rows
 * already bound. Row 0 runs a countdown and shows its top-right badge. When the pay config's
 * unlimitedStatus is "1", "5" or "6", success events are dropped and the badge and price are
 * hidden on every row.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.widget.SubscribeVipPanel;

import com.garvebex.drama.resources.user.UserAccountInfoBean;

import user.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import analytics.ChargeListener;

import app.storage2.AppPrefs;

public class VipSubscriptionAdapter extends BaseQuickAdapter<UserAccountChargeBean, BaseViewHolder> {

    public final Context context;
    public ChargeListener callback;

    public VipSubscriptionAdapter(Context context, List<UserAccountChargeBean> data) {
        // Layout id 0 is passed because rows are built in code, and a null list becomes an empty
        // one.
        super(0,data==null?new ArrayList<>():data);
        this.context = context;
    }

    /**
     * Reads the callback field at call time, so the row listeners always see the current value.
     */
    public static ChargeListener getCallback(VipSubscriptionAdapter adapter) {
        return adapter.callback;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        SubscribeVipPanel subscribeVipPanel = new SubscribeVipPanel(context);
        // Width fills the list while height wraps the panel's content.
        subscribeVipPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(subscribeVipPanel);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserAccountChargeBean item) {
        SubscribeVipPanel view = (SubscribeVipPanel) helper.itemView;

        view.setData(item);
        view.setSubscribeVipPanelCallback(new ChargeListener() {
            @Override
            public void onChargeSuccess(UserAccountChargeBean express) {
                if(VipSubscriptionAdapter.getCallback(VipSubscriptionAdapter.this)!=null){
                    // The pay config is read when the event fires, not when the row was bound.
                    UserAccountInfoBean payConfig = UserInfoManager.getInstance().getPayConfig();
                    // Only success is suppressed for these VIP states. Failures are still forwarded
                    // whenever a callback is set.
                    if(("1".equals(payConfig.unlimitedStatus)||"5".equals(payConfig.unlimitedStatus)||"6".equals(payConfig.unlimitedStatus))){
                        //自定义支付方式，不回调
                        return;
                    }
                    VipSubscriptionAdapter.getCallback(VipSubscriptionAdapter.this).onChargeSuccess(express);
                }
            }

            @Override
            public void onChargeFailed() {
                if(VipSubscriptionAdapter.getCallback(VipSubscriptionAdapter.this)!=null){
                    VipSubscriptionAdapter.getCallback(VipSubscriptionAdapter.this).onChargeFailed();
                }
            }
        });
        // Tags the row with its adapter position, replacing any tag left on a reused view.
        helper.itemView.setTag(helper.getAdapterPosition());
        if(helper.getAdapterPosition()==0){
            long chargeWeeklyHintTime = AppPrefs.getInstance().getChargeWeeklyHintTime();
            long now = System.currentTimeMillis();
            long time = chargeWeeklyHintTime-now;
            // Remaining milliseconds are recomputed on every bind, so a rebind restarts the
            // countdown from the current time.
            view.startCountdown(time);
            view.setRightTopVisibility(View.VISIBLE);
        }else{
            view.setRightTopVisibility(View.GONE);
        }
        //自定义支付方式下隐藏角标和价格
        UserAccountInfoBean payConfig = UserInfoManager.getInstance().getPayConfig();
        // This runs after the position branch, so these VIP states hide the badge even on row 0.
        if(("1".equals(payConfig.unlimitedStatus)||"5".equals(payConfig.unlimitedStatus)||"6".equals(payConfig.unlimitedStatus))){
            view.setRightTopVisibility(View.GONE);
            view.setPriceVisibility(View.GONE);
        }
    }

    public void setCallback(ChargeListener callback) {
        this.callback = callback;
    }

    public void replaceData(List<UserAccountChargeBean> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        List<UserAccountChargeBean> newList = new ArrayList<>(newData);
        // A copy goes to setNewInstance, so later changes to the caller's list do not alter the
        // adapter's data; null becomes an empty list.
        setNewInstance(newList);
    }

}
