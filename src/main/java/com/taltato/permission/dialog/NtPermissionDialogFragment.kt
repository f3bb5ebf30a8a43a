/*
 * Base dialog fragment whose dismiss handling first runs the framework's own onDismiss, then an
 * optional stored callback.
 */
package com.taltato.permission.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

abstract class NtPermissionDialogFragment : DialogFragment() {

    private var dismissCallback: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissCallback?.invoke()
    }
}
