// Stand-in for a Google Maps marker: keeps what it was given. Made only by GoogleMap.addMarker,
// which hooks remove() and showInfoWindow() up to its map. getInfoWindowView() is stand-in only.
package com.google.android.gms.maps.model;

import android.view.View;

public class Marker {

    private final LatLng position;
    private final String title;
    private String snippet;
    private Object tag;
    private float rotation;
    /** Set by the owning map when it shows the info window. */
    protected boolean infoWindowShown;
    /** The view the map's InfoWindowAdapter gave for the shown info window (null: default window). */
    protected View infoWindowView;

    protected Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /** Takes the marker off its map (the map's override does that) and closes its info window. */
    public void remove() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    /** Asks the map's InfoWindowAdapter for the window (the map's override does that). */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
