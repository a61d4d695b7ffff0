/*
 * Serializable holder of a user's identity, account id defaulting to "0", nickname, avatar URL and
 * VIP rank.
 */
package com.garvebex.drama.reading

import java.io.Serializable

class BaseUserInfoBean : Serializable {
    /**
     * 身份
     */
    private var identity = 0

    /**
     * 小说账号id
     */
    private var userId: String? = "0"

    /**
     * 昵称
     */
    private var userName: String? = null

    /**
     * 头像地址
     */
    private var headimgurl: String? = null

    /**
     * 会员等级
     */
    private var vipRank = 0
}
