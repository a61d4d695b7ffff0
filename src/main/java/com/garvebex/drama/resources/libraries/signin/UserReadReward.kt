package com.garvebex.drama.resources.libraries.signin

import com.garvebex.drama.resources.user.UserAccountInfoBean
import java.io.Serializable

class UserReadReward : Serializable {
    private var userAccount: UserAccountInfoBean? = null
    var sort // 当前阅读章节sort
            = 0
    var type = 0 // 1 首次 2 循环 0全部阅读完成
    var value: String? = null // 奖励ID
    var readTime: Int = 0 // 阅读时间(分钟)
    /**
     * lookAdNumber counts ads watched so far against adTotalNumber. For example, 3 of 5 leaves 2.
     */
    var lookAdNumber = 0 // 累计广告次数
    var adTotalNumber = 0 // 阅读总广告次数
    var rewardCount = 0
    var downTime: Long = 0 // 倒计时
    var rewardState = 0 // 领取状态0 待领取 1 领取中(倒计时) 2 领取完毕
}
