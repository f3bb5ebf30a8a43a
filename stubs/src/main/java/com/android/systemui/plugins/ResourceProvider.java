// Stand-in for SystemUI com.android.systemui.plugins.ResourceProvider: resource values a plugin may override (the launcher's DynamicResource serves them).
package com.android.systemui.plugins;

public interface ResourceProvider {

    /** The float value of a resource (a float dimen). */
    float getFloat(int resId);
}
