// Stand-in for the Google Sign-In SDK (obfuscated name kept): makes the sign-in client.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class a_2 {

    private a_2() {
    }

    public static d_2 a(Activity activity, GoogleSignInOptions options) {
        return new d_2();
    }
}
