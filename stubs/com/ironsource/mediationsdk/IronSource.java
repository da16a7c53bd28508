// Stand-in for the IronSource mediation SDK: the static entry point for interstitials and
// rewarded videos. Everything is reported at once, on the caller's thread.
// Interstitials never fill: isInterstitialReady() is false and loadInterstitial() reports
// onInterstitialAdLoadFailed(error). A rewarded video is always available:
// showRewardedVideo(placement) reports opened, started, ended, rewarded (with a Placement named
// after the placement) and closed to the rewarded-video listener.
// Test switches:
//   IronSource.interstitialForTests: INTERSTITIAL_NONE (default, never ready), INTERSTITIAL_READY
//     (ready; showInterstitial() reports opened then closed) or INTERSTITIAL_SHOW_FAILS (ready;
//     showInterstitial() reports show failed). After showInterstitial() it goes back to
//     INTERSTITIAL_NONE.
//   IronSource.rewardedAvailableForTests: true by default; false makes isRewardedVideoAvailable()
//     false and showRewardedVideo(placement) report show failed.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public static final int INTERSTITIAL_NONE = 0;
    public static final int INTERSTITIAL_READY = 1;
    public static final int INTERSTITIAL_SHOW_FAILS = 2;

    /** Test-only: the interstitial state, one of the INTERSTITIAL_ constants. */
    public static int interstitialForTests = INTERSTITIAL_NONE;

    /** Test-only: whether a rewarded video is available. */
    public static boolean rewardedAvailableForTests = true;

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static String userId;

    private IronSource() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialForTests != INTERSTITIAL_NONE;
    }

    /** Loads an interstitial: nothing fills unless a test made one ready. */
    public static void loadInterstitial() {
        if (!isInterstitialReady() && interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        }
    }

    /** Shows the ready interstitial. */
    public static void showInterstitial() {
        int state = interstitialForTests;
        interstitialForTests = INTERSTITIAL_NONE;
        if (interstitialListener == null) {
            return;
        }
        if (state == INTERSTITIAL_READY) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdClosed();
        } else {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailableForTests;
    }

    /** Shows a rewarded video for the named placement. */
    public static void showRewardedVideo(String placementName) {
        if (rewardedListener == null) {
            return;
        }
        if (!rewardedAvailableForTests) {
            rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        rewardedListener.onRewardedVideoAdOpened();
        rewardedListener.onRewardedVideoAdStarted();
        rewardedListener.onRewardedVideoAdEnded();
        rewardedListener.onRewardedVideoAdRewarded(new Placement(placementName));
        rewardedListener.onRewardedVideoAdClosed();
    }
}
