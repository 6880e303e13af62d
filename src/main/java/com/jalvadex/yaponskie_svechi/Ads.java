package com.jalvadex.yaponskie_svechi;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// реклама
public class Ads {

    /**
     * Loads the banner of R.string.banner_ad_unit_id into R.id.adView of the activity's layout
     * and shows it.
     */
    public static void showBanner(Activity activity) {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.loadAd(new AdRequest.Builder().build());
        adView.setVisibility(View.VISIBLE);
    }
}
