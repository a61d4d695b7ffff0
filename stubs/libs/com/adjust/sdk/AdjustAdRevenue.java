// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served here): ad revenue to report; nothing is reported.
package com.adjust.sdk;

public class AdjustAdRevenue {
    public AdjustAdRevenue(String source) {
    }

    public void setRevenue(Double revenue, String currency) {
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
    }
}
