/*
 * Records per-app launch counts, install times and foreground usage seconds in the shared
 * eventData map, then saves them through AppStatusDao. Screen, task-stack and split-screen
 * callbacks, and the public on* methods, only log or post messages. All state changes happen in
 * handleMessage on the handler's looper. There, TaskDuration records are opened when a task comes
 * to front, banked on screen off or task switch, and added to today's usage entry. Nothing is
 * handled until init() runs. Each save scores every event, writes them all and refreshes the
 * category order.
 */
package app.categoryorder

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.UserHandle
import android.text.TextUtils
import app.binder.ExecutorUtils
import app.binder.Logger
import app.status.AppStatusDao
import app.status.AppStatusInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.ScreenOnTracker
import com.android.quickstep.TopTaskTracker
import com.android.systemui.shared.system.TaskStackChangeListener
import com.android.systemui.shared.system.TaskStackChangeListeners
import com.android.wm.shell.splitscreen.ISplitScreenListener
import com.taltato.launcher.apppredict.AppEvent
import com.taltato.launcher.apppredict.DataWithTimestamp
import com.taltato.launcher.apppredict.EventValidChecker

class AppEventTracker(
    private val context: Context,
    private val eventSaver: AppStatusDao,
    private val eventData: MutableMap<ComponentKey, AppStatusInfo>,
) : ISplitScreenListener.Stub(), ScreenOnTracker.ScreenOnListener, TaskStackChangeListener {

    companion object {
        const val HOME_WINDOW_TYPE = 8
        private const val MSG_APP_EVENT_SAVE: Int = 106
        private const val MSG_APP_SPLIT_STAGE: Int = 104
        private const val MSG_APP_TASK_FOREGROUND: Int = 101
        private const val MSG_CHECK_EVENTS: Int = 107
        private const val MSG_INSTALL_NEW_APP: Int = 105
        private const val MSG_ON_SCREEN_OFF: Int = 102
        private const val MSG_ON_USER_UNLOCK: Int = 103
        private const val MSG_UPDATE_APPS: Int = 100
        private const val TAG: String = "AppEventTracker"
    }

    /**
     * Runs handleMessage on the looper from ExecutorUtils.getLdLooper(). Callbacks may arrive on
     * other threads, but taskDurations, the split fields and eventData entries are only changed
     * inside handleMessage.
     */
    private val handler = Handler(ExecutorUtils.getLdLooper()) { msg: Message ->
        handleMessage(msg)
    }

    /**
     * handleMessage drops every message, including saves, until init() sets this. Events posted
     * before then are lost, not queued.
     */
    private var initialized = false

    /**
     * Index 0 is the main stage and index 1 the side stage. Both must be true before
     * handleSplitStage restarts timing of the pair together.
     */
    private val splitVisible = BooleanArray(2)
    // 两两不同，一个都没有mainTaskId == sideTaskId == -1
    private val taskDurations = LinkedHashMap<Int, TaskDuration>(5)   // 控制缓存在5个
    /**
     * -1 means no stage has reported this slot as visible. Both ids are set in handleSplitStage
     * and reset together.
     */
    private var mainTaskId = -1
    private var sideTaskId = -1

    /**
     * Listeners are registered while the object is still being built, before launchCounter and the
     * later properties are set. A callback in that window only posts a message, which is dropped
     * until init().
     */
    init {
        ScreenOnTracker.INSTANCE.get(context).addListener(this)
        TaskStackChangeListeners.getInstance().registerTaskStackListener(this)
        // 注册分屏监听方法
        TopTaskTracker.INSTANCE.get(context).setOtherSplitScreenListener(this)
    }

    /**
     * launchCounter scores all events before every save. usageCounter refreshes the category order
     * after saves and drops old entries during validity checks.
     */
    private val launchCounter = ScoreEngine(context)
    private val usageCounter = CategoryOrderManager(context)
    private val validChecker = EventValidChecker()

    /**
     * Only the off transition is forwarded. Turning the screen on without unlocking leaves timing
     * paused until onUserPresent.
     */
    override fun onScreenOnChanged(isOn: Boolean) {
        if (!isOn) {
            Logger.i(TAG, "Screen off, disable app use duration ability.")
            val msg = Message.obtain(handler)
            msg.what = MSG_ON_SCREEN_OFF
            msg.sendToTarget()
        }
    }

    override fun onUserPresent() {
        Logger.i(TAG, "User unlocked, enable app use duration ability.")
        val msg = Message.obtain(handler)
        msg.what = MSG_ON_USER_UNLOCK
        msg.sendToTarget()
    }

    /**
     * Only logged. Stage and visibility tracking come from onTaskStageChanged.
     */
    override fun onStagePositionChanged(stage: Int, position: Int) {
        Logger.d(TAG, "on App split position changed, state = $stage, position = $position")
    }

    /**
     * Carries the onTaskStageChanged arguments to the handler thread as Message.obj.
     */
    data class SplitStageInfo(
        val taskId: Int,
        val stage: Int,
        val isVisible: Boolean
    )

    override fun onTaskStageChanged(taskId: Int, stage: Int, visible: Boolean) {
        Logger.d(TAG, "On App split state changed,taskId = $taskId, stage = $stage, visible = $visible")
        val info = SplitStageInfo(taskId, stage, visible)
        val msg = Message.obtain(handler)
        msg.what = MSG_APP_SPLIT_STAGE
        msg.obj = info
        msg.sendToTarget()
    }

    /**
     * One timing record per task. A beginTime of 0 means the task is not being timed right now.
     * duration collects seconds across spans until onTaskForeground moves it into the app's usage
     * data and resets it.
     */
    data class TaskDuration(
        val taskId: Int,
        val pkgName: String,
        val userId: UserHandle,
        var beginTime: Long = 0L,
        var endTime: Long = 0L,
        var windowType: Int = 1,
        var duration: Long = 0, // in seconds
        var state: Int = 0 // 位标记：1 结束计时，2 前台计时，4 分屏，8 分屏可见，16 熄屏
    ) {
        /**
         * True only when every bit of expect is set, because `and` binds tighter than ==. So
         * hasState(3) needs both 1 and 2, and hasState(12) needs both 4 and 8.
         */
        fun hasState(expect: Int): Boolean {
            return (state and expect == expect)
        }

        /**
         * Keeps state, windowType and identity. Callers clear the state bits themselves.
         */
        fun reset(){
            beginTime = 0
            endTime = 0
            duration = 0
        }


        override fun toString(): String {
            return "TaskDuration(taskId=$taskId, pkgName=$pkgName, userId=$userId, beginTime=$beginTime, endTime=$endTime, windowType=$windowType, duration=$duration, state=$state)"
        }

        /**
         * Each span is truncated to whole seconds. For example, begin 1000 and update 8500 adds 7.
         * A clock going backwards adds 0, and the total is capped at 14400 s. beginTime is not
         * moved, so callers must overwrite it before calling again, or the same span is counted
         * twice.
         */
        fun updateDuration(updateTime: Long) {
            endTime = updateTime
            duration += (endTime - beginTime).coerceAtLeast(0L) / 1000    // to seconds
            duration = duration.coerceAtMost(3600 * 4L)
        }
    }

    /**
     * The package comes from the base intent, then the base activity, then the top activity. A
     * task with none of these is ignored. The posted record has state 0 and is merged with any
     * existing record on the handler thread.
     */
    override fun onTaskMovedToFront(runningTaskInfo: ActivityManager.RunningTaskInfo) {
        super.onTaskMovedToFront(runningTaskInfo)
        val taskId = runningTaskInfo.taskId
        var pkgName = runningTaskInfo.baseIntent.`package`
        if (pkgName == null) {
            pkgName = runningTaskInfo.baseActivity?.packageName
            if (pkgName == null) pkgName = runningTaskInfo.topActivity?.packageName
        }

        val userId = UserHandle.of(runningTaskInfo.userId)
        if (TextUtils.isEmpty(pkgName)) {
            Logger.w(TAG, "Invalid pkg name for taskInfo = $runningTaskInfo")
            return
        }
        val windowType = getWindowType(runningTaskInfo)
        val taskDuration = TaskDuration(
            taskId,
            pkgName = pkgName!!,
            userId,
            windowType = windowType
        )
        val taskMsg = Message.obtain(handler)
        taskMsg.what = MSG_APP_TASK_FOREGROUND
        taskMsg.obj = taskDuration
        taskMsg.sendToTarget()
    }

    /**
     * Returns 2 for split windows, HOME_WINDOW_TYPE for home or recents, and 1 otherwise. This
     * value goes into windowType and is separate from the state bits, although 8 is also a state
     * bit.
     */
    private fun getWindowType(runningTaskInfo: ActivityManager.RunningTaskInfo): Int {
        // 分屏窗口模式
        if (101 == runningTaskInfo.windowingMode
            || 102 == runningTaskInfo.windowingMode) {
            return 2
        }
        val activityType: Int = runningTaskInfo.configuration.windowConfiguration.activityType
        // 最近任务或桌面
        if (3 == activityType || 2 == activityType) {
            return HOME_WINDOW_TYPE
        }
        return 1
    }

    /**
     * Always returns true, so the Handler treats every message as handled, including the ones
     * dropped before init.
     */
    private fun handleMessage(msg: Message): Boolean {
        if (!initialized) {
            Logger.w(TAG, "EventData has not init, skip event handle.")
            return true
        }
        when(msg.what) {
            MSG_UPDATE_APPS -> {
                // Because of type erasure, this cast only checks that the object is a List. The
                // element type is trusted.
                val changed = msg.obj as? List<ComponentKey>
                if (changed.isNullOrEmpty())
                    return true
                // Launch counts change in memory only. They are written at the next scheduled or
                // checked save.
                incrementLaunchCount(changed)
            }

            MSG_APP_TASK_FOREGROUND -> {
                val taskInfo = msg.obj as? TaskDuration ?: return true
                onTaskForeground(taskInfo)
                // Going home saves at once. Other tasks save after 5 s. scheduleSave cancels any
                // pending save, so quick task switches lead to one save after the last switch.
                scheduleSave(if (taskInfo.windowType == HOME_WINDOW_TYPE) 0L else 5000L)
            }

            MSG_APP_EVENT_SAVE -> {
                saveAppEvents()
            }

            MSG_ON_SCREEN_OFF, MSG_ON_USER_UNLOCK -> {
                updateGoneStage(msg.what == MSG_ON_USER_UNLOCK)
            }

            MSG_APP_SPLIT_STAGE -> {
                val splitInfo = msg.obj as? SplitStageInfo
                if (splitInfo != null) {
                    handleSplitStage(splitInfo)
                }
            }

            MSG_INSTALL_NEW_APP -> {
                // Install times are saved at once, with any pending debounced save replaced.
                val newApps = msg.obj as? List<ComponentKey> ?: return true
                updateInstallTime(newApps)
                scheduleSave(0)
            }

            // Not debounced. It prunes expired entries and then saves right away, leaving any
            // pending delayed save in place.
            MSG_CHECK_EVENTS -> {
                checkDataValidity()
                saveAppEvents()
            }
        }
        return true
    }

    private fun checkDataValidity() {
        validChecker.removeExpiredEvents(eventData.values.map { it.appEvent })
        usageCounter.cleanupOldEntries()
        Logger.i(TAG, "Check event data valid over.")
    }

    /**
     * On screen off, each task being timed (bit 2 with a start time) banks its elapsed seconds,
     * gets bit 16 and a zero beginTime, so the time the screen is off is not counted. Bit 2 stays,
     * so the next foreground event still collects the task. On unlock, tasks marked 16 lose the
     * mark and restart from now.
     */
    private fun updateGoneStage(isUnlock: Boolean) {
        if (isUnlock) {
            taskDurations.values.forEach {
                if (it.hasState(16)) {
                    it.state = it.state and 16.inv()
                    it.beginTime = System.currentTimeMillis()
                    Logger.i(TAG, "Remove Gone stage and update beginTime to ${it.beginTime}")
                }
            }
        } else {
            taskDurations.values.forEach {
                if (it.hasState(2) && it.beginTime != 0L) {
                    it.state = it.state or 16
                    it.updateDuration(System.currentTimeMillis())
                    it.beginTime = 0
                    it.endTime = 0
                    Logger.i(TAG, "Append Gone stage and update to ${it.duration} seconds.")
                }
            }
        }
    }

    /**
     * Steps run in this order. First, every timing task is ended: it gets bit 1 and banks its
     * span. Next, split visibility is cleared if the new task is outside the pair. A non-home task
     * then restarts timing, along with its split partner. Tasks holding bits 1 and 2 add their
     * seconds to today's usage. Last, one old entry may be evicted. A home task is never stored,
     * so going home only ends and collects.
     */
    private fun onTaskForeground(taskInfo: TaskDuration) {
        val currentTimeMillis = System.currentTimeMillis()
        taskDurations.values
            .filter { it.hasState(2) }
            .forEach {
                it.state = it.state or 1
                if (it.beginTime != 0L) it.updateDuration(currentTimeMillis)
                Logger.i(TAG, "End duration collect: task pkg = " + it.pkgName + ", duration = " + it.duration + " seconds.")
            }

        clearSplitIfUnrelated(taskInfo.taskId)

        if (taskInfo.windowType != HOME_WINDOW_TYPE) {
            // An existing record keeps its state and banked duration; only windowType is updated.
            // Otherwise the incoming record is stored.
            val value = taskDurations[taskInfo.taskId]?.apply { windowType = taskInfo.windowType } ?: taskInfo.apply { taskDurations.put(taskId, taskInfo) }
            value.beginTime = currentTimeMillis
            // Clearing bit 1 after it was set above keeps this task out of the collection step. A
            // task brought to front again while timing keeps its banked seconds for a later
            // collection.
            value.state = value.state and 1.inv()
            value.state = value.state or 2
            // sideTask也置为Active
            if (mainTaskId != -1 && sideTaskId != -1) {
                val pairedTaskId = if (taskInfo.taskId == mainTaskId) {
                    sideTaskId
                } else if (taskInfo.taskId == sideTaskId) {
                    mainTaskId
                } else {
                    -1
                }
                // The other half of a split pair restarts timing only if it is split and visible
                // (4 and 8) and not timing, or just ended above (1).
                taskDurations[pairedTaskId]?.takeIf { it.hasState(12) && (it.hasState(1) || !it.hasState(2)) }?.let {
                    it.beginTime = currentTimeMillis
                    it.state = it.state and 1.inv()
                    it.state = it.state or 2
                    Logger.d(TAG, "Found visible side task, also mark this side one to front:$it")
                }
            }
            Logger.d(TAG, "Begin non-home task duration timing:$value")
        }

        // Groups entries by package and user, since one package can have several component keys
        // per user. Each matching entry gets the full task duration.
        val allTasks = eventData.entries.groupBy(
            { it.key?.componentName?.packageName to it.key?.user }, { it.value })

        // 更新前面统计段使用时间到事件里面
        val today = TimeHelper.dayStartTime()
        // 更新前面统计段使用时间
        val changedEvents = mutableListOf<AppStatusInfo>()
        // Bits 1 and 2 together mark tasks that were being timed and have now been ended,
        // including ones ended earlier but not yet collected.
        val capturedTasks = taskDurations.values.filter { it.hasState(3) }
        capturedTasks.forEach { task ->
            if (task.duration > 1) {  //  Longer than 1s
                allTasks[task.pkgName to task.userId]?.let { infos ->
                    infos.forEach { info ->
                        info.appEvent.last21DayUseDuration
                            .find { it.timestamp == today }
                            ?.let { it.data += task.duration }
                            ?: info.appEvent.last21DayUseDuration.add(
                                DataWithTimestamp(task.duration, today)
                            )
                        changedEvents.add(info)
                    }
                }
            }

            // Clearing bits 1 and 2 leaves the task idle until it comes to front again. The split
            // and screen-off bits 4, 8 and 16 are kept.
            task.reset()
            task.state = task.state and 3.inv()
        }

        // 超过5个时移除一个非当前、非分屏的task
        if (taskDurations.size > 5) {
            val iterator = taskDurations.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.key != taskInfo.taskId) {
                    if (next.key == mainTaskId || next.key == sideTaskId) {
                        continue
                    }
                    iterator.remove()
                    Logger.i(TAG, "Remove out size duration task = ${next.value}")
                    break
                }
            }
        }
    }

    /*
    主和副的顺序是，主为1，副为2
     */
    private fun handleSplitStage(info: SplitStageInfo) {
        // Stage 0 sets the main id and any other non-negative stage sets the side id. Stage -1
        // clears the pair even if the task has no record. Visible or invisible events for a task
        // with no record change nothing. Once both halves are visible and neither is screen-off,
        // both restart timing at the same moment.
        val targetDuration = taskDurations[info.taskId]
        if (info.stage != -1) {    // 分屏状态变为可见，顺序不定，但可以分析
            targetDuration?.apply {
                state = state or 4  // 标记任务在分屏模式
                if (info.isVisible) { // 首先保证任务是visible状态
                    if (info.stage == 0) {
                        mainTaskId = info.taskId
                        splitVisible[0] = true
                    } else {
                        sideTaskId = info.taskId
                        splitVisible[1] = true
                    }
                    state = state or 8  // 标记任务为分屏模式main或者side
                    if (splitVisible[0] && splitVisible[1]) {
                        val mainTask = taskDurations[mainTaskId]
                        val sideTask = taskDurations[sideTaskId]
                        if (mainTask != null && !mainTask.hasState(16) &&
                                sideTask != null && !sideTask.hasState(16)) {
                            // 将双任务激活
                            val curTime = System.currentTimeMillis()
                            // Banks any running span before the restart, so no seconds are lost
                            // and none are counted twice.
                            if (mainTask.hasState(2)) mainTask.updateDuration(curTime)
                            mainTask.beginTime = curTime
                            mainTask.state = mainTask.state or 2
                            if (sideTask.hasState(2)) sideTask.updateDuration(curTime)
                            sideTask.beginTime = curTime
                            sideTask.state = sideTask.state or 2
                            Logger.i(TAG, "Mark split task to front, taskId = $mainTaskId, sideTaskId = $sideTaskId")
                        }
                    }
                } else {
                    // An invisible event on either half clears both flags and ids. Bit 4 stays,
                    // and bit 8 is cleared only on this task.
                    splitVisible[0] = false
                    splitVisible[1] = false
                    mainTaskId = -1
                    sideTaskId = -1
                    state = state and 8.inv()
                }
            }
        } else {    // 无分屏状态
            splitVisible[0] = false
            splitVisible[1] = false
            mainTaskId = -1
            sideTaskId = -1
            targetDuration?.apply {
                state = state and 4.inv()
            }
        }
    }


    /**
     * A task outside the pair resets the visibility flags but keeps the ids. onTaskForeground can
     * still restart the partner, but joint timing in handleSplitStage needs both halves to report
     * visible again.
     */
    private fun clearSplitIfUnrelated(taskId: Int) {
        if (taskId == mainTaskId || taskId == sideTaskId) {
            return
        }
        splitVisible[0] = false
        splitVisible[1] = false
    }


    /**
     * Writes every given record in one update call, then reorders categories from the same list.
     */
    private fun saveEventData(refEvents: List<AppStatusInfo>) {
        eventSaver.update(*refEvents.toTypedArray())
        usageCounter.refreshOrder(refEvents)
    }

    /**
     * Debounces saves: each call replaces any pending save, so only the latest delay counts.
     */
    private fun scheduleSave(delayMillis: Long) {
        handler.removeMessages(MSG_APP_EVENT_SAVE)
        val msg = Message.obtain(handler)
        msg.what = MSG_APP_EVENT_SAVE
        handler.sendMessageDelayed(msg, delayMillis)
    }

    /**
     * Callable from any thread. The check and save run later on the handler thread.
     */
    fun checkAndSaveEvents() {
        val msg = Message.obtain(handler)
        msg.what = MSG_CHECK_EVENTS
        msg.sendToTarget()
    }

    /**
     * For each key found in eventData, today's launch entry goes up by 1, or a new entry with 1 is
     * added. Entries are matched by exact equality with dayStartTime. Unknown keys are skipped.
     * lastUseTime is set to now.
     */
    private fun incrementLaunchCount(changed: List<ComponentKey>) {
        val changedEvents = changed.mapNotNull { eventData[it] }
        changedEvents.forEach {
            val event: AppEvent = it.appEvent
            val today = TimeHelper.dayStartTime()
            event.last30DayLaunchTimes
                .find { it.timestamp == today }
                ?.let { it.data += 1 }      // 启动次数 + 1
                ?: event.last30DayLaunchTimes.add(DataWithTimestamp(1L, today))
            event.lastUseTime = System.currentTimeMillis()
        }
    }

    /**
     * Install time is set to now for each key found in eventData. Unknown keys are skipped.
     */
    private fun updateInstallTime(newApps: List<ComponentKey>) {
        val changedEvents = newApps.mapNotNull { eventData[it] }
        changedEvents.forEach {
            val currentTimeMillis = System.currentTimeMillis()
            it.appEvent.installTime = currentTimeMillis     // 设置为当前日期
            Logger.i(TAG, "Update app: [${it.title}, ${it.profileId}] install time to: $currentTimeMillis")
        }
    }

    /**
     * Scoring runs on the AppEvent objects, and then the whole map is written. With an empty map,
     * nothing is scored or saved.
     */
    private fun saveAppEvents() {
        val eventInfos = eventData.values.map { it.appEvent }
        if (!eventInfos.isNullOrEmpty()) {
            launchCounter.scoreEvents(eventInfos)
            saveEventData(eventData.values.toList())
            return
        }
        Logger.w(TAG, "The app event info should not be empty.")
    }

    /**
     * Items without a component key are skipped. The message is sent even when the list is empty,
     * and the handler then ignores it.
     */
    fun onAppsUpdated(vararg apps: ItemInfo) {
        val msg = Message.obtain(handler)
        msg.what = MSG_UPDATE_APPS
        val updated = mutableListOf<ComponentKey>()
        apps.forEach { app ->
            app.getComponentKey()?.let {
                updated.add(it)
            }
        }
        msg.obj = updated
        msg.sendToTarget()
    }

    fun onNewAppsInstalled(newApps: List<ComponentKey>) {
        val newAppMsg = Message.obtain(handler)
        newAppMsg.what = MSG_INSTALL_NEW_APP
        // The caller's list object itself is read later on the handler thread.
        newAppMsg.obj = newApps
        newAppMsg.sendToTarget()
        Logger.i(TAG, "Has new app installed, Begin update app install Time.")
    }

    /**
     * Turns on message handling first, so the validity checker is started with the tracker already
     * accepting messages.
     */
    fun init() {
        initialized = true
        validChecker.start(context)
    }
}
