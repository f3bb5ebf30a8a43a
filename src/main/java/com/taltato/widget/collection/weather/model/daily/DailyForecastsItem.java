/*
 * Gson model of one entry of the server's daily forecast list; each SerializedName maps a
 * capitalised JSON key to its field. An absent key leaves an object field null and the double 0.
 */
package com.taltato.widget.collection.weather.model.daily;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the daily forecast, with its lowest and highest temperature.
 */
public class DailyForecastsItem {
    @SerializedName("Temperature")
    private Temperature temperature;

    public Temperature getTemperature() {
        return temperature;
    }

    /**
     * Minimum and Maximum each wrap their number in a Value, so a day's low is read as
     * getTemperature().getMinimum().getValue().
     */
    public static class Temperature {
        @SerializedName("Minimum")
        private Value minimum;

        @SerializedName("Maximum")
        private Value maximum;

        public Value getMinimum() {
            return minimum;
        }

        public Value getMaximum() {
            return maximum;
        }
    }

    public static class Value {
        @SerializedName("Value")
        private double value;

        public double getValue() {
            return value;
        }
    }
}
