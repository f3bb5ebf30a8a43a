/*
 * Records changes to the device's default home app. track accepts only a
 * preferred-activity-changed intent whose component has a package name, then launches a coroutine
 * on this object's own background scope. Under a mutex, that coroutine reads the stored package
 * name from a preferences DataStore. If the name differs, it writes the new name and logs two
 * analytics events. A missing or unreadable stored value counts as this launcher's own app name.
 */
package com.android.quickstep

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.taltato.launcher.NTLauncherApplication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import analytics.AnalyticsHelper

import app.binder.Logger as AppLogger

import appcontext.AppContextHolder

import java.io.IOException

/**
 * SupervisorJob keeps one failing tracking coroutine from cancelling the scope or later launches.
 */
object DefaultHomeTracker : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default) {

    private const val TAG = "DefaultHomeTracker"

    private const val DEFAULT_HOME_PREFERENCES_NAME = "default_home_preferences"

    /**
     * Makes the read-compare-write one step, so two overlapping calls cannot both see the old name
     * and log the same change twice.
     */
    private val mutex: Mutex = Mutex()

    private object PreferencesKeys {
        val DEFAULT_HOME = stringPreferencesKey("default_home_package")
    }

    /**
     * Extension delegate, so every access through the application context uses the same store for
     * this file name.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = DEFAULT_HOME_PREFERENCES_NAME)

    private fun isUserChangingDefaultHome(intent: Intent?, name: ComponentName?): Boolean =
        intent?.action == "android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED" && name?.packageName != null

    private fun logDefaultHomeChangedEvent(name: String) {
        val params = Bundle()
        params.putString("launcher_defaultname", name)
        AnalyticsHelper.get().log(params)

        val params2 = Bundle()
        // For example, a change to any other package logs 1, and a change back to this launcher
        // logs 0.
        val isUserDefaultHome = name != NTLauncherApplication.getAppName()
        params2.putInt(
            "launcher_default",
            if (isUserDefaultHome) 1 else 0,
        )
        AnalyticsHelper.get().log(params2)
    }

    internal fun Preferences.mapDefaultHomePreferences(): String {
        // A fresh store with no key reads as this launcher, so the first switch to another home
        // app is reported.
        return this[PreferencesKeys.DEFAULT_HOME] ?: NTLauncherApplication.getAppName()
    }

    private fun notifyChanged(name: String) {
        logDefaultHomeChangedEvent(name)
    }

    private suspend fun readDefaultHomeInDataStore(): String {
        return AppContextHolder.get().dataStore.data
            .catch { exception ->
                // A failed read falls back to empty preferences; anything else is rethrown
                if (exception is IOException) {
                    AppLogger.error(TAG, "Error reading preferences.", exception)
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences.mapDefaultHomePreferences()
            }
            .first()
    }

    @Suppress("unused", "MemberVisibilityCanBePrivate")
    internal suspend fun updateDefaultHomeInDataStoreIfNeed(name: ComponentName?) {
        // A null component or package name returns before the lock is taken.
        val newDefaultHomeName = name?.packageName ?: return
        mutex.withLock {
            val cachedDefaultHomeName = readDefaultHomeInDataStore()
            // When the names match, the write and the analytics are both skipped, so repeated
            // broadcasts for one package log once.
            if (cachedDefaultHomeName != newDefaultHomeName) {
                writeDefaultHomeToDataStore(newDefaultHomeName)
                notifyChanged(newDefaultHomeName)
            }
        }
    }

    private suspend fun writeDefaultHomeToDataStore(packageName: String?) {
        AppContextHolder.get().dataStore.edit { preferences ->
            preferences[PreferencesKeys.DEFAULT_HOME] =
                packageName ?: NTLauncherApplication.getAppName()
        }
    }

    /**
     * Returns at once, and the store update finishes later on Dispatchers.Default.
     */
    fun track(intent: Intent?, defaultHomeComponent: ComponentName?) {
        if (isUserChangingDefaultHome(intent, defaultHomeComponent)) {
            launch {
                updateDefaultHomeInDataStoreIfNeed(defaultHomeComponent)
            }
        }
    }
}
