package model;

/**
 * Target of a banner or popup tap (BannerBean.jumpType, UniversalPopupListBean.jumpType); 0, the
 * unset value, is none. Category opens the sign-in page. The adapters test 1 for a book detail and
 * the payment popup tests 5; the other numbers are not stated in the tree and follow in order.
 */
public enum JumpType {
    BookDetail(1, "book detail"),
    MYLIST(2, "my list"),
    Category(3, "sign in"),
    BuyCoin(4, "buy coins"),
    GOTOPAYMENT(5, "payment"),
    BuyPremiunVip(6, "buy premium vip"),
    FORYOU(7, "for you"),
    MAINME(8, "me"),
    OPENPUSH(9, "open push"),
    GOTOVIPDETAIL(10, "vip detail"),
    GOTOWEB(11, "web page");

    private final int id;
    private final String desc;

    JumpType(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    /** Null for an unknown id; callers then do nothing. */
    public static JumpType getById(int id) {
        for (JumpType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
