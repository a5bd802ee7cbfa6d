/*
 * Checks whether Google Play services can be used from a context. It returns true when the
 * services are available, or when a user-resolvable error dialog has been shown for an Activity
 * context.
 */
package com.chartboost.sdk.requests;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesHelper {

    public static boolean checkPlayServices(Context context) {
        boolean playServicesAvailable = false;
        int requestCode = 9000;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // 0 means Google Play services is available
        if (result != 0) {
            // A non-Activity context or an unresolvable error leaves the result false; 9000 is
            // passed as the dialog's request code.
            if (googleAPI.isUserResolvableError(result) && (context instanceof Activity)) {
                Dialog dialog = googleAPI.getErrorDialog((Activity)context, result, requestCode);

                dialog.show();
                playServicesAvailable = true;
            }
        } else if (result == 0) {
            playServicesAvailable = true;
        }

        return playServicesAvailable;
    }
}
