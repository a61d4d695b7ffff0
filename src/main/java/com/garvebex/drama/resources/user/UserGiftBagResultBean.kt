/*
 * Serializable gift-bag result with a state code and a popup flag, both null until set.
 */
package com.garvebex.drama.resources.user

import java.io.Serializable

class UserGiftBagResultBean : Serializable {
    private var states // 0-初始化错误，1-未传goods_id,2-无初始化列表,4-未登录状态，5-未达到领取条件,6-已领取状态，10-已过期弹窗，11-未过期弹窗，12-展示免费天数弹窗
            : Int? = null
    private var isPopup // 1-弹窗 0-不弹窗
            : Int? = null
}
