package com.pririlio.altinbarkodsayim.api;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to Login, stored on the device under "Login".
 */
public class LoginResponse {
    @SerializedName("jwtToken")
    private String jwtToken;
    @SerializedName("cx")
    private String cx;

    public String getJwtToken() {
        return jwtToken;
    }

    public String getCx() {
        return cx;
    }
}
