/*
 * Serializable reading-reward result holding a reward count, reading minutes and a user account,
 * each null until set.
 */
package com.garvebex.drama.resources.libraries.signin

import com.garvebex.drama.resources.user.UserAccountInfoBean
import java.io.Serializable

class UserReadRewardReceive : Serializable {
    var rewardCount: Int? = null
    private var readTime: Int? = null // 阅读时间(分钟)
    var userAccount: UserAccountInfoBean? = null
}
