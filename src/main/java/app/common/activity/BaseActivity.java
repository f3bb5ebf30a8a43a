package app.common.activity;

import androidx.activity.ComponentActivity;

import com.taltato.launcher.R;

/**
 * Base of the older settings screens, with a lifecycle their controllers observe.
 */
public class BaseActivity extends ComponentActivity {

    /** Called at the end of onCreate, once the content is set: the window and bars take the page colour. */
    protected void afterCreate() {
        getWindow().setBackgroundDrawableResource(R.color.nothing_setting_bg_color);
        getWindow().setStatusBarColor(getColor(R.color.nothing_setting_bg_color));
        getWindow().setNavigationBarColor(getColor(R.color.nothing_setting_bg_color));
    }
}
