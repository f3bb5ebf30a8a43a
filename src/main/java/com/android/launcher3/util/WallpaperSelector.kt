/*
 * Points a wallpaper intent at an installed picker. The package named in resources is preferred;
 * otherwise a second known package is used, and its own settings action replaces the intent's
 * action.
 */
package com.android.launcher3.util

import android.content.Context
import android.content.Intent
import com.taltato.launcher.R
import q5.PolicyUtils

object WallpaperSelector {

    private const val SAMSUNG_DRESS_ROOM_PACKAGE = "com.samsung.android.app.dressroom"
    private const val SAMSUNG_WALLPAPER_SETTING_INTENT = "com.samsung.intent.action.WALLPAPER_SETTING"

    /**
     * Changes and returns the passed intent. If neither package is installed, the intent comes
     * back unchanged and the system resolves it.
     */
    fun pickBestMatchedPackage(context: Context, intent: Intent): Intent {
        val defaultPackage = context.resources.getString(R.string.wallpaper_picker_package)

        if (
            PolicyUtils.isPackageInstalled(
                context,
                context.resources.getString(R.string.wallpaper_picker_package)
            )
        ) {
            intent.setPackage(defaultPackage)
        } else if (
            PolicyUtils.isPackageInstalled(
                context,
                SAMSUNG_DRESS_ROOM_PACKAGE
            )
        ) {
            intent.apply {
                action = SAMSUNG_WALLPAPER_SETTING_INTENT
                setPackage(SAMSUNG_DRESS_ROOM_PACKAGE)
            }
        }

        return intent
    }
}
