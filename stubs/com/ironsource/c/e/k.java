// Stand-in for the IronSource mediation SDK (obfuscated name kept): a rewarded-video placement,
// known by its name.
package com.ironsource.c.e;

public class k {

    private final String placementName;

    public k(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
