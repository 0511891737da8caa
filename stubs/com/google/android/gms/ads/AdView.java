/*
 * Stand-in for the banner of Google's ad library (play-services-ads), which no registry here
 * serves and which is not rebuilt: an empty view that never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the library's banner is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad is ever loaded.
    }
}
