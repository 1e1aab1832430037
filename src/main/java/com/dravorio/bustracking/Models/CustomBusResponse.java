/*
 * Gson target for the same JSON keys as the bus response model, except that tripStatus and
 * tripIsStarted are read as primitive booleans instead of String and Object. When either key is
 * absent, its field stays false. Those two fields have getters but no setters, so only
 * deserialization fills them.
 */
package com.dravorio.bustracking.Models;

import com.google.gson.annotations.SerializedName;

public class CustomBusResponse {
    @SerializedName("Status")
    private boolean isStatus;
    @SerializedName("id")
    private Long id;
    @SerializedName("latMap")
    private Double latMap;
    @SerializedName("lngMap")
    private Double lngMap;
    @SerializedName("busSpeed")
    private int busSpeed;
    @SerializedName("tripId")
    private String tripId;
    /**
     * Bound to the tripStatus key but typed as a primitive boolean, so it is false unless the JSON
     * supplies true.
     */
    @SerializedName("tripStatus")
    private boolean tripStatusAsBoolean;
    @SerializedName("Lat")
    private String lat;
    @SerializedName("Long")
    private String lng;
    /**
     * Filled only from the Speed key, separately from busSpeed, and 0 when that key is missing.
     */
    @SerializedName("Speed")
    private int Speed;
    @SerializedName("tripIsStarted")
    private boolean tripIsStartedAsBoolean;

    /**
     * Debug output that starts with the BusResponse prefix and prints both boolean fields under
     * their JSON key names.
     */
    @Override
    public String toString() {
        return "BusResponse{" +
                "isStatus=" + isStatus +
                ", id='" + id + '\'' +
                ", latMap='" + latMap + '\'' +
                ", lngMap='" + lngMap + '\'' +
                ", busSpeed='" + busSpeed + '\'' +
                ", tripId='" + tripId + '\'' +
                ", tripStatus='" + tripStatusAsBoolean + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", Speed=" + Speed +
                ", tripIsStarted=" + tripIsStartedAsBoolean +
                '}';
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setStatus(boolean status) {
        isStatus = status;
    }

    public Double getLatMap() {
        return latMap;
    }

    public void setLatMap(Double latMap) {
        this.latMap = latMap;
    }

    public Double getLngMap() {
        return lngMap;
    }

    public void setLngMap(Double lngMap) {
        this.lngMap = lngMap;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBusSpeed() {
        return busSpeed;
    }

    public void setBusSpeed(int busSpeed) {
        this.busSpeed = busSpeed;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * Returns the tripStatus key as read by Gson, false if it was absent.
     */
    public boolean isTripStatusAsBoolean() {
        return tripStatusAsBoolean;
    }

    /**
     * Returns the tripIsStarted key as read by Gson, false if it was absent.
     */
    public boolean isTripIsStartedAsBoolean() {
        return tripIsStartedAsBoolean;
    }
}
