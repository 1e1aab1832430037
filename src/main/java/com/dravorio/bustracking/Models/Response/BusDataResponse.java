/*
 * Holds one server reply that Gson fills from the JSON keys named in the annotations, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. The nested supervisor record travels inside as its
 * own Parcelable. Every field is a boxed or reference type, so any of them may be null after
 * parsing.
 */
package com.dravorio.bustracking.Models.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.SuperVisorData;

import java.util.ArrayList;
import java.util.List;

public class BusDataResponse implements Parcelable {


    /**
     * Gson uses this no-argument constructor, so the Buses initializer still runs and a reply with
     * no Buses key leaves an empty list rather than null.
     */
    public BusDataResponse() {
    }
    @SerializedName("SuperVisorData")
    @Expose
    private SuperVisorData superVisorData;
    /**
     * Starts non-null because the Parcel constructor appends into this existing list with readList
     * instead of assigning a new one.
     */
    @SerializedName("Buses")
    @Expose
    private List<Bus> Buses = new ArrayList<>();

    @SerializedName("SchoolLat")
    @Expose
    private Double schoolLat;
    @SerializedName("SchoolLng")
    @Expose
    private Double schoolLng;
    @SerializedName("TripType")
    @Expose
    private Integer tripType;
    @SerializedName("CurrentTripId")
    @Expose
    private String currentTripId;
    @SerializedName("TripEnded")
    @Expose
    private Boolean tripEnded;
    /**
     * Unlike the other keys, this JSON key starts in lower case and must stay that way to be
     * matched; the getter and setter drop the is prefix.
     */
    @SerializedName("isSupervisor")
    @Expose
    private Boolean isSupervisor;

    /**
     * Must read the same eight values in the same order as writeToParcel writes them. Swapping two
     * lines either fails the cast with ClassCastException or silently swaps same-typed values such
     * as schoolLat and schoolLng.
     */
    protected BusDataResponse(Parcel in) {
        // readValue needs a class loader that can find the CREATOR of the Parcelable class it
        // finds in the parcel.
        superVisorData = (SuperVisorData) in.readValue(SuperVisorData.class.getClassLoader());
        in.readList(Buses, Bus.class.getClassLoader());
        schoolLat = (Double) in.readValue(Double.class.getClassLoader());
        schoolLng = (Double) in.readValue(Double.class.getClassLoader());
        tripType = (Integer) in.readValue(Integer.class.getClassLoader());
        currentTripId = (String) in.readValue(String.class.getClassLoader());
        tripEnded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSupervisor = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<BusDataResponse> CREATOR = new Creator<BusDataResponse>() {
        @Override
        public BusDataResponse createFromParcel(Parcel in) {
            return new BusDataResponse(in);
        }

        @Override
        public BusDataResponse[] newArray(int size) {
            return new BusDataResponse[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type and accepts null, which lets the nullable boxed
        // fields round-trip.
        dest.writeValue(superVisorData);
        dest.writeList(Buses);
        dest.writeValue(schoolLat);
        dest.writeValue(schoolLng);
        dest.writeValue(tripType);
        dest.writeValue(currentTripId);
        dest.writeValue(tripEnded);
        dest.writeValue(isSupervisor);
    }

    public SuperVisorData getSuperVisorData() {
        return superVisorData;
    }

    public void setSuperVisorData(SuperVisorData superVisorData) {
        this.superVisorData = superVisorData;
    }

    public List<Bus> getBuses() {
        return Buses;
    }

    public void setBuses(List<Bus> buses) {
        this.Buses = buses;
    }

    public Double getSchoolLat() {
        return schoolLat;
    }

    public void setSchoolLat(Double schoolLat) {
        this.schoolLat = schoolLat;
    }

    public Double getSchoolLng() {
        return schoolLng;
    }

    public void setSchoolLng(Double schoolLng) {
        this.schoolLng = schoolLng;
    }

    public Integer getTripType() {
        return tripType;
    }

    public void setTripType(Integer tripType) {
        this.tripType = tripType;
    }

    public String getCurrentTripId() {
        return currentTripId;
    }

    public void setCurrentTripId(String currentTripId) {
        this.currentTripId = currentTripId;
    }

    /**
     * Returns null when the reply had no TripEnded value, so unboxing the result into a boolean
     * would throw NullPointerException.
     */
    public Boolean getTripEnded() {
        return tripEnded;
    }

    public void setTripEnded(Boolean tripEnded) {
        this.tripEnded = tripEnded;
    }

    public Boolean getSupervisor() {
        return isSupervisor;
    }

    public void setSupervisor(Boolean supervisor) {
        isSupervisor = supervisor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
