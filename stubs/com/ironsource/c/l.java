// Stand-in for the IronSource mediation SDK (obfuscated name kept): the static entry point for
// interstitials and rewarded videos. Everything is reported at once, on the caller's thread.
// Interstitials never fill: d() is false and b() reports b_(error) to the interstitial listener.
// A rewarded video is always available: b(placement) reports a() opened, y_() started, d() ended,
// a(k) rewarded (k named after the placement) and x_() closed to the rewarded listener.
// Test switches:
//   l.interstitialForTests: INTERSTITIAL_NONE (default, never ready), INTERSTITIAL_READY (d() is
//     true; c() reports B() then C()) or INTERSTITIAL_SHOW_FAILS (d() is true; c() reports
//     c(error)). After c() it goes back to INTERSTITIAL_NONE.
//   l.rewardedAvailableForTests: true by default; false makes a() false and b(placement) report
//     a_(error) show failed.
package com.ironsource.c;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;
import com.ironsource.c.f.i;
import com.ironsource.c.f.r;

public class l {

    public static final int INTERSTITIAL_NONE = 0;
    public static final int INTERSTITIAL_READY = 1;
    public static final int INTERSTITIAL_SHOW_FAILS = 2;

    /** Test-only: the interstitial state, one of the INTERSTITIAL_ constants. */
    public static int interstitialForTests = INTERSTITIAL_NONE;

    /** Test-only: whether a rewarded video is available. */
    public static boolean rewardedAvailableForTests = true;

    private static i interstitialListener;
    private static r rewardedListener;
    private static String userId;

    private l() {
    }

    public static void a(String id) {
        userId = id;
    }

    public static void a(i listener) {
        interstitialListener = listener;
    }

    public static void a(r listener) {
        rewardedListener = listener;
    }

    /** Whether an interstitial is ready. */
    public static boolean d() {
        return interstitialForTests != INTERSTITIAL_NONE;
    }

    /** Loads an interstitial: nothing fills unless a test made one ready. */
    public static void b() {
        if (!d() && interstitialListener != null) {
            interstitialListener.b_(new b_2(509, "No ads to show"));
        }
    }

    /** Shows the ready interstitial. */
    public static void c() {
        int state = interstitialForTests;
        interstitialForTests = INTERSTITIAL_NONE;
        if (interstitialListener == null) {
            return;
        }
        if (state == INTERSTITIAL_READY) {
            interstitialListener.B();
            interstitialListener.C();
        } else {
            interstitialListener.c(new b_2(509, "No ads to show"));
        }
    }

    /** Whether a rewarded video is available. */
    public static boolean a() {
        return rewardedAvailableForTests;
    }

    /** Shows a rewarded video for the named placement. */
    public static void b(String placementName) {
        if (rewardedListener == null) {
            return;
        }
        if (!rewardedAvailableForTests) {
            rewardedListener.a_(new b_2(509, "No ads to show"));
            return;
        }
        rewardedListener.a();
        rewardedListener.y_();
        rewardedListener.d();
        rewardedListener.a(new k(placementName));
        rewardedListener.x_();
    }
}
