// Stand-in for the Google Sign-In SDK: sign-in options. Only the games options exist; the
// stand-in client ignores them.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The games sign-in options. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
