// Stand-in for the IronSource mediation SDK (obfuscated name kept): the rewarded-video listener.
// a() opened, y_() started, d() ended, a(k) rewarded for that placement, x_() closed,
// b(k) clicked, a_(boolean) availability changed, a_(error) show failed.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;

public interface r {

    void d();

    void y_();

    void a_(boolean available);

    void x_();

    void a();

    void b(k placement);

    void a(k placement);

    void a_(b_2 error);
}
