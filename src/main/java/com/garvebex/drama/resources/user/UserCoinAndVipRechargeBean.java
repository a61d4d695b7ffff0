package com.garvebex.drama.resources.user;

import app.common.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Recharge page payload: two lists plus single featured items, all shaped as
 * UserAccountChargeBean.
 */
public class UserCoinAndVipRechargeBean implements Serializable {
    /**
     * weekSubscribe	object		更多权益
     * userPromotionPopup	object		老用户挽留礼包
     * coinRechargesList	array	{见金币充值信息}	金币充值列表
     * subscribeList	array	{见会员充值信息}	会员充值- 刷币列表
     * defaultVipPremium	object	{见会员充值信息}	默认选中会员充值
     * weeklyUnlimitedViewing	object	{见会员充值信息}	周度无限观看（LIS）
     * monthlyUnlimitedViewing	object	{见会员充值信息}	月度无限观看（DIS）
     * yearlyUnlimitedViewing	object	{见会员充值信息}	年度无限观看（KIS）
     * noPayUserRetention	object	见下	未充值用户留存弹框
     * paidUserRetention	object	见下	已充值用户留存弹框
     * nonPayUserExitPlayRetention	object	见下	退出播放页未充值用户留存弹框
     */
    public UserAccountChargeBean weekSubscribe;

    public UserAccountChargeBean userPromotionPopup;
    public List<UserAccountChargeBean> coinRechargesList;
    public List<UserAccountChargeBean> subscribeList;
    public UserAccountChargeBean defaultVipPremium;

    public UserAccountChargeBean weeklyUnlimitedViewing;
    public UserAccountChargeBean monthlyUnlimitedViewing;
    public UserAccountChargeBean yearlyUnlimitedViewing;
    public UserAccountChargeBean noPayUserRetention;
    public UserAccountChargeBean paidUserRetention;
    public UserAccountChargeBean nonPayUserExitPlayRetention;

    /**
     * Renders the whole bean as JSON through the static GSON, so logging it prints every nested
     * item.
     */
    @Override
    public String toString() {
        return CommonUtils.GSON.toJson(this);
    }

}
