/*
 * Holds one weather location's user settings: temperature unit, location key, location and country
 * names, location type and id. It moves between Android components as a Parcelable, can be read
 * from JSON with fromJson, and can be copied field by field with copyOf. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must always change
 * together.
 */
package com.taltato.widgets.weather.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import utils.ClockUtils;

/**
 * 天气设置数据
 */
public class WeatherSettingData implements Parcelable{

    /**
     * The Parcelable creator; createFromParcel hands the parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherSettingData> CREATOR = new Parcelable.Creator<WeatherSettingData>() {

        public WeatherSettingData createFromParcel(Parcel parcel) {
            return new WeatherSettingData(parcel);
        }

        public WeatherSettingData[] newArray(int size) {
            return new WeatherSettingData[size];
        }
    };

    /**
     * 温度单位
     */
    @SerializedName("unitType")
    private int unitType;

    /**
     * New instances start with an empty string rather than null, but a parcel written with a null
     * key restores null.
     */
    @SerializedName("locationKey")
    private String locationKey = "";

    /**
     * 位置名称
     */
    @SerializedName("locationName")
    private String locationName;

    /**
     * 国家名称
     */
    @SerializedName("countryName")
    private String countryName;

    /**
     * 位置类型，0 为当前位置
     */
    @SerializedName("locationType")
    private int locationType;

    /**
     * id
     */
    @SerializedName("id")
    private int id;

    /**
     * Sets unit 1 when ClockUtils.isMetric() is true and 0 otherwise. Gson also uses this no-arg
     * constructor, so JSON without unitType gets the same locale-based default.
     */
    public WeatherSettingData(){
        this.unitType = ClockUtils.isMetric() ? 1 : 0;
    }

    /**
     * Reads in the order unitType, locationKey, locationName, countryName, locationType, id.
     * Reading in any other order shifts every later field.
     */
    public WeatherSettingData(Parcel in) {
        unitType = in.readInt();
        locationKey = in.readString();
        locationName = in.readString();
        countryName = in.readString();
        locationType = in.readInt();
        id = in.readInt();
    }

    /**
     * Builds through the no-arg constructor, then overwrites its unit default and copies all six
     * fields. The strings are shared references, and a null argument throws NullPointerException.
     */
    public static WeatherSettingData copyOf(WeatherSettingData data) {
        WeatherSettingData copy = new WeatherSettingData();
        copy.id = data.id;
        copy.locationType = data.locationType;
        copy.locationKey = data.locationKey;
        copy.unitType = data.unitType;
        copy.locationName = data.locationName;
        copy.countryName = data.countryName;
        return copy;
    }

    public static WeatherSettingData fromJson(String json) {
        // Null or empty JSON yields a fresh instance with the locale-based unit and an empty key
        // instead of null.
        return TextUtils.isEmpty(json) ? new WeatherSettingData() : new Gson().fromJson(json, WeatherSettingData.class);
    }

    public String getCountryName() {
        return countryName;
    }

    public int getId() {
        return id;
    }

    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * @return 温度单位
     */
    public int getUnitType() {
        return unitType;
    }

    public boolean isCurrentLocation() {
        // A new instance has type 0, because this field has no initializer, so it reports true.
        // WeatherData, whose default type is 1, reports false.
        return getLocationType() == 0;
    }

    /**
     * 设置国家信息
     *
     * @param countryName 国家信息
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * 设置id
     *
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * @param unitType 温度单位
     */
    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    @Override
    public String toString() {
        return "WeatherSettingData{" +
                "unitType = '" + unitType + '\'' +
                ",locationKey = '" + locationKey + '\'' +
                ",locationName = '" + locationName + '\'' +
                ",countryName = '" + countryName + '\'' +
                ",locationType = '" + locationType + '\'' +
                ",id = '" + id + '\'' +
                '}';
    }

    /**
     * Writes the six fields in the same order the Parcel constructor reads them back.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(unitType);
        parcel.writeString(locationKey);
        parcel.writeString(locationName);
        parcel.writeString(countryName);
        parcel.writeInt(locationType);
        parcel.writeInt(id);
    }
}
