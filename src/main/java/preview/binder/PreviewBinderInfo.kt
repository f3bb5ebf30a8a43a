/*
 * Holds a preview caller's pid, package, binder and optional window binder; toString prints all
 * four.
 */
package preview.binder

import android.os.IBinder

data class PreviewBinderInfo(
  val pid: Int,
  val callingPkg: String,
  val binder: IBinder,
  val windowBinder: IBinder?
) {
  override fun toString(): String =
    "NTPreviewBinder(pid=$pid, callingPkg=$callingPkg, binder=$binder, windowBinder=$windowBinder)"
}
