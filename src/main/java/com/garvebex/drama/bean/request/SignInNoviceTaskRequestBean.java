/*
 * Reward-claim request with a reward state and an exchange type; the setters only assign the
 * public fields, so writing the fields directly has the same effect.
 */
package com.garvebex.drama.bean.request;

public class SignInNoviceTaskRequestBean extends BaseRequestParams  {

    //领取状态（1=成功）：int
    public int rewardState;

    /**
     * type= 1,2,3 1：积分兑换十天 2.积分兑换 1月 3积分兑换VIP
     */
    public int type;


    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }


    public void setType(int type) {
        this.type = type;
    }
}
