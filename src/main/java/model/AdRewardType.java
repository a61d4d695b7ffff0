package model;

/** What a rewarded ad paid for, sent as AdEarnRequest.adEarnType. */
public enum AdRewardType {
    UnlockVideo(1);

    private final int id;

    AdRewardType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
