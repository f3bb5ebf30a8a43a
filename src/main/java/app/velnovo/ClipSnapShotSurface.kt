/*
 * Shows a recent-task thumbnail on a child surface above the launcher's drag layer while an icon
 * animates. create runs initialize, which sizes the buffer and obtains a surface holder, retrying
 * on later frames if needed. It then runs setTaskId, which supplies the task to draw.
 * applySnapshot draws only once both the holder and the task are present, whichever arrives last.
 * It then clears the pending task, so the thumbnail is drawn once. On each frame, updateProgress
 * rescales, crops, rounds and fades that surface. recycle stops pending work and releases the
 * holder.
 */
package app.velnovo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.SurfaceControl
import android.view.SurfaceSession
import android.view.View
import app.binder.Logger
import com.android.launcher3.views.FloatingIconViewCompanion
import com.android.quickstep.RecentsModel
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier
import kotlin.math.roundToInt

class ClipSnapShotSurface(private val originalView: View) : ClipSurface {
    /**
     * The drag layer's root surface. It is the parent for the holder and the base for the relative
     * layer.
     */
    private var surfaceControl: SurfaceControl? = null
    /**
     * Set by recycle so that queued retries and draws do nothing. It is reset by initialize.
     */
    private var recycled = false
    /**
     * Null until a holder is obtained. A non-null value also stops further initSurface attempts.
     */
    private var snapshotHolder: WidgetSurface? = null
    /**
     * taskId and context are the inputs for a pending draw. Both are cleared after a draw or a
     * failure.
     */
    private var taskId: Int? = null
    private var context: Context? = null
    private val surfaceTransactionApplier = SurfaceTransactionApplier(originalView)
    private val surfaceSession: SurfaceSession = SurfaceSession()
    private val iconBounds = RectF()
    /**
     * Set to the icon size when drawing. After that, updateProgress rewrites only its bottom on
     * each frame.
     */
    private val cropRect = Rect()
    /**
     * The buffer size: the icon width by that width times the device aspect ratio. For example, a
     * width of 200 and a ratio of 2.0 give 200x400.
     */
    private var snapshotBounds = Rect()

    override fun reset() {
    }

    override fun initialize(
        launcher: com.android.launcher3.Launcher,
        positionOut: RectF,
        isOpening: Boolean,
        onlyInit: Boolean
    ) {
        recycled = false
        // Leaves the bounds, the surface and the holder unset.
        if (onlyInit) {
            Logger.info("ClipSnapShotSurface", "onlyInit, return")
            return
        }
        iconBounds.set(positionOut)
        // This stays null if the drag layer has no view root.
        surfaceControl = launcher.dragLayer.viewRootImpl?.surfaceControl
        val ratio = launcher.deviceProfile.aspectRatio
        val height = (iconBounds.width() * ratio).roundToInt()
        snapshotBounds = Rect(0, 0, iconBounds.width().toInt(), height)
        initSurface(launcher, 0)
    }

    private fun initSurface(launcher: com.android.launcher3.Launcher, attempt: Int) {
        if (recycled || snapshotHolder != null) return
        // Returns null on failure. The lambda reads the root surface again each time it is called,
        // rather than using the captured value.
        val holder = WidgetSurfaces.obtainHolder(
            "SnapShot",
            surfaceSession,
            snapshotBounds.width(),
            snapshotBounds.height(),
            surfaceControl,
            surfaceTransactionApplier,
            { launcher.dragLayer.viewRootImpl?.surfaceControl },
            launcher
        )
        snapshotHolder = holder
        if (holder != null) {
            applySnapshot()
        } else if (attempt < 2) {
            Logger.warn("ClipSnapShotSurface", "obtain holder failed, retry next frame count=${attempt + 1}")
            // Runs on the next animation frame. The recycled check stops this after recycle.
            launcher.dragLayer.postOnAnimation { initSurface(launcher, attempt + 1) }
        } else {
            Logger.warn("ClipSnapShotSurface", "init skip after retries: failed to obtain valid snapshot surface holder")
            taskId = null
            context = null
        }
    }

    override fun setIconVisible(visible: Boolean) {
        FloatingIconViewCompanion.setPropertiesVisible(originalView, visible)
    }

    override fun isMoving(): Boolean {
        return false
    }

    override fun getCenterX(): Float {
        return iconBounds.width() / 2
    }

