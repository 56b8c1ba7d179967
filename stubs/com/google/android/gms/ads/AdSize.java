/*
 * Stand-in for the ad service's AdSize: only the banner size that the app names, under the field
 * name the app calls.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** A 320x50 dp banner. */
    public static final AdSize a = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
