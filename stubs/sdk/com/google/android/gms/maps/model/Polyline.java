// Stand-in for a Google Maps polyline: keeps the options it was drawn with. Made only by
// GoogleMap.addPolyline, whose override of remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {

    private final PolylineOptions options;

    protected Polyline(PolylineOptions options) {
        this.options = options;
    }

    /** Takes the line off its map (the map's override does that). */
    public void remove() {
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }
}
