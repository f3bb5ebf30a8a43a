package com.taltato.widget.collection.weather;

/**
 * Settings of the weather server requests.
 */
public final class WeatherConfig {
    /**
     * The key sent with every request. None ships with the source; the server named by
     * ServerConfig is expected to accept an empty one.
     */
    public static final String API_KEY = "";

    private WeatherConfig() {
    }
}
