package com.dravorio.bustracking.Models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * Empty when the user name or password is wrong.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("AccessToken")
    @Expose
    private String accessToken;
    /**
     * Base URL that student photo paths are appended to.
     */
    @SerializedName("AdminWebsite")
    @Expose
    private String adminWebsite;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAdminWebsite() {
        return adminWebsite;
    }
}
