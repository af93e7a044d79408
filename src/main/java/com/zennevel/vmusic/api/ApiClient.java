package com.zennevel.vmusic.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the web services. String bodies are read as plain text, JSON
 * bodies as Gson JsonObject, and callbacks run on the main thread (Retrofit does that by itself
 * only where it detects Android's VM, so it is set here for every host).
 */
public class ApiClient {

    /**
     * When this Java system property holds a URL such as "http://127.0.0.1:8080", its scheme, host
     * and port replace those of every web service URL; the path stays.
     */
    private static final String LOCAL_API_URL = "vmusic.api.url";

    public static Retrofit getClient(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(route(baseUrl))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                // Scalars comes first so String bodies are not parsed as JSON.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns the URL unchanged, or pointed at the local server when the setting is present.
     */
    public static String route(String url) {
        String localUrl = System.getProperty(LOCAL_API_URL);
        if (localUrl == null) {
            return url;
        }
        HttpUrl local = HttpUrl.parse(localUrl);
        return HttpUrl.parse(url).newBuilder()
                .scheme(local.scheme())
                .host(local.host())
                .port(local.port())
                .build()
                .toString();
    }
}
