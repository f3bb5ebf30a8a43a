// Stands in for the device maker's core SDK app-ops watcher types (the callback its core service reports op changes to).
package appops;

public final class AppOpsWatcher {
    private AppOpsWatcher() {
    }

    public interface OpChangeCallback {
        void onOpChanged(int op, String packageName);
    }
}
