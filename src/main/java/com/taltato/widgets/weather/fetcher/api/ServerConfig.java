package com.taltato.widgets.weather.fetcher.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where and how the weather widgets reach the weather server. The server's address is a setting
 * (preferences "weather_server", key "base_url") that points at this device until set:
 * GET {base}/locations/v1/cities/autocomplete?q= lists the locations matching a query,
 * GET {base}/locations/v1/cities/geoposition/search?q=lat,lon gives the location of a position,
 * GET {base}/weather/v1/{locationKey} gives the current conditions and the daily forecast.
 */
public final class ServerConfig {
    public static final String PREFS = "weather_server";
    public static final String KEY_BASE_URL = "base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static final String PATH_LOCATION_SEARCH = "locations/v1/cities/autocomplete";
    public static final String PATH_GEO_POSITION = "locations/v1/cities/geoposition/search";
    public static final String PATH_WEATHER = "weather/v1/";

    private static volatile OkHttpClient sClient;

    private ServerConfig() {
    }

    /**
     * Builds the HTTP client, trusting the platform's certificate authorities.
     */
    public static synchronized void initSslSocketFactory(Context context) {
        if (sClient != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // OkHttp's own defaults stay in place.
        }
        sClient = builder.build();
    }

    public static String getBaseUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    /**
     * GETs the path below the server's address with the given query parameters and returns the
     * body; an answer other than 2xx is an IOException.
     */
    public static String request(Context context, String path, Map<String, String> params) throws IOException {
        initSslSocketFactory(context);
        Uri.Builder uri = Uri.parse(getBaseUrl(context)).buildUpon().appendEncodedPath(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(uri.build().toString()).build();
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Weather server answered " + response.code() + " for " + path);
            }
            return response.body().string();
        }
    }
}
