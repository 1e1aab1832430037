/*
 * Holds a trip id and a free-text note, which Gson writes under the keys TripId and Note; the
 * class has no getters.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

public class EndTripRequest {

    @SerializedName("TripId")
    private String TripId;

    @SerializedName("Note")
    private String Note;

    //Constructor


    public EndTripRequest(String tripId, String note) {
        TripId = tripId;
        Note = note;
    }
}
