/*
 * Holds drawable resource ids for the weather widget: the first frame (_00) of each condition, the
 * sunny condition's frames 01 to 04, a label drawable per condition, and a no-permission icon.
 * Sunny is the only condition with more than one frame here. Fields only copy ids, so any frame
 * sequence is built from these separate drawables.
 */
package res;

import com.shared.common.R;

/**
 * Weather icon drawables: the first frame of each condition, the shared sunny
 * transition frames and the label icons.
 */
public final class WeatherIconRes {
    private WeatherIconRes() {
    }

    public static final int iconSunny = R.drawable.weather_sunny_00;
    /**
     * Whatever their names say, transitionStart, transitionMiddle and transitionEnd are sunny
     * frames 01, 02 and 03, and sunTransition is frame 04. Stepping through them in field order
     * follows the frame numbers.
     */
    public static final int transitionStart = R.drawable.weather_sunny_01;
    public static final int transitionMiddle = R.drawable.weather_sunny_02;
    public static final int transitionEnd = R.drawable.weather_sunny_03;
    public static final int sunTransition = R.drawable.weather_sunny_04;
    /**
     * Each condition icon from here to windy has a label drawable below, listed in the same
     * condition order.
     */
    public static final int iconClearNight = R.drawable.weather_clear_night_00;
    public static final int iconCloudy = R.drawable.weather_cloudy_00;
    public static final int iconCloudyNight = R.drawable.weather_cloudy_night_00;
    public static final int iconFog = R.drawable.weather_fog_00;
    public static final int iconHazyNight = R.drawable.weather_hazy_night_00;
    public static final int iconHazySunshine = R.drawable.weather_hazy_sunshine_00;
    public static final int iconMostlyCloudy = R.drawable.weather_mostly_cloudy_00;
    public static final int iconOvercast = R.drawable.weather_overcast_00;
    public static final int iconRainy = R.drawable.weather_rainy_00;
    public static final int iconSleet = R.drawable.weather_sleet_00;
    public static final int iconSnow = R.drawable.weather_snow_00;
    public static final int iconThunderstorm = R.drawable.weather_thunderstorm_00;
    public static final int iconWindy = R.drawable.weather_windy_00;
    /**
     * The no-permission icon is the only icon without a label counterpart, so code that pairs
     * icons with labels needs a separate case for it.
     */
    public static final int iconNoPermission = R.drawable.weather_no_permission_00;
    /**
     * Fourteen labels in the same condition order as the icons above, sunny first.
     */
    public static final int labelSunny = R.drawable.weather_label_sunny;
    public static final int labelClearNight = R.drawable.weather_label_clear_night;
    public static final int labelCloudy = R.drawable.weather_label_cloudy;
    public static final int labelCloudyNight = R.drawable.weather_label_cloudy_night;
    public static final int labelFog = R.drawable.weather_label_fog;
    public static final int labelHazyNight = R.drawable.weather_label_hazy_night;
    public static final int labelHazySunshine = R.drawable.weather_label_hazy_sunshine;
    public static final int labelMostlyCloudy = R.drawable.weather_label_mostly_cloudy;
    public static final int labelOvercast = R.drawable.weather_label_overcast;
    public static final int labelRainy = R.drawable.weather_label_rainy;
    public static final int labelSleet = R.drawable.weather_label_sleet;
    public static final int labelSnow = R.drawable.weather_label_snow;
    public static final int labelThunderstorm = R.drawable.weather_label_thunderstorm;
    public static final int labelWindy = R.drawable.weather_label_windy;
}
