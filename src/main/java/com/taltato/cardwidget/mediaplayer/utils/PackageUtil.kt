package com.taltato.cardwidget.mediaplayer.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * True when the package is installed for this user (a disabled app counts as installed).
 */
fun Context.isAppExist(packageName: String): Boolean =
    try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
