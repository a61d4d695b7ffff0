/*
 * Serializable result of one sign-in, pairing a UserSigninDto day entry with a reward count,
 * account snapshot and VIP voucher count.
 */
package com.garvebex.drama.resources.libraries.signin;

import com.garvebex.drama.resources.user.UserAccountInfoBean;

import java.io.Serializable;

public class UserAddUserSignBean  implements Serializable {
    public UserSigninDto.DaySignsBean todaySign;
    public int rewardNum;
    public UserAccountInfoBean userAccount;
    public int vipRewardVoucherNum;

}
