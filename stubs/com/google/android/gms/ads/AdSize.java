/*
 * Stand-in for the ad sizes of the Google ad SDK, which Maven Central does not serve.
 * Only the banner size that Ads uses is here.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
