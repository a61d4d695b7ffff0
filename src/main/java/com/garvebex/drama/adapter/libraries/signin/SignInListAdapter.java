/*
 * Lists reward tasks. Each row shows an icon, a description, a reward amount and an action button
 * whose label and click action follow the reward state, and state 4 adds a countdown overlay. The
 * constructor starts a Timer that posts refreshRunnable through the handler every 10 ms. Each run
 * updates the countdowns of the rows held in holders, or drops a row and refreshes the whole list
 * once its deadline has passed. convert adds rows to holders and onViewRecycled removes them.
 * stopRefresh cancels the timer and pending posts, and startRefresh can start it again. Button
 * clicks are reported to the OnItemActionListener.
 */
package com.garvebex.drama.adapter.libraries.signin;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;

import listener.OnItemActionListener;

import java.util.Timer;
import java.util.TimerTask;

public class SignInListAdapter extends BaseQuickAdapter<UserReadReward, SignInListAdapter.MyViewHolder> {

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the adapter, so
     * refreshRunnable runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Keyed by adapter position at bind time. It holds only rows whose downTime was still in the
     * future when they were bound.
     */
    public final SparseArray<MyViewHolder> holders;
    public Timer timer;
    /**
     * Starts as true so the first startRefresh call goes ahead. While it is false, startRefresh
     * returns at once, so repeated calls never create a second Timer.
     */
    public boolean timerStopped = true;
    public OnItemActionListener listener;

    /**
     * No items are passed here; the refresh timer starts right away, even before any row exists.
     */
    public SignInListAdapter(int layoutResId, OnItemActionListener listener) {
        super(layoutResId);
        this.listener = listener;
        holders = new SparseArray<>();
        startRefresh();
    }

    /**
     * Cancelling the Timer stops new posts, and removeCallbacks drops runs already queued on the
     * handler. After this, startRefresh may create a fresh Timer.
     */
    public void stopRefresh() {
        timerStopped = true;
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacks(refreshRunnable);
    }

