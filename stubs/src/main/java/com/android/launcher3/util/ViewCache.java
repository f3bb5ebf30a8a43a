// Stand-in for AOSP Launcher3 com.android.launcher3.util.ViewCache: a per-activity cache of inflated views, by layout id, for reuse (the activities here make one; no caller reuses views yet).
package com.android.launcher3.util;

public class ViewCache {
}
