// Stand-in for AOSP Launcher3 com.android.launcher3.ConstantItem: a typed launcher preference (its key and the value read while unset).
package com.android.launcher3;

public class ConstantItem<T> {
    public final String sharedPrefKey;
    public final T defaultValue;

    ConstantItem(String sharedPrefKey, T defaultValue) {
        this.sharedPrefKey = sharedPrefKey;
        this.defaultValue = defaultValue;
    }

    /** The value stored in the launcher's preferences, or the default while unset. */
    public T get(android.content.Context context) {
        return LauncherPrefs.get(context).get(this);
    }
}
