/*
 * Retrofit declaration of three backend calls: login with a LoginRequest body, stocks fetched as
 * raw text by an integer type, and a count posted as SayimlarDto.
 */
package com.pririlio.altinbarkodsayim.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestInterface {
    /**
     * With Retrofit, a path that starts with a slash resolves from the host root, so any path
     * segment in the base URL is dropped.
     */
    @POST("/Users/Authenticate")
    Call<LoginResponse> Login(@Body LoginRequest request);

    @GET("/Sayim/GetStocks")
    Call<String> GetStocks(@Query("type") int type);

    @POST("/Sayim/AddOrUpdateSayim")
    Call<SayimlarDto> PublishSayim(@Body SayimlarDto sayimlarDto);

}
