/*
 * Holds the values Gson writes when reporting one student's status within a trip, set once in the
 * constructor with no getters or setters.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

/**
 * This is Model Class( Object ) For Sending Student Status
 */
public class SendStudentStatusRequest
{

    // Data Member
    @SerializedName("TripId")
    private String TripId;

    @SerializedName("StudentId")
    private String StudentId;

    /**
     * The JSON key is written exactly as spelled in the annotation, so renaming the field leaves
     * the key unchanged, while editing the annotation changes the name sent.
     */
    @SerializedName("TotalWatingTime")
    private int TotalWatingTime;

    @SerializedName("Status")
    private int Status;

    @SerializedName("TripType")
    private int TripType;

    @SerializedName("FirstName")
    private String FirstName;

    /**
     * As primitives, the int fields and IsStudent are always present in the JSON, as 0 or false if
     * so passed, while null Strings are dropped under Gson's default settings.
     */
    @SerializedName("IsStudent")
    private boolean IsStudent;

    //Constructor

    public SendStudentStatusRequest(String tripId,
                                    String studentId,
                                    int totalWatingTime,
                                    int status,
                                    int tripType,
                                    String firstName, boolean isStudent) {
        TripId = tripId;
        StudentId = studentId;
        TotalWatingTime = totalWatingTime;
        Status = status;
        TripType = tripType;
        FirstName = firstName;
        IsStudent = isStudent;
    }
}
