package util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

/**
 * Theme helpers.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * A context with the given theme on the context's configuration: in the system's night mode
     * or always in the day one, and with the user's font scale or the default one.
     */
    public static Context createThemedContext(Context context, boolean followNightMode, boolean defaultFontScale,
            int themeRes) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (!followNightMode) {
            configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        }
        if (defaultFontScale) {
            configuration.fontScale = 1f;
        }
        return new ContextThemeWrapper(context.createConfigurationContext(configuration), themeRes);
    }
}
