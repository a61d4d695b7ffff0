/*
 * Serializable sign-in calendar made of a list of nested DaySignsBean day entries, a day count and
 * a nullable per-day voucher figure.
 */
package com.garvebex.drama.resources.libraries.signin;

import java.io.Serializable;
import java.util.List;

public class UserSigninDto implements Serializable {
    public Integer subscribeVouchersPerDay;
    public int signDayNum;
    public List<DaySignsBean> daySigns;

    public static class DaySignsBean implements Serializable {
        /**
         * Only select has a default (false); every boxed Integer below starts null, so unboxing an
         * unset field throws.
         */
        public boolean select = false;
        public Integer dayIndex;
        public Integer isSign;
        public Integer compareToday;
        public Integer todayAdSigned;
        public Integer rewardNum;
        public Integer vipRewardGetted;
        public Integer vipRewardVoucherNum;
    }
}
