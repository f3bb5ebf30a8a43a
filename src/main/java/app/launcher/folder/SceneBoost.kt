/*
 * Counts boost requests per numeric scene id. The first request of a scene becomes a system boost,
 * and the last finish becomes its release. Callers get a SceneToken from beginToken or a try*
 * helper and return it through endToken. startToken and finishToken keep a set of live tokens per
 * scene under groupLock. The hidden ActivityManager methods are reached by reflection and run
 * through ExecutorUtils.runOrPostToUiHelper. Handles the system returns are kept per scene in
 * sceneHandles. Scenes 2, 4 and 6 are released after a delay, so a quick restart can cancel it and
 * keep the boost. Finished tokens go back to a bounded pool for reuse.
 */
package app.launcher.folder

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.os.Trace
import app.binder.ExecutorUtils
import app.binder.Logger
import app.binder.Reflection
import debug.DebugFlags
import com.android.launcher3.util.Executors
import com.taltato.launcher.BaseApplication
import java.util.concurrent.ConcurrentHashMap

class SceneBoost {
    /**
     * Written from the UI helper task and read or removed from callers' threads, hence the
     * concurrent map; an entry exists only while the system holds a boost for that scene.
     */
    private var sceneHandles: MutableMap<Int, Int> = ConcurrentHashMap()
    /**
     * Live started tokens per scene id; only touched under groupLock. An empty or missing set
     * means no caller holds that scene.
     */
    private val tokenGroups = mutableMapOf<Int, MutableSet<SceneToken>>()
    private val groupLock = Any()
    private val maxPoolSize = 32

    // 🔥 Token 复用池
    private val tokenPool = ArrayDeque<SceneToken>()
    private val poolLock = Any()

    /**
     * Last scene passed to acquireScene; a repeat request for it is skipped while its handle is
     * still stored.
     */
    private var currentSceneId = -1

    private val systemActivityManager: ActivityManager =
        BaseApplication.getNonNullApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Delayed releases for scenes 6, 2 and 4. Being single instances lets startToken cancel a
     * pending one when the scene is needed again.
     */
    private val releaseTask = Runnable { releaseScene(6) }
    private val restoreBoostTask = Runnable { releaseScene(2) }
    private val restoreBoostIdle = Runnable { releaseScene(4) }
    private val isSceneBoostIdle = lazy {
        isSceneIdExist(6)
    }

    private val isSceneBoostAvailable = lazy { isSceneIdExist(5) }

    private fun acquireScene(sceneId: Int) {
        Logger.debug("SceneBoostImpl",
            "sceneBoostAcquire " + sceneId + " handleMap[sceneId] ${sceneHandles[sceneId]}")

        if (currentSceneId == sceneId && sceneHandles[sceneId] != null) return
        currentSceneId = sceneId

        // Scene 3 boosts the calling thread and scene 6 the animation executor's thread; other
        // scenes name no extra thread (-1).
        var tid = when (sceneId) {
            3 -> {
                Process.myTid().also { Logger.debug("SceneBoostImpl", "boost need tid : $it") }
            }

            6 -> {
                Executors.ANIM_EXECUTOR.getThreadId().also { Logger.debug("SceneBoostImpl", "boost need tid : $it") }
            }
            else -> {
                -1
            }
        }

        ExecutorUtils.runOrPostToUiHelper {
            runAcquire(sceneId, tid)
        }
    }

    /**
     * 在真正执行时包一层；
     * 这样外层完全不会被阻塞。
     */
    private fun runAcquire(sceneId: Int, tid: Int) {
        try {
            Trace.beginSection("sceneBoost#" + sceneId)
            // Calls the hidden sceneBoostAcquire(int, Bundle). On any failure the error is logged
            // and no handle is stored, so a later release finds nothing to release.
            val handle = Reflection.forInstance(systemActivityManager)
                .getMethod(
                    "sceneBoostAcquire",
                    Int::class.java,
                    Bundle::class.java
                )
                .invoke(systemActivityManager, sceneId, buildBundle(sceneId, tid)) as Int

            sceneHandles[sceneId] = handle
        } catch (e: Exception) {
            Logger.error("SceneBoostImpl", "sceneBoostAcquire exception:" + e.message)
        } finally {
            Trace.endSection()
        }
    }

    private fun releaseScene(sceneId: Int) {
        // The handle is removed at once, although the system release runs later on the UI helper.
        // With no handle yet, the removal runs on the UI helper after any acquire posted before it.
        sceneHandles.remove(sceneId)?.let {
            releaseSceneAsync(it)
        } ?: ExecutorUtils.runOrPostToUiHelper {
            sceneHandles.remove(sceneId)?.let { runRelease(it) }
        }
    }

