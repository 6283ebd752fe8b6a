/*
 * Builds one Retrofit instance lazily and hands that same instance to every later caller, with
 * Gson converting bodies and OkHttp carrying requests.
 */
package com.pridelia.grandopen.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String BASE_URL = "https://api.example";
    /** System property that points the app at another server, such as the stand-in of stubs/. */
    public static final String BASE_URL_PROPERTY = "grandopen.baseUrl";
    /**
     * Stays null until the first getClient call; the base URL property is read only then, so
     * setting it later has no effect.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        final TimeUnit timeOutUnit = TimeUnit.MINUTES;

        // Read timeout is three minutes and connect timeout one minute; only the client built
        // during the first call is attached, since later calls return the cached instance.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(3, timeOutUnit)
                .connectTimeout(1,timeOutUnit)
                .build();

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
