/*
 * Carries a status flag and a string value from a reply, mapped from the Status and Value JSON
 * keys by Gson. It is passed between components as a Parcelable whose constructor reads the two
 * fields in the order writeToParcel writes them.
 */
package com.dravorio.bustracking.Models.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartTripResponse implements Parcelable {


    /**
     * Reads status before value to mirror writeToParcel; if that order changes, the casts fail
     * with ClassCastException.
     */
    protected StartTripResponse(Parcel in) {
        status = (Boolean) in.readValue(Boolean.class.getClassLoader());
        value = (String) in.readValue(String.class.getClassLoader());
    }

    public StartTripResponse() {
    }

    public static final Creator<StartTripResponse> CREATOR = new Creator<StartTripResponse>() {
        @Override
        public StartTripResponse createFromParcel(Parcel in) {
            return new StartTripResponse(in);
        }

        @Override
        public StartTripResponse[] newArray(int size) {
            return new StartTripResponse[size];
        }
    };

    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("Value")
    @Expose
    private String value;

    /**
     * May return null, because the field is boxed and stays unset when the JSON has no Status key.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(value);
    }
}
