/*
 * Carries two coordinate pairs, a current one and a student one, that Gson serialises under
 * CurrentLat, CurrentLng, StudentLat and StudentLng. All four are Strings, so they appear quoted
 * in the JSON, for example "CurrentLat":"24.7" rather than a bare number.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

public class GetRouteRequest {
    @SerializedName("CurrentLat")
    private String CurrentLat;
    @SerializedName("CurrentLng")
    private String CurrentLng;
    @SerializedName("StudentLat")
    private String StudentLat;
    @SerializedName("StudentLng")
    private String StudentLng;

    //Constructor

    public GetRouteRequest(String currentLat, String currentLng, String studentLat, String studentLng) {
        CurrentLat = currentLat;
        CurrentLng = currentLng;
        StudentLat = studentLat;
        StudentLng = studentLng;
    }
}
