// Stand-in for the IronSource mediation SDK (obfuscated name kept): the interstitial listener.
// A() ready, b_(error) load failed, B() opened, C() closed, c(error) show failed, D() shown,
// E() clicked.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

public interface i {

    void A();

    void b_(b_2 error);

    void B();

    void C();

    void c(b_2 error);

    void D();

    void E();
}
