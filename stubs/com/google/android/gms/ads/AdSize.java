/*
 * Stand-in for the ad service's AdSize: only the standard banner size, which the app names.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** A 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
