/*
 * Two maps keyed by product id, filled directly by BillingHelper through package access. The
 * getters give null or false for an id that is not in them.
 */
package eu.talmeno.billing.util;

import java.util.HashMap;
import java.util.Map;

/** What the store said: the products the app owns and the details of the products asked for. */
public class Inventory {

    /**
     * Holds only the products that were asked for and that the store described.
     */
    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
