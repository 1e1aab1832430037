/*
 * Holds one bus as Gson reads it from or writes it to JSON, using the serialized name on each
 * field, and lets it pass between Android components as a Parcelable. Equality and hash code both
 * use all six fields, so two instances built from the same data compare equal and hash alike. The
 * parcel writer and the protected parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position. CREATOR is the hook Android calls to rebuild
 * instances.
 */
package com.dravorio.bustracking.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Bus implements Parcelable {

    @SerializedName("BusId")
    @Expose
    private String busId;
    @SerializedName("BusNo")
    @Expose
    private String busNo;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON value, such as String, Double,
     * Boolean, a List or a Map. It must be a type Parcel.writeValue accepts, or writing the parcel
     * fails.
     */
    @SerializedName("Driver")
    @Expose
    private Object driver;
    @SerializedName("DriverId")
    @Expose
    private Object driverId;
    /**
     * Boxed Double, so a missing coordinate stays null instead of becoming 0.0.
     */
    @SerializedName("LatMap")
    @Expose
    private Double latMap;
    @SerializedName("LngMap")
    @Expose
    private Double lngMap;

    /**
     * Returns only the bus number, so the result is null when the JSON had no BusNo.
     */
    @Override
    public String toString() {
        return  busNo ;
    }

    public Bus() {
    }

    /**
     * @return The busId
     */
    public String getBusId() {
        return busId;
    }

    /**
     * @param busId The BusId
     */
    public void setBusId(String busId) {
        this.busId = busId;
    }

    /**
     * @return The busNo
     */
    public String getBusNo() {
        return busNo;
    }

    /**
     * @param busNo The BusNo
     */
    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    /**
     * @return The driver
     */
    public Object getDriver() {
        return driver;
    }

    /**
     * @param driver The Driver
     */
    public void setDriver(Object driver) {
        this.driver = driver;
    }

    /**
     * @return The driverId
     */
    public Object getDriverId() {
        return driverId;
    }

    /**
     * @param driverId The DriverId
     */
    public void setDriverId(Object driverId) {
        this.driverId = driverId;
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
     * Appends the same fields as equals does, so equal objects get equal hashes. A field added to
     * one method must be added to the other.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(lngMap)
                .append(busId)
                .append(driverId)
                .append(driver)
                .append(busNo)
                .append(latMap)
                .toHashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut that skips the field comparison.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, and it accepts subclasses.
        if (!(o instanceof Bus)) {
            return false;
        }
        Bus rhs = ((Bus) o);
        return new EqualsBuilder()
                .append(lngMap, rhs.lngMap)
                .append(busId, rhs.busId)
                .append(driverId, rhs.driverId)
                .append(driver, rhs.driver)
                .append(busNo, rhs.busNo)
                .append(latMap, rhs.latMap)
                .isEquals();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so null fields survive the round trip
        // and readValue can restore the right type.
        dest.writeValue(busId);
        dest.writeValue(busNo);
        dest.writeValue(driver);
        dest.writeValue(driverId);
        dest.writeValue(latMap);
        dest.writeValue(lngMap);
    }

    /**
     * Reads in the order writeToParcel wrote: busId, busNo, driver, driverId, latMap, lngMap.
     * Swapping any two reads assigns values to the wrong fields.
     */
    protected Bus(Parcel in) {
        this.busId = (String) in.readValue(String.class.getClassLoader());
        this.busNo = (String) in.readValue(String.class.getClassLoader());
        this.driver = in.readValue(Object.class.getClassLoader());
        this.driverId = in.readValue(Object.class.getClassLoader());
        this.latMap = (Double) in.readValue(Double.class.getClassLoader());
        this.lngMap = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel Bus objects.
     */
    public static final Parcelable.Creator<Bus> CREATOR = new Parcelable.Creator<Bus>() {
        @Override
        public Bus createFromParcel(Parcel source) {
            return new Bus(source);
        }

        @Override
        public Bus[] newArray(int size) {
            // Returns an array of nulls that the caller fills in.
            return new Bus[size];
        }
    };
}
