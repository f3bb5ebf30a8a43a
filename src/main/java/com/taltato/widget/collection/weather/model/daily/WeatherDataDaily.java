package com.taltato.widget.collection.weather.model.daily;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The daily forecast answer of the weather server.
 */
public class WeatherDataDaily {
    @SerializedName("DailyForecasts")
    private List<DailyForecastsItem> dailyForecasts;

    public List<DailyForecastsItem> getDailyForecasts() {
        return dailyForecasts;
    }
}
