package model;

/**
 * What an order buys; the id goes out as the order's orderType. 0 is a coin recharge (the callers
 * toast it apart from every other type); 4, 5 and 6 are the weekly, monthly and yearly VIP cards,
 * the charge beans' own orderType values; 1 is any other subscription (rechargeType 1, member).
 */
public enum GoodsType {
    COIN(0),
    VIP_PREMIUM(1),
    WEEKLY_VIP_PREMIUM(4),
    MONTH_VIP_PREMIUM(5),
    YEAR_VIP_PREMIUM(6);

    private final int id;

    GoodsType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
