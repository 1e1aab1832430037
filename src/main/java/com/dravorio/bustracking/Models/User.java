/*
 * A plain mutable holder. The no-argument constructor leaves the name, password and token null,
 * and each setter replaces one field, so a User can be filled step by step.
 */
package com.dravorio.bustracking.Models;

/**
 * The logged-in user kept in the session for a silent re-login.
 */
public class User {

    private String username;
    private String password;
    private String token;

    public User() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
