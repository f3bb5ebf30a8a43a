// Stand-in for the device maker's online-config client (module config observer): watches a module's config on
// the config server and hands each new array to its listener.
package configsync

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

class ConfigObserver(
    private val context: Context,
    private val handler: Handler?,
    private val listener: Listener,
    private val moduleName: String
) {

    fun interface Listener {
        fun onConfigChanged(data: org.json.JSONArray?)
    }

    private var lastDelivered: String? = null
    private var running = false

    private val poll = object : Runnable {
        override fun run() {
            val data = ConfigFetcher(context, moduleName).fetch()
            val text = data?.toString()
            // Only a reply that differs from the last one delivered counts as a change.
            if (data != null && text != lastDelivered) {
                lastDelivered = text
                val target = handler
                if (target != null) target.post { listener.onConfigChanged(data) }
                else listener.onConfigChanged(data)
            }
            synchronized(this@ConfigObserver) {
                if (running) WORKER.postDelayed(this, OnlineConfigServer.pollIntervalMs(context))
            }
        }
    }

    /** Checks the server now and then at the poll interval until stop(). */
    @Synchronized
    fun start() {
        if (running) return
        running = true
        WORKER.post(poll)
    }

    @Synchronized
    fun stop() {
        running = false
        WORKER.removeCallbacks(poll)
    }

    private companion object {
        val WORKER: Handler by lazy {
            val t = HandlerThread("online-config")
            t.start()
            Handler(t.looper)
        }
    }
}
