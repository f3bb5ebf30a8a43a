package app.velnovo

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceSession
import app.binder.Logger
import com.android.launcher3.Launcher
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier

/**
 * A child surface of the launcher's window with content drawn into it once, moved, cropped and
 * faded by transactions afterwards.
 */
open class WidgetSurface(private val surfaceControl: SurfaceControl) {

    private val surface = Surface(surfaceControl)

    /**
     * Draws the content and shows the surface at [eraseBounds] (the place of the view it covers),
     * with the first properties given.
     */
    fun init(
        applier: SurfaceTransactionApplier,
        eraseBounds: RectF,
        drawBackground: (Canvas) -> Unit,
        applyProperties: (Matrix, SurfaceTransaction.SurfaceProperties) -> Unit
    ) {
        val canvas = surface.lockHardwareCanvas()
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            drawBackground(canvas)
        } finally {
            surface.unlockCanvasAndPost(canvas)
        }
        val transaction = SurfaceTransaction()
        val matrix = Matrix().apply { setTranslate(eraseBounds.left, eraseBounds.top) }
        val properties = transaction.forSurface(surfaceControl).setShow()
        applyProperties(matrix, properties)
        properties.setMatrix(matrix)
        applier.scheduleApply(transaction)
    }

    /** Adds the surface's new matrix and properties to the transaction. */
    fun applyTransaction(
        transaction: SurfaceTransaction,
        applyProperties: (Matrix, SurfaceTransaction.SurfaceProperties) -> Unit
    ) {
        val matrix = Matrix()
        val properties = transaction.forSurface(surfaceControl)
        applyProperties(matrix, properties)
        properties.setMatrix(matrix)
    }

    internal fun release() {
        if (surfaceControl.isValid) {
            SurfaceControl.Transaction().remove(surfaceControl).apply()
        }
        surface.release()
    }
}

/** Makes and releases [WidgetSurface]s under the launcher's window. */
object WidgetSurfaces {

    private const val TAG = "WidgetSurfaces"

    /** A surface of the size under the parent (or the one the provider finds); null while there is no valid parent. */
    fun obtainHolder(
        name: String,
        surfaceSession: SurfaceSession,
        width: Int,
        height: Int,
        parentSurface: SurfaceControl?,
        surfaceTransactionApplier: SurfaceTransactionApplier,
        surfaceControlProvider: () -> SurfaceControl?,
        launcher: Launcher
    ): WidgetSurface? = obtain(name, surfaceSession, width, height, parentSurface, surfaceControlProvider) {
        WidgetSurface(it)
    }

    internal fun <T : WidgetSurface> obtain(
        name: String,
        surfaceSession: SurfaceSession,
        width: Int,
        height: Int,
        parentSurface: SurfaceControl?,
        surfaceControlProvider: () -> SurfaceControl?,
        create: (SurfaceControl) -> T
    ): T? {
        val parent = parentSurface?.takeIf { it.isValid } ?: surfaceControlProvider()?.takeIf { it.isValid }
        if (parent == null || width <= 0 || height <= 0) {
            Logger.warn(TAG, "no surface for $name: parent=$parent size=${width}x$height")
            return null
        }
        val surfaceControl = SurfaceControl.Builder(surfaceSession)
            .setName(name)
            .setBufferSize(width, height)
            .setFormat(PixelFormat.TRANSLUCENT)
            .setParent(parent)
            .build()
        return create(surfaceControl)
    }

    fun release(surface: WidgetSurface?, applier: SurfaceTransactionApplier) {
        surface?.release()
    }
}
