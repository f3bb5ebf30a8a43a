/*
 * Runs share-card model work as a launcher model update task. execute first checks the cancelled
 * flag under the task's own lock and returns early if it is set; otherwise it calls the subclass's
 * runTask with the controller, data model and app list. A cancellation or any other Exception
 * thrown by runTask is logged and swallowed, so it never reaches the caller of execute.
 */
package app.sharecard

import app.binder.Logger
import com.android.launcher3.LauncherModel
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import java.util.concurrent.CancellationException

/**
 * A [LauncherModel.ModelUpdateTask] for share cards that logs cancellation and failures.
 */
abstract class BaseShareUpdateTask(val shareCardsModel: ShareCardsModel) :
    LauncherModel.ModelUpdateTask {

    private var cancelled = false

    override fun execute(taskController: ModelTaskController, dataModel: BgDataModel, apps: AllAppsList) {
        synchronized(this) {
            if (cancelled) return
        }

        try {
            runTask(taskController, dataModel, apps)
        } catch (e: CancellationException) {
            Logger.warn("ShareCards-UpdateTask", "BaseShareUpdateTask is cancelled.")
        } catch (e: Exception) {
            Logger.warn("ShareCards-UpdateTask", "BaseShareUpdateTask run failed $e")
        }
    }

    abstract fun runTask(taskController: ModelTaskController, dataModel: BgDataModel, apps: AllAppsList)
}
