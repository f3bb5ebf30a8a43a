/*
 * Converts grid spans into pixel sizes for card and app widgets and hands them to widgets as
 * option bundles. A cell block is the profile's cell size times the span plus the border spacing
 * between cells, and cell padding is then subtracted. buildWidgetOptions packs the span and size
 * into a bundle, which updateWidgetOptions sends through CardWidgetManager. computePreviewScale
 * compares the size under the application's profile with the size under a preview profile to get a
 * scale factor.
 */
package app.widgets

import ixnovan.recommend.WidgetsDeviceProfile
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import androidx.core.util.Pair
import app.card.CardWidgetManager
import app.grid.NTDeviceProfile
import com.android.launcher3.DeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.LauncherAppWidgetInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.card.CardWidgetItemInfo

object CardWidgetSizes {

    /**
     * Returns the widget's size under the application's own device profile together with a factor
     * that shrinks it into the preview profile. The smaller of the height and width ratios is
     * used, so the scaled widget fits in both directions. Example: a 400x200 size against a
     * 300x180 preview size gives ratios 0.9 and 0.75, so the factor is 0.75.
     */
    fun computePreviewScale(previewContext: ActivityContext, itemInfo: ItemInfo): Pair<Size, Float> {
        val idp = LauncherAppState.getIDP(BaseApplication.requireApplication())
        val grid = idp.numColumns

        val previewDp = previewContext.deviceProfile.inv
        val previewGrid = previewDp.numColumns

        val previewSpanX = if (previewGrid < grid && itemInfo.spanX == previewGrid) {
            // When preview's grid < workspace's grid and spanX == preview's grid, use the span
            // the same widget has in the model
            val model =
                LauncherAppState.getInstance(BaseApplication.requireApplication()).model.bgDataModel
            val widgets = mutableListOf<LauncherAppWidgetInfo>()
            // Grab all widgets in the model
            for (it in model.itemsIdMap) {
                if (it is LauncherAppWidgetInfo) {
                    widgets.add(it)
                }
            }
            // Card widgets are matched by widgetId among the model's card widgets and app widgets
            // by appWidgetId. When no match is found, the entry's own spanX is kept.
            if (itemInfo is CardWidgetItemInfo) {
                model.cardWidgets.asSequence().filter {
                    it.widgetId == itemInfo.widgetId
                }.firstOrNull()?.spanX ?: itemInfo.spanX
            } else if (itemInfo is LauncherAppWidgetInfo) {
                widgets.asSequence().filter {
                    it.appWidgetId == itemInfo.appWidgetId
                }.firstOrNull()?.spanX ?: itemInfo.spanX
            } else {
                itemInfo.spanX
            }
        } else {
            // Otherwise return original span
            itemInfo.spanX
        }

        val atSizeSize = getWidgetSize(
            BaseApplication.requireApplication(),
            previewSpanX,
            itemInfo.spanY
        )
        // The preview size uses the entry's own spanX rather than previewSpanX, so the ratio sets
        // the model span's size against the preview span's size.
        val wss = getWidgetSizeForProfile(
            previewContext.deviceProfile as NTDeviceProfile,
            itemInfo.spanX,
            itemInfo.spanY
        )
        return Pair(
            atSizeSize,
            minOf(
                (wss.height * 1.0f) / atSizeSize.height,
                (wss.width * 1.0f) / atSizeSize.width
            )
        )
    }

    /**
     * Gives the usable widget area under the application's own device profile: the spanned cell
     * block minus cell padding. The cellSize Point is only scratch space for computeCellSize.
     */
    fun getWidgetSize(context: Context, spanX: Int, spanY: Int): Size {
        val idp = LauncherAppState.getIDP(context)
        val padding = idp.getDeviceProfile(context).getCellPadding(spanX, spanY)

        val cellSize = Point()
        val profile = LauncherAppState.getIDP(context).getDeviceProfile(context)
        val size = computeCellSize(profile, spanX, spanY, cellSize)

        return Size(
            size.width - padding.left - padding.right,
            size.height - padding.top - padding.bottom
        )
    }

