package launcher.extras

import android.content.Context
import androidx.work.WorkManager

/**
 * The app's WorkManager. The app component holds one holder (WorkManagerWrapperFactory); callers
 * without it reach the same WorkManager through the companion.
 */
class WorkManagerHolder(private val context: Context) {

    val workManager: WorkManager
        get() = getWorkManager(context)

    companion object {
        @JvmStatic
        operator fun get(context: Context): WorkManager = getWorkManager(context)

        @JvmStatic
        fun getWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)
    }
}
