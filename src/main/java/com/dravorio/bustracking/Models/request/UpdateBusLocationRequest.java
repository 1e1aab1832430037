/*
 * Packs one location sample (latitude, longitude, an integer speed and the trip id) into the keys
 * LatMap, LngMap, BusSpeed and TripId. The primitive fields are always written, so a zero value is
 * sent rather than omitted.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

/**
 * This is Model Class( Object ) For Updating Bus Location
 */
public class UpdateBusLocationRequest
{

    // Data Member
    @SerializedName("LatMap")
    private double LatMap;

    @SerializedName("LngMap")
    private double LngMap;

    @SerializedName("BusSpeed")
    private int BusSpeed;

    @SerializedName("TripId")
    private String TripId;

    //Constructor


    public UpdateBusLocationRequest(double latMap, double lngMap, int busSpeed, String tripId) {
        LatMap = latMap;
        LngMap = lngMap;
        BusSpeed = busSpeed;
        TripId = tripId;
    }
}
