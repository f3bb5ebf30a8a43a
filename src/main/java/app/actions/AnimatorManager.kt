/*
 * Keeps two independent sets of animation controllers, host listeners, extras, action names and a
 * state code, and routes every read and write of these to one set by the current state code.
 * removeAnimator only changes that code, so callers switch sets first and then register; code 1
 * picks the first set and any other code the second. The bulk methods then start, pause, cancel or
 * notify everything registered in the currently selected set and leave the other set untouched.
 */
package app.actions

import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup

/**
 * 所有 动画 管理类
 * Animation manager
 *
 */
class AnimatorManager(private var state: Int) :
    WidgetContainer {
    /**
     * 状态保持者
     * Holder of state
     *
     */
    inner class StateHolder {
        /**
         * 状态1
         * state one
         */
        private val firstState: AnimatorState by lazy {
            // Created on first access, so a set that is never selected never allocates its
            // containers.
            AnimatorState()
        }

        /**
         * 状态2
         * state two
         */
        private val secondState: AnimatorState by lazy {
            AnimatorState()
        }

        /**
         * 得到一个状态
         * Select a state
         *
         * @param state 状态码 code for state
         * 1 返回状态1, 其他值返回状态2
         * 1 returns state one, any other value returns state two
         * @return 返回指定状态  A specified state
         */
        fun select(state: Int): AnimatorState {
            // For example, codes 2, 0 and -1 all share the second set.
            return if (state == 1) firstState else secondState
        }
    }

    /**
     * 动画状态
     *
     */
    inner class AnimatorState {
        public val extras = Bundle()
        /**
         * Stays -1 until attach is called while this set is selected.
         */
        public var stateCode = -1
        public var actions = listOf<String>()
        val animators = SparseArray<AnimationController>()
        /**
         * Keyed by the host view's hashCode, so two hosts with equal hash codes share one entry.
         */
        val schedulers = SparseArray<HostListener>()
    }

    private val stateHolder: StateHolder by lazy { StateHolder() }

    /**
     * 当前状态
     * Current state
     *
     * @return 返回当前状态
     */
    private fun currentState(): AnimatorState {
        return stateHolder.select(state)
    }

    override fun setAnimator(index: Int, animator: AnimationController) {
        // The first controller registered at an index wins; later ones for the same index are
        // dropped rather than replacing it.
        if (currentState().animators[index] == null) {
            currentState().animators.put(index, animator)
        }
    }

    override fun removeAnimator(state: Int) {
        // Only switches which set later calls use; no controller is removed or stopped.
        this.state = state
    }

    override fun getAnimator(index: Int): AnimationController? {
        return currentState().animators[index]
    }

    /**
     * Returns the state code, not a number of animators; ActionSequence saves it and passes it
     * back to removeAnimator to restore the selection.
     */
    override fun getCount(): Int = state

    override fun attach(hostView: ViewGroup, scheduler: HostListener, stateCode: Int) {
        // Only the first listener per host is kept, but the state code is overwritten on every
        // call.
        if (currentState().schedulers[hostView.hashCode()] == null) {
            currentState().schedulers.put(hostView.hashCode(), scheduler)
        }
        currentState().stateCode = stateCode
    }

    override fun restoreState(bundle: Bundle) {
        // Merges into the extras of the current set; keys already present are overwritten and the
        // others are kept.
        currentState().extras.putAll(bundle)
    }

    override fun setItems(action: List<String>) {
        // Replaces the list as a whole rather than appending to it.
        currentState().actions = action
    }

    val actions: List<String>
        get() {
            return currentState().actions
        }

    val extras: Bundle
        get() {
            return currentState().extras
        }

    val stateCode: Int
        get() {
            return currentState().stateCode
        }

    /**
     * 通知所有的监听者
     * Notify all listeners
     *
     */
    fun dispatchAction(action: String) {
        // Notifies listeners in the SparseArray's ascending key order, which is the order of host
        // hash codes.
        val arrays = currentState().schedulers
        for (i in 0 until arrays.size()) {
            val obj = arrays.valueAt(i)
            obj.onTitleChanged(action)
        }
    }

    /**
     * 取消所有动画
     * Cancel all animations
     *
     */
    fun cancelAll() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            // Cancels only the controllers of the current set; switch the code first to reach the
            // other set.
            obj.cancel()
        }
    }

    /**
     * 结束所有的动画
     * End all animations
     *
     */
    fun endAll() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.end()
        }
    }

    /**
     * Forwards a configuration change to each listener of the current set.
     */
    fun dispatchConfigChanged(newConfig: Configuration) {
        val arrays = currentState().schedulers
        for (i in 0 until arrays.size()) {
            val obj = arrays.valueAt(i)
            obj.onHostConfigChanged(newConfig)
        }
    }

    fun dispatchTimeUp() {
        val arrays = currentState().schedulers
        for (i in 0 until arrays.size()) {
            val obj = arrays.valueAt(i)
            obj.onHostViewPeriodTimeUp()
        }
    }

    fun dispatchHostHide() {
        val arrays = currentState().schedulers
        for (i in 0 until arrays.size()) {
            val obj = arrays.valueAt(i)
            obj.onHostHidden()
        }
    }

    fun dispatchHostShow() {
        val arrays = currentState().schedulers
        for (i in 0 until arrays.size()) {
            val obj = arrays.valueAt(i)
            obj.onHostVisible()
        }
    }

    /**
     * 暂停所有的动画
     * Pause all animations
     *
     */
    fun pauseAll() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.pause()
        }
    }

    /**
     * 恢复所有的动画
     * Resume all animations
     *
     */
    fun resumeAll() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.resume()
        }
    }

    /**
     * 开始所有的动画
     * Start all animations
     *
     */
    fun startAll() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.start()
        }
    }

    /**
     * 注册所有监听器
     * Register all listeners
     *
     */
    fun registerAllListeners() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.registerAnimListener()
        }
    }

    /**
     * 注销所有监听器
     * Unregister all listeners
     *
     */
    fun unregisterAllListeners() {
        val manager = currentState().animators
        for (i in 0 until manager.size()) {
            val obj = manager.valueAt(i)
            obj.unregisterAnimListener()
        }
    }

}
