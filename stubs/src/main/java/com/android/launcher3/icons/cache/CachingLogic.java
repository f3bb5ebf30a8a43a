// Stand-in for AOSP Launcher3 com.android.launcher3.icons.cache.CachingLogic: how the icon cache reads the component, user, label and icon of one kind of object.
package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.icons.BitmapInfo;

public interface CachingLogic<T> {

    ComponentName getComponent(T object);

    UserHandle getUser(T object);

    CharSequence getLabel(T object);

    BitmapInfo loadIcon(Context context, BaseIconCache cache, T object);
}
