/*
 * Aliases drawable resource ids from the shared common R class under shorter ic_-prefixed names,
 * so callers can pick a weather frame without using the library's own resource names. Every field
 * is a static final int copied from R.drawable, and the class holds no other state or behavior.
 */
package shared.ui.icons.res;

import com.shared.common.R;

/**
 * Weather animation frame drawables of the weather widget, by condition and frame number.
 */
public final class WeatherDrawables {
    /**
     * Private so that the class is used only for its static fields and is never instantiated.
     */
    private WeatherDrawables() {
    }

    /**
     * Sunny is the only condition with more than one frame here, numbered 00 to 04; every other
     * condition has frame 00 alone.
     */
    public static final int ic_sunny_00 = R.drawable.weather_sunny_00;
    public static final int ic_sunny_01 = R.drawable.weather_sunny_01;
    public static final int ic_sunny_02 = R.drawable.weather_sunny_02;
    public static final int ic_sunny_03 = R.drawable.weather_sunny_03;
    public static final int ic_sunny_04 = R.drawable.weather_sunny_04;
    public static final int ic_clear_night_00 = R.drawable.weather_clear_night_00;
    public static final int ic_cloudy_00 = R.drawable.weather_cloudy_00;
    public static final int ic_cloudy_night_00 = R.drawable.weather_cloudy_night_00;
    public static final int ic_fog_00 = R.drawable.weather_fog_00;
    public static final int ic_hazy_night_00 = R.drawable.weather_hazy_night_00;
    public static final int ic_hazy_sunshine_00 = R.drawable.weather_hazy_sunshine_00;
    public static final int ic_mostly_cloudy_00 = R.drawable.weather_mostly_cloudy_00;
    public static final int ic_overcast_00 = R.drawable.weather_overcast_00;
    public static final int ic_rainy_00 = R.drawable.weather_rainy_00;
    public static final int ic_sleet_00 = R.drawable.weather_sleet_00;
    public static final int ic_snow_00 = R.drawable.weather_snow_00;
    public static final int ic_thunderstorm_00 = R.drawable.weather_thunderstorm_00;
    public static final int ic_windy_00 = R.drawable.weather_windy_00;
    public static final int ic_no_permission_00 = R.drawable.weather_no_permission_00;
}
