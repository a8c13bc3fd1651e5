/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain placeholder that
 * lets the app run. It makes no network call, and nothing ever loads.
 */
package com.google.android.gms.ads;

/** A banner's size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
