/*
 * OkHttp interceptor that rebuilds each outgoing request. When Helper.getLogin finds a stored
 * login in TinyDB, it adds a Bearer Authorization header with the JWT and a CX header with the Cx
 * value. Without a login the request goes out unchanged.
 */
package com.pririlio.altinbarkodsayim.api;

import android.content.Context;

import com.pririlio.altinbarkodsayim.Helper;
import com.pririlio.altinbarkodsayim.TinyDB;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private TinyDB sessionManager;
    public AuthInterceptor(Context context) {
        sessionManager = new TinyDB(context);
    }
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        // Helper.getLogin is called on every request, not once when the interceptor is built.
        LoginResponse currentUser = Helper.getLogin(sessionManager);
        if(currentUser!=null) {
            requestBuilder.addHeader("Authorization", "Bearer " + currentUser.getJwtToken());
            // Concatenating with an empty string sends Cx as its text form.
            requestBuilder.addHeader("CX", "" + currentUser.getCx());
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }


}
