package model;

/**
 * The task a wallet reward row came from (UserRewardDetailsBean.receiveType). The ids follow the
 * wallet adapter's order; the tree holds no list of the server's numbers.
 */
public enum TaskRewardType {
    Signin(1),
    ReadTime(2),
    VipGift(3),
    FirstChargeGift(4),
    JoinActivity(5),
    Ad(6),
    Subscribe(7),
    login(8),
    notice(9),
    firstCharge(10),
    bindEmail(11),
    socialMediaTaskFacebook(12),
    usagesocialMediaTaskYoutube(13),
    RepurchaseReward(14);

    private final int id;

    TaskRewardType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null for an unknown id; the adapter then leaves the row's top line empty. */
    public static TaskRewardType getById(int id) {
        for (TaskRewardType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
