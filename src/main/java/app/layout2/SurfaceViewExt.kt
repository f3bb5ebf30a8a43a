/*
 * Runs changes on a SurfaceView's surface in a transaction that is closed afterwards, and uses
 * this to set a corner radius. With no valid surface nothing runs, an error is logged and false is
 * returned.
 */
package app.layout2

import android.util.Log
import android.view.SurfaceControl
import android.view.SurfaceView

fun  SurfaceView.runSurfaceTransaction(
    applyImmediately: Boolean = false,
    command: SurfaceControl.(SurfaceControl.Transaction) -> Boolean
): Boolean = SurfaceControl.Transaction().use { transaction ->
    val scOk = surfaceControl?.takeIf { it.isValid }?.run {
        command(transaction).also { isCommandOk ->
            if (isCommandOk && applyImmediately) {
                // The transaction is applied on the next draw when there is a view root, and at
                // once otherwise.
                viewRootImpl?.applyTransactionOnDraw(transaction) ?: transaction.apply()
            }
        }
    }
    if (scOk == null) {    
        Log.e(TAG, "sc is invalid.")
        return false
    }
    return scOk
}

internal fun  SurfaceView.setSurfaceCornerRadius(cornerRadius: Float): Boolean {
    // applyImmediately stays false because the corner-radius command applies the transaction
    // itself.
    val res = runSurfaceTransaction {
        this@setSurfaceCornerRadius.applyCornerRadiusTransaction(cornerRadius, this, it)
    }
    
    Log.d(TAG, "setCorner $cornerRadius to ${this}, result=$res")
    return res
}

private fun SurfaceView.applyCornerRadiusTransaction(cornerRadius: Float, sc: SurfaceControl, it: SurfaceControl.Transaction): Boolean {
    this.setCornerRadius(cornerRadius)
    it.setCornerRadius(sc, cornerRadius)
    viewRootImpl?.applyTransactionOnDraw(it) ?: it.apply()
    return true
}

private const val TAG = "SurfaceViewExt"
