/*
 * Drives one preview of a live wallpaper through a fixed sequence. start binds the wallpaper
 * service, and onServiceConnected asks it to attach an engine to the container view's window. The
 * service answers on a binder thread through attachEngine and engineShown, which post to the main
 * thread. There the engine is stored, given the current visibility and mirrored into the attached
 * SurfaceView. The visible, released and mirror fields are shared by these paths. Once release has
 * run, the released flag stops later binds and destroys any engine that still arrives.
 */
package com.taltato.launcher.setup

import android.app.WallpaperColors
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.app.wallpaper.WallpaperDescription
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.service.wallpaper.IWallpaperConnection
import android.service.wallpaper.IWallpaperEngine
import android.service.wallpaper.IWallpaperService
import android.service.wallpaper.WallpaperService
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import app.binder.Logger

/**
 * A live wallpaper shown in a preview: binds the wallpaper's service, attaches a preview engine
 * of the window size to the container's window, and mirrors the engine's surface into the
 * SurfaceView given to [attachSurface]. [onReadyCallback] runs once the engine is attached,
 * [onSurfaceReadyCallback] each time the engine shows its surface.
 */
class WallpaperEngine private constructor(
    private val componentName: ComponentName,
    private val containerView: View,
    private val context: Context,
    private val windowSize: Point,
    private val wallpaperDescription: WallpaperDescription,
    private val onSurfaceReadyCallback: (IWallpaperEngine?) -> Unit,
    private val onReadyCallback: () -> Unit,
) : IWallpaperConnection.Stub(), ServiceConnection {

    /**
     * Binder callbacks arrive off the main thread; posting them here keeps engine, mirror and
     * surface work on one thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var service: IWallpaperService? = null
    private var engine: IWallpaperEngine? = null
    /**
     * True only while bindService has succeeded, so start never binds twice and release only
     * unbinds a live binding.
     */
    private var bound = false
    private var visible = false
    /**
     * Set once by release and never cleared; start then does nothing, and late connections or
     * engines are ignored or destroyed.
     */
    private var released = false
    private var surfaceView: SurfaceView? = null
    /**
     * The mirror of the engine's surface, made once and reused by every reparentSurface call until
     * release or disconnect removes it.
     */
    private var mirror: SurfaceControl? = null

    /** Binds the wallpaper service; the engine is attached once it connects. */
    fun start() {
        if (bound || released) return
        val intent = Intent(WallpaperService.SERVICE_INTERFACE).setComponent(componentName)
        bound = try {
            // bindService returns false when the service can't be bound; a SecurityException is
            // logged and also counts as not bound.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } catch (e: SecurityException) {
            Logger.error(TAG, "bind $componentName failed: ${e.message}")
            false
        }
    }

    /** Connects if not connected yet and shows the engine again as it was. */
    fun resume() {
        // start is a no-op when already bound or released; the stored visibility is re-sent, which
        // does nothing until an engine exists.
        start()
        applyVisibility()
    }

    fun setVisible(visible: Boolean) {
        // Stored so an engine attached later receives the same value through attachEngine's
        // applyVisibility.
        this.visible = visible
        applyVisibility()
    }

    /** Shows the engine's surface in [view] (now, or as soon as the engine is attached). */
    fun attachSurface(view: SurfaceView) {
        // Kept so reparentSurface can run again when the engine attaches or shows, since either
        // may come after this call.
        surfaceView = view
        reparentSurface()
    }

    fun release() {
        // Set first so callbacks already posted to the main thread see the release and do nothing
        // further.
        released = true
        mirror?.let { SurfaceControl.Transaction().remove(it).apply() }
        mirror = null
        try {
            // Destroy and detach share one try, so a RemoteException from destroy skips the
            // detach; the binding is still dropped below.
            engine?.destroy()
            service?.detach(containerView.windowToken)
        } catch (e: RemoteException) {
            Logger.error(TAG, "release failed: ${e.message}")
        }
        engine = null
        service = null
        if (bound) {
            context.unbindService(this)
            bound = false
        }
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        if (released) return
        service = IWallpaperService.Stub.asInterface(binder)
        try {
            // Asks the service for an engine sized to windowSize on the container's window and
            // display, or display 0 when the view has no display; the engine comes back through
            // attachEngine.
            service?.attach(
                this, containerView.windowToken, WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA,
                true, windowSize.x, windowSize.y, Rect(), containerView.display?.displayId ?: 0,
                WallpaperManager.FLAG_SYSTEM, wallpaperInfo()
            )
        } catch (e: RemoteException) {
            Logger.error(TAG, "attach $componentName failed: ${e.message}")
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The handles and mirror are dropped, but bound stays true, so start does not bind again
        // and the kept binding can reconnect through onServiceConnected.
        service = null
        engine = null
        mirror?.let { SurfaceControl.Transaction().remove(it).apply() }
        mirror = null
    }

    override fun attachEngine(engine: IWallpaperEngine, displayId: Int) {
        // If release ran before this posted block, the new engine is destroyed at once, and a
        // failure while destroying it is ignored.
        mainHandler.post {
            if (released) {
                runCatching { engine.destroy() }
                return@post
            }
            // The engine is stored first because applyVisibility and reparentSurface both read it;
            // onReadyCallback runs before the surface is mirrored.
            this.engine = engine
            applyVisibility()
            onReadyCallback()
            reparentSurface()
        }
    }

    override fun engineShown(engine: IWallpaperEngine) {
        mainHandler.post {
            // Mirrors again on each show, because the surface may only be usable now, then reports
            // the engine to the caller.
            reparentSurface()
            onSurfaceReadyCallback(engine)
        }
    }

    /**
     * No wallpaper file is supplied to the engine.
     */
    override fun setWallpaper(name: String?): ParcelFileDescriptor? = null

    override fun onWallpaperColorsChanged(colors: WallpaperColors?, displayId: Int) {}

    override fun onLocalWallpaperColorsChanged(area: RectF?, colors: WallpaperColors?, displayId: Int) {}

    /** The wallpaper the description names, as the service's metadata describes it. */
    private fun wallpaperInfo(): WallpaperInfo? {
        // The description's component wins; the bound component is used when it names none.
        val component = wallpaperDescription.component ?: componentName
        val intent = Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component)
        val resolved = context.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA)
            .firstOrNull() ?: return null
        // No matching service or unreadable metadata gives null, and the attach goes ahead without
        // wallpaper info.
        return runCatching { WallpaperInfo(context, resolved) }.getOrNull()
    }

    private fun applyVisibility() {
        try {
            engine?.setVisibility(visible)
        } catch (e: RemoteException) {
            Logger.error(TAG, "setVisibility failed: ${e.message}")
        }
    }

    /** Mirrors the engine's surface under the SurfaceView's, scaled from the window size to the view. */
    private fun reparentSurface() {
        // Every guard returns quietly, and a later attachSurface, attachEngine or engineShown
        // tries again once the view has size and the engine exists.
        val view = surfaceView ?: return
        val engine = engine ?: return
        val parent = view.surfaceControl ?: return
        if (!parent.isValid || view.width == 0 || view.height == 0) return
        // A failed mirror request returns without caching, so the next call asks again.
        val surface = mirror ?: try {
            engine.mirrorSurfaceControl()
        } catch (e: RemoteException) {
            null
        } ?: return
        mirror = surface
        // The scale maps the engine's window onto the view: a 1080 by 2400 window shown in a 540
        // by 1200 view gets 0.5 on both axes.
        SurfaceControl.Transaction()
            .reparent(surface, parent)
            .setMatrix(surface, view.width.toFloat() / windowSize.x, 0f, 0f, view.height.toFloat() / windowSize.y)
            .show(surface)
            .apply()
    }

    companion object {
        private const val TAG = "WallpaperEngine"

        fun create(
            componentName: ComponentName,
            containerView: View,
            context: Context,
            windowSize: Point,
            wallpaperDescription: WallpaperDescription,
            onSurfaceReadyCallback: (IWallpaperEngine?) -> Unit = {},
            onReadyCallback: () -> Unit = {},
        ) = WallpaperEngine(
            componentName, containerView, context, windowSize, wallpaperDescription,
            onSurfaceReadyCallback, onReadyCallback
        )
    }
}
