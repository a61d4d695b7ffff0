package com.garvebex.drama.resources.user

import java.io.Serializable

class UserCrashBean : Serializable {
    private var activityLeftTimes: Int? = null //剩余活动次数

    /**
     * 是否首充
     * 0 否
     * 1 是
     */
    private var isFirstRecharge: Int? = null

    /**
     * 充值订单号
     */
    var orderNo: String? = null

    /**
     * totalFee is a Double, while coin is an Int count.
     */
    private var totalFee // 充值金额
            : Double? = null
    private var message: String? = null // 说明
    private var coin // 阅币/充值数量
            : Int? = null
    var userAccount // 用户账户信息
            : UserAccountInfoBean? = null
    /**
     * state starts at 100, so it reads as success until it is set.
     */
    private var state = 100 // 状态 100:成功
}
