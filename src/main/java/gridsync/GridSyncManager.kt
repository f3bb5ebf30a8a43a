package gridsync

import app.binder.Logger

/** Notes the grid updates the home settings arrange, before each is carried out. */
object GridSyncManager {
    private const val TAG = "GridSyncManager"

    @JvmStatic
    fun onGridUpdateArranged() {
        Logger.info(TAG, "onGridUpdateArranged: a grid update is pending")
    }
}
