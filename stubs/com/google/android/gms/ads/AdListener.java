/*
 * Stand-in for the ad SDK's AdListener (Google Mobile Ads), which is not served here: only the
 * callbacks InterstitialAdListener overrides, each doing nothing, as the SDK's base class does.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
