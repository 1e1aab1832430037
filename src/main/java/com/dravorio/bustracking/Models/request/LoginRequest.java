/*
 * A login body sent as JSON. SerializedName fixes the keys "UserName" and "Password", and both
 * values are set only in the constructor.
 */
package com.dravorio.bustracking.Models.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("UserName")
    private String UserName;

    @SerializedName("Password")
    private String Password;

    public LoginRequest(String userName, String password) {
        UserName = userName;
        Password = password;
    }
}
