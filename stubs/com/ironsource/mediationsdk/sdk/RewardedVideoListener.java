// Stand-in for the IronSource mediation SDK: the rewarded-video listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdStarted();

    /**
     * IronSource here never reports availability changes, unlike the real SDK.
     */
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClicked(Placement placement);

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdShowFailed(IronSourceError error);
}
