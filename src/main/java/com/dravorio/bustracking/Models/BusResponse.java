/*
 * Gson target for a server reply about a bus position. It carries a status flag, coordinates in
 * two forms (Double latMap/lngMap and String Lat/Long), two speed values and trip details. The
 * class has no logic beyond accessors and a debug string. When the JSON lacks a key, primitive
 * fields stay false or 0, while boxed and String fields stay null.
 */
package com.dravorio.bustracking.Models;

import com.google.gson.annotations.SerializedName;

public class BusResponse {
   /**
    * Primitive boolean, so a reply without a Status key reads as false.
    */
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
   @SerializedName("tripStatus")
    private String tripStatus;
   /**
    * Lat and Long are kept as the text the server sent, so callers must parse them before using
    * them as numbers.
    */
   @SerializedName("Lat")
    private String lat;
   @SerializedName("Long")
    private String lng;
   /**
    * A separate int from busSpeed. Each is filled only from its own JSON key and defaults to 0.
    */
   @SerializedName("Speed")
    private int Speed;
   /**
    * Typed as Object, so Gson stores whatever JSON type arrives, for example a Boolean for
    * true/false, a String for quoted text or a Double for a number.
    */
   @SerializedName("tripIsStarted")
    private Object tripIsStarted;

    /**
     * Lets Gson create an instance before it fills fields from the JSON.
     */
    public BusResponse() {
    }

    /**
     * Sets every field except tripIsStarted, which stays null.
     */
    public BusResponse(boolean isStatus, Long id, Double latMap, Double lngMap, int busSpeed, String tripId, String tripStatus, String lat, String lng, int speed) {
        this.isStatus = isStatus;
        this.id = id;
        this.latMap = latMap;
        this.lngMap = lngMap;
        this.busSpeed = busSpeed;
        this.tripId = tripId;
        this.tripStatus = tripStatus;
        this.lat = lat;
        this.lng = lng;
        Speed = speed;
    }

    /**
     * Debug string that wraps most values, including numbers, in single quotes. A null prints as
     * the text null.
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
                ", tripStatus='" + tripStatus + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", Speed=" + Speed +
                ", tripIsStarted=" + tripIsStarted +
                '}';
    }

    public Object getTripIsStarted() {
        return tripIsStarted;
    }

    public void setTripIsStarted(Object tripIsStarted) {
        this.tripIsStarted = tripIsStarted;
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

    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}
