/*
 * Holds one supervisor record that Gson builds from the JSON keys named in the annotations, with
 * twenty fields, all strings or boxed integers, any of which may be null. It moves between Android
 * components as a Parcelable: writeToParcel writes every field in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. equals and
 * hashCode both cover the same twenty fields through the commons-lang builders. Two records are
 * therefore equal exactly when every field matches, and the hash stays consistent with that test.
 */
package com.dravorio.bustracking.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * No field is final, so any value can be changed through its setter after parsing or unparcelling.
 */
public class SuperVisorData   implements Parcelable
{

    /**
     * Each SerializedName gives the exact, case-sensitive JSON key that Gson maps to the field
     * below. Renaming a Java field is harmless, but editing a key string changes which JSON value
     * lands there.
     */
    @SerializedName("ReturningDriveId")
    @Expose
    private String returningDriveId;
    @SerializedName("ReturningSuperVisorId")
    @Expose
    private String returningSuperVisorId;
    @SerializedName("BusCompanyId")
    @Expose
    private String busCompanyId;
    @SerializedName("BusNo")
    @Expose
    private String busNo;
    /**
     * Boxed Integer lets a missing or null PassengersCount stay null instead of defaulting to 0,
     * so callers that unbox it must check for null first.
     */
    @SerializedName("PassengersCount")
    @Expose
    private Integer passengersCount;
    @SerializedName("DriverId")
    @Expose
    private String driverId;
    @SerializedName("SupervisorId")
    @Expose
    private String supervisorId;
    @SerializedName("BusId")
    @Expose
    private String busId;
    @SerializedName("GoingDriverNameAr")
    @Expose
    private String goingDriverNameAr;
    @SerializedName("GoingDriverNameEn")
    @Expose
    private String goingDriverNameEn;
    @SerializedName("ReturnDriverNameAr")
    @Expose
    private String returnDriverNameAr;
    @SerializedName("ReturnDriverNameEn")
    @Expose
    private String returnDriverNameEn;
    /**
     * Like passengersCount, this is an Integer rather than a String, so the Parcel constructor
     * casts its value to Integer; changing its type here means changing that cast too.
     */
    @SerializedName("GoingUserId")
    @Expose
    private Integer goingUserId;
    @SerializedName("GoingUserName")
    @Expose
    private String goingUserName;
    @SerializedName("ReturnUserId")
    @Expose
    private Integer returnUserId;
    @SerializedName("ReturnUserName")
    @Expose
    private String returnUserName;
    @SerializedName("GoingSupervisorNameAr")
    @Expose
    private String goingSupervisorNameAr;
    @SerializedName("GoingSupervisorNameEn")
    @Expose
    private String goingSupervisorNameEn;
    @SerializedName("ReturnSupervisorNameAr")
    @Expose
    private String returnSupervisorNameAr;
    @SerializedName("ReturnSupervisorNameEn")
    @Expose
    private String returnSupervisorNameEn;

