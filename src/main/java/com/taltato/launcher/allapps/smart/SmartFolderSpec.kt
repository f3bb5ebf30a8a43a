/*
 * Derives the pixel sizes of the smart folder grid from the device profile's available width and
 * ratio and from the icon scale. computeLayout must run before any field is read, since every
 * field starts at zero, and later values build on earlier ones.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.content.res.Resources
import com.android.launcher3.R
import extras.DimensionUtils
import app.grid.NTDeviceProfile
import app.layout2.iconScale
import app.binder.Logger
import kotlin.math.ceil

class SmartFolderSpec {

    companion object

    var containerPaddingH = 0
        private set
    var folderWidth = 0
        private set
    var folderHeight = 0
        private set
    var cellSpacing = 0
        private set
    var labelAreaHeight = 0
        private set
    var folderIconArea = 0
        private set
    private var innerPadding = 0
    var nameHeight = 0
        private set
    var iconSpacing = 0
        private set
    var iconInset = 0
        private set
    var iconSize = 0
        private set
    var smallIconSize = 0
        private set
    var folderIconSpace = 0
        private set
    var nameTopPadding = 0
        private set

    fun computeLayout(context: Context, deviceProfile: NTDeviceProfile) {
        val resources: Resources = context.resources
        val size = resources.iconScale

        containerPaddingH = context.resources.getDimensionPixelSize(
            R.dimen.smart_all_app_padding_h
        )

        cellSpacing = context.resources.getDimensionPixelSize(R.dimen.all_apps_panel_gap)
        folderWidth = ceil(
            ((deviceProfile.availableWidthPx - containerPaddingH * 2 - cellSpacing) / 2f).toDouble()
        ).toInt()
        folderHeight = ceil((folderWidth * 1.1111112f).toDouble()).toFloat().toInt()

        // Recomputed from the rounded folder width so the gap absorbs the rounding. For example,
        // width 1080, padding 40 and gap 31 give folderWidth ceil(484.5) = 485 and a gap of 1000 -
        // 970 = 30.
        cellSpacing = deviceProfile.availableWidthPx - containerPaddingH * 2 - folderWidth * 2

        iconSize = ceil(
            (DimensionUtils.dpToPx(168f * deviceProfile.availableRatio) * size).toDouble()
        ).toFloat().toInt()
        smallIconSize = ceil((iconSize * 0.375f).toDouble()).toFloat().toInt()
        val nameHeightRatio = 0.22857143f
        // For example, folderHeight 539 gives a label area of 123 and an icon area of 416.
        labelAreaHeight = (folderHeight * nameHeightRatio).toInt()
        folderIconArea = folderHeight - labelAreaHeight
        val innerSpace = folderWidth - iconSize * 2
        // With folderWidth 485 and iconSize 200, innerSpace is 85, innerPadding is ceil(34.1) = 35
        // and folderIconSpace is 85 - 70 = 15.
        innerPadding = Math.ceil(innerSpace * 0.4016393442622951).toInt()
        folderIconSpace = innerSpace - innerPadding * 2
        nameHeight = Math.ceil(innerPadding * 1.1020408163265305).toInt() +
                DimensionUtils.labelOffset(iconSize)
        nameTopPadding = (iconSize * (7 / 64f)).toInt()

        val widthSpace = deviceProfile.availableWidthPx - containerPaddingH * 2
        // Spreads four icons across the padded width with three gaps, using integer division, for
        // example (1000 - 70 - 800) / 3 = 43.
        iconSpacing = (widthSpace - innerPadding * 2 - iconSize * 4) / 3
        iconInset = innerPadding

        // The summary string is built only when debug logging is on.
        if (Logger.isDebugLoggable()) {
            val logInfo = StringBuilder()
                .append("FolderWidth = $folderWidth, FolderHeight = $folderHeight;")
                .append("Folder IconSize = $iconSize, smallIconSize = $smallIconSize;")
                .append("Folder inner padding = $innerPadding, folderIconSpace = $folderIconSpace;")
                .append("Container paddingH = $containerPaddingH, folderName padding = $nameHeight;")
            Logger.debug(
                "SmartProfile",
                "SmartProfile = $logInfo, deviceProfile.availableRatio = ${deviceProfile.availableRatio}"
            )
        }
    }
}
