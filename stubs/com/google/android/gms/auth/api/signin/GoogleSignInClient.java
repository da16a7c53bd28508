// Stand-in for the Google Sign-In SDK: the sign-in client.
// silentSignIn() is a real Task that fails until an interactive sign-in result carrying an
// account has been read through Auth.GoogleSignInApi.getSignInResultFromIntent(data); after that
// it succeeds with that account (kept for the whole process).
// getSignInIntent() is the interactive sign-in Intent, with action ACTION_SIGN_IN.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** The account of the last successful interactive sign-in, or null. */
    static GoogleSignInAccount signedInAccount;

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
