/*
 * Holds bus, driver and supervisor ids plus a numeric trip type, which Gson writes under the
 * annotated keys. Values are fixed at construction, since the class has no setters or getters.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

/**
 * This is Model Class( Object ) For Start Trip
 */
public class StartTripRequest
{
    // Data Member
    @SerializedName("BusId")
    private String BusId;

    @SerializedName("DriverId")
    private String DriverId;

    @SerializedName("SupervisorId")
    private String SupervisorId;

    @SerializedName("TripType")
    private int TripType;

    //Constructor

    public StartTripRequest(String busId, String driverId, String supervisorId, int tripType)
    {
        BusId = busId;
        DriverId = driverId;
        SupervisorId = supervisorId;
        TripType = tripType;
    }
}
