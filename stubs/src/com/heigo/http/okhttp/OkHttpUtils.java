/*
 * Stand-in for the OkHttpUtils-style HTTP helper the app was written against (com.heigo.http.okhttp),
 * which no registry serves. It does the real work on okhttp3: builders for GET and form POST, and
 * callbacks delivered on the main thread.
 */
package com.heigo.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /** Installs the client every request goes through; called once by the application. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Runs r on the main thread. */
    public void runOnMain(Runnable r) {
        handler.post(r);
    }
}
