// Stand-in for the widget module's weather URIs (z7.WeatherUris): the URIs WeatherDataProvider notifies.
package z7;

import android.net.Uri;

public final class WeatherUris {
    private WeatherUris() {
    }

    /** The provider's root: every weather change is below it. */
    public static final Uri WEATHER_URI = Uri.parse("content://com.taltato.widget.weather");
    /** The weather table: the data of one location is below it. */
    public static final Uri WEATHER_DATA_URI = Uri.withAppendedPath(WEATHER_URI, "weather");
    /** The weather of the device's current location. */
    public static final Uri CURRENT_LOCATION_URI = Uri.withAppendedPath(WEATHER_DATA_URI, "geo");
    public static final Uri WeatherDataUri = CURRENT_LOCATION_URI;
}
