/*
 * Checks the helper's state rules with no store screen running: a query before setup, one purchase
 * at a time, and results matched by request code.
 */
package eu.talmeno.notizblock20;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import eu.talmeno.billing.util.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and a helper
     * whose setup has not run.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BillingHelper helper = new BillingHelper(activity, "key");
    private final BillingHelper.PurchaseFinishedListener ignore = (result, purchase) -> { };

    @Test
    public void queriesBeforeSetupThrow() {
        // startSetup is never called, so setupDone is false and the query throws.
        assertThrows(IllegalStateException.class, () -> helper.queryInventory((result, inventory) -> { }));
    }

    @Test
    public void secondPurchaseIsRefusedUntilEndAsyncOperation() {
        // Robolectric only records the started activity, so no result comes back and the purchase
        // stays open.
        helper.launchPurchaseFlow(activity, OptionActivityTest.NOADS, 10001, ignore, "IAP");
        assertThrows(IllegalStateException.class,
                () -> helper.launchPurchaseFlow(activity, OptionActivityTest.FUNCTIONS, 10001, ignore, "IAP"));
        // Clears the flag, so the third launch goes through without throwing.
        helper.endAsyncOperation();
        helper.launchPurchaseFlow(activity, OptionActivityTest.FUNCTIONS, 10001, ignore, "IAP");
    }

    @Test
    public void otherRequestCodesAreNotHandled() {
        helper.launchPurchaseFlow(activity, OptionActivityTest.NOADS, 10001, ignore, "IAP");
        // A wrong code returns false and leaves the purchase open, which the next line proves by
        // handling 10001. That cancelled result, with null data, reaches the listener as response
        // 1.
        assertFalse(helper.handleActivityResult(10002, Activity.RESULT_CANCELED, null));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
    }
}