    /**
     * Reads the twenty values in the exact order writeToParcel writes them. For example, moving
     * the passengersCount read above busNo would cast busNo's String to Integer and throw
     * ClassCastException, while swapping two String reads would silently exchange their values.
     */
    protected SuperVisorData(Parcel in) {
        // The loader only matters for Parcelable or Serializable values; strings and integers are
        // decoded from their type tag.
        returningDriveId = (String) in.readValue(String.class.getClassLoader());
        returningSuperVisorId = (String) in.readValue(String.class.getClassLoader());
        busCompanyId = (String) in.readValue(String.class.getClassLoader());
        busNo = (String) in.readValue(String.class.getClassLoader());
        passengersCount = (Integer) in.readValue(Integer.class.getClassLoader());
        driverId = (String) in.readValue(String.class.getClassLoader());
        supervisorId = (String) in.readValue(String.class.getClassLoader());
        busId = (String) in.readValue(String.class.getClassLoader());
        goingDriverNameAr = (String) in.readValue(String.class.getClassLoader());
        goingDriverNameEn = (String) in.readValue(String.class.getClassLoader());
        returnDriverNameAr = (String) in.readValue(String.class.getClassLoader());
        returnDriverNameEn = (String) in.readValue(String.class.getClassLoader());
        goingUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        goingUserName = (String) in.readValue(String.class.getClassLoader());
        returnUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        returnUserName = (String) in.readValue(String.class.getClassLoader());
        goingSupervisorNameAr = (String) in.readValue(String.class.getClassLoader());
        goingSupervisorNameEn = (String) in.readValue(String.class.getClassLoader());
        returnSupervisorNameAr = (String) in.readValue(String.class.getClassLoader());
        returnSupervisorNameEn = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Gson, and callers that build a record by hand, use this empty constructor; all fields start
     * null.
     */
    public SuperVisorData() {

    }

    /**
     * Android finds this static field by name when unparcelling, including when BusDataResponse
     * reads a SuperVisorData through readValue, so it must stay public, static and named CREATOR.
     */
    public static final Creator<SuperVisorData> CREATOR = new Creator<SuperVisorData>() {
        @Override
        public SuperVisorData createFromParcel(Parcel in) {
            return new SuperVisorData(in);
        }

        // Returns an array of nulls for the Parcel code to fill.
        @Override
        public SuperVisorData[] newArray(int size) {
            return new SuperVisorData[size];
        }
    };

    public String getReturningDriveId() {
        return returningDriveId;
    }

    public void setReturningDriveId(String returningDriveId) {
        this.returningDriveId = returningDriveId;
    }

    public String getReturningSuperVisorId() {
        return returningSuperVisorId;
    }

    public void setReturningSuperVisorId(String returningSuperVisorId) {
        this.returningSuperVisorId = returningSuperVisorId;
    }

    public String getBusCompanyId() {
        return busCompanyId;
    }

    public void setBusCompanyId(String busCompanyId) {
        this.busCompanyId = busCompanyId;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public Integer getPassengersCount() {
        return passengersCount;
    }

    public void setPassengersCount(Integer passengersCount) {
        this.passengersCount = passengersCount;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getGoingDriverNameAr() {
        return goingDriverNameAr;
    }

    public void setGoingDriverNameAr(String goingDriverNameAr) {
        this.goingDriverNameAr = goingDriverNameAr;
    }

    public String getGoingDriverNameEn() {
        return goingDriverNameEn;
    }

    public void setGoingDriverNameEn(String goingDriverNameEn) {
        this.goingDriverNameEn = goingDriverNameEn;
    }

    public String getReturnDriverNameAr() {
        return returnDriverNameAr;
    }

    public void setReturnDriverNameAr(String returnDriverNameAr) {
        this.returnDriverNameAr = returnDriverNameAr;
    }

    public String getReturnDriverNameEn() {
        return returnDriverNameEn;
    }

    public void setReturnDriverNameEn(String returnDriverNameEn) {
        this.returnDriverNameEn = returnDriverNameEn;
    }

    public Integer getGoingUserId() {
        return goingUserId;
    }

    public void setGoingUserId(Integer goingUserId) {
        this.goingUserId = goingUserId;
    }

    public String getGoingUserName() {
        return goingUserName;
    }

    public void setGoingUserName(String goingUserName) {
        this.goingUserName = goingUserName;
    }

    public Integer getReturnUserId() {
        return returnUserId;
    }

    public void setReturnUserId(Integer returnUserId) {
        this.returnUserId = returnUserId;
    }

    public String getReturnUserName() {
        return returnUserName;
    }

    public void setReturnUserName(String returnUserName) {
        this.returnUserName = returnUserName;
    }

    public String getGoingSupervisorNameAr() {
        return goingSupervisorNameAr;
    }

    public void setGoingSupervisorNameAr(String goingSupervisorNameAr) {
        this.goingSupervisorNameAr = goingSupervisorNameAr;
    }

    public String getGoingSupervisorNameEn() {
        return goingSupervisorNameEn;
    }

    public void setGoingSupervisorNameEn(String goingSupervisorNameEn) {
        this.goingSupervisorNameEn = goingSupervisorNameEn;
    }

    public String getReturnSupervisorNameAr() {
        return returnSupervisorNameAr;
    }

    public void setReturnSupervisorNameAr(String returnSupervisorNameAr) {
        this.returnSupervisorNameAr = returnSupervisorNameAr;
    }

    public String getReturnSupervisorNameEn() {
        return returnSupervisorNameEn;
    }

    public void setReturnSupervisorNameEn(String returnSupervisorNameEn) {
        this.returnSupervisorNameEn = returnSupervisorNameEn;
    }

    /**
     * Folds the twenty fields into HashCodeBuilder's running total, which starts at 17 and, for
     * each append, multiplies by 37 and adds the value's hashCode, or 0 for null. Because the
     * fields are mutable, changing one after the record is stored in a HashSet or used as a
     * HashMap key changes its hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(returnSupervisorNameAr).append(returnSupervisorNameEn).append(returnDriverNameEn).append(goingUserId).append(busId).append(goingUserName).append(returnDriverNameAr).append(supervisorId).append(busCompanyId).append(goingSupervisorNameAr).append(returnUserName).append(returningDriveId).append(driverId).append(goingSupervisorNameEn).append(returnUserId).append(goingDriverNameEn).append(goingDriverNameAr).append(passengersCount).append(busNo).append(returningSuperVisorId).toHashCode();
    }

    /**
     * Compares the same twenty fields as hashCode, which keeps equal records giving equal hashes;
     * a field added to the class must go into both builders.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here, and subclasses of
        // SuperVisorData pass this check.
        if (!(other instanceof SuperVisorData)) {
            return false;
        }
        SuperVisorData rhs = ((SuperVisorData) other);
        // EqualsBuilder treats two null fields as equal and compares non-null ones with equals. A
        // record whose busNo is null therefore equals another only if that one's busNo is also
        // null.
        return new EqualsBuilder().append(returnSupervisorNameAr, rhs.returnSupervisorNameAr).append(returnSupervisorNameEn, rhs.returnSupervisorNameEn).append(returnDriverNameEn, rhs.returnDriverNameEn).append(goingUserId, rhs.goingUserId).append(busId, rhs.busId).append(goingUserName, rhs.goingUserName).append(returnDriverNameAr, rhs.returnDriverNameAr).append(supervisorId, rhs.supervisorId).append(busCompanyId, rhs.busCompanyId).append(goingSupervisorNameAr, rhs.goingSupervisorNameAr).append(returnUserName, rhs.returnUserName).append(returningDriveId, rhs.returningDriveId).append(driverId, rhs.driverId).append(goingSupervisorNameEn, rhs.goingSupervisorNameEn).append(returnUserId, rhs.returnUserId).append(goingDriverNameEn, rhs.goingDriverNameEn).append(goingDriverNameAr, rhs.goingDriverNameAr).append(passengersCount, rhs.passengersCount).append(busNo, rhs.busNo).append(returningSuperVisorId, rhs.returningSuperVisorId).isEquals();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order. A new field must be written here and read at the
     * same position in the Parcel constructor; otherwise every later value shifts by one, and the
     * values BusDataResponse reads after the nested record shift with them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(returningDriveId);
        dest.writeValue(returningSuperVisorId);
        dest.writeValue(busCompanyId);
        dest.writeValue(busNo);
        dest.writeValue(passengersCount);
        dest.writeValue(driverId);
        dest.writeValue(supervisorId);
        dest.writeValue(busId);
        dest.writeValue(goingDriverNameAr);
        dest.writeValue(goingDriverNameEn);
        dest.writeValue(returnDriverNameAr);
        dest.writeValue(returnDriverNameEn);
        dest.writeValue(goingUserId);
        dest.writeValue(goingUserName);
        dest.writeValue(returnUserId);
        dest.writeValue(returnUserName);
        dest.writeValue(goingSupervisorNameAr);
        dest.writeValue(goingSupervisorNameEn);
        dest.writeValue(returnSupervisorNameAr);
        dest.writeValue(returnSupervisorNameEn);
    }
}
