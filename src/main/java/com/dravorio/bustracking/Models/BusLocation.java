/*
 * Describes one reported bus position for a trip, with speed, coordinates, status text, an action
 * time string and a started flag. Gson maps it to and from JSON, and the @Entity annotation makes
 * it a Room table. Room assigns the integer id on insert, while the other fields carry the
 * server's data. Instances cross Android component boundaries as a Parcelable, whose writer and
 * reader must keep the order given in the writeToParcel comment.
 */
package com.dravorio.bustracking.Models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room creates a table for this class, with one column per persisted field.
 */
@Entity
public class BusLocation implements Parcelable {

    @Expose
    @SerializedName("TripId")
    private String tripId;
    @Expose
    @SerializedName("BusSpeed")
    private Integer busSpeed;
    @Expose
    @SerializedName("LatMap")
    private Double latMap;
    @Expose
    @SerializedName("LngMap")
    private Double lngMap;
    /**
     * Room takes column names from field names, so renaming this capitalised field or
     * ActionDateTime changes the column and needs a schema migration.
     */
    @Expose
    @SerializedName("TripStatus")
    private String TripStatus;

    @Expose
    @SerializedName("ActionDateTime")
    private String ActionDateTime;

    public String getActionDateTime() {
        return ActionDateTime;
    }

    public void setActionDateTime(String actionDateTime) {
        ActionDateTime = actionDateTime;
    }

    public String getTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(String tripStatus) {
        TripStatus = tripStatus;
    }

    /**
     * Boxed Boolean, so it stays null when the JSON omits the key.
     */
    @Expose
    @SerializedName("tripIsStarted")
    private Boolean tripIsStarted;


    @Override
    public int describeContents() {
        return 0;
    }

    public BusLocation() {
    }

    @PrimaryKey(autoGenerate = true)
    private int id;


    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The tripId
     */
    public String getTripId() {
        return tripId;
    }

    /**
     * @param tripId The tripId
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * @return The busSpeed
     */
    public Integer getBusSpeed() {
        return busSpeed;
    }

    /**
     * @param busSpeed The BusSpeed
     */
    public void setBusSpeed(Integer busSpeed) {
        this.busSpeed = busSpeed;
    }

    /**
     * @return The latMap
     */
    public Double getLatMap() {
        return latMap;
    }

    /**
     * @param latMap The LatMap
     */
    public void setLatMap(Double latMap) {
        this.latMap = latMap;
    }

    /**
     * @return The lngMap
     */
    public Double getLngMap() {
        return lngMap;
    }

    /**
     * @param lngMap The LngMap
     */
    public void setLngMap(Double lngMap) {
        this.lngMap = lngMap;
    }

    /**
     * @return The tripIsStarted
     */
    public Boolean getTripIsStarted() {
        return tripIsStarted;
    }

    /**
     * @param tripIsStarted The tripIsStarted
     */
    public void setTripIsStarted(Boolean tripIsStarted) {
        this.tripIsStarted = tripIsStarted;
    }

    /**
     * Order here must match the Parcel constructor: id, tripId, busSpeed, latMap, lngMap,
     * TripStatus, tripIsStarted, ActionDateTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The primitive id uses writeInt, and the constructor must read it back first with
        // readInt.
        dest.writeInt(this.id);
        dest.writeString(this.tripId);
        // Boxed numbers and the Boolean go through writeValue, so a null keeps its meaning.
        // writeString also carries null strings.
        dest.writeValue(this.busSpeed);
        dest.writeValue(this.latMap);
        dest.writeValue(this.lngMap);
        dest.writeString(this.TripStatus);
        dest.writeValue(this.tripIsStarted);
        dest.writeString(this.ActionDateTime);
    }

    protected BusLocation(Parcel in) {
        // Each read pairs with the write at the same position, so one mismatch shifts every later
        // field.
        this.id = in.readInt();
        tripId = in.readString();
        this.busSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.latMap = (Double) in.readValue(Double.class.getClassLoader());
        this.lngMap = (Double) in.readValue(Double.class.getClassLoader());
        this.TripStatus = in.readString();
        this.tripIsStarted = (Boolean) in.readValue(Double.class.getClassLoader());
        this.ActionDateTime = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild BusLocation objects from a parcel.
     */
    public static final Parcelable.Creator<BusLocation> CREATOR = new Parcelable.Creator<BusLocation>() {
        @Override
        public BusLocation createFromParcel(Parcel source) {
            return new BusLocation(source);
        }

        @Override
        public BusLocation[] newArray(int size) {
            return new BusLocation[size];
        }
    };
}
