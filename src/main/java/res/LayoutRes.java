/*
 * Holds layout resource ids from the com.shared.common R class, grouped by widget family. The
 * digital clock comes in small and large sizes, each with one background layout and dark and light
 * no-background layouts, plus image layouts with and without background and separate text-only
 * layouts. The configure screens have two digital clock style layouts, each with a localized
 * variant.
 */
package res;

import com.shared.common.R;

/**
 * Layouts of the home-screen widgets and their configure screens.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    // analog clock
    public static final int widgetShort = R.layout.analog_clock_date_week_2x1;
    /**
     * The field names say short and tall; the resource names show these are the 2x1 and 2x2 analog
     * clock layouts.
     */
    public static final int widgetTall = R.layout.analog_clock_date_week_2x2;

    // digital clock
    public static final int digitalClockSmall = R.layout.digital_clock_widget_small;
    /**
     * No-background layouts come in dark and light forms while background layouts have one form,
     * so choosing no background also needs a dark or light choice.
     */
    public static final int digitalClockSmallNoBgDark = R.layout.digital_clock_widget_small_no_bg_dark;
    public static final int digitalClockSmallNoBgLight = R.layout.digital_clock_widget_small_no_bg_light;
    public static final int digitalClockLarge = R.layout.digital_clock_widget_large;
    public static final int digitalClockLargeNoBgDark = R.layout.digital_clock_widget_large_no_bg_dark;
    public static final int digitalClockLargeNoBgLight = R.layout.digital_clock_widget_large_no_bg_light;
    public static final int digitalClockImage = R.layout.digital_clock_widget_image;
    /**
     * The image style's no-background layout has no dark and light split, unlike the small and
     * large styles.
     */
    public static final int digitalClockImageNoBg = R.layout.digital_clock_widget_image_no_bg;
    public static final int digitalClockTextSmall = R.layout.digital_clock_text_small;
    public static final int digitalClockTextLarge = R.layout.digital_clock_text_large;

    // one glance
    public static final int WIDGET_ROOT = R.layout.one_glance_widget;
    public static final int CALENDAR_CONTENT = R.layout.one_glance_calendar_content;
    public static final int DATE_CONTENT = R.layout.one_glance_date_content;

    // weather
    public static final int weather_2x1 = R.layout.weather_widget_2x1;
    public static final int weather_4x4 = R.layout.weather_widget_4x4;

    // configure screens
    public static final int activity_digital_clock_configure = R.layout.activity_digital_clock_configure;
    public static final int digital_clock_style_1 = R.layout.digital_clock_style_1;
    /**
     * Each configure style has a separate _localized layout beside the plain one, so each style
     * has two layouts to choose between.
     */
    public static final int digital_clock_style_1_localized = R.layout.digital_clock_style_1_localized;
    public static final int digital_clock_style_2 = R.layout.digital_clock_style_2;
    public static final int digital_clock_style_2_localized = R.layout.digital_clock_style_2_localized;
    public static final int activity_one_glance_configure = R.layout.activity_one_glance_configure;
}
