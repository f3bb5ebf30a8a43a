package app.intent

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.app.wallpaper.WallpaperDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.service.wallpaper.IWallpaperEngine
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binder.BitmapUtils
import app.binder.Logger
import app.binder.WallpaperUtils
import app.launcher.DependencyHolder
import app.status.NtLoaderTask
import app.layoutconfig.ConfigLoader2
import app.layoutconfig.PreviewData
import app.layoutconfig.PreviewIdpCouple
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.dagger.LauncherComponentProvider
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.UserManagerState
import com.android.launcher3.util.Executors
import com.taltato.launcher.setting.view.NTWallpaperPreview
import com.taltato.launcher.setup.WallpaperEngine
import icon.pack.ForceRenderSettingsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Shared ViewModel that manages preview state independently of the view layer.
 *
 * Owns two responsibilities:
 * 1. Preview data loading from workspace.
 * 2. Wallpaper state (current wallpaper info or drawable bitmap).
 *
 * State is exposed via StateFlows so the observing activity/fragment
 * can perform view updates within its own context.
 * Wallpaper engine creation is handled internally.
 */
open class PreviewViewModel : ViewModel(), ForceRenderSettingsListener {

    companion object {}

    // Engine
    private var wallpaperEngine: WallpaperEngine? = null

    // Data
    private val _previewData = MutableStateFlow<PreviewData?>(null)
    val previewDataFlow: StateFlow<PreviewData?> = _previewData.asStateFlow()

    // Wallpaper state
    private val _wallpaperState = MutableStateFlow<Pair<WallpaperInfo?, Bitmap?>>(Pair(null, null))
    val wallpaperStateFlow: StateFlow<Pair<WallpaperInfo?, Bitmap?>> = _wallpaperState.asStateFlow()
    /**
     * Starts empty and is replaced only by onSurfaceChanged, so a refresh before the first layout
     * falls back to the bitmap path with an empty rect.
     */
    private var surfaceRect = Rect()

    /**
     * Null until the first settings change arrives, so observers can tell "not yet known" from
     * false.
     */
    private val _forceRenderSettings = MutableStateFlow<Boolean?>(null)
    val forceRenderSettingsFlow: StateFlow<Boolean?> = _forceRenderSettings.asStateFlow()

    init {
        val componentProvider = DependencyHolder.getInstance()
        // Registration is paired with the removal in onCleared; without that removal the holder
        // keeps this ViewModel alive.
        componentProvider.addForceRenderSettingsListener(this)
    }

    private fun loadWallpaperBitmap(context: Context, surfaceRect: Rect) {
        // Get wallpaper drawable for the given size
        val drawable = WallpaperUtils.getCurrentWallpaper(context, surfaceRect)
        val resources = context.resources

        val value = if (drawable == null) {
            Logger.log("BasePreviewModel", "surfaceCreated: cannot get currentWallpaper, use default wallpaper instead")
            val defaultWallpaperRes = NTWallpaperPreview.getDefaultWallpaper()
            val defaultDrawable = resources.getDrawable(defaultWallpaperRes, null)
            val adjustedDrawable = WallpaperUtils.drawableToFitSize(
                defaultDrawable,
                surfaceRect.width(),
                surfaceRect.height(),
                resources
            )
            BitmapUtils.drawableToBitmap(adjustedDrawable)
        } else {
            Logger.log("BasePreviewModel", "surfaceCreated: got currentWallpaper")
            BitmapUtils.drawableToBitmap(drawable)
        }
        // Only one side of the pair is ever set: a bitmap publishes with null info, a live
        // wallpaper with a null bitmap.
        _wallpaperState.value = Pair(null, value)
    }

