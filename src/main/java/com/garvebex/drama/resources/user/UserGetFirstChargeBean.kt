/*
 * Serializable first-recharge offer: tier id, original and discounted amounts, discount item,
 * coins and tier name. Amounts and coins are nullable Doubles, and the id defaults to 0.
 */
package com.garvebex.drama.resources.user

import java.io.Serializable

/**
 * 是否首充实体类
 */
class UserGetFirstChargeBean : Serializable {
    private var rechargeId //充值档id
            = 0
    private var rechargeSum // 充值金额
            : Double? = null
    private var discountGoods // 折扣道具
            : String? = null
    private var newRechargeSum // 折扣价格
            : Double? = null
    private var conversionCoin //  = 兑换的点数
            : Double? = null
    private var paypoint // 充值名称
            : String? = null
}
