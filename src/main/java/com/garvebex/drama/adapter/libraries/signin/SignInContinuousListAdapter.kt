/*
 * Shows a list of reward tasks. Each row's icon and caption come from the task type, and its
 * action button comes from the reward state. Button taps go to the OnItemActionListener given at
 * construction. For an ad task in state 4, a countdown is shown. When the countdown ends, the
 * adapter changes that item to state 1 and rebinds the row, so the adapter changes the items it
 * displays.
 */
package com.garvebex.drama.adapter.libraries.signin

import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.signin.UserReadReward

import listener.OnItemActionListener

/**
 * The layout passed in must contain every view id used in bindRewardItem.
 */
class SignInContinuousListAdapter(layoutResId: Int, val callback: OnItemActionListener) : BaseQuickAdapter<UserReadReward, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: UserReadReward) {
        // The position is captured once, at bind time. The click and countdown lambdas set later
        // use this captured value, not the holder's position at the moment they fire.
        bindRewardItem(holder, item, holder.bindingAdapterPosition)

    }

    /**
     * Binds in two stages. First the type picks the icon and caption, then rewardState picks the
     * button's look and handler. Every type shows the reward through first_charge_reward_tips1
     * with "+" in front of rewardCount. For example, a rewardCount of 50 passes "+50".
     */
    fun bindRewardItem(baseViewHolder: BaseViewHolder, userReadReward: UserReadReward, index: Int) {
        // Type -1 is the ad task. Its caption formats lookAdNumber and adTotalNumber as strings
        // into Get_Rewards, so 2 and 5 pass "2" and "5".
        if (userReadReward.type == -1) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_ad_sign)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.Get_Rewards, "" +  userReadReward.lookAdNumber, "" + userReadReward.adTotalNumber))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))

            // The end listener is set on every bind of an ad row. The countdown itself only starts
            // in state 4 below.
            val countdownView = baseViewHolder.getView<CountdownView>(R.id.countdownView)
            countdownView.setOnCountdownEndListener {
                baseViewHolder.setVisible(R.id.fl_down, false)
                // Setting state 1 and calling notifyItemChanged rebinds the row, which hides
                // fl_down and shows the Go button.
                userReadReward.rewardState = 1
                notifyItemChanged(index)
            }
            Unit
        } else if (userReadReward.type == 1) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_login)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.Sign_in_with_Facebook))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 2) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_msg)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.Turn_push_notifications))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 3) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_topup)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.First_time_recharge))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 7) {
            // Type 7 uses the same top-up icon as type 3 but has its own caption.
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_topup)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.repeat_top_up))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 4) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_email)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.CDNoviceTaskGoClickCell0))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 5) {
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_follow)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.CDNoviceTaskGoClickCell1))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else if (userReadReward.type == 6) {
            // Type 6 uses the same follow icon as type 5 but has its own caption.
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_follow)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.CDNoviceTaskGoClickCell2))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        } else {
            // Any other type, including unknown ones, is treated as a watch-time task, and its
            // caption formats readTime.
            baseViewHolder.setImageResource(R.id.item_img, R.drawable.ic_watch_reward)
                    .setText(R.id.ContinuousSignInDay, context.getString(R.string.Watch_mins, "" + userReadReward.readTime))
                    .setText(R.id.tv_award, context.getString(R.string.first_charge_reward_tips1, "+" + userReadReward.rewardCount))
        }

        val tvConfirm = baseViewHolder.getView<TextView>(R.id.tv_confirm)
        // fl_down is hidden before the state switch so that a recycled row does not keep a
        // countdown from an earlier item. Only state 4 shows it again.
        baseViewHolder.setVisible(R.id.fl_down, false)
        when (userReadReward.rewardState) {
            1 -> {
                tvConfirm.setText(R.string.Go)
                tvConfirm.setTextColor(context.getColor(R.color.white))
                baseViewHolder.setEnabled(R.id.tv_confirm, true).setBackgroundResource(R.id.tv_confirm, R.drawable.button_red_corner4_bg)
                // State 1 passes index + 1, one more than the position that state 2 passes,
                // together with the task type.
                tvConfirm.setOnClickListener { view -> callback.onGoClick(index + 1, userReadReward.type) }
            }
            2 -> {
                tvConfirm.setText(R.string.Get)
                tvConfirm.setTextColor(context.getColor(R.color.white))
                baseViewHolder.setEnabled(R.id.tv_confirm, true).setBackgroundResource(R.id.tv_confirm, R.drawable.button_red_corner4_bg)
                // State 2 passes the plain captured position.
                tvConfirm.setOnClickListener { view -> callback.onGetClick(index) }
            }
            3 -> {
                tvConfirm.setText(R.string.done)
                baseViewHolder.setBackgroundResource(R.id.tv_confirm, R.drawable.icon_btn_read_reward_press)
                // State 3 disables the button, so any click listener left from an earlier bind of
                // this view does not fire.
                baseViewHolder.setEnabled(R.id.tv_confirm, false)
            }
            4 -> {
                baseViewHolder.setVisible(R.id.fl_down, true)
                val countdownView = baseViewHolder.getView<CountdownView>(R.id.countdownView)
                // downTime is read as an absolute time in milliseconds. For example, a downTime
                // 60000 ms after now starts a one-minute countdown. In this state the button's
                // text and listener are not changed.
                countdownView.start(userReadReward.downTime - System.currentTimeMillis())
            }
            else -> {}
        }
    }
}