    /**
     * Refresh wallpaper info on IO thread.
     * If a WallpaperInfo is available, publishes it to [wallpaperStateFlow].
     * Otherwise falls back to bitmap extraction.
     */
    fun refreshWallpaperInfo(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Any failure reading the wallpaper info is treated like a static wallpaper and falls
            // through to the bitmap path.
            val wallpaperInfo = runCatching {
                WallpaperManager.getInstance(context).wallpaperInfo
            }.getOrNull()
            if (wallpaperInfo != null) {
                _wallpaperState.value = Pair(wallpaperInfo, null)
            } else {
                loadWallpaperBitmap(context, surfaceRect)
            }
        }
    }

    /**
     * Load preview data from workspace and publish it to [previewDataFlow].
     */
    private fun loadWorkspacePreviewData(
        context: Context,
        idp: InvariantDeviceProfile? = null
    ) {
        val appState = LauncherAppState.getInstance(context.applicationContext)
        val dataModel = appState.model.bgDataModel
        val useIdp = idp ?: appState.invariantDeviceProfile

        val rawOrderArray = dataModel.screenOrdersForPreview.toArray()
        // At most three screens are previewed
        val limitSize = rawOrderArray.size.coerceAtMost(3)
        // Null in the base class, so PreviewData carries a null context unless a subclass
        // overrides createPreviewContext.
        val ctx = createPreviewContext(context, useIdp)
        _previewData.value = PreviewData(
            context = ctx,
            idp = useIdp,
            dataModel = dataModel,
            newIdpData = null,
            newDataModel = null,
            orderedScreenIds = rawOrderArray.copyOf(limitSize)
        )
    }

    /**
     * Runs a LoaderTask for the given IDP couple on the model executor and
     * publishes the result to [_previewData]; falls back to the workspace data
     * when the couple is an old friend.
     */
    fun loadPreviewAsync(
        activityContext: Context,
        previewContext: LauncherPreviewRenderer.PreviewContext,
        previewIdpCouple: PreviewIdpCouple
    ) {
        // Runs on the model executor rather than the caller's thread; the StateFlow is written
        // from this background thread.
        Executors.MODEL_EXECUTOR.execute {
            // An old-friend couple reuses the existing background data model, only swapping in the
            // couple's new profile.
            if (previewIdpCouple.areOldFriend) {
                loadWorkspacePreviewData(activityContext, previewIdpCouple.new)
                return@execute
            }
            val appComponent = LauncherComponentProvider.get(previewContext) as LauncherPreviewRenderer.PreviewAppComponent
            val loaderTask = appComponent.loaderTaskFactory.newLoaderTask(
                appComponent.baseLauncherBinderFactory.createBinder(arrayOf(object : BgDataModel.Callbacks {})),
                UserManagerState()
            ) as NtLoaderTask
            val config = ConfigLoader2(previewContext, appComponent, previewIdpCouple, loaderTask)
            config.run()
            // A null result leaves the previously published preview data unchanged.
            config.result?.let { _previewData.value = it }
        }
    }

    /** Publishes the workspace data again once the model's reload, queued before, is done (its icons are the new style's). */
    fun reloadPreviewData(context: Context) = Executors.MODEL_EXECUTOR.execute { loadWorkspacePreviewData(context) }

    // Lifecycle
    override fun onCleared() {
        super.onCleared()
        DependencyHolder.getInstance().removeForceRenderSettingsListener(this)
        // The engine is tied to this ViewModel, so it is released when the ViewModel is cleared.
        releaseEngine()
    }

    override fun onForceRenderSettingsChanged(newPreference: Boolean) {
        _forceRenderSettings.value = newPreference
    }

    /**
     * Create a wallpaper preview engine attached to the given container View.
     * If an engine already exists, [onEngineReady] is called with it right away;
     * otherwise [onEngineReady] is called once the new engine is ready.
     *
     * Handles:
     * - Component name extraction from WallpaperInfo
     * - DeviceProfile-based sizing
     * - Atmosphere wallpaper tap dispatch
     */
    fun createEngine(
        context: Context,
        wallpaperInfo: WallpaperInfo,
        containerView: View,
        onEngineReady: (WallpaperEngine) -> Unit
    ) {
        // At most one engine is kept; later calls reuse it and ignore the new wallpaperInfo and
        // containerView.
        val existingEngine = wallpaperEngine
        if (existingEngine != null) {
            onEngineReady(existingEngine)
            return
        }

        val deviceProfile = LauncherAppState.getIDP(context).getDeviceProfile(context)

        val description = WallpaperDescription.Builder()
            .setComponent(wallpaperInfo.component)
            .build()

        val engine = WallpaperEngine.create(
            componentName = wallpaperInfo.component,
            containerView = containerView,
            context = context,
            windowSize = Point(deviceProfile.widthPx, deviceProfile.heightPx),
            wallpaperDescription = description,
            onReadyCallback = { onEngineReady(wallpaperEngine!!) },
            onSurfaceReadyCallback = { engine: IWallpaperEngine? ->
                // Trigger a tap on atmosphere-style wallpapers in preview mode
                runCatching {
                    if (WallpaperUtils.isAtmosphereWallpaper(wallpaperInfo) && engine != null) {
                        val bundle = Bundle()
                        bundle.putInt("preview_action", 0)
                        bundle.putInt("preview_page", 1)
                        bundle.putBoolean("preview_play_animation", false)
                        bundle.putBoolean("preview_same_as_home", true)
                        engine.dispatchWallpaperCommand("android.wallpaper.tap", 0, 0, 0, bundle)
                    }
                }
            }
        )

        engine.start()
        engine.setVisible(true)
        // onReadyCallback reads this field with !!, so it must hold the engine whenever that
        // callback runs; releaseEngine resets it to null.
        wallpaperEngine = engine
    }

    /**
     * Release the current wallpaper engine.
     */
    fun releaseEngine() {
        wallpaperEngine?.release()
        // Clearing the field lets the next createEngine build a fresh engine instead of returning
        // the released one.
        wallpaperEngine = null
    }

    protected open fun createPreviewContext(
        context: Context,
        idp: InvariantDeviceProfile
    ): LauncherPreviewRenderer.PreviewContext? {
        return null
    }

    /**
     * Called when the preview container View layout is ready.
     * Updates cached surface rect and loads preview data if not yet loaded.
     */
    fun onSurfaceChanged(context: Context, dstRect: Rect) {
        // Copied so later changes to the caller's rect do not alter the cached size.
        surfaceRect = Rect(dstRect)
        viewModelScope.launch(Dispatchers.IO) {
            // Workspace data is loaded only once; later surface changes keep whatever was already
            // published, including async loader results.
            if (_previewData.value == null) {
                loadWorkspacePreviewData(context)
            }
        }

    }
}
