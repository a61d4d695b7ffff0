package model;

/**
 * Where a tapped push message leads (its msgType). The tree does not state the numbers; they
 * follow in order.
 */
public enum NavigationTarget {
    BookDetail(1),
    ReadBook(2),
    Library(3),
    Sign(4),
    BuyCoin(5),
    BuyPremiunVip(6),
    FeedbackReply(7),
    SpecialChargeCoin(8);

    private final int id;

    NavigationTarget(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null for an unknown msgType, which opens nothing. */
    public static NavigationTarget getById(int id) {
        for (NavigationTarget target : values()) {
            if (target.id == id) {
                return target;
            }
        }
        return null;
    }
}
