// Stand-in for the Google Sign-In SDK (obfuscated name kept): the result of an interactive
// sign-in. c() is success, a() the account, b() the status (SignInStatus, whose a() is the
// message).
// A sign-in result Intent carries the account's email/id under the String extra
// f_2.EXTRA_ACCOUNT ("com.google.android.gms.auth.EXTRA_ACCOUNT"); null data or no extra is a
// failure whose status message is null.
package com.google.android.gms.auth.api.signin;

public class f_2 {

    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.EXTRA_ACCOUNT";

    private final GoogleSignInAccount account;
    private final SignInStatus status;

    f_2(GoogleSignInAccount account, SignInStatus status) {
        this.account = account;
        this.status = status;
    }

    public boolean c() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }

    public SignInStatus b() {
        return status;
    }
}
