/*
 * Stand-in for the interstitial of Google's ad library (play-services-ads), which no registry
 * here serves and which is not rebuilt: it only keeps its unit id, never loads an ad, and so is
 * never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // No ad is ever loaded.
    }

    /**
     * Always false here, while the library reports true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing to show: isLoaded() is always false.
    }
}
