package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

public class UserAccountInfoBean implements Serializable {

    /**
     * adDate : 2023-07-25 10:24:27
     * vipType : 1
     * videoAdTimes : 2
     * taskAdTimes : 2
     * coinBalance : 9
     * adTimes : 5
     */
    public String adDate;
    /**
     * Only vipType, coinBalance and voucherBalance default to 0; the other boxed counters stay null
     * until filled.
     * unlimitedStatus is a String, so compare it with "1", not 1.
     */
    public Integer vipType = 0;
    public Integer videoAdTimes;
    public Integer taskAdTimes;
    public Integer coinBalance = 0;//金币
    public Integer voucherBalance = 0;
//    体验时长
    public Long advertisingCountdown;
//    0不是体验  1是体验
    public String unlimitedStatus;
    public Integer adTimes;
//    金币种子
    public List<TimebasedVoucherBean> timebasedVoucher;


}
