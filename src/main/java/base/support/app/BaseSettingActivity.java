package base.support.app;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Base of the older settings screens: the screen paints its window and system bars in
 * applyTheme, for the current day or night mode.
 */
public abstract class BaseSettingActivity extends Activity {

    public abstract void applyTheme(boolean isDark);

    public void updateTheme() {
        applyTheme((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    public void setWindowBackground(int color) {
        getWindow().setBackgroundDrawableResource(color);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }
}
