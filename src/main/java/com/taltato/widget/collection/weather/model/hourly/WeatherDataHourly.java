/*
 * Gson model of one entry of the server's hourly forecast answer, its capitalised JSON keys mapped
 * by SerializedName. An absent key leaves the strings and temperature null and the icon number 0.
 */
package com.taltato.widget.collection.weather.model.hourly;

import com.google.gson.annotations.SerializedName;

/**
 * One hour of the hourly forecast answer of the weather server.
 */
public class WeatherDataHourly {
    @SerializedName("IconPhrase")
    private String iconPhrase;

    @SerializedName("WeatherIcon")
    private int weatherIcon;

    @SerializedName("MobileLink")
    private String mobileLink;

    @SerializedName("Temperature")
    private Temperature temperature;

    public String getIconPhrase() {
        return iconPhrase;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    /**
     * Unlike the daily model, the hourly temperature is one Value, read as
     * getTemperature().getValue().
     */
    public static class Temperature {
        @SerializedName("Value")
        private double value;

        public double getValue() {
            return value;
        }
    }
}
