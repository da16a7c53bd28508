// Stand-in for the Google auth API entry point (obfuscated name kept): h reads the result of an
// interactive sign-in from its activity-result Intent (see signin.f_2.EXTRA_ACCOUNT).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.SignInResultReader;

public class a_2 {

    public static final SignInResultReader h = new SignInResultReader();

    private a_2() {
    }
}
