// Stand-in for the Google Play Games SDK (obfuscated name kept): gives the leaderboards client
// for a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class c_2 {

    private c_2() {
    }

    public static LeaderboardsClient a(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
