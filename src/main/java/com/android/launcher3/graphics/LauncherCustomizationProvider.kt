/*
 * Declares a content provider whose work is handed to a proxy obtained from the app component for
 * the given context.
 */
package com.android.launcher3.graphics

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.dagger.LauncherComponentProvider
import com.android.launcher3.util.ContentProviderProxy

/**
 * Content provider that forwards grid customization requests to the app component's proxy.
 */
@StabilityInferred(parameters = 1)
class LauncherCustomizationProvider : ContentProviderProxy() {

    override fun getProxy(ctx: Context): ContentProviderProxy.ProxyProvider =
        LauncherComponentProvider.getAppComponent(ctx).gridCustomizationsProxy

    /**
     * Every URI reports the same directory MIME type, whatever its path.
     */
    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/launcher_grid"
}
