/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain placeholder that
 * lets the app run. It makes no network call, and nothing ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place on screen; it stays empty. */
public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here, unlike the SDK, where loadAd requests an ad for the view.
     */
    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
