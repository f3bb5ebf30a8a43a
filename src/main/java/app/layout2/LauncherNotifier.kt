/*
 * Builds content URIs under the package's grid_control authority and notifies observers of them
 * when the home screen or the picked icon pack changes. Each notify call only queues work on the
 * model executor, so the log and notifyChange run later on that thread, not on the caller's.
 */
package app.layout2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.binder.Logger
import com.android.launcher3.util.Executors

fun getDefaultGridUri(context: Context): Uri {
    return Uri.Builder().scheme("content").authority(context.getPackageName() + ".grid_control").appendPath("default_grid").build()
}

fun getDefaultIconPackUri(context: Context): Uri {
    return Uri.Builder().scheme("content").authority(context.getPackageName() + ".grid_control").appendPath("default_icon_pack").build()
}

internal fun ContentResolver.notifyHomeScreenUpdated(context: Context) {
    Executors.MODEL_EXECUTOR.execute(Runnable { sendHomeScreenNotification(context, this) })
}

private fun sendHomeScreenNotification(context: Context, contentResolver: ContentResolver) {
    Logger.log("notifyHomeScreenUpdate")
    // Passes no observer to exclude, so every observer registered for the grid URI is told of the
    // change.
    getDefaultGridUri(context)?.also { safeUri -> contentResolver.notifyChange(safeUri, null, 32768) }
}

internal fun ContentResolver.notifyPickedIconPackChanged(context: Context) {
    Executors.MODEL_EXECUTOR.execute(Runnable { sendIconPackNotification(context, this) })
}

private fun sendIconPackNotification(context: Context, contentResolver: ContentResolver) {
    Logger.log("notifyPickedIconPackUpdate")
    getDefaultIconPackUri(context)?.also { uri -> contentResolver.notifyChange(uri, null, 32768) }
}
