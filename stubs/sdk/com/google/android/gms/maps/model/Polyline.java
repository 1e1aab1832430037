// Stand-in for a Google Maps polyline: keeps its points, width and color. Made only by
// GoogleMap.addPolyline, whose override of remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;

    protected Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    /** Takes the line off its map (the map's override does that). */
    public void remove() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
