// Stand-in for the ironSource mediation SDK (not the real SDK): the integration check; it checks nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {}
}
