package handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A screen's handler on the main looper. send queues a message; dispatchGameMessage handles it at
 * once, on the calling thread.
 */
public class DelayHandler extends Handler {

    public DelayHandler(Activity activity, String name) {
        super(Looper.getMainLooper());
    }

    public void send(Message message) {
        sendMessage(message);
    }

    public void dispatchGameMessage(Message message) {
        handleMessage(message);
    }
}
