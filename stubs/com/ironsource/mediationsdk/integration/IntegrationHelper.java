/*
 * Stand-in for the ironSource mediation SDK's integration check: there is no ad SDK to check, so
 * it only logs that; sends nothing.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "no ad SDK in this build: nothing to validate");
    }
}
