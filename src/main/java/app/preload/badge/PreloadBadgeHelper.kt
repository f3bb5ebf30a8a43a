/*
 * Talks to a preload content provider: it reads each package's badge state into a map, watches the
 * state URI for changes, and sends app-opened updates. Queries and updates run on one background
 * thread in submission order. Query results are posted back to the main looper, so the callback
 * runs on the main thread. At most one observer is held at a time, guarded by a lock, and every
 * registration call also queues a fresh query.
 */
package app.preload.badge

import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.binder.Logger
import java.util.concurrent.Executors

internal object PreloadBadgeHelper {
    private const val TAG = "PreloadBadgeHelper"

    private val appStateUri: Uri =
        Uri.parse("content://com.taltato.appservice.preload/app_state")

    /**
     * Set while an observer is registered; it is read outside the lock as a fast path and read
     * again inside it.
     */
    @Volatile
    private var observer: ContentObserver? = null

    /**
     * A single thread serializes queries and updates, so results are delivered in the order the
     * work was queued.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val mainHandler = Handler(Looper.getMainLooper())

    // Guards registration and removal of the observer
    private val lock = Any()

    private val appOpenedUri: Uri =
        Uri.parse("content://com.taltato.appservice.preload/app_state/opened")

    /**
     * Returns an empty map if the query throws, returns null, or lacks either column; rows with a
     * null package name are skipped.
     */
    fun queryBadgeStates(context: Context): Map<String, Boolean> {
        val result = HashMap<String, Boolean>()
        Logger.info(TAG, "queryBadgeStates: querying $appStateUri")
        val cursor = runCatching {
            context.contentResolver.query(appStateUri, null, null, null, null)
        }.onFailure {
            Logger.error(TAG, "query app_state failed: $it")
        }.getOrNull()

        if (cursor == null) {
            Logger.warn(TAG, "queryBadgeStates: cursor is null, got no data from AppService")
            return result
        }

        cursor.use { c ->
            val pkgIdx = c.getColumnIndex("packageName")
            val badgeIdx = c.getColumnIndex("badgeState")
            Logger.info(
                TAG,
                "queryBadgeStates: cursor rowCount=${c.count}, pkgIdx=$pkgIdx, badgeIdx=$badgeIdx"
            )
            if (pkgIdx >= 0 && badgeIdx >= 0) {
                while (c.moveToNext()) {
                    val pkg = c.getString(pkgIdx) ?: continue
                    val state = c.getInt(badgeIdx)
                    // Only the integer 1 means badged; 0, 2 or any other value gives false.
                    result[pkg] = state == 1
                    Logger.info(TAG, "queryBadgeStates: row pkg=$pkg, badgeState=$state")
                }
            } else {
                Logger.error(TAG, "unexpected cursor columns: columnNames=${c.columnNames?.contentToString()}")
                return result
            }
        }
        Logger.info(TAG, "queryBadgeStates: result=$result")
        return result
    }

    fun registerObserver(context: Context, onBadgeChanged: (Map<String, Boolean>) -> Unit) {
        val app = context.applicationContext
        // Later calls keep the first observer, so change events keep going to the callback
        // captured when it was created; a new callback only receives the initial query below.
        if (observer == null) {
            synchronized(lock) {
                if (observer == null) {
                    // Bound to the main handler, so onChange arrives on the main thread and only
                    // queues the query onto the worker.
                    val obs = object : ContentObserver(mainHandler) {
                        override fun onChange(selfChange: Boolean, uri: Uri?) {
                            queueQuery(app, onBadgeChanged)
                        }
                    }
                    runCatching {
                        // true also delivers changes for descendant URIs such as the opened path
                        // under the state URI; a failure is logged and not rethrown.
                        app.contentResolver.registerContentObserver(appStateUri, true, obs)
                    }.onFailure {
                        Logger.error(TAG, "registerContentObserver failed: $it")
                    }
                    observer = obs
                }
            }
        }
        // 首次主动查询一次
        queueQuery(app, onBadgeChanged)
    }

    /**
     * Does nothing when no observer is held; errors from unregistering are swallowed and the field
     * is cleared anyway.
     */
    fun unregisterObserver(context: Context) {
        synchronized(lock) {
            observer?.let {
                runCatching {
                    context.applicationContext.contentResolver.unregisterContentObserver(it)
                }
                observer = null
            }
        }
    }

    /**
     * Returns at once; the update runs on the worker with the application context, so the caller's
     * context is not retained.
     */
    fun notifyAppOpened(context: Context, packageName: String) {
        val app = context.applicationContext
        Logger.info(TAG, "notifyAppOpened: enqueue update $appOpenedUri for pkg=$packageName")
        executor.execute {
            updateAppOpened(app, packageName)
        }
    }

    private fun updateAppOpened(context: Context, packageName: String) {
        runCatching {
            val values = ContentValues().apply {
                put("packageName", packageName)
            }
            // No selection is passed; the package name travels only in the values.
            context.contentResolver.update(appOpenedUri, values, null, null)
        }.onSuccess { affected ->
            Logger.info(TAG, "notifyAppOpened: update done for $packageName, affectedRows=$affected")
        }.onFailure {
            Logger.error(TAG, "notifyAppOpened failed for $packageName: $it")
        }
    }

    /**
     * The map is built on the worker, then the callback is posted to the main looper.
     */
    private fun queueQuery(context: Context, onBadgeChanged: (Map<String, Boolean>) -> Unit) {
        executor.execute {
            val map = queryBadgeStates(context)
            mainHandler.post {
                onBadgeChanged(map)
            }
        }
    }
}
