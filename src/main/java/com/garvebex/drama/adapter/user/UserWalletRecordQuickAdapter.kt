/*
 * Renders one wallet history row from a Serializable item, with mAction choosing how the item is
 * read. A value of 0 casts it to a reward entry, 1 to a consumption entry and 2 to a recharge
 * entry, so the items must match the adapter's mAction or the cast throws. Each branch writes a
 * summary into the top text and, when createTime is all digits, a formatted time into the bottom
 * text. Any other mAction value sets no text.
 */
package com.garvebex.drama.adapter.user

import android.annotation.SuppressLint
import android.text.TextUtils
import app.common.CommonUtils
import app.common.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.user.UserConsumeRecord
import com.garvebex.drama.resources.user.UserRewardDetailsBean
import com.garvebex.drama.resources.user.UserWalletRecordBean
import model.GoodsType
import model.SubscriptionPeriod
import model.TaskRewardType
import java.io.Serializable
import java.util.Date

/**
 * @Description: (获取奖励、消费记录、充值记录)
 * 这是一个适配器，用于处理不同类型的用户记录。
 */
//list<Serializable> 只接口‘Serializable’
class UserWalletRecordQuickAdapter(layoutResId: Int, data: MutableList<Serializable>?, private val mAction: Int) :
    BaseQuickAdapter<Serializable, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, _item: Serializable) {
        when (mAction) {
            0 -> {// 获取奖励
                val rewardDetails = _item as UserRewardDetailsBean
                // When getById yields null, the top text is set to an empty string.
                val receiveType = TaskRewardType.getById(rewardDetails.receiveType)
                val coin: String
                val tVoucher: String
                val b = StringBuilder()
                if (rewardDetails.receiveCoinNum > 0) { // 硬币
                    // A count of exactly 1 takes the singular unit and 2 or more the plural; the >
                    // 0 check keeps zero and negative counts out of the text.
                    val unit = if (rewardDetails.receiveCoinNum < 2) context.getString(R.string.main_book_coin_txt) else context.getString(R.string.main_book_coin_txt_plural)
                    b.append(", ").append(rewardDetails.receiveCoinNum).append(" ").append(unit) // 同样地使用空格来分隔数字和单位
                }
                if (rewardDetails.receiveVoucherNum > 0) { // 兑换券
                    val unit = if (rewardDetails.receiveVoucherNum < 2) context.getString(R.string.main_book_voucher_txt) else context.getString(R.string.main_book_voucher_txt_plural)
                    b.append(", ").append(rewardDetails.receiveVoucherNum).append(" ").append(unit) // 同样地使用空格来分隔数字和单位
                }
                // With 5 coins and 1 voucher the builder holds ", 5 U, 1 V", where U and V are the
                // unit strings; substring(1) drops only the first comma, so the result keeps a
                // leading space. With neither amount the text is empty.
                coin = if (b.length > 0) b.substring(1) else ""

                if (receiveType == null) {
                    tVoucher = ""
                } else {
                    // Most types fill their own format string with the amounts text. login,
                    // notice, firstCharge, bindEmail, the two social media tasks and
                    // RepurchaseReward use the default format plus a space and a task name. Any
                    // other type gets the default format alone.
                    when (receiveType) {
                        TaskRewardType.Signin ->  tVoucher =
                            context.getString(R.string.record_reward_signin,coin)
                        TaskRewardType.ReadTime -> tVoucher =
                            context.getString(R.string.record_reward_read,coin)
                        TaskRewardType.VipGift -> tVoucher =
                            context.getString(R.string.record_reward_vip_gift,coin)
                        TaskRewardType.FirstChargeGift -> tVoucher =
                            context.getString(R.string.record_reward_firstcharge_gift,coin)
                        TaskRewardType.JoinActivity ->  tVoucher =
                            context.getString(R.string.record_reward_join_activity,coin)
                        TaskRewardType.Ad ->  tVoucher =
                            context.getString(R.string.record_reward_ad,coin)
                        TaskRewardType.Subscribe ->  tVoucher =
                            context.getString(R.string.Get_through_subscription,coin)
                        TaskRewardType.login ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.First_time_sign_in)
                        TaskRewardType.notice ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.Turn_push_notifications)
                        TaskRewardType.firstCharge ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+context.getString(R.string.First_time_recharge)
                        TaskRewardType.bindEmail ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.CDNoviceTaskGoClickCell0)
                        TaskRewardType.socialMediaTaskFacebook ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.CDNoviceTaskGoClickCell1)
                        TaskRewardType.usagesocialMediaTaskYoutube ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.CDNoviceTaskGoClickCell2)
                        TaskRewardType.RepurchaseReward ->  tVoucher =
                            context.getString(R.string.record_reward_default,coin)+" "+ context.getString(R.string.repeat_top_up)
                        else -> tVoucher = context.getString(R.string.record_reward_default,coin)
                    }
                }
                helper.setText(R.id.textView_recordTop, tVoucher)
                val createTime = rewardDetails.createTime
                // The digits are read as epoch milliseconds for Date; a non-digit or empty value
                // leaves the bottom text untouched, and a digit string too long for Long makes
                // toLong throw.
                if (CommonUtils.hasText(createTime) && TextUtils.isDigitsOnly(createTime)) {
                    helper.setText(R.id.textView_recordBottom, DateUtils.formatDateTime(Date(createTime.toLong())))
                }
            }
            1 -> {// 消费
                val record = _item as UserConsumeRecord
                val consumeCoinNum = record.consumeCoinNum
                val consumeVoucherNum = record.consumeVoucherNum
                val consumeTitle = record.consumeTitle
                val b = StringBuilder()

                // Builds the same amount text as the reward branch, here from the consumed counts.
                if (consumeCoinNum > 0) {
                    val unit = if (consumeCoinNum < 2) context.getString(R.string.main_book_coin_txt) else context.getString(R.string.main_book_coin_txt_plural)
                    b.append(", ").append(record.consumeCoinNum).append(" ").append(unit)
                }
                if (consumeVoucherNum > 0) {
                    val unit = if (consumeVoucherNum < 2) context.getString(R.string.main_book_voucher_txt) else context.getString(R.string.main_book_voucher_txt_plural)
                    b.append(", ").append(record.consumeVoucherNum).append(" ").append(unit)
                }
                val tips = if (b.length > 0) b.substring(1) else ""
                // The format receives the amount text and then the title; a non-empty subtitle is
                // appended after " : ".
                val top = context.getString(R.string.record_consume_read, tips, consumeTitle)
                helper.setText(R.id.textView_recordTop, if (CommonUtils.hasText(record.consumeSubtitle)) "$top : ${record.consumeSubtitle}" else top)
                val createTime = record.createTime
                if (CommonUtils.hasText(createTime) && TextUtils.isDigitsOnly(createTime)) {
                    helper.setText(R.id.textView_recordBottom, DateUtils.formatDateTime(Date(record.createTime.toLong())))
                }
            }
            2 -> {// 充值
                val record = _item as UserWalletRecordBean
                val type = record.businessType
                if (type == GoodsType.COIN.id) {
                    // Shows the paid fee and the sum of bought and bonus coins; coin 100 and
                    // giveCoin 20 show 120.
                    helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_coin, record.totalFee,(record.coin+record.giveCoin)))
                } else if (type == GoodsType.VIP_PREMIUM.id || type == GoodsType.WEEKLY_VIP_PREMIUM.id || type == GoodsType.MONTH_VIP_PREMIUM.id || type == GoodsType.YEAR_VIP_PREMIUM.id) {
                    val subscribeType = record.vipType
                    if (subscribeType != null) {
                        when (subscribeType) {
                            // Plain periods include the fee in the text, while weeklyVip,
                            // weeklyVip2, monthlyVip and yearlyVip use fixed strings without it,
                            // and both weekly ids share one string. An unmatched period falls back
                            // to the yearly text with the fee.
                            SubscriptionPeriod.weekly.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_subscribe_weekly_coin_package, record.totalFee))
                            SubscriptionPeriod.monthly.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_subscribe_monthly, record.totalFee ))
                            SubscriptionPeriod.quarterly.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_subscribe_quarterly, record.totalFee ))
                            SubscriptionPeriod.yearly.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_subscribe_yearly, record.totalFee))

                            SubscriptionPeriod.weeklyVip.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.CNMineWalletRecordListTableViewCell0))
                            SubscriptionPeriod.weeklyVip2.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.CNMineWalletRecordListTableViewCell0))
                            SubscriptionPeriod.monthlyVip.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.CNMineWalletRecordListTableViewCell1))
                            SubscriptionPeriod.yearlyVip.id ->  helper.setText(R.id.textView_recordTop, context.getString(R.string.CNMineWalletRecordListTableViewCell2))

                            else -> helper.setText(R.id.textView_recordTop, context.getString(R.string.record_pay_subscribe_yearly, record.totalFee))
                        }
                    }
                }
                // This branch uses the same digits-only time rule as the other two.
                if (CommonUtils.hasText(record.createTime) && TextUtils.isDigitsOnly(record.createTime)) {
                    helper.setText(R.id.textView_recordBottom,
                        DateUtils.formatDateTime(Date(record.createTime.toLong()))
                    )
                }
            }
        }
    }
}
