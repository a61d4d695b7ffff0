package app.user;

import java.io.Serializable;

/**
 * A purchase as the attribution report (6016) needs it; kept in the request's params as
 * "PARAM_1" for the caller to read back with the answer.
 */
public class AttributionInfo implements Serializable {
    public String productId;
    public String productType;
    public String price;
    public String currency;
    public String orderId;
}
