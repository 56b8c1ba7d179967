/*
 * Connects to the store, reads what the app owns and the store's product details, and runs one
 * purchase at a time, guarded by two flags. The setupDone flag is set only when startSetup's
 * posted task runs on the main thread. queryInventoryDetails needs it and answers on the caller's
 * thread, calling the listener before it returns. The purchasing flag is set by launchPurchaseFlow
 * and cleared by handleActivityResult, endAsyncOperation or dispose, so the hosting activity must
 * pass its onActivityResult calls to handleActivityResult. Otherwise no later purchase can start.
 */
package eu.talmeno.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayStore;

import java.util.List;

/**
 * Talks to the store's billing service: sets up the connection, reads what the app owns and what
 * its products cost, and runs a purchase through the store's purchase screen.
 */
public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Setup is posted to the main queue, so setupDone is still false right after startSetup
     * returns, and a query made in the same call then throws.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean purchasing;
    private int requestCode;
    /**
     * Kept after the purchase ends and replaced by the next launchPurchaseFlow.
     */
    private PurchaseFinishedListener purchaseListener;

    /** The store here signs nothing, so the public key checks no signature. */
    public BillingHelper(Context context, String publicKey) {
    }

    /** Connects to the store; the listener runs from the main thread's queue, as a service connection answers. */
    public void startSetup(final SetupFinishedListener listener) {
        // The listener always gets response 0, and it never runs if dispose removes the task
        // first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventory(QueryInventoryFinishedListener listener) {
        // The null list is never read, because querySkuDetails is false.
        queryInventoryDetails(false, null, listener);
    }

    /** What the app owns and, with querySkuDetails, the store's details of the listed products. */
    public void queryInventoryDetails(boolean querySkuDetails, List<String> skus,
                                      QueryInventoryFinishedListener listener) {
        // Before setup the caller gets an exception, not a failed BillingResult through the
        // listener.
        if (!setupDone) {
            throw new IllegalStateException("Helper is not setup.");
        }
        Inventory inventory = new Inventory();
        for (String sku : PlayStore.ownedProducts()) {
            inventory.purchases.put(sku, new Purchase(sku));
        }
        if (querySkuDetails) {
            // skus must not be null when querySkuDetails is true, or the loop throws
            // NullPointerException. A product the store has no details for is left out, so
            // getSkuDetails returns null for it, and a repeated id overwrites its own entry.
            for (String sku : skus) {
                String[] details = PlayStore.details(sku);
                if (details != null) {
                    // The details array is taken as title, price, description, in the order
                    // SkuDetails expects.
                    inventory.skuDetails.put(sku, new SkuDetails(details[0], details[1], details[2]));
                }
            }
        }
        // Always response 0: a query that gets this far is reported as successful.
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
    }

    /** Starts the store's purchase screen for result; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        if (purchasing) {
            throw new IllegalStateException("A purchase is under way.");
        }
        // The flag is set before the screen starts, so if startActivityForResult throws, the
        // purchase stays open until endAsyncOperation or dispose.
        purchasing = true;
        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(PlayStore.purchaseIntent(activity, sku), requestCode);
    }

    /** Returns false for a result that is not the purchase under way. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: after a launch with 10001, a result for 10002 returns false and leaves the
        // purchase open, so the caller handles that result itself.
        if (!purchasing || requestCode != this.requestCode) {
            return false;
        }
        // Cleared before the listener runs, so the listener may start the next purchase.
        purchasing = false;
        // Only RESULT_OK with data counts as a purchase, and the product id comes from the
        // result's extra. Any other outcome, such as an unpaid purchase, is reported as response 1
        // with a null purchase.
        if (resultCode == Activity.RESULT_OK && data != null) {
            purchaseListener.onPurchaseFinished(new BillingResult(0, "Purchase successful."),
                    new Purchase(data.getStringExtra(PlayStore.EXTRA_SKU)));
        } else {
            purchaseListener.onPurchaseFinished(new BillingResult(1, "User cancelled."), null);
        }
        return true;
    }

    /** Ends a purchase that never came back, so that a new one can start. */
    public void endAsyncOperation() {
        purchasing = false;
    }

    public void dispose() {
        // Drops the setup task if it is still queued, so its listener never runs after dispose.
        // Only tasks posted through this handler are removed.
        handler.removeCallbacksAndMessages(null);
        setupDone = false;
        purchasing = false;
    }
}
