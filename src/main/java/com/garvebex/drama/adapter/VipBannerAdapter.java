/*
 * Binds subscription plans into full-size SubscribeVipPanel pages of a banner, where only position
 * 0 runs a countdown and shows its top-right badge. Each panel receives the listener held when it
 * is bound, so setCallback must be called before binding to reach pages already shown.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.widget.SubscribeVipPanel;
import com.garvebex.drama.widget.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.ChargeListener;

import app.storage2.AppPrefs;

public class VipBannerAdapter extends BannerAdapter<UserAccountChargeBean, VipBannerAdapter.VipBannerViewHolder> {

    public Context context;
    public ChargeListener callback;

    public VipBannerAdapter(Context context,List<UserAccountChargeBean> datas) {
        super(datas);
        this.context =context;
    }

    public static class VipBannerViewHolder extends RecyclerView.ViewHolder {

        public SubscribeVipPanel panel;

        public VipBannerViewHolder(@NonNull SubscribeVipPanel itemView) {
            super(itemView);
            panel = itemView;
        }
    }

    @Override
    public VipBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        SubscribeVipPanel subscribeVipPanel = new SubscribeVipPanel(context);
        subscribeVipPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return new VipBannerViewHolder(subscribeVipPanel);
    }

    public void setCallback(ChargeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onBindView(VipBannerViewHolder holder, UserAccountChargeBean data, int position, int size) {
        holder.panel.setData(data);
        holder.panel.setSubscribeVipPanelCallback(callback);
        if(position==0){
            long chargeWeeklyHintTime = AppPrefs.getInstance().getChargeWeeklyHintTime();
            long now = System.currentTimeMillis();
            // Remaining milliseconds until the stored hint time, which is negative once that time
            // has passed.
            long time = chargeWeeklyHintTime-now;
            holder.panel.startCountdown(time);
            holder.panel.setRightTopVisibility(View.VISIBLE);
        }else{
            // Holders are reused by RecyclerView, so every other position hides the badge
            // explicitly.
            holder.panel.setRightTopVisibility(View.GONE);
        }
    }

    public void replaceData(List<UserAccountChargeBean> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        // The inherited datas list is cleared and refilled in place, with null input just emptying
        // it, and then the whole banner is redrawn.
        datas.clear();
        if (!newData.isEmpty()) {
            datas.addAll(newData);
        }
        notifyDataSetChanged();
    }
}
