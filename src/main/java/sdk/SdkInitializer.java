package sdk;

import android.app.Activity;
import android.os.Message;
import android.provider.Settings;

import com.dorlario.gulamchor.MySpinnerClass;
import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;
import com.ironsource.c.f.r;
import com.ironsource.c.l;

import org.json.JSONObject;

import utility.EventNames;

/**
 * Starts the rewarded-video SDK for this user. Its listener turns a rewarded wheel video into
 * MSG_SPIN for the wheel screen.
 */
public class SdkInitializer {
    public static String userId;

    public static void init(Activity activity) {
        userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        l.a(userId);
        listenForSpin();
    }

    /**
     * Sets the wheel's rewarded-video listener again, since a reward dialog sets its own.
     */
    public static void listenForSpin() {
        l.a(new r() {
            @Override
            public void a(k placement) {
                if (EventNames.spinnerStart.equals(placement.getPlacementName())
                        && MySpinnerClass.messageHandler != null) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("sm", MySpinnerClass.MSG_SPIN);
                        Message message = new Message();
                        message.obj = data;
                        MySpinnerClass.messageHandler.send(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void d() {
            }

            @Override
            public void y_() {
            }

            @Override
            public void a_(boolean available) {
            }

            @Override
            public void x_() {
            }

            @Override
            public void a() {
            }

            @Override
            public void b(k placement) {
            }

            @Override
            public void a_(b_2 error) {
            }
        });
    }
}
