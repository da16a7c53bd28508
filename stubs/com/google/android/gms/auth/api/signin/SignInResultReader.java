// Stand-in for the Google Sign-In SDK: reads a sign-in result from the activity-result Intent
// (the type of com.google.android.gms.auth.api.a_2.h). A result carrying an account under
// f_2.EXTRA_ACCOUNT succeeds and makes later silent sign-ins (d_2.b()) succeed with it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class SignInResultReader {

    public f_2 a(Intent data) {
        String id = data == null ? null : data.getStringExtra(f_2.EXTRA_ACCOUNT);
        if (id == null || id.isEmpty()) {
            return new f_2(null, new SignInStatus(null));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id);
        d_2.signedInAccount = account;
        return new f_2(account, new SignInStatus(null));
    }
}
