// Stand-in for the Google Sign-In SDK: the status of a sign-in result; a() is its message, which
// may be null.
package com.google.android.gms.auth.api.signin;

public class SignInStatus {

    private final String message;

    SignInStatus(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
