/*
 * Stand-in for the ad service's AdRequest. No ad service is reached from here: this only lets the
 * app build its requests.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
