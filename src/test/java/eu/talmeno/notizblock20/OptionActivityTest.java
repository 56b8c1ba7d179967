/*
 * Drives OptionActivity against the store's static PlayStore state. It covers showing and buying
 * the two products, the locked and bounded settings, the back button and the interstitial rules of
 * this screen. buy() plays the phone's part by running the store's purchase screen itself and
 * handing its result back. Most checks read the shared "MyPrefsFile" preferences, or open
 * MainActivity afterwards to see the settings take effect there.
 */
package eu.talmeno.notizblock20;

import static eu.talmeno.notizblock20.MainActivityTest.interstitialOnClick;
import static eu.talmeno.notizblock20.MainActivityTest.interstitialShown;
import static eu.talmeno.notizblock20.MainActivityTest.prefs;
import static eu.talmeno.notizblock20.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.vending.billing.PlayStore;
import com.android.vending.billing.PurchaseActivity;

import eu.talmeno.billing.util.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /**
     * These ids must match the keys of the store's catalogue, or details() returns null for them.
     */
    static final String NOADS = "eu.talmeno.notizblock20.noads";
    static final String FUNCTIONS = "eu.talmeno.notizblock20.functions";

    @Before
    public void resetStore() {
        // The store's state is static and would carry over from one test to the next; reset clears
        // owned products and payment before each test.
        PlayStore.reset();
    }

    static OptionActivity openOptions() {
        return Robolectric.buildActivity(OptionActivity.class).setup().get();
    }

    static OptionActivity openUnlocked() {
        // The stored "functions" flag unlocks the settings without any purchase.
        prefs().edit().putBoolean("functions", true).commit();
        return openOptions();
    }

    static void click(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    /** Plays the phone's part: runs the store's purchase screen and hands its result back. */
    static void buy(OptionActivity options, Button button) {
        button.performClick();
        // Takes the recorded start of the purchase screen; if the tap started nothing, this is
        // null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        // Robolectric does not run started activities, so the store's screen is built from the
        // same intent. It sets its result and finishes in onCreate.
        ShadowActivity store = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get());
        // receiveResult finds the request code by the started intent and calls the screen's
        // onActivityResult with the store's result.
        shadowOf(options).receiveResult(started.intent, store.getResultCode(), store.getResultIntent());
    }

    static Button[] settingsButtons(OptionActivity options) {
        return new Button[] {options.textSizePlusButton, options.textSizeMinusButton, options.leftNotePlusButton,
                options.leftNoteMinusButton, options.rightNotePlusButton, options.rightNoteMinusButton};
    }

    static View banner(OptionActivity options) {
        // The banner is the first child of the "Werbung2" layout.
        return ((LinearLayout) options.findViewById(R.id.Werbung2)).getChildAt(0);
    }

    /**
     * The settings screen is enabled only when all six of these are enabled.
     */
    @Test
    public void storeShowsProductsAndHidesOwnedOnes() {
        // Only FUNCTIONS is owned, so only the no-ads offer should stay visible.
        PlayStore.markOwned(FUNCTIONS);
        OptionActivity options = openOptions();
        String[] noAds = PlayStore.details(NOADS);
        // The button shows title and price joined by " - ", and the text below shows the
        // description, all taken from the store's details.
        assertEquals(noAds[0] + " - " + noAds[1], options.noAdsButton.getText().toString());
        assertEquals(noAds[2], options.noAdsText.getText().toString());
        assertTrue(options.noAdsButton.isShown());
        assertEquals(View.GONE, options.functionsButton.getVisibility());
        assertEquals(View.GONE, options.functionsText.getVisibility());
        for (Button button : settingsButtons(options)) {
            assertTrue(button.isEnabled());
        }
        // Owning the product in the store writes "functions" true. A default of true that still
        // reads false proves "noAds" was written as false.
        assertTrue(prefs().getBoolean("functions", false));
        assertFalse(prefs().getBoolean("noAds", true));
    }

    @Test
    public void noBillingWhenBothProductsAreMarkedOwned() {
        // With both flags stored, the screen creates no billing helper at all.
        prefs().edit().putBoolean("noAds", true).putBoolean("functions", true).commit();
        OptionActivity options = openOptions();
        assertNull(options.billingHelper);
        assertEquals(View.GONE, options.noAdsButton.getVisibility());
        assertEquals(View.GONE, options.functionsButton.getVisibility());
    }

    @Test
    public void unpaidPurchaseIsLoggedAndUnlocksNothing() {
        OptionActivity options = openOptions();
        buy(options, options.noAdsButton);
        // The store does not pay, so its screen returns RESULT_CANCELED, and the screen logs an
        // error under its package name as tag.
        assertTrue(ShadowLog.getLogsForTag("eu.talmeno.notizblock20").stream()
                .anyMatch(log -> log.msg.startsWith("Error purchasing")));
        assertTrue(options.noAdsButton.isShown());
        assertTrue(banner(options).isShown());
        // A default of true that reads false shows the flag was stored as false, and the store
        // still does not own the product.
        assertFalse(prefs().getBoolean("noAds", true));
        assertFalse(PlayStore.ownedProducts().contains(NOADS));
    }

    @Test
    public void paidNoAdsHidesTheBannerHereAndOnTheMainScreen() {
        // With payment on, the store's screen returns RESULT_OK and the product stays owned.
        PlayStore.setPays(true);
        OptionActivity options = openOptions();
        buy(options, options.noAdsButton);
        assertEquals(View.GONE, options.noAdsButton.getVisibility());
        assertEquals(View.GONE, options.noAdsText.getVisibility());
        assertEquals(View.GONE, banner(options).getVisibility());
        assertTrue(prefs().getBoolean("noAds", false));

        // A counter of 10 and a last ad at time 0 would show an ad without the purchase; with it,
        // there is no banner and no interstitial.
        prefs().edit().putInt("lz", 10).putLong("letzteWerbung", 0).commit();
        MainActivity main = startMain();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.Werbung)).getChildCount());
        main.optionBar.performClick();
        assertFalse(interstitialShown());
    }

    @Test
    public void paidFunctionsEnableTheSettings() {
        PlayStore.setPays(true);
        OptionActivity options = openOptions();
        buy(options, options.functionsButton);
        assertEquals(View.GONE, options.functionsButton.getVisibility());
        for (Button button : settingsButtons(options)) {
            assertTrue(button.isEnabled());
        }
        assertTrue(prefs().getBoolean("functions", false));
    }

    @Test
    public void textSizeIsLockedThenStaysWithinOneToFiftyAndReachesTheMainScreen() {
        // Without the "functions" flag all six buttons start disabled.
        for (Button button : settingsButtons(openOptions())) {
            assertFalse(button.isEnabled());
        }
        OptionActivity options = openUnlocked();
        // Starts at 25. Thirty minus taps would reach -5 but stop at 1, and sixty plus taps from 1
        // would reach 61 but stop at 50.
        assertEquals("25", options.textSizeText.getText().toString());
        click(options.textSizeMinusButton, 30);
        assertEquals("1", options.textSizeText.getText().toString());
        click(options.textSizePlusButton, 60);
        assertEquals("50", options.textSizeText.getText().toString());
        // The limit is saved as a float and reaches the main screen's panes.
        assertEquals(50f, prefs().getFloat("textsize", 0), 0);
        assertEquals(50f, startMain().leftEditText.getTextSize(), 0.01);
    }

    @Test
    public void noteIndexStaysWithinOneToThreeAndTheMainScreenShowsThatNote() {
        // Notes are stored under the pane letter and index, so index 3 on the left and 2 on the
        // right must show these texts.
        prefs().edit().putString("lnote3", "third left").putString("rnote2", "second right").commit();
        OptionActivity options = openUnlocked();
        assertEquals("1 of 3", options.leftNoteText.getText().toString());
        // From 1, four plus taps would reach 5 but stop at 3; two minus taps on the right stay at
        // 1, and one plus tap then gives 2.
        click(options.leftNotePlusButton, 4);
        assertEquals("3 of 3", options.leftNoteText.getText().toString());
        click(options.rightNoteMinusButton, 2);
        assertEquals("1 of 3", options.rightNoteText.getText().toString());
        click(options.rightNotePlusButton, 1);
        assertEquals("2 of 3", options.rightNoteText.getText().toString());
        assertEquals(3, prefs().getInt("lnote", 0));
        assertEquals(2, prefs().getInt("rnote", 0));
        MainActivity main = startMain();
        assertEquals("third left", main.leftEditText.getText().toString());
        assertEquals("second right", main.rightEditText.getText().toString());
    }

    @Test
    public void backOpensAMainScreenWithTheNewSettings() {
        OptionActivity options = openUnlocked();
        // One plus tap takes 25 to 26. Back must start MainActivity, and building it from that
        // intent shows the new size.
        options.textSizePlusButton.performClick();
        options.backButton.performClick();
        Intent started = shadowOf(options).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(26f, main.rightEditText.getTextSize(), 0.01);
    }

    @Test
    public void clickCounterReachesTheMainScreen() {
        prefs().edit().putInt("lz", 5).commit();
        // Back adds one click: 5 becomes 6, which is saved and read by the next main screen.
        openOptions().backButton.performClick();
        assertEquals(6, prefs().getInt("lz", 0));
        assertEquals(6, startMain().adCounter);
    }

    @Test
    public void interstitialAfterFiftyClicksAndTwentyMinutesOnly() {
        // Here the thresholds are 50 clicks and 20 minutes: 49 clicks with 21 minutes fails, and
        // 50 clicks with 19 minutes fails.
        assertFalse(interstitialOnClick(49, 21, () -> openOptions().backButton));
        assertFalse(interstitialOnClick(50, 19, () -> openOptions().backButton));
        // Owning no-ads in the store suppresses the ad even when both conditions are met.
        PlayStore.markOwned(NOADS);
        assertFalse(interstitialOnClick(50, 21, () -> openOptions().backButton));
        PlayStore.reset();
        // The controller is built outside the Supplier so the test can reach the same activity
        // afterwards.
        ActivityController<OptionActivity> controller = Robolectric.buildActivity(OptionActivity.class);
        assertTrue(interstitialOnClick(50, 21, () -> controller.setup().get().backButton));
        assertEquals(0, prefs().getInt("lz", -1));
        OptionActivity options = controller.get();
        options.adCounter = 50;
        // 1,260,000 ms is 21 minutes, so the next back tap meets both conditions again and a
        // second log line appears.
        options.lastAdTime -= 1260000;
        options.backButton.performClick();
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void leavingReleasesTheBannerAndDisposesBilling() {
        ActivityController<OptionActivity> controller = Robolectric.buildActivity(OptionActivity.class).setup();
        BillingHelper helper = controller.get().billingHelper;
        View banner = banner(controller.get());
        // Full teardown: the banner's background is gone once it is destroyed, and the disposed
        // helper rejects queries because its setup flag is cleared.
        controller.pause().stop().destroy();
        assertNull(banner.getBackground());
        assertThrows(IllegalStateException.class, () -> helper.queryInventory((result, inventory) -> { }));
    }
}
