package overlay.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

/**
 * The bind intent of an overlay app's service: the overlay action for that package, with this
 * launcher's package and uid as data.
 */
final class AppDataManager {
    private static final String ACTION_OVERLAY = "com.android.launcher3.WINDOW_OVERLAY";

    private AppDataManager() {
    }

    static Intent getServiceIntent(Context context, String targetPackage) {
        Uri data = Uri.parse("app://" + context.getPackageName() + ":" + Process.myUid());
        return new Intent(ACTION_OVERLAY).setPackage(targetPackage).setData(data);
    }
}
