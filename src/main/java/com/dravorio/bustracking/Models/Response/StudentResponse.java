/*
 * Holds one student record that Gson decodes from a server response, mapping JSON keys to fields
 * through @SerializedName, plus four flags (isSchool, isChecked, isLast,
 * isLocalNearestNotificationShow) that have no JSON key. It implements Parcelable so it can be
 * passed between Android components. writeToParcel writes every field in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two lists
 * must stay aligned, because inserting a field in only one of them shifts every later value and
 * breaks the casts.
 */
package com.dravorio.bustracking.Models.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentResponse implements Parcelable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("StageName")
    @Expose
    private String stageName;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("YearId")
    @Expose
    private String yearId;
    @SerializedName("DeliveryPerson")
    @Expose
    private String deliveryPerson;
    /**
     * Numeric fields are boxed, so a key missing from the JSON leaves them null rather than zero,
     * and callers that unbox them must check first.
     */
    @SerializedName("Serial")
    @Expose
    private Integer serial;
    @SerializedName("BusId")
    @Expose
    private String busId;
    @SerializedName("SchoolYearName")
    @Expose
    private String schoolYearName;
    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("GoBusType")
    @Expose
    private Integer goBusType;
    /**
     * Stored as received; no unit conversion happens in this class.
     */
    @SerializedName("TotalDistance")
    @Expose
    private Double totalDistance;
    /**
     * Kept as an Integer, while IsStudent below is a Boolean; nothing here converts one into the
     * other.
     */
    @SerializedName("IsTeacher")
    @Expose
    private Integer isTeacher;
    @SerializedName("UserAddress")
    @Expose
    private String userAddress;
    @SerializedName("Photo")
    @Expose
    private String photo;
    /**
     * Lat and Lng are Doubles decoded from JSON numbers, and both stay null when their keys are
     * absent.
     */
    @SerializedName("Lat")
    @Expose
    private Double lat;
    @SerializedName("Lng")
    @Expose
    private Double lng;
    private Boolean isSchool = false;
    @SerializedName("EmergencyPhone")
    @Expose
    private String emergencyPhone;
    @SerializedName("HomePhone")
    @Expose
    private String homePhone;
    @SerializedName("ReturnMobile")
    @Expose
    private String returnMobile;
    @SerializedName("BusMobile1")
    @Expose
    private String busMobile1;
    @SerializedName("BusMobile2")
    @Expose
    private String busMobile2;
    /**
     * isChecked and isLast both start false under the no-argument constructor; after that they
     * change through their setters or are restored from a Parcel.
     */
    private Boolean isChecked = false;
    private Boolean isLast = false;
    /**
     * Capitalised field name whose accessors are setIsStudent and getIsStudent; unlike the flags
     * around it, it has no default and stays null until the JSON or a setter supplies it.
     */
    @SerializedName("IsStudent")
    @Expose
    private Boolean IsStudent;
    @SerializedName("Device")
    @Expose
    private String device;
    /**
     * Defaults to false; its accessors drop the "is" prefix and sit at the end of the class.
     */
    private Boolean isLocalNearestNotificationShow = false;

    /**
     * Gson uses this no-argument constructor when one exists, so the false defaults above are in
     * place before JSON values are assigned.
     */
    public StudentResponse() {
    }
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray lets
     * arrays of this type be unparcelled.
     */
    public static final Parcelable.Creator<StudentResponse> CREATOR = new Parcelable.Creator<StudentResponse>() {
        @Override
        public StudentResponse createFromParcel(Parcel in) {
            return new StudentResponse(in);
        }

        @Override
        public StudentResponse[] newArray(int size) {
            return new StudentResponse[size];
        }
    };
    /**
     * Reads the thirty fields in exactly the order writeToParcel writes them. readValue restores
     * the type tag written by writeValue, so nulls come back as null and each cast matches the
     * written type. For example, if busId were moved before serial in writeToParcel only, the
     * ninth value read here would be a String and the Integer cast would throw ClassCastException.
     */
    protected StudentResponse(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.fullName = (String) in.readValue(String.class.getClassLoader());
        this.firstName = (String) in.readValue(String.class.getClassLoader());
        this.className = (String) in.readValue(String.class.getClassLoader());
        this.stageName = (String) in.readValue(String.class.getClassLoader());
        this.schoolName = (String) in.readValue(String.class.getClassLoader());
        this.yearId = (String) in.readValue(String.class.getClassLoader());
        this.deliveryPerson = (String) in.readValue(String.class.getClassLoader());
        this.serial = (Integer) in.readValue(Integer.class.getClassLoader());
        this.busId = (String) in.readValue(String.class.getClassLoader());
        this.schoolYearName = (String) in.readValue(String.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.goBusType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalDistance = (Double) in.readValue(Double.class.getClassLoader());
        this.isTeacher = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userAddress = (String) in.readValue(String.class.getClassLoader());
        this.photo = (String) in.readValue(String.class.getClassLoader());
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lng = (Double) in.readValue(Double.class.getClassLoader());
        this.isSchool = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.emergencyPhone = (String) in.readValue(String.class.getClassLoader());
        this.homePhone = (String) in.readValue(String.class.getClassLoader());
        this.returnMobile = (String) in.readValue(String.class.getClassLoader());
        this.busMobile1 = (String) in.readValue(String.class.getClassLoader());
        this.busMobile2 = (String) in.readValue(String.class.getClassLoader());
        this.isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isLast = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.IsStudent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.device = (String) in.readValue(String.class.getClassLoader());
        // The cast to primitive boolean unboxes the value, so this field must be non-null when
        // written; a null would throw NullPointerException here instead of being restored as null.
        this.isLocalNearestNotificationShow = (boolean) in.readValue(Boolean.class.getClassLoader());

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getYearId() {
        return yearId;
    }

    public void setYearId(String yearId) {
        this.yearId = yearId;
    }

    public String getDeliveryPerson() {
        return deliveryPerson;
    }

    public void setDeliveryPerson(String deliveryPerson) {
        this.deliveryPerson = deliveryPerson;
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getSchoolYearName() {
        return schoolYearName;
    }

    public void setSchoolYearName(String schoolYearName) {
        this.schoolYearName = schoolYearName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getGoBusType() {
        return goBusType;
    }

    public void setGoBusType(Integer goBusType) {
        this.goBusType = goBusType;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(Integer isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * Accessors for isSchool; the setter accepts null, which then travels through the Parcel as
     * null.
     */
    public Boolean getSchool() {
        return isSchool;
    }

    public void setSchool(Boolean school) {
        isSchool = school;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getReturnMobile() {
        return returnMobile;
    }

    public void setReturnMobile(String returnMobile) {
        this.returnMobile = returnMobile;
    }

    public String getBusMobile1() {
        return busMobile1;
    }

    public void setBusMobile1(String busMobile1) {
        this.busMobile1 = busMobile1;
    }

    public String getBusMobile2() {
        return busMobile2;
    }

    public void setBusMobile2(String busMobile2) {
        this.busMobile2 = busMobile2;
    }

    /**
     * Accessors for isChecked, named without the "is" prefix.
     */
    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public void setIsLast(Boolean isLast) {
        this.isLast = isLast;
    }

    public Boolean getIsLast() {
        return isLast;
    }

    public void setIsStudent(Boolean isStudent) {
        IsStudent = isStudent;
    }

    public Boolean getIsStudent() {
        return IsStudent;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor that needs special
     * handling by the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue prefixes each value with a type tag, so nulls and boxed numbers can be written
     * without separate presence markers; the flags argument is unused. Any change to this order
     * needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(fullName);
        dest.writeValue(firstName);
        dest.writeValue(className);
        dest.writeValue(stageName);
        dest.writeValue(schoolName);
        dest.writeValue(yearId);
        dest.writeValue(deliveryPerson);
        dest.writeValue(serial);
        dest.writeValue(busId);
        dest.writeValue(schoolYearName);
        dest.writeValue(status);
        dest.writeValue(goBusType);
        dest.writeValue(totalDistance);
        dest.writeValue(isTeacher);
        dest.writeValue(userAddress);
        dest.writeValue(photo);
        dest.writeValue(lat);
        dest.writeValue(lng);
        dest.writeValue(isSchool);
        dest.writeValue(emergencyPhone);
        dest.writeValue(homePhone);
        dest.writeValue(returnMobile);
        dest.writeValue(busMobile1);
        dest.writeValue(busMobile2);
        dest.writeValue(isChecked);
        dest.writeValue(isLast);
        dest.writeValue(IsStudent);
        dest.writeValue(device);
        dest.writeValue(isLocalNearestNotificationShow);

    }

    /**
     * Returns the boxed flag, which stays false unless a setter or a Parcel changed it.
     */
    public Boolean getLocalNearestNotificationShow() {
        return isLocalNearestNotificationShow;
    }

    public void setLocalNearestNotificationShow(Boolean localNearestNotificationShow) {
        isLocalNearestNotificationShow = localNearestNotificationShow;
    }
}
