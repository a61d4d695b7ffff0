/*
 * Binds recharge tiers into a multi-type list, picking the coin-pack or subscription layout from
 * each item's type id. For every type, convert sets the selected state on the card and price
 * views; all other binding happens only for the coin-pack type. A coin tier whose formattedPrice
 * equals the retry marker shows a retry label and sends taps on every child view to the reload
 * callback given to the constructor. Any other coin tier sends taps on the whole card to the
 * adapter's item-child click listener.
 */
package com.garvebex.drama.reading.adapter

import android.text.TextUtils
import android.view.View
import app.common.CommonUtils
import billing.Action
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.user.UserAccountChargeBean
import model.ProductType

/** 用户充值点数 列表 适配器  */
class PaypointAdapter(
    data: MutableList<UserAccountChargeBean>?,
    /** 无响应,点击重新加载 价格回调 Action */
    private val failPriceReloadCallback: Action
) : BaseMultiItemQuickAdapter<UserAccountChargeBean, BaseViewHolder>(data) {

    /**
     * Each item's type must match one of these ids to get a layout; the subscription layout gets
     * nothing beyond the selected state in convert.
     */
    init {
        addItemType(ProductType.inapp.id, R.layout.paypoint_item_coin)
        addItemType(ProductType.subs.id, R.layout.paypoint_item_premiumvip)
    }

    override fun convert(holder: BaseViewHolder, item: UserAccountChargeBean) {
        // Only flag == 1 marks a tier selected; any other value clears it, so a recycled holder
        // doesn't keep an old selection.
        holder.getView<View>(R.id.constraintLayout_chargeView)
            .isSelected = item.flag == 1
        holder.getView<View>(R.id.tv_price)
            .isSelected = item.flag == 1
        when (holder.itemViewType) {
            ProductType.inapp.id -> {
                // The marker is compared as-is, so a null formattedPrice goes to the else branch.
                if ("tag_paypoint_retry" == item.formattedPrice) {
                    holder.setText(
                        R.id.tv_coin,
                        R.string.paypoint_retry
                    )
                    // Every child gets the same retry listener so a tap anywhere on the card
                    // triggers a reload.
                    holder.getView<View>(R.id.constraintLayout_chargeView)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.panel_coin)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.iv_coin)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.tv_coin)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.tv_give_voucher)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.tv_price)
                        .setOnClickListener { onRetryClick() }
                    holder.getView<View>(R.id.tv_corner)
                        .setOnClickListener { onRetryClick() }
                } else {
                    // 约定阅币充值档布局结构(点数/点赠送数/购买按钮)
                    // 位置在绑定时取得
                    val bindingAdapterPosition = holder.bindingAdapterPosition
                    // The lambda reports the position captured at bind time, not the position at
                    // the moment of the click.
                    holder.getView<View>(R.id.constraintLayout_chargeView).setOnClickListener { view ->
                        onItemClick(
                            view,
                            bindingAdapterPosition
                        )
                    }
                    // Clearing listeners and clickability undoes the retry branch's setup on
                    // recycled holders, so taps on children reach the card's listener.
                    holder.getView<View>(R.id.panel_coin).setOnClickListener(null)
                    holder.getView<View>(R.id.panel_coin).isClickable = false
                    holder.getView<View>(R.id.iv_coin).setOnClickListener(null)
                    holder.getView<View>(R.id.iv_coin).isClickable = false
                    holder.getView<View>(R.id.tv_coin).setOnClickListener(null)
                    holder.getView<View>(R.id.tv_coin).isClickable = false
                    holder.getView<View>(R.id.tv_give_voucher).setOnClickListener(null)
                    holder.getView<View>(R.id.tv_give_voucher).isClickable = false
                    holder.getView<View>(R.id.tv_price).setOnClickListener(null)
                    holder.getView<View>(R.id.tv_price).isClickable = false
                    holder.getView<View>(R.id.tv_corner).setOnClickListener(null)
                    holder.getView<View>(R.id.tv_corner).isClickable = false
                    // A blank formattedPrice falls back to the unit text plus the raw price: unit
                    // text U and price 4.99 give "U4.99".
                    if (CommonUtils.isBlank(item.formattedPrice)) {
                        holder.setText(
                            R.id.tv_price,
                            context.getString(R.string.main_en_money_unit_txt) + item.price
                        )
                    } else {
                        holder.setText(R.id.tv_price, item.formattedPrice)
                    }
                }
                // 点数
                holder.setText(R.id.tv_coin, "${item.conversionCoin}")
                // 阅币 贈送数量
                val giveCoins: Int = item.giveVoucher
                // Below 2 picks the singular word, otherwise the plural: 1 gives "+1" with the
                // singular word, 3 gives "+3" with the plural, with two spaces between count and
                // word.
                holder.setText(
                    R.id.tv_give_voucher,
                    "+${giveCoins}" + "  " +
                            (if ((giveCoins < 2)) context
                                .getString(R.string.main_book_voucher_txt) else context.getString(
                                R.string.main_book_voucher_txt_plural
                            ))
                )
                // INVISIBLE keeps the label's space reserved when a tier has no bonus.
                holder.getView<View>(R.id.tv_give_voucher)
                    .setVisibility(if ((item.giveVoucher > 0)) View.VISIBLE else View.INVISIBLE)
                val characterCorner = item.characterCorner
                // Text is set only when non-null, and the next line hides the view for null or
                // empty values, so stale text on a recycled holder is never shown.
                if (characterCorner != null) {
                    holder.setText(R.id.tv_corner, characterCorner)
                }
                holder.setGone(R.id.tv_corner, TextUtils.isEmpty(item.characterCorner))
            }
        }
    }

    /**
     * Only forwards to the constructor's callback; the adapter does no reloading itself.
     */
    private fun onRetryClick() {
        failPriceReloadCallback.execute()
    }

    /**
     * Goes through the item-child click listener with the card view; nothing happens if no
     * listener is set.
     */
    private fun onItemClick(view: View, position: Int) {
        val listener = getOnItemChildClickListener()
        if (null != listener) {
            listener.onItemChildClick(this, view, position)
        }
    }
}