    public Runnable refreshRunnable = new Runnable() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void run() {
            // An empty map exits before taking the lock, so idle ticks every 10 ms cost little.
            if (holders.size() == 0) return;
            synchronized (holders) {
                long currentTime = System.currentTimeMillis();
                // 更新所有 ViewHolder 的倒计时
                for (int i = 0; i < holders.size(); i++) {
                    int key = holders.keyAt(i);
                    com.garvebex.drama.adapter.libraries.signin.SignInListAdapter.MyViewHolder holder = holders.get(key);

                    // For example, a downTime 5000 ms ahead gets about 500 countdown updates.
                    // After that the row is removed and notifyDataSetChanged rebinds every visible
                    // row, which also refreshes its button state.
                    if (currentTime >= holder.getReward().getDownTime()) {
                        holders.remove(key);
                        notifyDataSetChanged();
                    } else {
                        holder.updateCountdown();
                    }
                }
            }
        }
    };


    @Override
    public void convert(MyViewHolder helper, UserReadReward item) {
        // bind runs first because it sets the holder's reward, which the refresh loop reads
        // through getReward.
        helper.bind(item);
        if (item.getDownTime() - System.currentTimeMillis() > 0) {
            // Only rows with time left are tracked. A holder bound at a new position is stored
            // under that new key.
            synchronized (holders) {
                holders.put(helper.getAdapterPosition(), helper);
            }
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Uses the same time-left check as convert, so only holders that may be in the map are
        // removed by their current position.
        if (holder.getReward().getDownTime() - System.currentTimeMillis() > 0) {
            holders.remove(holder.getAdapterPosition());
        }
    }

    /**
     * An inner class, so rows can reach the adapter's listener, getContext and notifyItemChanged.
     */
    public class MyViewHolder extends BaseViewHolder {

        public ImageView itemImg;
        public TextView continuousSignInDay;
        public TextView tvAward;
        public TextView tvConfirm;
        public View flDown;
        public CountdownView countdownView;
        public UserReadReward reward;
        /**
         * Taken once from the inflated layout, so states 1 and 2 can restore it after state 3 has
         * swapped in another background.
         */
        private final Drawable confirmBackground;

        public MyViewHolder(View view) {
            super(view);
            itemImg = getView(R.id.item_img);
            continuousSignInDay = getView(R.id.ContinuousSignInDay);
            tvAward = getView(R.id.tv_award);
            tvConfirm = getView(R.id.tv_confirm);
            confirmBackground = tvConfirm.getBackground();
            flDown = getView(R.id.fl_down);
            countdownView = getView(R.id.countdownView);
        }

        public void bind(UserReadReward userReadReward) {
            reward = userReadReward;
            // reward is assigned before updateCountdown, which reads it.
            updateCountdown();
            // Clears any end listener left from an earlier item, because only type -1 sets a new
            // one.
            countdownView.setOnCountdownEndListener(null);
            // Type -1 shows the reward multiplied by the total ad count; for example, a
            // rewardCount of 10 and an adTotalNumber of 5 display "+50". When its countdown ends,
            // the row switches to state 1 and is redrawn.
            if (userReadReward.getType() == -1) {
                itemImg.setImageResource(R.drawable.ic_ad_sign);
                continuousSignInDay.setText(getContext().getString(R.string.Get_Rewards, "" + userReadReward.getLookAdNumber(), "" + userReadReward.getAdTotalNumber()));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount() * userReadReward.getAdTotalNumber()));
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView view) {
                        flDown.setVisibility(View.GONE);
                        userReadReward.setRewardState(1);
                        notifyItemChanged(getAdapterPosition());
                    }
                });
            } else if (userReadReward.getType() == 1) {
                itemImg.setImageResource(R.drawable.ic_login);
                continuousSignInDay.setText(getContext().getString(R.string.Get_Rewards, "" + userReadReward.getLookAdNumber(), "" + userReadReward.getAdTotalNumber()));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            } else if (userReadReward.getType() == 2) {
                itemImg.setImageResource(R.drawable.ic_msg);
                continuousSignInDay.setText(getContext().getString(R.string.Get_Rewards, "" + userReadReward.getLookAdNumber(), "" + userReadReward.getAdTotalNumber()));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            } else if (userReadReward.getType() == 3) {
                itemImg.setImageResource(R.drawable.ic_topup);
                continuousSignInDay.setText(getContext().getString(R.string.First_time_recharge));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            } else if (userReadReward.getType() == 7) {
                itemImg.setImageResource(R.drawable.ic_topup);
                continuousSignInDay.setText(getContext().getString(R.string.repeat_top_up));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            } else if (userReadReward.getType() == 4) {
                itemImg.setImageResource(R.drawable.ic_email);
                continuousSignInDay.setText(getContext().getString(R.string.Get_Rewards, "" + userReadReward.getLookAdNumber(), "" + userReadReward.getAdTotalNumber()));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            } else {
                itemImg.setImageResource(R.drawable.ic_watch_reward);
                continuousSignInDay.setText(getContext().getString(R.string.Watch_mins, "" + userReadReward.getReadTime()));
                tvAward.setText(getContext().getString(R.string.first_charge_reward_tips1, "+" + userReadReward.getRewardCount()));
            }


            // States 1 and 2 restore the enabled flag and background that state 3 changes. Any
            // state outside 1 to 4 leaves the button as the previous bind left it.
            switch (userReadReward.getRewardState()) {
                case 1:
                    tvConfirm.setText(R.string.Go);
                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackground(confirmBackground);
                    tvConfirm.setTextColor(getContext().getColor(R.color.white));
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the item's sort value and type, not its position.
                            listener.onGoClick(userReadReward.getSort(), userReadReward.getType());
                        }
                    });
                    break;
                case 2:
                    tvConfirm.setText(R.string.Get);
                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackground(confirmBackground);
                    tvConfirm.setTextColor(getContext().getColor(R.color.white));
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the holder's adapter position at click time.
                            listener.onGetRewardClick(getAdapterPosition());
                        }
                    });
                    break;
                case 3:
                    tvConfirm.setText(R.string.done);
                    tvConfirm.setBackgroundResource(R.drawable.icon_btn_read_reward_press);
                    tvConfirm.setEnabled(false);
                    flDown.setVisibility(View.GONE);
                    break;
                case 4:
                    flDown.setVisibility(View.VISIBLE);

                    // If the deadline has already passed, the item moves to state 1 and is bound
                    // again. That second bind takes case 1, so the recursion stops after one step.
                    long remainingTime = userReadReward.getDownTime() - System.currentTimeMillis();
                    if (remainingTime > 0) {
                        countdownView.start(remainingTime);
                    } else {
                        flDown.setVisibility(View.GONE);
                        userReadReward.setRewardState(1);
                        bind(userReadReward);
                    }
                    break;
            }

            // The empty listener makes the overlay clickable, so it consumes taps instead of
            // letting them reach the views beneath it.
            flDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        public UserReadReward getReward() {
            return reward;
        }

        public void updateCountdown() {
            long currentTime = System.currentTimeMillis();
            // A positive remainder updates the shown time. Zero or less shows all zeros and hides
            // the overlay.
            long remainingTime = reward.getDownTime() - currentTime;
            // 更新倒计时控件
            if (reward != null && remainingTime > 0) {
                countdownView.updateShow(remainingTime);
            } else {
                countdownView.allShowZero();
                flDown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first run has no delay and later runs follow every 10 ms. Any earlier Timer is cancelled
     * before a new one is created.
     */
    public void startRefresh() {
        if (!timerStopped) return;
        if (timer != null) {
            timer.cancel();
        }
        timerStopped = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the view work is posted
                // to the handler instead of being run directly.
                handler.post(refreshRunnable);
            }
        }, 0, 10);
    }


}
