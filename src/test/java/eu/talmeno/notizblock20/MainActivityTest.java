/*
 * Drives MainActivity through Robolectric and checks what it leaves behind: note texts, the text
 * size and the ad counters in the "MyPrefsFile" preferences. Ads are seen through the log lines
 * that the ad and analytics classes write. The static helpers are shared with OptionActivityTest,
 * which imports them. Each helper writes preferences before opening a screen, because the screens
 * read them when they start.
 */
package eu.talmeno.notizblock20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so these preferences start empty in
        // every test.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean interstitialShown() {
        // Any log line under "InterstitialAd" counts as a shown ad; Robolectric clears the log
        // between tests, so tests can count the lines.
        return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
    }

    /** Saves the click counter and the last ad time, opens a screen, taps its view and tells if an ad showed. */
    static boolean interstitialOnClick(int clicks, long minutesSinceLastAd, Supplier<View> openAndFind) {
        prefs().edit().putInt("lz", clicks)
                .putLong("letzteWerbung", System.currentTimeMillis() - minutesSinceLastAd * 60000).commit();
        // The tap is what may show the interstitial; the helper then checks the log.
        openAndFind.get().performClick();
        return interstitialShown();
    }

    @Test
    public void startShowsPanesButtonsAndBanner() {
        MainActivity main = startMain();
        for (int id : new int[] {R.id.editText1, R.id.editText2, R.id.optionButton, R.id.clearleftButton,
                R.id.clearrightButton}) {
            assertTrue(main.findViewById(id).isShown());
        }
        LinearLayout banner = main.findViewById(R.id.Werbung);
        // The first child of the "Werbung" layout must be the banner view, and getting the
        // analytics instance must have left its log line.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void notesAreSavedOnPauseStopAndDestroyAndShownAgain() {
        // With note index 2, the left pane's text is saved under "lnote2"; a text size of 30 is
        // stored as well.
        prefs().edit().putInt("lnote", 2).putFloat("textsize", 30).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.leftEditText.setText("paused");
        // Each lifecycle step saves on its own: pause and stop are checked separately, and destroy
        // saves both panes for the next start to read.
        controller.pause();
        assertEquals("paused", prefs().getString("lnote2", null));
        main.leftEditText.setText("stopped");
        controller.stop();
        assertEquals("stopped", prefs().getString("lnote2", null));
        main.leftEditText.setText("left");
        main.rightEditText.setText("right");
        controller.destroy();

        MainActivity again = startMain();
        assertEquals("left", again.leftEditText.getText().toString());
        assertEquals("right", again.rightEditText.getText().toString());
        // The stored size is applied to both panes of the new activity.
        assertEquals(30f, again.leftEditText.getTextSize(), 0.01);
        assertEquals(30f, again.rightEditText.getTextSize(), 0.01);
    }

    @Test
    public void clearButtonsEmptyTheirPaneAndTheEmptyNoteIsSaved() {
        // No "lnote" or "rnote" index is stored here, and both panes still show note 1, so index 1
        // is the starting value.
        prefs().edit().putString("lnote1", "old left").putString("rnote1", "old right").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().clearLeftButton.performClick();
        assertEquals("", controller.get().leftEditText.getText().toString());
        assertEquals("old right", controller.get().rightEditText.getText().toString());
        controller.get().clearRightButton.performClick();
        // The emptied notes are written as empty strings, not removed: getString with a null
        // default returns "".
        controller.pause();
        assertEquals("", prefs().getString("lnote1", null));
        assertEquals("", prefs().getString("rnote1", null));
    }

    @Test
    public void tapsOutsideThePanesHideTheKeyboard() {
        MainActivity main = startMain();
        InputMethodManager inputMethodManager = main.getSystemService(InputMethodManager.class);
        ShadowInputMethodManager keyboard = shadowOf(inputMethodManager);
        // For each view the keyboard is shown again first, so every tap is checked on its own.
        for (View view : new View[] {main.leftLayout, main.rightLayout, main.optionBar, main.adLayout,
                main.optionButton}) {
            inputMethodManager.showSoftInput(main.leftEditText, 0);
            assertTrue(keyboard.isSoftInputVisible());
            view.performClick();
            assertFalse(keyboard.isSoftInputVisible());
        }
    }

    @Test
    public void optionButtonOpensTheOptionsScreen() {
        MainActivity main = startMain();
        main.optionButton.performClick();
        // getNextStartedActivity takes the intent that the button started from Robolectric's
        // record.
        assertEquals(OptionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialAfterTenClicksAndThirtyMinutesResetsCounterAndTime() {
        // Taken before the click, so the saved ad time can be checked as not older than the start
        // of the test.
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // 10 clicks and 31 minutes meet both conditions. setup() runs inside the Supplier so that
        // the preferences are written first.
        assertTrue(interstitialOnClick(10, 31, () -> controller.setup().get().optionBar));
        // Pausing saves the reset values: the counter goes back to 0 and the ad time becomes the
        // time of the ad.
        controller.pause();
        assertEquals(0, prefs().getInt("lz", -1));
        assertTrue(prefs().getLong("letzteWerbung", 0) >= before);
        MainActivity main = controller.get();
        // Sets the live fields instead of the preferences, because the activity is already
        // running: 1,860,000 ms is 31 minutes. A second log line shows the reset counter and time
        // can bring the next ad.
        main.adCounter = 10;
        main.lastAdTime -= 1860000;
        main.optionBar.performClick();
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void noInterstitialBelowTenClicksWithinThirtyMinutesOrWithNoAds() {
        // Each case misses one condition by one: 9 clicks with 31 minutes, then 10 clicks with 29
        // minutes.
        assertFalse(interstitialOnClick(9, 31, () -> startMain().optionBar));
        assertFalse(interstitialOnClick(10, 29, () -> startMain().optionBar));
        // With "noAds" set, even 10 clicks and 31 minutes show nothing, and no banner is added to
        // the layout.
        prefs().edit().putBoolean("noAds", true).commit();
        assertFalse(interstitialOnClick(10, 31, () -> startMain().optionBar));
        assertEquals(0, ((LinearLayout) startMain().findViewById(R.id.Werbung)).getChildCount());
    }
}
