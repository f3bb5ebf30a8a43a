/*
 * Holds colour resource ids from the com.shared.common R class under shorter names: the clock
 * widget's dark, light and shadow text colours and the one-glance widget's matching three. They
 * are ids, resolved to colours through Resources.
 */
package res;

import com.shared.common.R;

/**
 * Colours of the home-screen widgets.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int clockTextDark = R.color.clock_widget_text_dark;
    public static final int clockTextLight = R.color.clock_widget_text_light;
    public static final int clockTextShadow = R.color.clock_widget_text_shadow;
    public static final int TEXT_DARK_THEME = R.color.one_glance_text_dark_theme;
    public static final int TEXT_LIGHT_THEME = R.color.one_glance_text_light_theme;
    public static final int SHADOW = R.color.one_glance_text_shadow;
}
