/*
 * Immutable holder for the store's three strings, made only inside the billing package. The price
 * stays the store's text and is never parsed as a number.
 */
package eu.talmeno.billing.util;

/** A product as the store describes it. */
public class SkuDetails {

    private final String title;
    private final String price;
    private final String description;

    SkuDetails(String title, String price, String description) {
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
