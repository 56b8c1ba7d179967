package eu.talmeno.notizblock20;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import eu.talmeno.billing.util.BillingHelper;
import eu.talmeno.billing.util.BillingResult;
import eu.talmeno.billing.util.Inventory;
import eu.talmeno.billing.util.Purchase;

import java.util.ArrayList;

/**
 * Settings screen for text size and per-pane note index, plus the two in-app purchases "noads" and
 * "functions". All state goes to the "MyPrefsFile" preferences that MainActivity reads.
 */
public class OptionActivity extends Activity implements View.OnClickListener {

    private AdView adView;
    private InterstitialAd interstitialAd;


    Button textSizePlusButton; // a button
    Button textSizeMinusButton; // as above
    Button leftNotePlusButton; // as above
    Button leftNoteMinusButton; // as above
    Button rightNotePlusButton; // as above
    Button rightNoteMinusButton; // as above
    Button noAdsButton; // as above
    Button functionsButton; // as above
    TextView textSizeText;  //a simple text view
    TextView leftNoteText; // as above
    TextView rightNoteText; // as above
    TextView noAdsText; // as above
    TextView functionsText; // as above
    ImageButton backButton; // as above
    int textSizeInt; // the text size as a whole number for display
    SharedPreferences prefs; // as in the comments in MainActivity
    SharedPreferences.Editor prefsEditor; // as above
    int adCounter; // as above
    long lastAdTime; // as above
    long clickTime; // as above
    LinearLayout adLayout; // as above
    Intent mainIntent = new Intent(); // as above

    float textSize = 25; // as in the comments in MainActivity
    int notesCount = 3; // as above
    int leftNoteIndex = 1; // as above
    int rightNoteIndex = 1; // as above
    Boolean noAds = false;
    Boolean functionsUnlocked = false;

    BillingHelper billingHelper;

    String publicKey = "YOUR_LICENSE_KEY"; // license key of the app from the Google Play console

