/*
 * Holds view id resources from the com.shared.common R class under shorter names, grouped by
 * layout family: the analog clock, the digital clock, the one-glance widget, the weather widget
 * and the configure screens. Each group keeps its own naming style (camelCase, upper case or snake
 * case), so a new id should follow its group. A field only copies an id; a view is found by it
 * only in a layout that declares that id.
 */
package res;

import com.shared.common.R;

/**
 * View ids of the home-screen widget layouts and their configure screens.
 */
public final class IdRes {
    private IdRes() {
    }

    // analog clock
    public static final int container = R.id.container;
    public static final int primaryClock = R.id.primary_clock;
    public static final int secondaryClock = R.id.secondary_clock;
    public static final int weekRow = R.id.week_row;
    public static final int analogClock = R.id.analog_clock;

    // digital clock
    public static final int digitalContainer = R.id.digital_container;
    public static final int clockText = R.id.clock_text;
    public static final int hourText = R.id.hour_text;
    public static final int minuteText = R.id.minute_text;
    public static final int separatorStart = R.id.separator_start;
    public static final int separatorEnd = R.id.separator_end;
    public static final int clockImage = R.id.clock_image;

    // one glance
    public static final int EVENT_TITLE = R.id.event_title;
    public static final int EVENT_TIME = R.id.event_time;
    public static final int EVENT_SUBTITLE = R.id.event_subtitle;
    public static final int EVENT_DATE = R.id.event_date;
    public static final int WIDGET_IMAGE = R.id.widget_image;
    public static final int WEATHER_CLICK_AREA = R.id.weather_click_area;
    public static final int DATE_TEXT = R.id.date_text;
    public static final int TEMP_TEXT = R.id.temp_text;
    public static final int WEATHER_ICON = R.id.weather_icon;
    public static final int WEATHER_DRAWING = R.id.weather_drawing;

    // weather
    public static final int WEATHER_LOCATION = R.id.weather_location;
    public static final int WEATHER_PHRASE = R.id.weather_phrase;

    // configure screens
    public static final int style_option_1 = R.id.style_option_1;
    public static final int style_option_2 = R.id.style_option_2;
    public static final int one_style_tips = R.id.one_style_tips;
    /**
     * title and summary keep the plain resource names, so they are the same R.id values as any
     * other layout in the module that uses those names.
     */
    public static final int title = R.id.title;
    public static final int summary = R.id.summary;
    public static final int weather_switch = R.id.weather_switch;
    public static final int weather_option = R.id.weather_option;
    public static final int calendar_option = R.id.calendar_option;
    public static final int calendar_switch = R.id.calendar_switch;
}
