package layoutlock

import android.content.Context
import android.widget.Toast
import app.binder.Logger
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R

/** The home screen layout lock (setting LauncherPrefs.LOCK_HS_LAYOUT): while on, no item moves. */
object LayoutLockHelper {
    private const val TAG = "LayoutLockHelper"

    class LayoutLockMessage(override val text: String) : LockReason

    @JvmStatic
    fun isLocked(context: Context): Boolean = LauncherPrefs.get(context).get(LauncherPrefs.LOCK_HS_LAYOUT)

    /** True when the layout is locked: the action is refused and the user is told why. */
    @JvmStatic
    fun isLayoutLocked(context: Context, reason: LockReason): Boolean {
        if (!isLocked(context)) return false
        Logger.info(TAG, reason.text)
        Toast.makeText(context, R.string.home_layout_locked, Toast.LENGTH_SHORT).show()
        return true
    }
}
