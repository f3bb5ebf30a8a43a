package layoutlock

import android.content.Context

/** Checks of the home screen layout lock made where items are about to move. */
object DebugAssert {

    @JvmStatic
    fun isLayoutLocked(context: Context): Boolean = LayoutLockHelper.isLocked(context)

    @JvmStatic
    fun checkLayoutLocked(context: Context, reason: LockReason): Boolean =
        LayoutLockHelper.isLayoutLocked(context, reason)

    /** A drag started on a locked layout: the user is told the layout must be unlocked first. */
    @JvmStatic
    fun unlockLayout(context: Context) {
        LayoutLockHelper.isLayoutLocked(context, LockReason.Message("Drag: return for locked layout"))
    }
}
