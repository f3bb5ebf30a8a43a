package app.layoutconfig

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.ComponentKey
import com.taltato.launcher.card.CardWidgetProviderInfo

/**
 * What the preview pages draw: the home-screen items of each previewed screen (in
 * [orderedScreenIds] order, with the dock on every page), laid out in the grid of [idp].
 * [newIdpData] and [newDataModel] are the widget and card providers a preview loader found for a
 * new grid; null when the preview shows the launcher's own data.
 */
class PreviewData(
    val context: LauncherPreviewRenderer.PreviewContext?,
    val idp: InvariantDeviceProfile,
    val dataModel: BgDataModel,
    val newIdpData: Map<ComponentKey, AppWidgetProviderInfo>?,
    val newDataModel: Map<ComponentKey, CardWidgetProviderInfo>?,
    val orderedScreenIds: IntArray
) {
    /** The context previews are drawn in; null lets the view theme the application context. */
    val themedContext: Context? get() = context
    val previewContext: LauncherPreviewRenderer.PreviewContext? get() = context
    val previewModel: BgDataModel get() = dataModel
    /** The grid the preview is for. */
    val previewIdp: InvariantDeviceProfile get() = idp
    /** The grid the launcher runs now (the preview's own when there is no preview context). */
    val currentIdp: InvariantDeviceProfile =
        context?.applicationContext?.let { LauncherAppState.getIDP(it) } ?: idp

    /** Per previewed screen: its items and the dock's. */
    val workspaceItems: List<List<ItemInfo>> = synchronized(dataModel) {
        val hotseat = dataModel.workspaceItems.filter { it.container == Favorites.CONTAINER_HOTSEAT }
        orderedScreenIds.map { screenId ->
            dataModel.workspaceItems.filter {
                it.container == Favorites.CONTAINER_DESKTOP && it.screenId == screenId
            } + hotseat
        }
    }
}
