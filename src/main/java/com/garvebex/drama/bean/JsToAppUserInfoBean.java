/*
 * Snapshot of the current user's identity and balances, filled once in the constructor from
 * UserUtils, DeviceStore and UserInfoManager.
 */
package com.garvebex.drama.bean;

import user.UserInfoManager;

import java.io.Serializable;

import app.user.UserUtils;

import device.DeviceStore;

public class JsToAppUserInfoBean implements Serializable {
    public String userId;
    public String token;
    public String deviId;
    public String aid;
    public Integer voucherBalance = 0; // 代金券余额
    public Integer coinBalance = 0; // 金币余额
    public Integer vipType = 0; // 会员类型
    public String unlimitedStatus;
    public JsToAppUserInfoBean(){
        userId = UserUtils.getUserId();
        token = UserUtils.getToken();
        deviId = DeviceStore.getInstance().getDeviceId();

        // Values are copied at construction time, so later balance or VIP changes need a new
        // instance; getUserInfo is called once per field and must return a non-null object each
        // time.
        voucherBalance = UserInfoManager.getInstance().getUserInfo().voucherBalance;
        coinBalance = UserInfoManager.getInstance().getUserInfo().coinBalance;
        vipType = UserInfoManager.getInstance().getUserInfo().vipType;
        unlimitedStatus = UserInfoManager.getInstance().getUserInfo().unlimitedStatus;
    }
}
