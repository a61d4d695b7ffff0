package model;

/**
 * Period of a VIP recharge record (UserWalletRecordBean.vipType). 1, 2 and 3 are the continuous
 * monthly, quarterly and yearly cards of that field's code list; the VIP cards take 4, 5 and 6 as
 * their orderType does; weekly and weeklyVip2 are not in the list and take the next free ids.
 */
public enum SubscriptionPeriod {
    monthly(1),
    quarterly(2),
    yearly(3),
    weeklyVip(4),
    monthlyVip(5),
    yearlyVip(6),
    weekly(7),
    weeklyVip2(8);

    private final int id;

    SubscriptionPeriod(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
