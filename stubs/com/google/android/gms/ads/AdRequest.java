/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain placeholder that
 * lets the app run. It makes no network call, and nothing ever loads.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
