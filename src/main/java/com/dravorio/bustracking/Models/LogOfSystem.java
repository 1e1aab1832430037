/*
 * Records one logged network call as a Room table row that Gson can also serialize. Each row holds
 * the function, the URL, whether internet was available, the response status, the sent object as
 * text and a date string. Room fills id on insert, and the constructor takes every other column.
 * Values are stored exactly as given, so the date keeps whatever text format the caller passes.
 */
package com.dravorio.bustracking.Models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class LogOfSystem {

    /**
     * With autoGenerate, Room assigns a new id on insert when the field is still 0. Gson writes
     * the field under the key id.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    private int id;
    @SerializedName("functionName")
    private String functionName;
    @SerializedName("url")
    private String url;
    /**
     * Boxed Boolean, so the connectivity state may be null if it was not known.
     */
    @SerializedName("internetBoolean")
    private Boolean internetBoolean;
    @SerializedName("responseStatus")
    private String responseStatus;
    /**
     * The Room column follows the field name objectSent, while the JSON key is object.
     */
    @SerializedName("object")
    private String objectSent;
    @SerializedName("date")
    private String date;

    /**
     * Takes every column except id. Room matches these parameters to fields by name and sets id
     * through setId.
     */
    public LogOfSystem(String functionName, String url, Boolean internetBoolean, String responseStatus, String objectSent, String date) {
        this.functionName = functionName;
        this.url = url;
        this.internetBoolean = internetBoolean;
        this.responseStatus = responseStatus;
        this.objectSent = objectSent;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getInternetBoolean() {
        return internetBoolean;
    }

    public void setInternetBoolean(Boolean internetBoolean) {
        this.internetBoolean = internetBoolean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getObjectSent() {
        return objectSent;
    }

    public void setObjectSent(String objectSent) {
        this.objectSent = objectSent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Debug string of all columns, with the text fields in single quotes.
     */
    @Override
    public String toString() {
        return "LogOfSystem{" +
                "id=" + id +
                ", functionName='" + functionName + '\'' +
                ", url='" + url + '\'' +
                ", internetBoolean=" + internetBoolean +
                ", responseStatus='" + responseStatus + '\'' +
                ", objectSent='" + objectSent + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
