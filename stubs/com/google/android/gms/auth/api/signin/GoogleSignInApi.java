// Stand-in for the Google Sign-In SDK: reads a sign-in result from the activity-result Intent
// (the type of com.google.android.gms.auth.api.Auth.GoogleSignInApi). A result carrying an account
// under GoogleSignInResult.EXTRA_ACCOUNT succeeds and makes later silent sign-ins
// (GoogleSignInClient.silentSignIn()) succeed with it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInResult.EXTRA_ACCOUNT);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id);
        GoogleSignInClient.signedInAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
