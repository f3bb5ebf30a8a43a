/*
 * Holds string resource ids from the com.shared.common R class: the calendar permission prompt's
 * title, message and go-to-settings label, and the weather widget's current-location,
 * no-permission and no-data texts.
 */
package res;

import com.shared.common.R;

/**
 * Strings of the home-screen widgets and their configure screens.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int calendar_permission_title = R.string.calendar_permission_title;
    public static final int calendar_permission_message = R.string.calendar_permission_message;
    public static final int go_to_settings = R.string.go_to_settings;
    public static final int weather_current_location = R.string.weather_widget_current_location;
    public static final int weather_no_permission = R.string.weather_widget_no_permission;
    public static final int weather_no_data = R.string.weather_widget_no_data;
}
