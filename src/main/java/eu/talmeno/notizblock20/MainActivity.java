package eu.talmeno.notizblock20;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/* declare the class MainActivity and let it extend Activity and at the same time it implement the onClickListener
 * we do then override the onClick method to react on button clicks
*/
public class MainActivity extends Activity implements View.OnClickListener

{


    /**
     * The same preferences file "MyPrefsFile" is shared with OptionActivity. That screen writes
     * "noAds", "textsize", "lnote" and "rnote", and this screen reads them back in onCreate.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    //Analytics
    private FirebaseAnalytics analytics;

    EditText leftEditText; // a 2D / multiline TextField
    EditText rightEditText; // as above
    ImageButton optionButton; // a image with a touchable area
    Button clearLeftButton; // a button
    Button clearRightButton; // as above
    String leftText;  // text of the EditText fields, saved to be loaded at the next start
    String rightText;
    String leftPending;
    String rightPending;
    int adCounter; // click counter for the interstitial Ad
    long lastAdTime; // last time an interstitial Ad was shown, the app start time if there was none yet
    long clickTime; // time to check for the click time
    SharedPreferences prefs; // to save Preferences like the displayed texts and the time before next Ad
    SharedPreferences.Editor prefsEditor; // call to the Preferences Editor to save Preferences

    LinearLayout leftLayout; // a simple linear lineup for views
    LinearLayout rightLayout; // as above
    LinearLayout adLayout; // parent view for the Ad view
    LinearLayout optionBar; // bar with the option button
    LinearLayout adContainer; // parent view for the Ad view
    InputMethodManager inputMethodManager; // submanager to hide and show the keyboards

    Intent optionIntent = new Intent(); //declare the optionIntent as a new instance of Intent

    float textSize = 25;  // text size of the editText fields
    int notesCount = 3; // how much texts
    int leftNoteIndex = 1; // index of the current text
    int rightNoteIndex = 1; // index of the current text
    Boolean noAds = false; // To check if the user don't want to see ads anymore

    public void showInterstitial() {
        // If no interstitial has loaded yet, the click passes without an ad. onClick still resets
        // the counter and the timer as if one had been shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build()); // a shown ad is used up, so load the next one
        }
    }

    @Override
    public void onClick(View v)
    {

        // Every registered view routes here. The hide calls close the keyboard when the user taps
        // outside the text fields.
        if (v == optionButton){ // if the code detects that the option button was clicked then
            optionIntent.setClass(this, OptionActivity.class); // set the onClick destination
            startActivity(optionIntent); // start the activity
            // Starting OptionActivity pauses this screen. onPause then saves the current text
            // under the current note index before the index can be changed.
            inputMethodManager.hideSoftInputFromWindow(leftEditText.getWindowToken(), 0); // hide the keyboard
        }
        if (v == leftLayout) {
            inputMethodManager.hideSoftInputFromWindow(leftEditText.getWindowToken(), 0); // as above
        }
        if (v == rightLayout) {
            inputMethodManager.hideSoftInputFromWindow(rightEditText.getWindowToken(), 0);
        }
        if (v == adLayout) {
            inputMethodManager.hideSoftInputFromWindow(rightEditText.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(leftEditText.getWindowToken(), 0);
        }
        if (v == optionBar){
            inputMethodManager.hideSoftInputFromWindow(rightEditText.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(leftEditText.getWindowToken(), 0);
        }
        if (v == clearLeftButton){
            // Only the view and the field are cleared here. The empty text reaches the preferences
            // on the next onPause, onStop or onDestroy.
            leftText = ""; // clean up the left text field
            leftEditText.setText(leftText); // show the text
            inputMethodManager.hideSoftInputFromWindow(leftEditText.getWindowToken(), 0);
        }
        if (v == clearRightButton){
            rightText = ""; // as above
            rightEditText.setText(rightText); // as above
            inputMethodManager.hideSoftInputFromWindow(rightEditText.getWindowToken(), 0);
        }
        // Every click on any registered view counts toward the interstitial, including the clear
        // buttons and the layouts.
        clickTime = System.currentTimeMillis(); // count the button clicks for the pop-up Ad
        // 1800000 ms is 30 minutes. An ad needs both the 30 minutes since lastAdTime and at least
        // 10 counted clicks. The counter keeps rising during the wait, so the first click after
        // the window usually triggers it.
        if (clickTime >= lastAdTime + 1800000){ // if at least 30 minutes have passed since the last Ad then
            if (adCounter >= 10) { //if the Ad counter is at least 10 then
                if (noAds != true) {
                    showInterstitial(); //show the ad
                }
                // The counter and the timer reset even when noAds is set, so the 30 minute window
                // always restarts here.
                adCounter = 0; // set the Counter back to 0
                lastAdTime = System.currentTimeMillis(); // and set the last Ad showing time of now
            }
            else { // or if the counter is below 10 then
                adCounter++; // count up the ad counter
            }
        } else { // otherwise
            adCounter++; // count up the ad counter
        }

    }

    @Override
    // called when the activity is created

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); // Attached the onCreate with the super class (android based)
        setContentView(R.layout.activity_main); // and attach the layout res/layout/activity_main.xml to the activity

        //ANALYTICS
        analytics = FirebaseAnalytics.getInstance(this);

        //WERBUNG

        adContainer = findViewById(R.id.Werbung); // container for the banner Ad

        // noAds is read once per creation. A purchase made in OptionActivity only removes this
        // banner the next time this activity is created.
        prefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE); // An SharedPreference is an instance of the android Preference class, save it.

        noAds = prefs.getBoolean("noAds",noAds); // Load noAds from the Preferences and set the variable noAds to that value

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);

        if (noAds != true){ // if the user has not bought noAds, show the banner

        adView.loadAd(new AdRequest.Builder().build()); // load a single Ad
        adContainer.addView(adView); //the Ad
        }

        //Interstitial ad
        interstitialAd = new InterstitialAd(this); // A Interstitial is a full size Ad, sometimes it's called pop-up Ad
        // The interstitial is loaded whatever noAds says. Only showing it is blocked in onClick.
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build()); // then load a single Ad


        optionButton = findViewById(R.id.optionButton); // a view and o a button view
        optionButton.setOnClickListener(this);  //wait for a click (Object is optionButton Class is View)

        // and the same stuff with just a longer line-up for Buttons and Layouts
        clearLeftButton = findViewById(R.id.clearleftButton);
        clearRightButton = findViewById(R.id.clearrightButton);
        clearLeftButton.setOnClickListener(this);
        clearRightButton.setOnClickListener(this);
        optionBar = findViewById(R.id.optionbar);
        optionBar.setOnClickListener(this);
        leftLayout = findViewById(R.id.TextLayout1);
        rightLayout = findViewById(R.id.TextLayout2);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // This is the same view as adContainer, since both use R.id.Werbung. Tapping the ad area
        // hides both keyboards.
        adLayout = findViewById(R.id.Werbung);
        adLayout.setOnClickListener(this);
        leftEditText = findViewById(R.id.editText1);
        rightEditText = findViewById(R.id.editText2);
        // load saved Preferences
        prefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
        // The key "lnote" holds the index, while "lnote" plus the index, e.g. "lnote2", holds that
        // note's text. The "rnote" keys work the same way.
        leftNoteIndex = prefs.getInt("lnote",leftNoteIndex); // try to load an saved value and if there is non, take the default value
        rightNoteIndex = prefs.getInt("rnote",rightNoteIndex); // as above
        notesCount = prefs.getInt("notes",notesCount); // as above

        // The result is null when that note was never saved. The field then keeps the text from
        // the layout.
        leftText = prefs.getString("lnote"+leftNoteIndex, null);
        rightText = prefs.getString("rnote"+rightNoteIndex, null);

        textSize = prefs.getFloat("textsize",textSize);
        leftEditText.setTextSize(textSize);
        rightEditText.setTextSize(textSize);
        if (leftText != null){
            leftEditText.setText(""+leftText);
        }
        if (rightText != null){
            rightEditText.setText(""+rightText);
        }
        if (leftPending != null){
            leftEditText.setText(""+leftPending);
            rightEditText.setText(""+rightPending);
        }
        adCounter = 0;
        // "lz" and "letzteWerbung" are also written by OptionActivity, so the click counter and
        // the ad timer carry across both screens.
        adCounter = prefs.getInt("lz",adCounter);
        lastAdTime = System.currentTimeMillis();
        // On first launch the timer defaults to now, so no interstitial can appear in the first 30
        // minutes.
        lastAdTime = prefs.getLong("letzteWerbung", lastAdTime);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }
    @Override
    public void onDestroy(){
        // onDestroy, onPause and onStop all save the same keys. commit writes synchronously, so
        // the text is stored before the activity goes away.
        adView.destroy();
        super.onDestroy();
        leftText = leftEditText.getText().toString();
        rightText = rightEditText.getText().toString();
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("ltext",leftText);
        prefsEditor.putString("rtext",rightText);
        // The text is stored under the index that was current when it was loaded. After
        // OptionActivity changes the index, the next onCreate loads a different note.
        prefsEditor.putString("lnote"+leftNoteIndex, leftText);
        prefsEditor.putString("rnote"+rightNoteIndex, rightText);
        prefsEditor.putInt("lz",adCounter);
        prefsEditor.putLong("letzteWerbung", lastAdTime);
        prefsEditor.commit();
    }


    @Override
    // if the user switch to the home screen
    protected void onPause() {
        // pause the ad
        adView.pause();
        super.onPause();
        leftText = leftEditText.getText().toString();
        rightText = rightEditText.getText().toString();
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("ltext",leftText);
        prefsEditor.putString("rtext",rightText);
        prefsEditor.putString("lnote"+leftNoteIndex, leftText);
        prefsEditor.putString("rnote"+rightNoteIndex, rightText);
        prefsEditor.putInt("lz",adCounter);
        prefsEditor.putLong("letzteWerbung", lastAdTime);
        prefsEditor.commit();
    }

    @Override
    // if user go back to the app
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onStart(){
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();
        leftText = leftEditText.getText().toString();
        rightText = rightEditText.getText().toString();
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("ltext",leftText);
        prefsEditor.putString("rtext",rightText);
        prefsEditor.putString("lnote"+leftNoteIndex, leftText);
        prefsEditor.putString("rnote"+rightNoteIndex, rightText);
        prefsEditor.putInt("lz",adCounter);
        prefsEditor.putLong("letzteWerbung", lastAdTime);
        prefsEditor.commit();
    }

}
