/*
 * Keeps app settings in SharedPreferences under fixed keys: a server path, the logged-in user as a
 * Gson JSON string, a name, a bus number, a boolean under is_supervisor, and a filter. Each setter
 * writes one key with apply(). getUrl builds on the stored path, so the path must be saved before
 * anything asks for the URL.
 */
package com.dravorio.bustracking.Utils;

import android.content.SharedPreferences;

import com.dravorio.bustracking.Injection.BaseComponent;
import com.dravorio.bustracking.Models.User;
import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Settings kept between starts: the server path, the logged-in user and the chosen bus.
 */
public class PrefManager extends BaseComponent {

    private static final String SCHOOL_NUMBER = "school_number";
    private static final String USER_SESSION = "user_session";
    private static final String NAME = "name";
    private static final String BUS_NO = "bus_no";
    private static final String IS_SUPERVISOR = "is_supervisor";
    private static final String FILTER = "filter";

    @Inject
    SharedPreferences preferences;

    /**
     * The server path entered on the server screen, as the base that API paths are appended to.
     */
    public String getUrl() {
        String path = getSchoolNumber();
        return path.endsWith("/") ? path : path + "/";
    }

    public String getSchoolNumber() {
        return preferences.getString(SCHOOL_NUMBER, "");
    }

    public void setSchoolNumber(String schoolNumber) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // getSchoolNumber call right after sees the new path.
        preferences.edit().putString(SCHOOL_NUMBER, schoolNumber).apply();
    }

    /**
     * Null when nobody is logged in.
     */
    public User getUserSession() {
        // Gson turns the null default (no saved key) into null; otherwise it rebuilds a User from
        // the JSON that addUserToSession stored.
        return new Gson().fromJson(preferences.getString(USER_SESSION, null), User.class);
    }

    public void addUserToSession(User user) {
        preferences.edit().putString(USER_SESSION, new Gson().toJson(user)).apply();
    }

    public void clearUserFromSession() {
        // Removes only the session key; the server path, filter and other keys are left as they
        // are.
        preferences.edit().remove(USER_SESSION).apply();
    }

    public void setName(String name) {
        preferences.edit().putString(NAME, name).apply();
    }

    public void setBusNo(String busNo) {
        preferences.edit().putString(BUS_NO, busNo).apply();
    }

    public void setPrefIsSupervisor(boolean isSupervisor) {
        preferences.edit().putBoolean(IS_SUPERVISOR, isSupervisor).apply();
    }

    public String getFilter() {
        return preferences.getString(FILTER, null);
    }

    public void setFilter(String filter) {
        preferences.edit().putString(FILTER, filter).apply();
    }
}