    private fun releaseSceneAsync(handle: Int) {
        ExecutorUtils.runOrPostToUiHelper {
            runRelease(handle)
        }
    }

    private fun runRelease(handle: Int) {
        try {
            Reflection.forInstance(systemActivityManager)
                .getMethod("sceneBoostRelease", Int::class.java)
                .invoke(systemActivityManager, handle)
        } catch (e: Exception) {
            Logger.error("SceneBoostImpl", "sceneBoostRelease  exception:" + e.message)
        }
    }

    private fun buildBundle(sceneId: Int, tid: Int): Bundle =
        Bundle().apply {
            // The start-activity executor's thread id is always included in the params string,
            // alongside tid when one was given.
            val sb = Executors.START_ACTIVITY_EXECUTOR.getThreadId()
            putInt("pid", Process.myPid())
            if (tid != -1) {
                putString("params", "$KEY_SCHED_STEERING:$tid,$sb;$KEY_SCHED_VIP_THREADS_USER_CAPTURE:$tid")
            } else {
                putString("params", "$KEY_SCHED_STEERING:$sb")
            }
            putString("package", BaseApplication.getNonNullApplication().packageName)
            // When the scene already holds a handle, it is passed back in the request.
            sceneHandles[sceneId]?.let { putInt("handle", it) }
            // Every scene except 6 asks for a 60-second duration; scene 6 sends none.
            if (sceneId != 6) {
                putInt("duration", 60 * 1000)
            }
        }

    private fun isSceneIdExist(sceneId: Int): Boolean {
        // Any reflection failure or non-Boolean result counts as the scene not existing.
        return try {
            Reflection.forInstance(systemActivityManager)
                .getMethod("isSceneIdExist", Int::class.java)
                .invoke(systemActivityManager, sceneId) as? Boolean ?: false
        } catch (e: Exception) {
            Logger.error("SceneBoostImpl", "isSceneIdExist exception: " + e.message)
            false
        }
    }

    // ---------------------------
    // Token 管理
    // ---------------------------

    private fun obtainToken(sceneId: Int): SceneToken = synchronized(poolLock) {
        // Pooled tokens are reset to the new scene id; a new token is built only when the pool is
        // empty.
        if (tokenPool.isNotEmpty()) {
            val token = tokenPool.removeFirst()
            token.reset(sceneId)
            return@synchronized token
        }
        SceneToken(sceneId = sceneId)
    }

    /**
     * 回收 token 到复用池，防重复回收
     */
    private fun recycleToken(token: SceneToken) {
        synchronized(poolLock) {
            // Recycling marks a token active, so a second recycle of the same token returns here
            // and cannot add it to the pool twice.
            if (token.isActive) return
            // The pool is capped at maxPoolSize, which is 32; tokens beyond that are simply
            // dropped.
            if (tokenPool.size >= maxPoolSize) return

            token.setSceneId(-1)
            token.setCount(2)
            token.setTimestamp(System.currentTimeMillis())
            token.setActive(true)

            tokenPool.addLast(token)
        }
    }

    // ---------------------------
    // Token 生命周期
    // ---------------------------

    fun tryBoostAppTransition(): SceneToken? {
        // No transition boost while a data-loading boost (scene 3) is held.
        if (isDataLoadingBoosting()) {
            Logger.debug("SceneBoostImpl", "tryBoostAppTransition: data loading is boosting, do not boost app transition")
            return null
        }
        // Uses scene 6 when the debug animation-boost flag is on, otherwise scene 1.
        val sceneBoost = beginToken(if (DebugFlags.useAnimBoost) 6 else 1)
        return sceneBoost
    }

    fun tryBoostStart(): SceneToken? {
        // Returns null while any scene-6 token is live.
        if (isAppStartBoosting()) return null
        return beginToken(2)
    }


    fun tryNormalAnimationStart(): SceneToken? {
        if (isAppStartBoosting()) {
            Logger.debug("SceneBoostImpl",
                "tryNormalAnimationStart: app start animation boosting, do not boost app normal transition")
            return null
        }
        // Uses scene 5 when the manager reports scene boost enabled, otherwise scene 2.
        return beginToken(if (SceneBoostManager.getInstance().isSceneBoostEnabled()) 5 else 2)
    }

