/*
 * Tracks the wallpaper region behind a workspace view and reports that region's colors.
 * setWorkspaceLocation turns the view's window rect into a normalized area of the whole
 * parallax-scrolled wallpaper. When that area moves, the WallpaperManager color listener is
 * registered again for that one area. Each colors callback is turned into a color resource map by
 * the generator, handed to the listener, and recorded in the changed flag. While the wallpaper
 * feature flag is off, the setters and the callback do nothing.
 */
package com.taltato.launcher.widget

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.RemoteViews
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.PagedView
import com.android.launcher3.Workspace
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.widget.LocalColorExtractor
import feature.WallpaperFeatureFlags
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import app.binder.Logger
import wallpaper.PageParallaxCalculator
import wallpaper.WallpaperColorGenerator

class LocalWallpaperColorsExtractor(context: Context) :
    LocalColorExtractor(), WallpaperManager.LocalWallpaperColorConsumer {
    /**
     * Read once at construction; when false, setListener, setWorkspaceLocation and onColorsChanged
     * ignore their input, so no registration ever happens.
     */
    private val enabled: Boolean = WallpaperFeatureFlags.isEnabled(context)
    private var parallaxHelper: PageParallaxCalculator? = null
    private var listener: Listener? = null
    /**
     * pageRect is the reused result of computeLocalArea, and targetArea is the area currently
     * registered.
     */
    private val pageRect = RectF()
    private val targetArea = RectF()
    /**
     * Holds targetArea itself, so registering passes whatever targetArea contains at that moment.
     */
    private val areas: List<RectF?> = Collections.singletonList<RectF?>(targetArea)
    /**
     * Set by the colors callback and cleared on each registration, so it reports only changes
     * since the last registration.
     */
    private val colorsChanged: AtomicBoolean = AtomicBoolean(false)
    private val wallpaperManager: WallpaperManager by lazy {
        createWallpaperManager(context)
    }
    private val colorGenerator: WallpaperColorGenerator by lazy { createColorGenerator(context) }

    /**
     * The old registration is always dropped first. A new one is made only with a listener and a
     * non-empty area, so an area off the wallpaper leaves nothing registered.
     */
    private fun reregisterListener() {
        wallpaperManager.removeOnColorsChangedListener(this)
        if (listener != null && !targetArea.isEmpty()) {
            colorsChanged.set(false)
            wallpaperManager
                .addOnColorsChangedListener(
                    this, this.areas,
                    WallpaperManager.FLAG_SYSTEM
                )
        }
    }

    private fun createWallpaperManager(context: Context): WallpaperManager {
        return WallpaperManager.getInstance(context)
    }

    private fun createColorGenerator(context: Context): WallpaperColorGenerator =
        WallpaperColorGenerator(context)

    /**
     * A null map from the generator leaves the context's colors unchanged.
     */
    override fun applyColorsOverride(context: Context?, colors: WallpaperColors) {
        val resourceMappings = this.generateColorsOverride(colors)
        if (resourceMappings != null) {
            val colorResources = RemoteViews.ColorResources.create(context, resourceMappings)
            colorResources?.apply(context)
        }
    }

    override fun generateColorsOverride(colors: WallpaperColors): SparseIntArray? {
        val colorGenerator: WallpaperColorGenerator? = colorGenerator
        return colorGenerator?.generateColors(colors)
    }

    override fun hasWallpaperColorChanged(): Boolean {
        return this.colorsChanged.get()
    }

    override fun onColorsChanged(area: RectF, colors: WallpaperColors) {
        if (this.enabled) {
            this.listener?.onColorsChanged(this.generateColorsOverride(colors))
            this.colorsChanged.set(true)
        }
    }

    override fun setListener(listener: Listener?) {
        if (this.enabled) {
            this.listener = if (listener != null) listener else null
            this.reregisterListener()
        }
    }

    /**
     * Registers again only when some edge differs by 1e-6 or more from the registered area, so
     * repeated layouts at the same position cause no churn.
     */
    override fun setWorkspaceLocation(windowRect: Rect, view: View, pageIndex: Int) {
        if (this.enabled) {
            val computeLocalArea = computeLocalArea(windowRect, view, pageIndex)
            if (!rectsNearlyEqual(computeLocalArea, this.targetArea, 1.0E-6f)) {
                this.targetArea.set(this.pageRect)
                this.reregisterListener()
            }
        }
    }

    /**
     * Maps the view's rect to the normalized wallpaper area over all parallax pages;
     * empty when it falls outside the wallpaper.
     */
    private fun computeLocalArea(
        windowRect: Rect,
        view: View,
        pageIndex: Int
    ): RectF {
        // Only a Launcher context is handled; anything else gets a new empty RectF.
        val context = ActivityContext.lookupContext(view.context) as ActivityContext
        if (context is Launcher) {
            val rectF = RectF()
            rectF.set(windowRect)
            val dragLayer: NTDragLayer =
                context.dragLayer as NTDragLayer
            // Brings the rect from the view's own coordinates into the drag layer's, with page
            // scroll removed.
            offsetRectToView(rectF, view, dragLayer)
            if (rectF.isEmpty) {
                this.pageRect.setEmpty()
                return pageRect
            }
            if (this.parallaxHelper == null) {
                parallaxHelper = PageParallaxCalculator(context)
            }
            val workspace: Workspace<*> = context.workspace
            val deviceProfile: DeviceProfile =
                context.deviceProfile
            val windowX = deviceProfile.windowX
            val windowY = deviceProfile.windowY
            // Shadows the parameter; shifts the drag-layer rect by the window origin taken from
            // the device profile.
            val windowRect = RectF()
            windowRect.set(rectF)
            windowRect.offset(windowX.toFloat(), windowY.toFloat())
            val calculator = parallaxHelper!!
            val page: Int = calculator.getPage(pageIndex)
            val size: Point = deviceProfile.getDisplayInfo().currentSize
            val screenWidth = size.x.toFloat()
            val screenHeight = size.y.toFloat()
            // Reciprocal of the page count, so one page spans this fraction of the wallpaper's
            // width.
            val numPagesForWallpaperParallax =
                1.0f / workspace.getNumPagesForWallpaperParallax()
            Logger.logD(
                "LocalWallpaperColorsExtractor",
                "page = $page, position rectF = $windowRect"
            )
            // Example: screen width 1080, rect left 108 and right 540, page 1, three parallax
            // pages gives left = (0.1 + 1) / 3 ≈ 0.367 and right = (0.5 + 1) / 3 = 0.5. Top and
            // bottom are only divided by the screen height.
            val left = (windowRect.left / screenWidth + page.toFloat()) * numPagesForWallpaperParallax
            val right = (windowRect.right / screenWidth + page.toFloat()) * numPagesForWallpaperParallax
            val topEdge = windowRect.top / screenHeight
            val bottom = windowRect.bottom / screenHeight
            // Any edge outside 0..1 empties the area, which keeps the listener unregistered.
            if (left < 0.0f || right > 1.0f || topEdge < 0.0f || bottom > 1.0f) {
                this.pageRect.setEmpty()
            } else {
                this.pageRect
                    .set(
                        left,
                        topEdge,
                        right,
                        bottom
                    )
            }
            return pageRect
        }
        return RectF()
    }

    /**
     * Offsets the rect from parentView's coordinates into targetParent's, taking the page scroll
     * of any PagedView on the way into account.
     */
    private fun offsetRectToView(
        rect: RectF,
        parentView: View,
        targetParent: View
    ) {
        // Walks up from parentView, adding each view's left and top within its parent, until
        // targetParent is reached. If a parent that is not a ViewGroup comes first, the rect keeps
        // the offsets gathered so far.
        if (parentView != targetParent) {
            val parent: ViewParent? = parentView.parent
            if (parent !is ViewGroup) {
                return
            }
            rect.offset(parentView.left.toFloat(), parentView.top.toFloat())
            val viewGroup: ViewGroup = (parent as ViewGroup)
            // A PagedView lays its children out side by side, so the scroll for this child's page
            // is taken off the horizontal edges to get its visible position.
            if (viewGroup is PagedView<*>) {
                val pagedView: PagedView<*> = viewGroup as PagedView<*>
                rect.left -=
                    pagedView.getScrollForPage(pagedView.indexOfChild(parentView)).toFloat()
                rect.right -=
                    pagedView.getScrollForPage(pagedView.indexOfChild(parentView)).toFloat()
            }
            this.offsetRectToView(rect, viewGroup, targetParent)
        }
    }

    private fun rectsNearlyEqual(rect: RectF, rect2: RectF, f: Float): Boolean {
        return rect.left.isNearlyEqual(rect2.left, f) && rect.right.isNearlyEqual(
            rect2.right,
            f
        ) && rect.top.isNearlyEqual(rect2.top, f) && rect.bottom.isNearlyEqual(
            rect2.bottom,
            f
        )
    }

    /**
     * The comparison is strict: a difference of exactly epsilon counts as unequal.
     */
    private fun Float.isNearlyEqual(otherVal: Float, epsilon: Float): Boolean {
        return kotlin.math.abs(this.minus(otherVal)) < epsilon
    }

    companion object
}
