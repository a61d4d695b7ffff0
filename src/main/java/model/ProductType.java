package model;

/**
 * Google Play product kind, held as UserAccountChargeBean.skuType: 1 is sent to billing as
 * "inapp", 2 as "subs".
 */
public enum ProductType {
    inapp(1),
    subs(2);

    private final int id;

    ProductType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
