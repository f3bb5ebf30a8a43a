// Stand-in for AOSP Launcher3 com.android.launcher3.util.PluginManagerWrapper: the launcher's access to SystemUI plugins (none are installed here).
package com.android.launcher3.util;

public interface PluginManagerWrapper {
}
