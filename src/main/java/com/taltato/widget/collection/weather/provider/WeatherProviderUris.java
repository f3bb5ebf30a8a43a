package com.taltato.widget.collection.weather.provider;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URIs of WeatherDataProvider (authority com.taltato.widget.weather).
 */
public final class WeatherProviderUris {
    public static final String AUTHORITY = "com.taltato.widget.weather";
    private static final Uri WEATHER = Uri.parse("content://" + AUTHORITY + "/weather");

    private WeatherProviderUris() {
    }

    /**
     * The weather of one location, or the whole table for an empty key.
     */
    public static Uri buildUri(String locationKey) {
        if (TextUtils.isEmpty(locationKey)) {
            return WEATHER;
        }
        return WEATHER.buildUpon().appendPath("location").appendPath(locationKey).build();
    }

    /**
     * The weather of the device's current location.
     */
    public static Uri buildDefaultUri() {
        return Uri.withAppendedPath(WEATHER, "geo");
    }
}
