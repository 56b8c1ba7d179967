/*
 * Stand-in for the ad service's full-screen interstitial. It fetches and shows no ad: loadAd marks
 * it loaded, and show() only logs, under the tag "InterstitialAd", that the interstitial is shown.
 * A shown ad is used up: isLoaded() stays false until the next loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs in this stub, unlike the library, where show() opens a full-screen ad.
     */
    public void show() {
        Log.i("InterstitialAd", "interstitial shown");
        loaded = false;
    }
}
