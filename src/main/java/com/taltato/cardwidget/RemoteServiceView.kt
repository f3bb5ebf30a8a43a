/*
 * An abstract FrameLayout that holds a connection to a remote service through AsyncServiceBinder
 * and lets subclasses exchange Bundles with it. setRemoteServiceIntent posts the binding
 * configuration. forceCallRemoteService queues calls made while unbound, and onServiceBind replays
 * them in order. Detaching schedules a release 100 ms later, which reattaching cancels; card
 * removal releases at once. Data pushed through IDeferringObserver.onChanged reaches the subclass
 * via onDataChanged.
 */
package com.taltato.cardwidget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.core.util.Consumer
import com.taltato.cardwidget.utils.AsyncServiceBinder
import com.taltato.commBase.deferred.DeferringController
import com.taltato.commBase.deferred.IDeferring
import com.taltato.commBase.deferred.IDeferringObserver
import java.util.Collections
import java.util.LinkedHashMap

/**
 * View that binds a remote service and calls it for the data to show on screen.
 */
@RequiresApi(Build.VERSION_CODES.N)
abstract class RemoteServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IDeferringObserver,
    AsyncServiceBinder.IServiceBindListener {
    companion object {
        const val TAG = "RemoteServiceView"
        private const val RELEASE_SERVICE_DELAY = 100L
    }

    private var serviceIntent: Intent? = null
    private var remoteService: IRemoteService? = null
    /**
     * Insertion-ordered, so queued calls replay in the order they were made. Iteration is also
     * guarded with synchronized, because a synchronized map does not lock its iterators.
     */
    private var pendingCallTasks: MutableMap<Bundle, Consumer<Bundle?>?> =
        Collections.synchronizedMap(LinkedHashMap())
    private val serviceBindHelper =
        AsyncServiceBinder(
            context.applicationContext, this
        )
    /**
     * Posted by onDetachedFromWindow and removed by onAttachedToWindow.
     */
    private val releaseAction: Runnable = Runnable {
        serviceBindHelper.releaseService()
        Log.i(TAG, "Release service because the card has detached to the window.")
    }
    private val deferringController = DeferringController()

    @MainThread
    private fun bindService() {
        // With no intent set, nothing is configured and only the log runs.
        serviceIntent?.let {
            serviceBindHelper.configService(it)
        }
        Log.i(TAG, "RemoteServiceView start to bind service: $serviceIntent")
    }

    private fun runPendingCallTasks() {
        // Holds the lock for the whole replay. callRemoteService swallows errors, so a failing
        // call hands its consumer null and the rest still run.
        synchronized(pendingCallTasks) {
            val iterator = pendingCallTasks.iterator()
            while (iterator.hasNext()) {
                val (bundle, consumer) = iterator.next()
                when (val response = this.callRemoteService(bundle)) {
                    else -> consumer?.accept(response)
                }
                iterator.remove()
            }
        }
    }

    /**
     * Never queues: returns null when no service is bound or the call throws.
     */
    fun callRemoteService(bundle: Bundle): Bundle? {
        serviceBindHelper.makeSureAlive()
        return try {
            remoteService?.callRemoteService(bundle)
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Force call remote service, the call is queued if service is not ready.
     *
     * @param bundle parameters used to fetch data.
     * @param consumer receives the response.
     */
    fun forceCallRemoteService(bundle: Bundle, consumer: Consumer<Bundle?>? = null) {
        serviceBindHelper.makeSureAlive()
        // Bound: calls at once. On failure the error is logged, the consumer is not called and the
        // call is not queued.
        remoteService?.let {
            try {
                val response = it.callRemoteService(bundle)
                consumer?.accept(response)
            } catch (e: Throwable) {
                Log.e(TAG, "remoteService is dead: $e")
            }
            return
        }

        synchronized(pendingCallTasks) {
            // Bundle does not override equals, so this only rejects the same Bundle instance
            // already queued; that call keeps its first consumer.
            if (pendingCallTasks.keys.none {
                    it == bundle
                }) {
                pendingCallTasks[bundle] = consumer
            }
        }
    }

    override fun getDeferringController(): IDeferring = deferringController


    /*
     * Make sure service is alive.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels a release still pending from a recent detach, so a quick reattach keeps the
        // connection.
        this.removeCallbacks(releaseAction)
        // Make sure service is alive.
        serviceBindHelper.makeSureAlive()
    }

    override fun onCardRemoved(reasonCode: Int) {
        super<IDeferringObserver>.onCardRemoved(reasonCode)
        // Release service if card is removed from panel.
        serviceBindHelper.releaseService()
    }

    override fun onCardVisibilityChanged(visible: Boolean) {
        // Visibility changes are ignored.
    }

    override fun onChanged(data: Bundle) {
        onDataChanged(data)
    }

    abstract fun onDataChanged(data: Bundle)

    /*
     * Release service if detached for more than 100ms.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Delays the release so a detach-and-reattach within 100 ms does not drop the service.
        postDelayed(releaseAction, RELEASE_SERVICE_DELAY)
    }

    override fun onServiceBind(service: IRemoteService) {
        // Must be set before the replay, since runPendingCallTasks calls through remoteService.
        this.remoteService = service
        runPendingCallTasks()
    }

    override fun onServiceUnbind() {
        // After this, callRemoteService returns null and forceCallRemoteService queues again.
        this.remoteService = null
    }


    fun setRemoteServiceBindPolicy(bindPolicy: AsyncServiceBinder.IBindPolicy) {
        serviceBindHelper.setBindPolicy(bindPolicy)
    }

    /**
     * Set the intent used to bind the remote service.
     * Data from the service is delivered to onDataChanged.
     *
     * @param intent
     */
    fun setRemoteServiceIntent(intent: Intent) {
        this.serviceIntent = intent
        // Defers configuration to the main thread loop, matching bindService's @MainThread
        // requirement.
        post {
            bindService()
        }
    }
}
