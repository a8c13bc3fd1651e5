/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain placeholder that
 * lets the app run. It makes no network call, and nothing ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
