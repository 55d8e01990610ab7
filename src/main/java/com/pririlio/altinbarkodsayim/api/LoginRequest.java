/*
 * Gson writes the two final fields, set once by the constructor, as the JSON keys username and
 * password.
 */
package com.pririlio.altinbarkodsayim.api;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for Login.
 */
public class LoginRequest {
    @SerializedName("username")
    private final String username;
    @SerializedName("password")
    private final String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
