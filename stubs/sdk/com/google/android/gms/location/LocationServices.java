// Stand-in for Play services location: the fused API hands on to the device's
// android.location.LocationManager (GPS and network providers), so whatever feeds that manager,
// e.g. Robolectric's ShadowLocationManager, feeds the app.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NotRequiredOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new ManagerBackedApi();

    private LocationServices() {
    }

    private static final class ManagerBackedApi implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        /** The newest last-known fix of the GPS and network providers, or null if there is none. */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // Reads the LocationManager's last known fixes directly, unlike Play services, which
            // keeps its own fused last location.
            LocationManager manager = manager(client);
            Location newest = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException noSuchProvider) {
                    continue;
                }
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        /** Listens to the GPS provider on the main looper; asking again replaces the old request. */
        @Override
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
            LocationManager manager = manager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Only the GPS provider, the interval and the smallest displacement are used here; the
            // priority and the fastest interval are ignored, whereas Play services fuses providers
            // and takes both into account.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                    request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
            forwarders.put(listener, forwarder);
        }

        @Override
        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                manager(client).removeUpdates(forwarder);
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