    /**
     * Does the same computation as getWidgetSize, but against the profile passed in instead of the
     * application's own.
     */
    fun getWidgetSizeForProfile(profile: NTDeviceProfile, spanX: Int, spanY: Int): Size {
        val padding = profile.getCellPadding(spanX, spanY)

        val cellSize = Point()
        val size = computeCellSize(profile, spanX, spanY, cellSize)
        return Size(
            size.width - padding.left - padding.right,
            size.height - padding.top - padding.bottom
        )
    }

    /**
     * The keys written here are exactly the ones describeOptions reads, so isSameOptions can
     * compare option bundles by span and size.
     */
    fun buildWidgetOptions(context: Context, spanX: Int, spanY: Int): Bundle {
        val size = getWidgetSize(context, spanX, spanY)
        return Bundle().apply {
            putInt("span_x", spanX)
            putInt("span_y", spanY)
            putInt("width", size.width)
            putInt("height", size.height)
        }
    }


    /**
     * Spacing counts only the gaps between cells, hence span minus one. getCellSize fills outP
     * with the size of one cell. Example: with a 100x120 cell and 8x8 spacing, spanX 2 and spanY 1
     * give a width of 2*100+1*8=208 and a height of 120.
     */
    private fun computeCellSize(
        profile: DeviceProfile,
        spanX: Int,
        spanY: Int,
        outParams: Point?
    ): Size {
        val outP = outParams ?: Point()
        val borderSpacingX = (spanX - 1) * profile.cellLayoutBorderSpacePx.x
        val borderSpacingY = (spanY - 1) * profile.cellLayoutBorderSpacePx.y
        profile.getCellSize(outP)
        val width = spanX * outP.x + borderSpacingX
        val height = spanY * outP.y + borderSpacingY
        return Size(width, height)
    }

    fun getWorkspaceWidgetSize(context: Context, spanX: Int, spanY: Int): Size {
        val profile = WidgetsDeviceProfile(context)
        val padding = profile.cellPadding
        val size = computeWorkspaceCellSize(profile, spanX, spanY, Point())
        return Size(
            size.width - padding.left - padding.right,
            size.height - padding.top - padding.bottom
        )
    }

    /**
     * Mirrors computeCellSize, but reads the cell size and gap straight from the
     * WidgetsDeviceProfile instead of asking the profile to fill the Point.
     */
    private fun computeWorkspaceCellSize(
        profile: WidgetsDeviceProfile, spanX: Int, spanY: Int, outParams: Point?
    ): Size {
        val outP = outParams ?: Point()
        val borderSpacingX = (spanX - 1) * profile.gap.x
        val borderSpacingY = (spanY - 1) * profile.gap.y
        outP.set(profile.cellSize.x, profile.cellSize.y)
        val width: Int = spanX * outP.x + borderSpacingX
        val height: Int = spanY * outP.y + borderSpacingY
        return Size(width, height)
    }

    /**
     * Compares bundles by their describeOptions strings, so only span_x, span_y, width and height
     * matter. Keys missing from a bundle read as 0.
     */
    private fun isSameOptions(oldOptions: Bundle?, newOptions: Bundle): Boolean {
        val oldOptionString = oldOptions?.let { describeOptions(it) } ?: oldOptions
        val newOptionString = describeOptions(newOptions)
        return oldOptionString == newOptionString
    }

    private fun describeOptions(options: Bundle): String {
        return "CardOption:" +
                "${options.getInt("span_x")}," +
                "${options.getInt("span_y")}," +
                "${options.getInt("width")}," +
                "${options.getInt("height")}"
    }


    /**
     * Skips null host views and non-positive widget ids. It calls manager.updateWidgetOptions only
     * when there are no stored options or the stored span or size differs, so an unchanged widget
     * gets no update.
     */
    fun updateWidgetOptions(
        hostView: CardWidgetHostView?, context: Context, spanX: Int, spanY: Int
    ) {
        hostView?.let {
            val appWidgetId = hostView.appWidgetId
            if (appWidgetId > 0) {
                val newOptions = buildWidgetOptions(context, spanX, spanY)
                val manager = CardWidgetManager.obtain(context)
                val oldOptions = manager.getWidgetOptions(appWidgetId)
                if (oldOptions != null && isSameOptions(oldOptions, newOptions)) {
                    return@let
                }
                manager.updateWidgetOptions(appWidgetId, newOptions)
            }
        }
    }
}
