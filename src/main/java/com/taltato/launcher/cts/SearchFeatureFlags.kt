package com.taltato.launcher.cts

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/** Whether the assistant long press is on: an assistant is installed to take it. */
object SearchFeatureFlags {

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.packageManager.resolveActivity(
            Intent(Intent.ACTION_ASSIST), PackageManager.MATCH_DEFAULT_ONLY
        ) != null
}
