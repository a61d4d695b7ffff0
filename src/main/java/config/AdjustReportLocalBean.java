package config;

/**
 * A paid order as reported to the attribution platform: kept with the request that asks the
 * server whether to report it (DramaRepository.loadAttributionReportInfo).
 */
public class AdjustReportLocalBean {
    public String productId;
    public String productType;
    public String price;
    public String currency;
    public String orderId;
}
