package com.taltato.launcher.graphics

import android.app.WallpaperColors
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.launcher3.BubbleTextView
import com.android.launcher3.CellLayout
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Hotseat
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.views.ActivityContext

/**
 * The context the home screen preview (of a grid or wallpaper choice) is drawn in. Card views laid
 * out in it scale their content to the preview's grid; the preview's own drawing joins with the
 * preview screens.
 *
 * [buildPreviewView] lays one page out at the device's size: the page's icons in the cells of the
 * previewed grid, the dock below. [previewFlags] are the page's system-UI flags (drawn under the
 * bars); with [wallpaperColors] that ask for dark text, labels are dark.
 */
open class NTLauncherPreviewRenderer(base: Context) : ContextWrapper(base), ActivityContext {

    private var model: BgDataModel? = null
    private var previewFlags = 0
    private var wallpaperColors: WallpaperColors? = null
    private var deviceProfile: DeviceProfile? = null
    private val icons = ArrayList<Pair<BubbleTextView, WorkspaceItemInfo>>()
    private var observedLifecycle: Lifecycle? = null

    private val refreshOnResume = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            refreshIcons()
            owner.lifecycle.removeObserver(this)
            observedLifecycle = null
        }
    }

    constructor(
        context: Context,
        model: BgDataModel?,
        previewFlags: Int,
        wallpaperColors: WallpaperColors?
    ) : this(context) {
        this.model = model
        this.previewFlags = previewFlags
        this.wallpaperColors = wallpaperColors
    }

    override fun getDeviceProfile(): DeviceProfile =
        deviceProfile ?: LauncherAppState.getIDP(this).getDeviceProfile(this).also { deviceProfile = it }

    /** One page of [items] in [previewIdp]'s grid, measured and laid out at [currentIdp]'s screen size. */
    fun buildPreviewView(
        previewContext: LauncherPreviewRenderer.PreviewContext?,
        currentIdp: InvariantDeviceProfile,
        previewIdp: InvariantDeviceProfile,
        items: List<ItemInfo>
    ): View {
        val screen = currentIdp.getDeviceProfile(previewContext ?: this)
        deviceProfile = previewIdp.getDeviceProfile(previewContext ?: this)
        val darkText = wallpaperColors?.let {
            it.colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT != 0
        } ?: false

        val root = FrameLayout(this)
        root.systemUiVisibility = previewFlags
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val workspace = CellLayout(this).apply { setGridSize(previewIdp.numColumns, previewIdp.numRows) }
        val hotseat = Hotseat(this, null).apply { setGridSize(previewIdp.numColumns, 1) }
        page.addView(workspace, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        page.addView(hotseat, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, screen.heightPx / (previewIdp.numRows + 2)))
        root.addView(page, FrameLayout.LayoutParams(screen.widthPx, screen.heightPx))

        for (item in items) {
            if (item !is WorkspaceItemInfo) continue
            val icon = BubbleTextView(this)
            icon.applyFromWorkspaceItem(item)
            icon.setOnClickListener(null)
            icon.isClickable = false
            if (darkText) icon.setTextColor(Color.BLACK)
            val inDock = item.container == Favorites.CONTAINER_HOTSEAT
            val layout = if (inDock) hotseat else workspace
            val lp = CellLayout.LayoutParams(
                if (inDock) item.screenId else item.cellX, if (inDock) 0 else item.cellY,
                item.spanX, item.spanY)
            if (layout.addViewToCellLayout(icon, -1, item.id, lp, true)) icons.add(icon to item)
        }

        root.measure(
            View.MeasureSpec.makeMeasureSpec(screen.widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.heightPx, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, screen.widthPx, screen.heightPx)
        return root
    }

    /** Redraws the icons with the current icon style: now when [lifecycle] is resumed, else on its next resume. */
    fun observeLifecycle(lifecycle: Lifecycle) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            refreshIcons()
        } else if (observedLifecycle == null) {
            observedLifecycle = lifecycle
            lifecycle.addObserver(refreshOnResume)
        }
    }

    private fun refreshIcons() {
        // The items are the model's own: after a style change they carry the new icons.
        for ((view, info) in icons) {
            view.applyFromWorkspaceItem(info)
            view.setOnClickListener(null)
        }
    }

    override fun destroy() {
        observedLifecycle?.removeObserver(refreshOnResume)
        observedLifecycle = null
        icons.clear()
    }
}
