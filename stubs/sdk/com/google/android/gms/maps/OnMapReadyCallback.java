// Stand-in for the Google Maps ready callback: handed the map once it can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
