/*
 * Shares one broadcast receiver among many observers and registers it for the union of the actions
 * they ask for. registerObserver and unregisterObserver update the observer map and call
 * refreshRegistration. It registers again only when the union changes, and a RegistrationTask on a
 * background thread does the work. onReceive forwards each intent to every observer whose action
 * list contains its action.
 */
package com.taltato.commBase.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicLong

object ConfigBroadcastManager : BroadcastReceiver() {

    private var pendingRegistration: Future<*>? = null
    @Volatile
    private var registeredActions: MutableSet<String> = mutableSetOf()
    @Volatile
    private var observerActions: MutableMap<BroadcastObserver, MutableList<String>> = mutableMapOf()

    @JvmStatic
    @Synchronized
    fun registerObserver(context: Context, observer: BroadcastObserver, actions: MutableList<String>) {
        // A second call for the same observer replaces its list rather than adding to it.
        observerActions[observer] = actions
        refreshRegistration(context);
    }

    // If new actions list is not equal to the original actions list which is registered in system,
    // will do unregister and change to register for the new actions set.
    private fun refreshRegistration(context: Context): Boolean {
        val allActions = mutableListOf<String>()
        observerActions.forEach {
            allActions.addAll(it.value)
        }
        val newActions = allActions.toMutableSet()
        // An unchanged union means the existing registration already covers it; this also returns
        // early for an empty union before anything was registered.
        if (newActions == registeredActions) {
            return false
        }

        val filter = buildIntentFilter(newActions)
        // Cancels the previous task if it has not run yet, and interrupts it if it is running.
        pendingRegistration?.cancel(true)
        runCatching {
            pendingRegistration = Executors.newCachedThreadPool()
                .submit(RegistrationTask(context, filter, ConfigBroadcastManager))
        }
        // Recorded even if submission failed inside runCatching, so the next refresh compares
        // against this set.
        registeredActions = newActions
        return true;
    }

    private fun buildIntentFilter(actions: MutableSet<String>): IntentFilter {
        val filter = IntentFilter()
        actions.forEach {
            filter.addAction(it)
        }
        return filter
    }

    @JvmStatic
    @Synchronized
    fun unregisterObserver(context: Context, observer: BroadcastObserver) {
        observerActions.remove(observer)
        refreshRegistration(context);
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("ConfigBroadcastManager", "onReceive action =${intent?.action}, actionMap = ${observerActions.size}")
        intent?.action?.let { action ->
            observerActions.entries.forEach { entry ->
                if (entry.value.contains(action)) {
                    entry.key.onBroadcastReceive(intent)
                }
            }
        }
    }

    class RegistrationTask(
        context: Context,
        private val intentFilter: IntentFilter,
        private val receiver: BroadcastReceiver
    ) : Runnable {
        private val startedAt = System.currentTimeMillis()
        private val appContext = context.applicationContext
        companion object {
            // 0 before the first task, 1 while only the first task exists, later the newest task's start time
            @Volatile
            private var registrationSequence: AtomicLong = AtomicLong(0)
        }

        /**
         * The first task ever created stores 1, which tells run to skip unregistering; each later
         * task stores its start time, which marks older tasks as stale.
         */
        init {
            if (registrationSequence.get() != 0L) {
                registrationSequence.set(startedAt)
            } else {
                registrationSequence.set(1L)
            }
        }

        override fun run() {
            // A task created before the newest one exits here, e.g. startedAt 5000 while the
            // sequence holds 6000; a real start time is never below the first task's 1.
            if (startedAt < registrationSequence.get()) return

            runCatching {
                if (registrationSequence.get() != 1L) {
                    appContext.unregisterReceiver(receiver)
                }
            }
            runCatching {
                val size = intentFilter.countActions()
                // An empty filter leaves the receiver unregistered after the unregister above,
                // which is how removing the last observer stops delivery.
                if (size > 0) {
                    appContext.registerReceiver(receiver, intentFilter)
                }
                Log.i("ConfigBroadcastManager", "Register Broadcast successfully for intent actions size = $size");
            }.onFailure {
                Log.e("ConfigBroadcastManager", "Register Broadcast Task execute failure with exception.", it)
            }
        }

    }

    interface BroadcastObserver {
        fun onBroadcastReceive(broadcast: Intent)
    }

}
