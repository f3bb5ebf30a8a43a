package res;

import com.shared.common.R;

/**
 * Fonts of the home-screen widgets.
 */
public final class FontRes {
    private FontRes() {
    }

    public static final int CUSTOM_FONT = R.font.clock_widget_font;
}
