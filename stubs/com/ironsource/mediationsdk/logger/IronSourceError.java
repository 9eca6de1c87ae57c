// Stand-in for the ironSource mediation SDK (not the real SDK): an ad error; the stand-in never reports one.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
