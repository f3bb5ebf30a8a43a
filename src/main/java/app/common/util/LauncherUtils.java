package app.common.util;

import android.content.Intent;
import android.net.Uri;

import com.taltato.launcher.BaseApplication;

/**
 * Checks the older settings screens make.
 */
public class LauncherUtils {

    /** The bonus content is a web page: its entry is hidden when no app can open web links. */
    public static boolean shouldHideBonusContent() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        return web.resolveActivity(BaseApplication.getAppContext().getPackageManager()) == null;
    }
}
