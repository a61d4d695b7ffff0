/*
 * Describes one wallet record: prop name, creation time, money and totalFee as strings, coin
 * amounts and a give total, plus codes for source, business and VIP type. businessType and vipType
 * are boxed Integers, so they may be null and need a check before unboxing.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserWalletRecordBean implements Serializable {

    /**
     * gift_b_coin,
     */
    public String propName;
    public String createTime;

    public String money;
    public String totalFee;
    /**
     * 获得金币
     */
    public int coin;
    /**
     * 累计赠送
     */

    public int giveNum;

    /**
     * 赠送金币
     */
    public int giveCoin;
    //0(支付过来)
    // 1签到,2联登,3新关注（首次），4邀请注册，5阅读订阅奖励(已订阅送抵扣券，未订阅送金币)，6阅读章节满送抵扣券，7广告点击，8连续月卡（按月奖励获取），
    // 9连续季卡，10每月抽奖，115元礼包，12二次月卡（按月奖励获取）,13连续年卡,14每月随机奖励,15一元福袋
    public int type;
    //1充值，2体验卡，3购书卡、4签到、5使用（5.1-使用勾币,5.2消费金币，5.3消费抵扣券，5.4消费免费红包），6退款
    public Integer businessType;


    /**
     * 业务类型(0:充值|-1退款|1连续月卡|2连续季卡|3连续年卡|4普通月卡|99:块阅卡)
     */

    public Integer vipType;

    /**
     * 增值月份
     */
    public int vipMonth;
    public int totalValue;


}
