/*
 * Holds one location's current weather summary and converts it to and from JSON with Gson under
 * the SerializedName keys. fromForecasts fills an instance from an hourly forecast (phrase,
 * temperature, icon, link) and the first daily forecast (low and high). toJson and fromJson carry
 * it through the DAO's data column, and after parsing the DAO replaces lastUpdateTime with its own
 * column value.
 */
package com.taltato.widget.collection.weather.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.taltato.widget.collection.weather.model.daily.DailyForecastsItem;
import com.taltato.widget.collection.weather.model.daily.WeatherDataDaily;
import com.taltato.widget.collection.weather.model.hourly.WeatherDataHourly;

import java.util.List;

public class WeatherData {

    @SerializedName("lastUpdateTime")
    private long lastUpdateTime;

    @SerializedName("phrase")
    private String phrase;

    @SerializedName("iconType")
    private int iconType;

    @SerializedName("lowTemp")
    private int lowTemp;

    @SerializedName("highTemp")
    private int highTemp;

    @SerializedName("temp")
    private int temp;

    @SerializedName("locationKey")
    private String locationKey;

    /**
     * Defaults to 1; the DAO sends only type 0 to the default URI, so new objects are stored under
     * their key unless this is changed.
     */
    @SerializedName("locationType")
    private int locationType = 1;

    @SerializedName("mobileLink")
    private String mobileLink;

    /**
     * Null or empty input returns a blank object with zero numbers and locationType 1 rather than
     * null.
     */
    public static WeatherData fromJson(String json) {
        if (TextUtils.isEmpty(json))
            return new WeatherData();
        Gson gson = new Gson();
        return gson.fromJson(json, WeatherData.class);
    }

    /**
     * hourlyData must be non-null. dailyData may be null or have an empty list, which leaves
     * lowTemp and highTemp at 0.
     */
    public static WeatherData fromForecasts(String locationKey, WeatherDataDaily dailyData, WeatherDataHourly hourlyData) {
        WeatherData result = new WeatherData();
        result.locationKey = locationKey;
        result.phrase = hourlyData.getIconPhrase();
        // The cast truncates toward zero: 23.7 becomes 23 and -2.6 becomes -2. The same applies to
        // low and high below.
        result.temp = (int) hourlyData.getTemperature().getValue();
        result.iconType = hourlyData.getWeatherIcon();
        result.mobileLink = hourlyData.getMobileLink();

        if (dailyData != null) {
            List<DailyForecastsItem> dailyForecasts = dailyData.getDailyForecasts();
            if (dailyForecasts != null && dailyForecasts.size() > 0) {
                // Only entry 0 of the daily list supplies low and high.
                DailyForecastsItem weatherDataDailyItem = dailyForecasts.get(0);
                result.lowTemp = (int) weatherDataDailyItem.getTemperature().getMinimum().getValue();
                result.highTemp = (int) weatherDataDailyItem.getTemperature().getMaximum().getValue();

            }
        }
        return result;
    }

    public int getIconType() {
        return iconType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public String getPhrase() {
        return phrase;
    }

    public int getTemp() {
        return temp;
    }

    public String toJson() {
        Gson gson = new Gson();
        // Serialises every field, including lastUpdateTime, which the DAO also stores in its own
        // column.
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // mobileLink does not appear in this text.
        return "WeatherData{" +
                "mLastUpdateTime=" + lastUpdateTime +
                ", mPhrase='" + phrase + '\'' +
                ", mIconType=" + iconType +
                ", mLowTemp=" + lowTemp +
                ", mHighTemp=" + highTemp +
                ", mTemp=" + temp +
                ", mLocationKey='" + locationKey + '\'' +
                ", mLocationType=" + locationType +
                '}';
    }
}
