// Stand-in for the Google Sign-In SDK (obfuscated name kept): the sign-in client.
// b() is the silent sign-in: a real Task that fails until an interactive sign-in result carrying
// an account has been read through com.google.android.gms.auth.api.a_2.h.a(data); after that it
// succeeds with that account (kept for the whole process).
// a() is the interactive sign-in Intent, with action d_2.ACTION_SIGN_IN.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class d_2 {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** The account of the last successful interactive sign-in, or null. */
    static GoogleSignInAccount signedInAccount;

    d_2() {
    }

    public Task<GoogleSignInAccount> b() {
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(account);
    }

    public Intent a() {
        return new Intent(ACTION_SIGN_IN);
    }
}
