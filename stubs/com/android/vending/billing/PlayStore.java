/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It holds the store-side
 * catalogue of the app's two products and what the app owns: nothing, unless a test's own call
 * marks a product owned or sets the store to pay. Its state is static; tests reset it.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayStore {

    public static final String EXTRA_SKU = "sku";

    private static final Map<String, String[]> catalogue = new HashMap<>();
    private static final Set<String> owned = new HashSet<>();
    private static boolean pays;

    static {
        catalogue.put("eu.talmeno.notizblock20.noads",
                new String[] {"No ads", "0.99 EUR", "Removes the banner and the pop-up ads."});
        catalogue.put("eu.talmeno.notizblock20.functions",
                new String[] {"Functions", "1.49 EUR", "Unlocks the text size and the note index settings."});
    }

    /** Title, price and description of a product, or null for one the store does not sell. */
    public static String[] details(String sku) {
        return catalogue.get(sku);
    }

    public static synchronized Set<String> ownedProducts() {
        return new HashSet<>(owned);
    }

    /** The store's purchase screen for a product, to be started for result. */
    public static Intent purchaseIntent(Context context, String sku) {
        return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku);
    }

    static synchronized boolean buy(String sku) {
        if (!pays || !catalogue.containsKey(sku)) {
            return false;
        }
        owned.add(sku);
        return true;
    }

    /** For tests only: the next purchases are paid. */
    public static synchronized void setPays(boolean paid) {
        pays = paid;
    }

    /** For tests only: the app owns this product. */
    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    /** For tests only: nothing owned, nothing paid. */
    public static synchronized void reset() {
        owned.clear();
        pays = false;
    }
}
