package surface

import android.view.SurfaceControl
import android.view.SurfaceView

/**
 * Rounds the corners of the surface a SurfaceView draws on. Returns false while the view has no
 * valid surface yet, so the caller can try again later.
 */
fun setCornerRadius(surfaceView: SurfaceView, radius: Float): Boolean {
    val surfaceControl = surfaceView.surfaceControl?.takeIf { it.isValid } ?: return false
    SurfaceControl.Transaction().setCornerRadius(surfaceControl, radius).apply()
    return true
}