    fun tryBoostDelayed() {
        val token = beginToken(
            if (DebugFlags.useAnimBoost)
                6
            else
                1
        )
        // The token is released after 200 ms on the main thread, so callers get no token to end
        // themselves.
        ExecutorUtils.postToMainDelayed({ endToken(token) }, 200L)
    }

    fun beginToken(sceneId: Int): SceneToken {
        val token = obtainToken(sceneId)
        startToken(token)
        return token
    }

    fun endToken(token: SceneToken?) {
        token?.let { finishToken(it) }
    }

    /**
     * Drops every live token set, so a later finishToken on an outstanding token returns at the
     * missing-set check and does not recycle it.
     */
    fun clearAll() {
        // 清除所有token
        synchronized(groupLock) {
            tokenGroups.clear()
        }

        // 释放所有sceneHandle
        releaseScene(3)
        releaseScene(2)
        releaseScene(4)
        releaseScene(1)
        releaseScene(5)
        releaseScene(6)
    }

    /**
     * Acts only on a token whose count is 0. Setting the count to 1 marks it started, so a second
     * start is just logged.
     */
    fun startToken(token: SceneToken) {
        synchronized(groupLock) {
            if (token.currentCount == 0) {
                val set = tokenGroups.getOrPut(token.currentSceneId) { mutableSetOf() }
                val wasEmpty = set.isEmpty()

                token.setCount(1)
                set.add(token)

                // Only the first token of a scene acquires. It also cancels any delayed release of
                // scenes 2, 4 or 6, so the held boost is reused rather than released.
                if (wasEmpty) {
                    when (token.currentSceneId) {
                        2 ->
                            ExecutorUtils.cancelMainTask(restoreBoostTask)
                        4 ->
                            ExecutorUtils.cancelMainTask(restoreBoostIdle)
                        6 ->
                            ExecutorUtils.cancelMainTask(releaseTask)
                    }
                    acquireSceneNow(token.currentSceneId)
                }
            } else {
                Logger.debug("SceneBoostImpl", " caller token " + token + " has call start ")
            }
        }
    }

    private fun acquireSceneNow(sceneId: Int) {
        acquireScene(sceneId)
    }

    /**
     * Acts only on a started token (count 1). Count 2 marks it finished, so a repeat call does
     * nothing.
     */
    fun finishToken(token: SceneToken) {
        synchronized(groupLock) {
            if (token.currentCount != 1) return

            val set = tokenGroups[token.currentSceneId] ?: return
            set.remove(token)
            token.setCount(2) // 👈 标记已 finish，防止重复调用些问题

            // The last token out releases the scene. Scenes 2 and 4 wait 200 ms and scene 6 waits
            // 5 s, giving startToken time to cancel the release; all other scenes release at once.
            if (set.isEmpty()) {
                when (token.currentSceneId) {
                    2 ->
                        scheduleRestoreBoost()
                    4 ->
                        scheduleRestoreIdle()
                    6 ->
                        scheduleRelease()
                    else -> {
                        releaseScene(token.currentSceneId)
                    }
                }
                tokenGroups.remove(token.currentSceneId)
            }
        }

        // Recycling happens outside groupLock, under poolLock only.
        recycleToken(token)
    }

    private fun scheduleRelease() {
        // Cancelling before posting keeps at most one pending release, and the delay restarts from
        // the latest finish.
        ExecutorUtils.cancelMainTask(releaseTask)
        ExecutorUtils.postToMainDelayed(releaseTask, 5 * 1000L)
    }

    private fun scheduleRestoreBoost() {
        ExecutorUtils.cancelMainTask(restoreBoostTask)
        ExecutorUtils.postToMainDelayed(restoreBoostTask, 200)
    }

    private fun scheduleRestoreIdle() {
        ExecutorUtils.cancelMainTask(restoreBoostIdle)
        ExecutorUtils.postToMainDelayed(restoreBoostIdle, 200)
    }

    // ---------------------------
    // 状态查询
    // ---------------------------

    fun isDataLoadingBoosting(): Boolean = synchronized(groupLock) {
        // True while any scene-3 token is live.
        tokenGroups[3]?.isNotEmpty() == true
    }

    fun isAppStartBoosting(): Boolean = synchronized(groupLock) {
        tokenGroups[6]?.isNotEmpty() == true
    }

    /**
     * The system is queried only once, on first access; the lazy value is reused afterwards.
     */
    fun isSceneBoostEnabled() = isSceneBoostAvailable.value

    companion object {
        private const val KEY_SCHED_STEERING = "501"
        private const val KEY_SCHED_VIP_THREADS_USER_CAPTURE = "600"
    }
}
