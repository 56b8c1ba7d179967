/*
 * Holds just the product id, and only the billing package can create one.
 */
package eu.talmeno.billing.util;

/** A product the app owns. */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
