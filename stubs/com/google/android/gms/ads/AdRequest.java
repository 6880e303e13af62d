/*
 * Stand-in for the ad request of the Google ad SDK, which Maven Central does not serve.
 * It carries nothing: only what Ads calls is here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
