package com.pririlio.altinbarkodsayim.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pririlio.altinbarkodsayim.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app, on the server address in R.string.api_url. Callbacks arrive on the
 * main thread, since they touch views.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        if (retrofit == null)
            retrofit = build(context, new OkHttpClient());
        return retrofit;
    }

    /**
     * From now on every request carries the stored login's headers (AuthInterceptor).
     */
    public static void authClient(Context context) {
        retrofit = build(context, new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(context)).build());
    }

    private static Retrofit build(Context context, OkHttpClient client) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Scalars first: Call<String> bodies are plain text, the rest is JSON.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_url))
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