    /**
     * Reads which products are owned. On failure the stored flags stay as they were. On success
     * both "noAds" and "functions" are rewritten, to true or to false, so the preferences follow
     * the inventory.
     */
    BillingHelper.QueryInventoryFinishedListener consumeListener = new BillingHelper.QueryInventoryFinishedListener() //check if you have a product
    {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            if (result.isFailure())
            {}
            else{
                inv.getPurchase("eu.talmeno.notizblock20.noads"); // look up the noAds purchase
                Boolean hasNoAds = inv.hasPurchase("eu.talmeno.notizblock20.noads"); // save the result to the variable hasNoAds (no Ad's inApp Purchase)
                if (hasNoAds == true) {
                    noAdsButton.setVisibility(View.GONE); // if bought, hide the button and the Text
                    noAdsText.setVisibility(View.GONE);
                    prefsEditor = prefs.edit(); // set the save function to prefs
                    noAds = true; // save the state
                    prefsEditor.putBoolean("noAds", noAds); // save that the user has purchased noAds
                    prefsEditor.commit(); // and commit because we want to save
                    adView.setVisibility(View.GONE); // and hide the Ad
                }
                // Setting false here does not bring the banner back. The banners read noAds only
                // in onCreate.
                if (hasNoAds == false){ // otherwise if no purchase was made
                    prefsEditor = prefs.edit(); // set the save function to prefs
                    noAds = false; // save the state
                    prefsEditor.putBoolean("noAds", noAds); // save that the user hasn't purchased noAds
                    prefsEditor.commit();// and commit because we want to save
                }
                inv.getPurchase("eu.talmeno.notizblock20.functions");
                Boolean hasFunctions = inv.hasPurchase("eu.talmeno.notizblock20.functions");
                // This enables the same six buttons that onCreate disables while functions are
                // locked.
                if (hasFunctions == true) {
                    functionsButton.setVisibility(View.GONE);
                    functionsText.setVisibility(View.GONE);
                    prefsEditor = prefs.edit();
                    functionsUnlocked = true;
                    leftNoteMinusButton.setEnabled(true);
                    leftNotePlusButton.setEnabled(true);
                    rightNoteMinusButton.setEnabled(true);
                    rightNotePlusButton.setEnabled(true);
                    textSizePlusButton.setEnabled(true);
                    textSizeMinusButton.setEnabled(true);
                    prefsEditor.putBoolean("functions", functionsUnlocked);
                    prefsEditor.commit();
                }
                if (hasFunctions == false){
                    prefsEditor = prefs.edit();
                    functionsUnlocked = false;
                    prefsEditor.putBoolean("functions",functionsUnlocked);
                    prefsEditor.commit();
                }
            }
        }
    };
    /**
     * Fills each purchase button with "title - price" and makes it visible. Then it chains the
     * ownership query, which hides the buttons again for products already owned.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener(){ //show the products with their prices
               @Override
               public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                   String SKUName;
                   String SKUPrice;
                   String SKUDesc;
                if (result.isFailure()){
                }
                else{
                    SKUPrice = inventory.getSkuDetails("eu.talmeno.notizblock20.noads").getPrice();
                    SKUName = inventory.getSkuDetails("eu.talmeno.notizblock20.noads").getTitle();
                    SKUDesc = inventory.getSkuDetails("eu.talmeno.notizblock20.noads").getDescription();
                    noAdsText.setText(SKUDesc);
                    noAdsText.setVisibility(View.VISIBLE);
                    noAdsButton.setText(SKUName + " - " + SKUPrice);
                    noAdsButton.setVisibility(View.VISIBLE);

                    SKUPrice = inventory.getSkuDetails("eu.talmeno.notizblock20.functions").getPrice();
                    SKUName = inventory.getSkuDetails("eu.talmeno.notizblock20.functions").getTitle();
                    SKUDesc = inventory.getSkuDetails("eu.talmeno.notizblock20.functions").getDescription();
                    functionsText.setText(SKUDesc);
                    functionsText.setVisibility(View.VISIBLE);
                    functionsButton.setText(SKUName + " - " + SKUPrice);
                    functionsButton.setVisibility(View.VISIBLE);

                        // If queryInventory throws IllegalStateException, the exception is caught
                        // and the screen keeps the buttons as shown above.
                        try {
                            billingHelper.queryInventory(consumeListener); }
                        catch (
                                IllegalStateException ex){
                            new BillingResult(6,"Helper is not setup."); }

                        }
                }
    };

    /**
     * Result of launchPurchaseFlow. Success branches match on the SKU, so an unknown SKU changes
     * nothing.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() { //check if you have purchased a item
           @Override
           public void onPurchaseFinished(BillingResult result, Purchase purchase) {



                if (result.isFailure()) {
                    Log.d("eu.talmeno.notizblock20", "Error purchasing: " + result);
                    // After a failed purchase, ownership is read again so the buttons and the
                    // preferences match what the inventory reports.
                    try {
                        billingHelper.queryInventory(consumeListener); }
                    catch (IllegalStateException ex){
                        new BillingResult(6,"Helper is not setup."); }
                    }

                else if (purchase.getSku().equals("eu.talmeno.notizblock20.noads"))
                    {
                    noAdsButton.setVisibility(View.GONE);
                    noAdsText.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    prefsEditor = prefs.edit();
                    noAds = true;
                    prefsEditor.putBoolean("noAds", noAds);
                    prefsEditor.commit();
                } else if (purchase.getSku().equals("eu.talmeno.notizblock20.functions")) {
                    functionsButton.setVisibility(View.GONE);
                    functionsText.setVisibility(View.GONE);
                    prefsEditor = prefs.edit();
                    functionsUnlocked = true;
                    leftNoteMinusButton.setEnabled(true);
                    leftNotePlusButton.setEnabled(true);
                    rightNoteMinusButton.setEnabled(true);
                    rightNotePlusButton.setEnabled(true);
                    textSizePlusButton.setEnabled(true);
                    textSizeMinusButton.setEnabled(true);
                    prefsEditor.putBoolean("functions", functionsUnlocked);
                    prefsEditor.commit();
                }
            }
    };

    /**
     * A plain cast truncates toward zero, e.g. 25.9 becomes 25. textSize only changes in steps of
     * 1 from whole numbers, so nothing is lost in practice.
     */
    public int toInt(float in)  {
        return (int)in;
    } // return the value as a whole number

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build()); // a shown ad is used up, so load the next one
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("eu.talmeno.notizblock20", "onActivityResult");

        // The helper returns true when the result belongs to its purchase flow (request code
        // 10001). Any other result goes to the superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {

            Log.d("eu.talmeno.notizblock20", "cleared the launch flow");


            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    // on every Button click do the stuff under here
    @Override
    public void onClick(View v) {

        // The purchase buttons start hidden. Only inventoryListener makes them visible, and it
        // runs only after billingHelper was created, so the helper is set whenever these buttons
        // can be clicked.
        if (v == noAdsButton){ // if we have a click on the noAds button and do this
            if (billingHelper != null) {
                // Ending any pending async operation lets launchPurchaseFlow start a new one.
                billingHelper.endAsyncOperation();} // prepare the billing helper for a new purchase
            billingHelper.launchPurchaseFlow(this, "eu.talmeno.notizblock20.noads", 10001, // launch the billing
                    purchaseListener, "IAP");
        }
        if (v == functionsButton){
            if (billingHelper != null) {
                billingHelper.endAsyncOperation();}
            billingHelper.launchPurchaseFlow(this, "eu.talmeno.notizblock20.functions", 10001,
                    purchaseListener, "IAP");
        }
        clickTime = System.currentTimeMillis();
        // 1200000 ms is 20 minutes. Here an interstitial needs the 20 minutes since lastAdTime and
        // at least 50 clicks, and every click counts, including purchase and back.
        if (clickTime >= lastAdTime + 1200000){
            if (adCounter >= 50) {

                if (noAds != true) {
                    showInterstitial();
                }
                adCounter = 0;
                lastAdTime = System.currentTimeMillis();
            }
            else {
                adCounter++;
            }
        } else {
            adCounter++;
        }
        prefsEditor.putInt("lz",adCounter);
        prefsEditor.putLong("letzteWerbung", lastAdTime);
        prefsEditor.commit();
        if (v == backButton) { //if clicked on the backButton
            // A MainActivity created through this intent reads the new index and text size in its
            // onCreate.
            mainIntent.setClass(this, MainActivity.class); // than change to the main activity screen
            startActivity(mainIntent); // that we can write in our TextBoxes ; )
        }
        // Text size stays within 1 to 50 in steps of 1. The default of 25 allows 25 steps up and
        // 24 down.
        if (v == textSizePlusButton && textSize < 50){ // if the usser clicks on the + Button and the text size is < 50 than do this
            textSize = textSize + 1; // count up the text size
            textSizeInt = toInt(textSize); // convert to a whole number for display
            textSizeText.setText(""+ textSizeInt); // show the converted text size
            prefsEditor.putFloat("textsize", textSize); // save in Preferences
            prefsEditor.commit();
        }
        // the same for Button textSizeMinusButton in other direction, in steps of 1
        if (v == textSizeMinusButton && textSize > 1){
            textSize = textSize - 1;
            textSizeInt = toInt(textSize);
            textSizeText.setText("" + textSizeInt);
            prefsEditor.putFloat("textsize", textSize);
            prefsEditor.commit();
        }

        // The note index stays within 1 to notesCount, which defaults to 3. The label shows the
        // index, the "of" string and the count, e.g. 2 then 3.
        if (v == leftNotePlusButton && (leftNoteIndex < notesCount )){
            leftNoteIndex = leftNoteIndex +1;
            leftNoteText.setText(leftNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
            // "lnote" is only the index. MainActivity uses it to pick the key "lnote" plus the
            // index for that pane's text.
            prefsEditor.putInt("lnote", leftNoteIndex);
            prefsEditor.commit();
        }

        if (v == leftNoteMinusButton && leftNoteIndex > 1){
            leftNoteIndex = leftNoteIndex -1;
            leftNoteText.setText(leftNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
            prefsEditor.putInt("lnote", leftNoteIndex);
            prefsEditor.commit();
        }

        if (v == rightNotePlusButton && (rightNoteIndex < notesCount )){
            rightNoteIndex = rightNoteIndex +1;
            rightNoteText.setText(rightNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
            prefsEditor.putInt("rnote", rightNoteIndex);
            prefsEditor.commit();
        }

        if (v == rightNoteMinusButton && rightNoteIndex > 1){
            rightNoteIndex = rightNoteIndex -1;
            rightNoteText.setText(rightNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
            prefsEditor.putInt("rnote", rightNoteIndex);
            prefsEditor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // called when the activity is created
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option); // attach the layout res/layout/activity_option.xml
        prefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        noAds = prefs.getBoolean("noAds",noAds);
        functionsUnlocked = prefs.getBoolean("functions",functionsUnlocked);
        adLayout = findViewById(R.id.Werbung2);

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        noAdsButton = findViewById(R.id.noAdsButton);
        noAdsButton.setOnClickListener(this);
        // Purchase buttons and texts stay hidden until inventoryListener has product details to
        // show.
        noAdsButton.setVisibility(View.GONE);
        noAdsText = findViewById(R.id.noAdsText);
        noAdsText.setVisibility(View.GONE);
        functionsButton = findViewById(R.id.functionsButton);
        functionsButton.setOnClickListener(this);
        functionsButton.setVisibility(View.GONE);
        functionsText = findViewById(R.id.functionsText);
        functionsText.setVisibility(View.GONE);

        if (noAds != true) {
            adLayout.addView(adView); // sent the adView to the parent Element the adLayout
            adView.loadAd(new AdRequest.Builder().build()); // get an ad request and send it to the Google Play Service
        }
        // Billing is only set up while at least one product is not marked as owned in the
        // preferences. Otherwise billingHelper stays null and the purchase buttons stay hidden.
        if (noAds != true || functionsUnlocked != true) {
            billingHelper = new BillingHelper(this, publicKey);
            billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                        @Override
                        public void onSetupFinished(BillingResult result) {
                            if (!result.isSuccess()) {
                                Log.d("eu.talmeno.notizblock20", "Problem setting up In-app Billing: " + result);
                            }
                            // Both SKUs are listed so that inventoryListener can read the title,
                            // price and description for each.
                            ArrayList<String> additionalSkuList = new ArrayList<>();
                            additionalSkuList.add("eu.talmeno.notizblock20.noads");
                            additionalSkuList.add("eu.talmeno.notizblock20.functions");
                            billingHelper.queryInventoryDetails(true, additionalSkuList, inventoryListener);

                        }
                    }
            );
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        backButton = findViewById(R.id.backButton); // identify the Back Button
        backButton.setOnClickListener(this); // wait for an click to set the backButton clicked
        textSizePlusButton = findViewById(R.id.texstsizeplusButton); // the same as above for the folowing buttons and Textviews
        textSizeMinusButton = findViewById(R.id.textsizeminusButton);
        textSizePlusButton.setOnClickListener(this);
        textSizeMinusButton.setOnClickListener(this);
        textSizeText = findViewById(R.id.textsizeTextView);
        leftNotePlusButton = findViewById(R.id.lnplusButton);
        leftNotePlusButton.setOnClickListener(this);
        leftNoteMinusButton = findViewById(R.id.lnminusButton);
        leftNoteMinusButton.setOnClickListener(this);
        rightNotePlusButton = findViewById(R.id.rnplusButton);
        rightNotePlusButton.setOnClickListener(this);
        rightNoteMinusButton = findViewById(R.id.rnminusButton);
        rightNoteMinusButton.setOnClickListener(this);
        leftNoteText = findViewById(R.id.lnTextView);
        rightNoteText = findViewById(R.id.rnTextView);

        // The settings buttons start disabled and are enabled only when "functions" is owned,
        // either from the preferences below or from the purchase and inventory listeners.
        leftNoteMinusButton.setEnabled(false);
        leftNotePlusButton.setEnabled(false);
        rightNoteMinusButton.setEnabled(false);
        rightNotePlusButton.setEnabled(false);
        textSizePlusButton.setEnabled(false);
        textSizeMinusButton.setEnabled(false);

        if (functionsUnlocked == true) {
            leftNoteMinusButton.setEnabled(true);
            leftNotePlusButton.setEnabled(true);
            rightNoteMinusButton.setEnabled(true);
            rightNotePlusButton.setEnabled(true);
            textSizePlusButton.setEnabled(true);
            textSizeMinusButton.setEnabled(true);
        }

        // These are the same keys and defaults that MainActivity uses, so both screens agree on
        // first start.
        textSize = prefs.getFloat("textsize", textSize); // as above, try to load a saved value and if there is non, take the default value
        notesCount = prefs.getInt("notes", notesCount); // as above
        leftNoteIndex = prefs.getInt("lnote", leftNoteIndex); // as above
        rightNoteIndex = prefs.getInt("rnote", rightNoteIndex); // as above
        leftNoteText.setText(leftNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
        rightNoteText.setText(rightNoteIndex +" "+ getString(R.string.of) +" " +notesCount);
        textSizeInt = toInt(textSize);
        textSizeText.setText(""+ textSizeInt);
        adCounter = 0;
        adCounter = prefs.getInt("lz",adCounter);
        lastAdTime = System.currentTimeMillis();
        lastAdTime = prefs.getLong("letzteWerbung", lastAdTime);
    }

    @Override
    protected void onDestroy() { // release the Ad and the billing helper
        adView.destroy();
        super.onDestroy();
        // billingHelper is null when the setup was skipped because both products were already
        // owned.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }
}
