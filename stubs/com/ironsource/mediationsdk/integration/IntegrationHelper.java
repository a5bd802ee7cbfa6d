/*
 * Stand-in for IronSource mediation's IntegrationHelper (com.ironsource.mediationsdk.integration), which can't be had
 * here. The stand-in SDK has no network adapters to check, so it only logs that.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource stand-in: no mediation adapters to validate");
    }
}
