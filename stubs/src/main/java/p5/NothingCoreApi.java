// Stands in for the device maker's core SDK API interface (the system calls the launcher makes through the OS core service).
package p5;

import android.app.Activity;

public interface NothingCoreApi {
    void init();

    void uninit();

    boolean isUninstallableSystemApp(String packageName);

    void startUninstallApp(Activity activity, String packageName, String packageLabel, int userId);
}
