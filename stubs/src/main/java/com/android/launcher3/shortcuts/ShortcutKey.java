// Stand-in for AOSP Launcher3 com.android.launcher3.shortcuts.ShortcutKey: a deep shortcut's package, id and user.
package com.android.launcher3.shortcuts;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Objects;

/**
 * Unlike Launcher3's ShortcutKey, this one does not extend ComponentKey.
 */
public class ShortcutKey {

    public final ComponentName componentName;
    public final UserHandle user;

    public ShortcutKey(String packageName, UserHandle user, String id) {
        componentName = new ComponentName(packageName, id);
        this.user = user;
    }

    public String getId() {
        return componentName.getClassName();
    }

    public String getPackageName() {
        return componentName.getPackageName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShortcutKey)) return false;
        ShortcutKey other = (ShortcutKey) o;
        return componentName.equals(other.componentName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, user);
    }
}
