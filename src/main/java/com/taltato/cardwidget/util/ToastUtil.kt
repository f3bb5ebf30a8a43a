/*
 * Shows short toasts through one shared Toast instance, cancelling the previous toast first so
 * rapid calls replace messages instead of queueing them.
 */
package com.taltato.cardwidget.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null

    fun showToast(context: Context, text: CharSequence) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        } else {
            toast?.cancel()
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        }
        toast?.show()
    }
}
