/*
 * Location permission checks, rationale queries and requests, each delegating to PermissionsHelper
 * with ACCESS_FINE_LOCATION as the only permission.
 */
package com.ls.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

public class LocationPermissionsHelper {

    public static boolean hasRequiredLocationPermissions(Context context) {
        return PermissionsHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean shouldShowLocationPermissionsExplanation(Activity activity) {
        return PermissionsHelper.shouldShowPermissionExplanation(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The outcome arrives in the activity's permission-result callback, tagged with requestCode.
     */
    public static void requestLocationPermissions(Activity activity, int requestCode) {
        PermissionsHelper.requestPermissions(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
    }

}
