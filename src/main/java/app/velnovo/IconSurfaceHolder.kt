/*
 * IconSurfaceHolder gives the WidgetSurface calls icon-specific names: drawContent draws the
 * content once and shows the surface at the source bounds, and updateTransform adds each later
 * frame to a transaction. SurfaceHolderFactory obtains holders through WidgetSurfaces.obtain,
 * which returns null without a valid parent surface or for a non-positive size.
 */
package app.velnovo

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.SurfaceControl
import android.view.SurfaceSession
import com.android.launcher3.Launcher
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier

/** The surface an app icon is drawn into while its app's window flies to or from it. */
class IconSurfaceHolder(surfaceControl: SurfaceControl) : WidgetSurface(surfaceControl) {

    /**
     * Only this call sets the surface to shown, so it comes before any updateTransform.
     */
    fun drawContent(
        applier: SurfaceTransactionApplier,
        sourceBounds: RectF,
        draw: (Canvas) -> Unit,
        applyProperties: (Matrix, SurfaceTransaction.SurfaceProperties) -> Unit
    ) = init(applier, sourceBounds, draw, applyProperties)

    /**
     * Each call starts from a fresh identity matrix, so applyProperties must set the whole
     * transform, not a change to the last frame's.
     */
    fun updateTransform(
        transaction: SurfaceTransaction,
        applyProperties: (Matrix, SurfaceTransaction.SurfaceProperties) -> Unit
    ) = applyTransaction(transaction, applyProperties)
}

/** Makes and releases [IconSurfaceHolder]s under the launcher's window. */
object SurfaceHolderFactory {

    fun obtain(
        id: String,
        surfaceSession: SurfaceSession,
        width: Int,
        height: Int,
        parentSurface: SurfaceControl?,
        applier: SurfaceTransactionApplier,
        surfaceControlProvider: () -> SurfaceControl?,
        launcher: Launcher
    ): IconSurfaceHolder? = WidgetSurfaces.obtain(id, surfaceSession, width, height, parentSurface, surfaceControlProvider) {
        IconSurfaceHolder(it)
    }

    /**
     * A null holder is ignored.
     */
    fun release(holder: IconSurfaceHolder?, applier: SurfaceTransactionApplier) = WidgetSurfaces.release(holder, applier)
}
