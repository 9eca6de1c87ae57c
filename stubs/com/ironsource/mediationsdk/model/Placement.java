// Stand-in for the ironSource mediation SDK (not the real SDK): the placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
