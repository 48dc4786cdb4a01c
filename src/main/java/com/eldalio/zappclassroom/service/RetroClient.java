package com.eldalio.zappclassroom.service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of APIInterface. Callbacks run on the main thread, where the screens
 * update their views.
 */
public class RetroClient {

    /**
     * The server's address, the one setting of the client. By default it is the stand-in server
     * of stubs/ on this machine.
     */
    public static String ROOT_URL = "http://127.0.0.1:8085/";

    private static Retrofit retrofit;

    private static Retrofit getRetrofitInstance() {
        // Rebuilt whenever ROOT_URL changes, so a new address takes effect. ROOT_URL must end in
        // "/", which Retrofit requires, and match baseUrl's string form, or it is rebuilt on every
        // call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(ROOT_URL)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static APIInterface getApiService() {
        // A new service is made on every call, so it always uses the current ROOT_URL.
        return getRetrofitInstance().create(APIInterface.class);
    }
}
