/*
 * Builds one Retrofit client with Gson conversion on first use and returns that same instance to
 * every later caller.
 */
package com.jalroren.etzangola;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The backend client on the base URL that backend.url gives; callbacks run on the main looper. */
public class RetrofitClient {

    /**
     * Read once when the class loads, so backend.url must be set before RetrofitClient is first
     * used; otherwise the built-in default stays.
     */
    static final String BASE_URL = System.getProperty("backend.url", "http://203.0.113.10:28087/");
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting each callback to the main looper lets it touch views
                            // directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
