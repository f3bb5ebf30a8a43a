/*
 * Holds one location's weather snapshot: condition text, icon code, current, low and high
 * temperature, detail link and location identity. It is built either from a remote response
 * through fromRemoteInfo or from a stored JSON string through fromJson, and turned back into JSON
 * with toJson, so the SerializedName keys define the stored format. Equality and hashing cover
 * only the displayed weather values, the link and the location key, not update time, icon type,
 * location type or original key.
 */
package com.taltato.widgets.weather.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import math.NumberUtils;

/**
 * 天气数据
 */
public class WeatherData {

    /**
     * 天气更新时间
     */
    @SerializedName("lastUpdateTime")
    private long lastUpdateTime;

    /**
     * 天气描述
     */
    @SerializedName("phrase")
    private String phrase;

    /**
     * 天气图标类型
     */
    @SerializedName("iconType")
    private int iconType;

    /**
     * 当天最低气温
     */
    @SerializedName("lowTemp")
    private int lowTemp;

    /**
     * 当天最高气温
     */
    @SerializedName("highTemp")
    private int highTemp;

    /**
     * 当前气温
     */
    @SerializedName("temp")
    private int temp;

    /**
     * Key of the location this data belongs to; fromRemoteInfo copies it straight from its first
     * argument.
     */
    @SerializedName("locationKey")
    private String locationKey;

    /**
     * 天气详情网址
     */
    @SerializedName("mobileLink")
    private String mobileLink;

    /**
     * 原始id
     */
    @SerializedName("originalLocationKey")
    private String originalLocationKey;

    /**
     * 位置类型，0 为当前位置
     */
    @SerializedName("locationType")
    private int locationType = 1;

    /**
     * Returns null when the response is null or has no current condition, so callers must check
     * the result. Temperatures are passed through NumberUtils.round to become ints, and
     * lastUpdateTime is not set here, so it stays 0 until setLastUpdateTime is called.
     */
    public static WeatherData fromRemoteInfo(String locationKey ,RemoteWeatherInfo remoteWeatherInfo) {
        if (remoteWeatherInfo == null || !remoteWeatherInfo.hasCurrentCondition()) {
            return null;
        }

        WeatherData weatherData = new WeatherData();
        CurrentCondition currentCondition = remoteWeatherInfo.getCurrentCondition();

        weatherData.locationKey = locationKey;
        weatherData.phrase = currentCondition.getWeatherText();
        weatherData.temp = NumberUtils.round(currentCondition.getTemperatureValue());
        weatherData.iconType = currentCondition.getWeatherIcon();
        weatherData.mobileLink = currentCondition.getMobileLink();

        // Without a daily forecast, lowTemp and highTemp keep their default of 0, which looks the
        // same as a real reading of 0 degrees.
        if (remoteWeatherInfo.hasDailyForecast()) {
            DailyForecast dailyForecast = remoteWeatherInfo.getDailyForecast();
            weatherData.lowTemp = NumberUtils.round(dailyForecast.getMinimumValue());
            weatherData.highTemp = NumberUtils.round(dailyForecast.getMaximumValue());
        }

        return weatherData;
    }

    public static WeatherData fromJson(String json) {
        // Null or empty input yields a fresh instance rather than null. Gson builds through the
        // implicit no-arg constructor, so keys missing from the JSON keep their defaults, such as
        // locationType 1.
        return TextUtils.isEmpty(json) ? new WeatherData() : new Gson().fromJson(json, WeatherData.class);
    }

    /**
     * Fixed key that WeatherDataProvider puts into its WHERE clause for weather/geo URIs.
     */
    public static String getGeoKey(){
        return "key_geo";
    }

    public int getIconType() {
        return iconType;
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

    /**
     * The partner parameter is appended only when a link exists, and null or empty links come back
     * unchanged. Because the suffix begins with &, it extends a query string already present in
     * the stored link.
     */
    public String getMobileLink() {
        if(!TextUtils.isEmpty(mobileLink)){
            return mobileLink + "&partner=YOUR_PARTNER_ID";
        }
        return mobileLink;
    }

    public String getOriginalLocationKey() {
        return originalLocationKey;
    }

    public String getPhrase() {
        return phrase;
    }

    public int getTemp() {
        return temp;
    }

    /**
     * Type 0 marks the current location, while a freshly built instance has type 1 and so reports
     * false.
     */
    public boolean isCurrentLocation() {
        return locationType == 0;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setOriginalLocationKey(String originalLocationKey) {
        this.originalLocationKey = originalLocationKey;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    /**
     * Gson reads the fields directly, so the stored mobileLink lacks the partner suffix that
     * getMobileLink adds, and lastUpdateTime and locationType are kept for fromJson.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Lists every field except mobileLink.
        return "WeatherData{" +
                "mLastUpdateTime=" + lastUpdateTime +
                ", mPhrase='" + phrase + '\'' +
                ", mIconType=" + iconType +
                ", mLowTemp=" + lowTemp +
                ", mHighTemp=" + highTemp +
                ", mTemp=" + temp +
                ", mLocationKey='" + locationKey + '\'' +
                ", mOriginalLocationKey='" + originalLocationKey + '\'' +
                ", mLocationType=" + locationType +
                '}';
    }


    @Override
    public boolean equals(Object obj) {
        // Two snapshots that differ only in lastUpdateTime, iconType, locationType or
        // originalLocationKey count as equal. Objects.equals boxes the int fields but still
        // compares them by value.
        return obj instanceof WeatherData
                && Objects.equals(((WeatherData) obj).phrase, phrase)
                && Objects.equals(((WeatherData) obj).locationKey, locationKey)
                && Objects.equals(((WeatherData) obj).temp, temp)
                && Objects.equals(((WeatherData) obj).mobileLink, mobileLink)
                && Objects.equals(((WeatherData) obj).lowTemp, lowTemp)
                && Objects.equals(((WeatherData) obj).highTemp, highTemp);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(phrase, locationKey, temp, mobileLink, lowTemp, highTemp);
    }
}
