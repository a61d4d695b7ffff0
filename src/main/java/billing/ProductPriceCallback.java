package billing;

import java.util.Map;

/**
 * Callback interface for fetching product price information from Google Play.
 * Used to notify the caller of one-time and subscription product prices.
 */
public interface ProductPriceCallback {

    /**
     * Callback for one-time product prices.
     *
     * @param details A map of SKU/product ID and its formatted price.
     */
    void onOneTimePrices(Map<String, String> details);

    /**
     * Callback for subscription-based product prices.
     *
     * @param details A map of SKU/product ID and its formatted price.
     */
    void onSubscriptionPrices(Map<String, String> details);
}
