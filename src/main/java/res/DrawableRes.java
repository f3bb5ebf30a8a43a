/*
 * Holds drawable resource ids from the com.shared.common R class: the digital clock's separators
 * and the clock widget's backgrounds, each in a dark and a light form.
 */
package res;

import com.shared.common.R;

/**
 * Drawables of the home-screen widgets.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int separatorDark = R.drawable.digital_clock_separator_dark;
    public static final int separatorLight = R.drawable.digital_clock_separator_light;
    public static final int backgroundDark = R.drawable.clock_widget_background_dark;
    public static final int backgroundLight = R.drawable.clock_widget_background_light;
}
