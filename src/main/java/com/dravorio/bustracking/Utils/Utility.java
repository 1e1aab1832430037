/*
 * Keeps the access token in a static field shared across the whole process. Also reports whether
 * location can be obtained from either the GPS provider or the network provider.
 */
package com.dravorio.bustracking.Utils;

import android.content.Context;
import android.location.LocationManager;

public class Utility {

    /**
     * Access token of the logged-in user, sent verbatim as the Authorization header.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Utility.token = token;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either provider is on, so a device with GPS off but network location
        // on still counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
