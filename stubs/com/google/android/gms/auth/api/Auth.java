// Stand-in for the Google auth API entry point: GoogleSignInApi reads the result of an
// interactive sign-in from its activity-result Intent (see signin.GoogleSignInResult.EXTRA_ACCOUNT).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
