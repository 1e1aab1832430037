// Stand-in for the Google Maps camera-update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Needs no MapsInitializer here, unlike Play services.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        if (position == null) {
            throw new NullPointerException("CameraPosition must not be null");
        }
        return new CameraUpdate(position);
    }
}
