/*
 * Treats an app as private-space when its id equals -100.
 */
package com.taltato.launcher.privatespace.view

import com.android.launcher3.model.data.AppInfo

fun isPrivateSpaceApp(appInfo: AppInfo): Boolean {
    return appInfo.id == -100
}
