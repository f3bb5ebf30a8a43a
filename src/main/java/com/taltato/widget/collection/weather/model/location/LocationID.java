/*
 * Gson model of a location in the server's location search and geo-position answers, as
 * WeatherViewModel parses them. The key identifies the location and the name is for display.
 * Absent keys leave fields null.
 */
package com.taltato.widget.collection.weather.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * A location as the weather server names it: its key, its name and its country.
 */
public class LocationID {
    @SerializedName("Key")
    private String key;

    @SerializedName("LocalizedName")
    private String name;

    @SerializedName("Country")
    private Country country;

    /**
     * The country is a nested object holding its own id and name.
     */
    public static class Country {
        @SerializedName("ID")
        private String id;

        /**
         * The location and its country both take their names from the LocalizedName key, each at
         * its own level of the JSON.
         */
        @SerializedName("LocalizedName")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Country getCountry() {
        return country;
    }
}
