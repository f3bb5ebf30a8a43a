// Stand-in for the widget module's weather view builder (d8.WeatherIconMapper): maps the weather
// server's icon codes to WeatherIcon and builds the weather widget's RemoteViews.
package d8;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.shared.common.R;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.weather.bean.WeatherData;
import com.taltato.widgets.weather.bean.WeatherIcon;
import com.taltato.widgets.weather.bean.WeatherSettingData;

import v7.WidgetLayout;

public class WeatherIconMapper {
    private Context mContext;

    public WeatherIconMapper(WidgetBase widget) {
        mContext = widget.getUiContext();
    }

    /**
     * The icon of a weather server icon code, or null for a code without one.
     */
    public static WeatherIcon getWeatherIcon(int iconType) {
        switch (iconType) {
            case 1: case 2: case 30: case 31:
                return WeatherIcon.ICON_SUNNY;
            case 3: case 4: case 6:
                return WeatherIcon.ICON_MOSTLY_CLOUDY;
            case 5:
                return WeatherIcon.ICON_HAZY_SUNSHINE;
            case 7:
                return WeatherIcon.ICON_CLOUDY;
            case 8:
                return WeatherIcon.ICON_OVERCAST;
            case 11:
                return WeatherIcon.ICON_FOG;
            case 12: case 13: case 14: case 18: case 26: case 39: case 40:
                return WeatherIcon.ICON_RAINY;
            case 15: case 16: case 17: case 41: case 42:
                return WeatherIcon.ICON_THUNDERSTORM;
            case 19: case 20: case 21: case 22: case 23: case 43: case 44:
                return WeatherIcon.ICON_SNOW;
            case 24: case 25: case 29:
                return WeatherIcon.ICON_SLEET;
            case 32:
                return WeatherIcon.ICON_WINDY;
            case 33: case 34:
                return WeatherIcon.ICON_CLEAR_NIGHT;
            case 35: case 36: case 38:
                return WeatherIcon.ICON_CLOUDY_NIGHT;
            case 37:
                return WeatherIcon.ICON_HAZY_NIGHT;
            default:
                return null;
        }
    }

    public void updateUiContext(Context context) {
        mContext = context;
    }

    /**
     * The location's name, temperature (unit type 0 Celsius, 1 Fahrenheit), condition and icon;
     * a placeholder temperature while no weather is cached.
     */
    public RemoteViews buildWeatherViews(WeatherSettingData settingData, WeatherData weatherData, int appWidgetId,
            Bundle options, WidgetLayout layout) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), layout.getLayoutRes());
        views.setTextViewText(R.id.weather_location, settingData.isCurrentLocation()
                ? mContext.getString(R.string.weather_widget_current_location) : settingData.getLocationName());
        if (weatherData == null) {
            views.setTextViewText(R.id.temp_text, mContext.getString(R.string.weather_widget_no_data));
            views.setTextViewText(R.id.weather_phrase, "");
            views.setImageViewResource(R.id.weather_icon, 0);
            return views;
        }
        int temp = settingData.getUnitType() == 0 ? weatherData.getTemp() : Math.round(weatherData.getTemp() * 9f / 5f + 32f);
        views.setTextViewText(R.id.temp_text, temp + "°");
        views.setTextViewText(R.id.weather_phrase, weatherData.getPhrase());
        WeatherIcon icon = getWeatherIcon(weatherData.getIconType());
        views.setImageViewResource(R.id.weather_icon, icon != null ? icon.resIds[0] : 0);
        String link = weatherData.getMobileLink();
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            views.setOnClickPendingIntent(android.R.id.background, PendingIntent.getActivity(mContext, appWidgetId,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return views;
    }

    /**
     * Asks for the location permission; a tap opens the app's settings.
     */
    public RemoteViews buildNoPermissionViews(int appWidgetId, Bundle options, WidgetLayout layout) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), layout.getLayoutRes());
        views.setImageViewResource(R.id.weather_icon, WeatherIcon.ICON_NO_PERMISSION.resIds[0]);
        views.setTextViewText(R.id.weather_location, mContext.getString(R.string.weather_widget_no_permission));
        views.setTextViewText(R.id.temp_text, "");
        views.setTextViewText(R.id.weather_phrase, "");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(android.R.id.background, PendingIntent.getActivity(mContext, appWidgetId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }
}
