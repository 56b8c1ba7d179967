/*
 * Stand-in for the analytics service: getInstance hands out one instance, which sends nothing, and
 * logs under the tag "FirebaseAnalytics" that it was obtained.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        Log.i("FirebaseAnalytics", "instance obtained");
        return instance;
    }
}
