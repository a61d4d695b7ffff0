package com.garvebex.drama.resources.user

import java.io.Serializable

/**
 * Every flag is a nullable Int, so an absent field stays null and is distinct from 0. Where
 * defined, 1 means yes or shown.
 */
class UserConductBean : Serializable {
    /** 是否支付 0:未支付 1:已支付  */
    private var isPaid: Int? = null

    /** 是否注册后7天覆盖 0:未覆盖 1:已覆盖  */
    private var isRegTimeOver: Int? = null

    /** 是否切换评论 0:不显示 1:已显示  */
    private var isShowCoinVip: Int? = null

    /** 是否显示新特权VIP 0:不显示 1:已显示  */
    private var isShowVip: Int? = null

    /** 是否显示阅币充值
     * 0:默认 _不定义
     * 1:显示(正常)  */
    private var isShowRecharge: Int? = null

    /** 是否显示支付
     * 0:默认 _不定义
     * 1:显示_老用户(正常)  */
    private var isShowPay: Int? = null

    /**
     * 是否购买VIP
     * 1是 0否
     */
    private var isBuyVip: Int? = null

    /**
     * 是否阅读自动充值章节
     * 1是 0否
     */
    private var isReadPayChapter: Int? = null

    /**
     * 是否会员签到产品
     * 1是 0否
     */
    private var isMemberSign: Int? = null

    /**
     * app用户充值阅币产品
     * 1是 0否
     */
    private var isCoinDiscount: Int? = null
}
