/*
 * Pairs a supervisor id with a bus id, which Gson serializes under SupervisorId and BusId.
 * Instances pass between Android components as a Parcelable. The public constructor takes both
 * ids, and the protected one rebuilds an instance from a parcel in the order writeToParcel wrote
 * them.
 */
package com.dravorio.bustracking.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GpsStatus implements Parcelable
{

    @SerializedName("SupervisorId")
    @Expose
    private String supervisorId;
    @SerializedName("BusId")
    @Expose
    private String busId;

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param supervisorId The SupervisorId
     * @param busId The BusId
     */
    public GpsStatus(String supervisorId, String busId) {
        this.supervisorId = supervisorId;
        this.busId = busId;
    }


    /**
     *
     * @return
     * The supervisorId
     */
    public String getSupervisorId() {
        return supervisorId;
    }

    /**
     *
     * @param supervisorId
     * The SupervisorId
     */
    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    /**
     *
     * @return
     * The busId
     */
    public String getBusId() {
        return busId;
    }

    /**
     *
     * @param busId
     * The BusId
     */
    public void setBusId(String busId) {
        this.busId = busId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each string, so a null id survives the round trip. The supervisor id
        // goes first and the bus id second, and the reader keeps that order.
        dest.writeValue(supervisorId);
        dest.writeValue(busId);
    }

    protected  GpsStatus(Parcel in) {
        this.supervisorId = (String) in.readValue(String.class.getClassLoader());
        this.busId = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android calls this CREATOR to rebuild GpsStatus objects from a parcel.
     */
    public static final Parcelable.Creator<GpsStatus> CREATOR = new
            Parcelable.Creator<GpsStatus>() {
        @Override
        public GpsStatus createFromParcel(Parcel source) {
            return new GpsStatus(source);
        }

        @Override
        public GpsStatus[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new GpsStatus[size];
        }
    };
}
