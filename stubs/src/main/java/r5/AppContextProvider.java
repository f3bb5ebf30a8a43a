// Stands in for the device maker's SDK application-context holder; reads the running Application from ActivityThread.
package r5;

import android.app.ActivityThread;
import android.app.Application;

public final class AppContextProvider {
    public static final AppContextProvider instance = new AppContextProvider();

    private AppContextProvider() {
    }

    public Application application() {
        return ActivityThread.currentApplication();
    }
}
