/*
 * Forwards system memory-trim callbacks to a TrimTarget that it holds only weakly, and mirrors an
 * ActiveMonitor's active flag into isActive. The constructor picks a real monitor when enabled and
 * a no-op one otherwise. register() must then be called to receive component callbacks. Whenever a
 * callback finds the target collected, the object disposes itself by unregistering from the
 * context and shutting down the monitor.
 */
package app.runtime

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import memory.TrimTarget
import monitor.ActiveMonitor
import monitor.MonitorFactory
import monitor.NoopActiveMonitor

class MemoryPressureMonitor(
    target: TrimTarget,
    private val context: Context,
    enabled: Boolean
) : ComponentCallbacks2, ActiveMonitor.Listener {

    /**
     * Weak so that this object, once registered with the context, does not keep the target alive.
     */
    private val owner = WeakReference(target)
    private val monitor: ActiveMonitor
    private val disposed = AtomicBoolean(false)

    @Volatile
    var isActive: Boolean = false
        private set

    init {
        monitor = if (enabled) {
            target.ensureAlive()
            MonitorFactory.create(context, this, null)
        } else {
            NoopActiveMonitor()
        }
        isActive = monitor.isActive()
    }

    override fun onActiveChanged(isActive: Boolean) {
        val target = owner.get()
        if (target != null) {
            target.ensureAlive()
            this.isActive = isActive
        } else {
            dispose()
        }
    }

    fun register() {
        context.registerComponentCallbacks(this)
    }

    fun dispose() {
        // getAndSet makes dispose idempotent, so repeated or concurrent calls unregister and shut
        // down only once.
        if (disposed.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        monitor.shutdown()
    }

    override fun onTrimMemory(level: Int) {
        val target = owner.get()
        if (target != null) {
            target.ensureAlive()
            target.trim(level)
        } else {
            dispose()
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        if (owner.get() == null) {
            dispose()
        }
    }

    override fun onLowMemory() {
        // Handled as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    companion object
}
