/*
 * Holds one latitude and longitude pair, set only in the constructor; both are boxed, so either
 * can be null.
 */
package com.dravorio.bustracking.Models;

public class SchoolLocation {

    private Double lat;
    private Double lng;

    public SchoolLocation(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
