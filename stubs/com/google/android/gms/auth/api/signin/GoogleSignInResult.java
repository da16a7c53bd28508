// Stand-in for the Google Sign-In SDK: the result of an interactive sign-in, with the real
// Status of play-services-basement (a failure's status message is null).
// A sign-in result Intent carries the account's email/id under the String extra
// EXTRA_ACCOUNT ("com.google.android.gms.auth.EXTRA_ACCOUNT"); null data or no extra is a
// failure.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.EXTRA_ACCOUNT";

    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
