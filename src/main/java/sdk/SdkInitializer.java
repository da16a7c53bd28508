/*
 * Sets the rewarded-video SDK's user id from the device's Android ID and registers a listener that
 * answers a reward on the wheel's placement by sending the wheel screen's handler a message whose
 * obj is a JSON object with key sm set to MySpinnerClass.MSG_SPIN. init does both steps once;
 * listenForSpin can be called again on its own to restore this listener after another one has
 * replaced it.
 */
package sdk;

import android.app.Activity;
import android.os.Message;
import android.provider.Settings;

import com.dorlario.gulamchor.MySpinnerClass;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

import utility.EventNames;

/**
 * Starts the rewarded-video SDK for this user. Its listener turns a rewarded wheel video into
 * MSG_SPIN for the wheel screen.
 */
public class SdkInitializer {
    public static String userId;

    public static void init(Activity activity) {
        // The id is also kept in userId.
        userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        IronSource.setUserId(userId);
        listenForSpin();
    }

    /**
     * Sets the wheel's rewarded-video listener again, since a reward dialog sets its own.
     */
    public static void listenForSpin() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Rewards for other placements, or arriving while the wheel screen has no handler,
                // are ignored.
                if (EventNames.spinnerStart.equals(placement.getPlacementName())
                        && MySpinnerClass.messageHandler != null) {
                    try {
                        JSONObject data = new JSONObject();
                        // The action travels in the sm key of the JSON object in obj, and the
                        // message's what code stays 0.
                        data.put("sm", MySpinnerClass.MSG_SPIN);
                        Message message = new Message();
                        message.obj = data;
                        // send queues the message on the main looper, so the wheel screen handles
                        // it there, whatever thread the callback runs on.
                        MySpinnerClass.messageHandler.send(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The remaining callbacks are required by the listener interface and do nothing here.
            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
            }
        });
    }
}
