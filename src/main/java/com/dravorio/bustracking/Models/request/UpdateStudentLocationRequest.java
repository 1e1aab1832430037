/*
 * Carries a new latitude and longitude for one student, together with an employee id and a trip
 * type, which Gson serialises under the annotated keys; the class has no accessors.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

/**
 * This is Model Class( Object ) For Update Student Location
 */
public class UpdateStudentLocationRequest
{
    // Data Member
    @SerializedName("StudentId")
    private String StudentId;

    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("TripType")
    private int TripType;

    @SerializedName("LatValue")
    private double LatValue;

    @SerializedName("LngValue")
    private double LngValue;

    //Constructor


    public UpdateStudentLocationRequest(String studentId,
                                        String employeeId,
                                        int tripType,
                                        double latValue,
                                        double lngValue) {
        // Both ids are Strings and may be null, in which case Gson's default settings omit that
        // key; the int and double fields are always written.
        StudentId = studentId;
        EmployeeId = employeeId;
        TripType = tripType;
        LatValue = latValue;
        LngValue = lngValue;
    }


}
