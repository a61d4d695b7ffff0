/*
 * Shows a seven-day sign-in strip. Each cell first gets a day label from its position. Its reward
 * count and check mark then come from whether that day is signed, whether the VIP reward was
 * collected, and whether the day is before, equal to or after today. The cell at position 6 is
 * finally switched to a single all-days image.
 */
package com.garvebex.drama.adapter.libraries.signin

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.signin.UserSigninDto

class SignInDailyAdapter(layoutResId: Int) : BaseQuickAdapter<UserSigninDto.DaySignsBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: UserSigninDto.DaySignsBean) {
        // The label comes from the position, not the item. A position above 6 keeps whatever label
        // the recycled view already had.
        when (holder.adapterPosition) {
            0 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_1))
            }
            1 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_2))
            }
            2 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_3))
            }
            3 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_4))
            }
            4 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_5))
            }
            5 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_6))
            }
            6 -> {
                holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Day_7))
            }
            else -> Unit
        }

        // These visibilities are reset on every bind so that a view recycled from position 6 does
        // not keep its count and check hidden.
        holder.setVisible(R.id.iv_sign_in_all, false)
        holder.setVisible(R.id.iv_sign_in_icon, true)
        holder.setVisible(R.id.tv_reward_num, true)
        holder.setVisible(R.id.iv_checkin_yes, true)

        // A null reward count is treated as 0.
        var rewardNum = item.rewardNum?:0
        val vipRewardNum = item.vipRewardVoucherNum?:0
        val signed = item.isSign == 1
        val vipRewardGot = item.vipRewardGetted == 1

        // This base-only count stays in place when compareToday is null.
        holder.setText(R.id.tv_reward_num, rewardNum.toString())
        val view = holder.getView<ConstraintLayout>(R.id.panel_sign)
        val compareToday = item.compareToday
        if (compareToday != null) {
            when {
                // For past days, the check mark shows only if the day was signed. An unsigned day
                // shows the base plus the VIP reward. A signed day shows the base only until the
                // VIP reward is collected. For example, with a base of 10 and a VIP reward of 5,
                // it shows 10, then 15 once vipRewardGetted is 1.
                compareToday < 0 -> {
                    view.setBackgroundResource(R.drawable.shape_corner_daily_checkin_2)
                    holder.setVisible(R.id.iv_checkin_yes, signed)
                    if (!signed) {
                        holder.setText(R.id.tv_reward_num, (rewardNum + vipRewardNum).toString())
                    } else {
                        if (!vipRewardGot) {
                            holder.setText(R.id.tv_reward_num, rewardNum.toString())
                        } else {
                            holder.setText(R.id.tv_reward_num, (rewardNum + vipRewardNum).toString())
                        }
                    }
                }
                // For today, the label changes to Today. If the day is signed, the VIP reward has
                // not been taken, and the VIP reward is above zero, only the VIP amount shows: 5
                // of 10 + 5. Otherwise the sum, 15, is shown.
                compareToday == 0 -> {
                    holder.setText(R.id.tv_sign_in_day, context.getString(R.string.Today))
                    if (!signed) {
                        holder.setText(R.id.tv_reward_num, (rewardNum + vipRewardNum).toString())
                    } else {
                        if (!vipRewardGot && vipRewardNum > 0) {
                            holder.setText(R.id.tv_reward_num, vipRewardNum.toString())
                        } else {
                            holder.setText(R.id.tv_reward_num, (rewardNum + vipRewardNum).toString())
                        }
                    }
                    holder.setVisible(R.id.iv_checkin_yes, signed)
                }
                else -> {
                    // Future days always show the sum and never a check mark.
                    holder.setText(R.id.tv_reward_num, (rewardNum + vipRewardNum).toString())
                    holder.setVisible(R.id.iv_checkin_yes, false)
                }
            }
        }
        // The last cell overrides the visibilities set above, but its label, Day_7 or Today, stays
        // as set.
        if (holder.adapterPosition == 6) {
            holder.setVisible(R.id.iv_sign_in_all, true)
            holder.setVisible(R.id.iv_sign_in_icon, false)
            holder.setVisible(R.id.tv_reward_num, false)
            holder.setVisible(R.id.iv_checkin_yes, false)
        }
    }

}
