// Stand-in for the Google Mobile Ads SDK: a full-screen interstitial ad. It never fills:
// isLoaded() stays false and loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL).
// Test switch: with InterstitialAd.fillForTests = true, loadAd makes the ad loaded (and reports
// onAdLoaded); show() then reports onAdClosed() at once (shown and closed) and the ad is no
// longer loaded until the next loadAd.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** Test-only: when true, loadAd fills the ad. */
    public static boolean fillForTests = false;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = fillForTests;
        if (listener != null) {
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
