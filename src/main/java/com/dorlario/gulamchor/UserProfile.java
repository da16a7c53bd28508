/*
 * Converts a length in density-independent pixels to whole pixels with the activity's display
 * metrics, dropping any fraction.
 */
package com.dorlario.gulamchor;

import android.app.Activity;
import android.util.TypedValue;

public class UserProfile {

    public static int dpToPx(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }
}
