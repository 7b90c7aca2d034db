/*
 * On first request, builds a Services instance whose OkHttp client logs each call at BASIC level
 * and gives up connecting or reading after 10 seconds. Later calls return the same cached
 * instance.
 */
package com.jalroren.etzangola;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientLogging {

    /**
     * Read once when the class loads; the system property overrides the default, and Retrofit
     * requires the value to end with a slash.
     */
    private static final String BASE_URL = System.getProperty("logging.url", "https://backend.example/");
    private static Services apiInterface;

    public static Services getInterface() {
        if (apiInterface == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC logs the request and response lines with status and size, but not headers or
            // bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiInterface = retrofit.create(Services.class);
        }
        return apiInterface;
    }
}