    override fun updateProgress(
        transaction: SurfaceTransaction,
        crossFadeProgress: Float,
        currentRect: RectF,
        radius: Float,
        iconScale: Float
    ) {
        // For example, an icon 100 wide shown in a rect 300 wide gives a scale of 3.
        val scale = currentRect.width() / iconBounds.width()
        if (shouldSkipUpdate(scale)) return
        // The crop is in unscaled buffer pixels. A rect 600 high at scale 3 gives a bottom of 200.
        cropRect.bottom = Math.floor((currentRect.height() / scale).toDouble()).toFloat().toInt()
        snapshotHolder?.updateTransform(transaction) { m, p ->
            applyScaleTransform(scale, currentRect, radius, crossFadeProgress, m, p)
        }
    }

    private fun applyScaleTransform(
        scale: Float,
        currentRect: RectF,
        radius: Float,
        crossFadeProgress: Float,
        m: Matrix,
        p: SurfaceTransaction.SurfaceProperties
    ) {
        // The scale comes first and the translation is added after it, so the offset itself is not
        // scaled.
        m.setScale(scale, scale)
        m.postTranslate(currentRect.left, currentRect.top)
        p.setWindowCrop(cropRect)
        // Divided by the scale so that the radius on screen matches after scaling. A radius of 30
        // at scale 3 gives 10.
        p.setCornerRadius(radius / scale)
        p.setAlpha(crossFadeProgress)
    }

    /**
     * Draws now if the holder is ready. Otherwise initSurface draws once a holder arrives.
     */
    fun setTaskId(taskId: Int, launcher: com.android.launcher3.Launcher) {
        this.taskId = taskId
        this.context = launcher.applicationContext
        applySnapshot()
    }

    override fun recycle() {
        recycled = true
        taskId = null
        context = null
        releaseHolder()
    }

    private fun applySnapshot() {
        // Any missing input means the draw waits for the other call, or it was already done.
        val currentContext = context ?: return
        val currentTaskId = taskId ?: return
        if (snapshotHolder == null || recycled) return

        val recentsModel: RecentsModel = RecentsModel.INSTANCE.get(currentContext)
        val snapShotData = recentsModel.thumbnailCache.getCurrentTaskIdSnapShot(currentTaskId)
        Logger.debug("ClipSnapShotSurface", "taskId $currentTaskId snapShotData $snapShotData")
        // With no snapshot, the pending task is dropped and nothing is drawn.
        if (snapShotData == null) {
            taskId = null
            context = null
            return
        }

        val bitmap = snapShotData.thumbnail
        if (bitmap == null) {
            taskId = null
            context = null
            return
        }
        recentsModel.thumbnailCache.setLastTaskIdSnapShot(currentTaskId, snapShotData)

        // The crop starts at the icon size, while the buffer is the taller snapshotBounds.
        val bitmapHeight = iconBounds.height().toInt()
        val bitmapWidth = iconBounds.width().toInt()
        cropRect.set(0, 0, bitmapWidth, bitmapHeight)

        // 使用Canvas绘制Bitmap到Surface
        val drawable = BitmapDrawable(originalView.resources, bitmap)
        // The bitmap is stretched to fill the whole buffer, whatever its own proportions.
        drawable.setBounds(0, 0, snapshotBounds.width(), snapshotBounds.height())

        snapshotHolder?.draw(surfaceTransactionApplier, iconBounds, { canvas ->
            drawSnapshot(drawable, canvas)
        }, { m, p ->
            configureSurface(m, p)
        })
        // Clears the pending task so that a later call does not draw a second time.
        taskId = null
        context = null
    }

    private fun drawSnapshot(drawable :BitmapDrawable, canvas: Canvas) {
        drawable.draw(canvas)
    }

    private fun configureSurface(

        m: Matrix,
        properties: SurfaceTransaction.SurfaceProperties
    ) {
        // The surface starts hidden until updateProgress applies the cross-fade alpha.
        properties.setAlpha(0f)
        properties.setWindowCrop(cropRect)
        properties.setCornerRadius(0f)
        // Layer 1 relative to the root surface puts the snapshot above it.
        properties.setRelativeLayer(surfaceControl, 1)
    }

    private fun releaseHolder() {
        WidgetSurfaces.releaseHolder(snapshotHolder, surfaceTransactionApplier)
        // Cleared so that applySnapshot and updateProgress see no holder after release.
        snapshotHolder = null
    }

    companion object ClipSnapShotHolderFactory {
        fun create(
            launcher: com.android.launcher3.Launcher,
            originalView: View,
            positionOut: RectF,
            isOpening: Boolean,
            taskId: Int
        ): ClipSnapShotSurface {
            val clipSnapShotSurface = ClipSnapShotSurface(originalView)
            // initialize must run before setTaskId so that the bounds and buffer size exist when
            // the draw happens.
            clipSnapShotSurface.initialize(launcher, positionOut, isOpening, false)
            clipSnapShotSurface.setTaskId(taskId, launcher)
            return clipSnapShotSurface
        }

    }
}
