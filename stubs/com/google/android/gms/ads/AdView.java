/*
 * Stand-in for the banner view of the Google ad SDK (com.google.android.gms:play-services-ads),
 * which Maven Central does not serve. The ad service is not rebuilt here: loadAd shows a plain
 * grey strip where the ad would be. Only what Ads calls is here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The real SDK refuses to load before the size and the unit id are set. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        setBackgroundColor(Color.LTGRAY);
    }
}
