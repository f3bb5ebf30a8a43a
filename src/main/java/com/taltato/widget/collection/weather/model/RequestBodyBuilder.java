/*
 * Builds the query-parameter map for a weather request. The constructor sets metric to "true",
 * details to "false" and language from the device locale, and setQuery adds an optional search
 * term. build combines these with the configured API key into a new HashMap on each call, so
 * setQuery must be called first for q to be included.
 */
package com.taltato.widget.collection.weather.model;

import android.text.TextUtils;

import com.taltato.widget.collection.weather.WeatherConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestBodyBuilder {
    private String query;
    private String metric;
    private String details;
    private String language;

    public RequestBodyBuilder() {
        final String apikey = WeatherConfig.API_KEY;
        metric = String.valueOf(true);
        details = String.valueOf(false);
        Locale defaultLocale = Locale.getDefault();
        // Joins language and country with a hyphen: Locale.US gives "en-US", and a locale with no
        // country gives "en-".
        language = defaultLocale.getLanguage() + "-" + defaultLocale.getCountry();
    }

    public RequestBodyBuilder setQuery(String q) {
        this.query = q;
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.API_KEY);
        params.put("details", details);
        // An empty or null query leaves q out of the map instead of sending an empty value.
        if (!TextUtils.isEmpty(query))
            params.put("q", query);
        if (!TextUtils.isEmpty(language))
            params.put("language", language);

        params.put("metric", metric);
        return params;
    }
}
