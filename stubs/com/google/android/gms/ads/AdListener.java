// Stand-in for the Google Mobile Ads SDK: the ad event callbacks. Every method does nothing
// unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
