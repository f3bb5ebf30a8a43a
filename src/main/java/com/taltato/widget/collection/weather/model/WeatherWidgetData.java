/*
 * Holds one widget instance's settings: unit type, location key, location name, country, location
 * type and widget id. It passes between Android components as a Parcelable, which requires
 * writeToParcel and the Parcel constructor to handle the six fields in the same order. It is read
 * from JSON with Gson under the SerializedName keys, where the widget id is stored as "id". copy
 * returns a separate object with the same values, so callers can change the copy without touching
 * the source.
 */
package com.taltato.widget.collection.weather.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class WeatherWidgetData implements Parcelable {
    /**
     * Leaves the int fields at 0 and the strings null; copy and fromJson on empty input start from
     * this state.
     */
    public WeatherWidgetData() {
    }

    /**
     * Reads an int, three strings, then two ints, exactly as writeToParcel writes them; reordering
     * one side alone would shift every later value into the wrong field.
     */
    public WeatherWidgetData(Parcel in) {
        unitType = in.readInt();
        locationKey = in.readString();
        locationName = in.readString();
        countryName = in.readString();
        locationType = in.readInt();
        widgetId = in.readInt();
    }

    /**
     * Required by Parcelable; Android calls it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<WeatherWidgetData> CREATOR = new Creator<WeatherWidgetData>() {
        @Override
        public WeatherWidgetData createFromParcel(Parcel in) {
            return new WeatherWidgetData(in);
        }

        @Override
        public WeatherWidgetData[] newArray(int size) {
            return new WeatherWidgetData[size];
        }
    };

    /**
     * Copies all six fields one by one. The strings are shared references, but since Strings are
     * immutable, setters on the copy do not affect the source.
     */
    public static WeatherWidgetData copy(WeatherWidgetData data) {
        WeatherWidgetData widgetData = new WeatherWidgetData();
        widgetData.widgetId = data.widgetId;
        widgetData.locationType = data.locationType;
        widgetData.locationKey = data.locationKey;
        widgetData.unitType = data.unitType;
        widgetData.locationName = data.locationName;
        widgetData.countryName = data.countryName;
        return widgetData;
    }

    @SerializedName("unitType")
    private int unitType;

    @SerializedName("locationKey")
    private String locationKey;

    @SerializedName("locationName")
    private String locationName;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("locationType")
    private int locationType;

    /**
     * The JSON key is "id", so stored JSON must use that name for the widget id.
     */
    @SerializedName("id")
    private int widgetId;

    /**
     * Null or empty JSON returns a default object rather than null.
     */
    public static WeatherWidgetData fromJson(String json) {
        if (TextUtils.isEmpty(json))
            return new WeatherWidgetData();
        Gson gson = new Gson();
        return gson.fromJson(json, WeatherWidgetData.class);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getUnitType() {
        return unitType;
    }

    @Override
    public String toString() {
        return "WeatherWidgetData{" +
                "unitType = '" + unitType + '\'' +
                ",locationKey = '" + locationKey + '\'' +
                ",locationName = '" + locationName + '\'' +
                ",countryName = '" + countryName + '\'' +
                ",locationType = '" + locationType + '\'' +
                ",id = '" + widgetId + '\'' +
                '}';
    }

    /**
     * Parcel.writeString accepts null, so a null key, name or country comes back as null through
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unitType);
        dest.writeString(locationKey);
        dest.writeString(locationName);
        dest.writeString(countryName);
        dest.writeInt(locationType);
        dest.writeInt(widgetId);
    }
}
