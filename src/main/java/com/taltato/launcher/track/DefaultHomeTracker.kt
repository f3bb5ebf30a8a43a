/*
 * Tracks which package is the preferred home app by keeping the last seen package in a Preferences
 * DataStore and reporting changes. onPreferredChanged filters the broadcast and then starts a
 * coroutine on the IO dispatcher. That coroutine reads the stored package, and only when it
 * differs does it save the new package, hand it to the optional consumer and log a product event.
 * Afterwards it either schedules daily report work or cancels timing work and runs the report
 * once. The mutex keeps the read-compare-write steps whole when broadcasts overlap.
 */
package com.taltato.launcher.track

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.binder.Logger
import app.events.TimingCycleTracker
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncherApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import java.io.IOException
import java.util.function.Consumer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object DefaultHomeTracker : CoroutineScope {
  /**
   * With a SupervisorJob, one failed launch does not cancel the scope, so later broadcasts still
   * get processed.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  /**
   * A corrupt file is logged and replaced with empty preferences, so reads fall back to the
   * default launcher package instead of failing.
   */
  private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "default_home_preferences",
    corruptionHandler = ReplaceFileCorruptionHandler { corruptionException: CorruptionException ->
      Logger.i(
        "DataStore",
        "Data 'default_home_preferences' file corruption detected, replacing with empty preferences.",
        corruptionException,
      )
      emptyPreferences()
    })

  // Serializes read-compare-write of the stored default home package.
  private val mutex = Mutex()

  private object PreferenceKeys {
    val packageKey = stringPreferencesKey("default_home_package")
  }

  fun onPreferredChanged(
    intent: Intent?,
    name: ComponentName?,
    consumer: Consumer<String>?,
    schedule: Boolean,
  ) {
    // Only the preferred-activity-changed action with a non-null package starts any work; every
    // other intent is ignored.
    if (isPreferredActivityChanged(intent, name)) {
      launch {
        updateDefaultHome(name, consumer)
        // This branch runs after the update finishes, whether or not the stored package actually
        // changed.
        if (schedule) {
          val context = BaseApplication.requireApplication()
          TimingCycleTracker.scheduleDailyWork(
            ReportDataWorker::class.java,
            context,
            ReportDataWorker::class.java.name,
          )
        } else {
          val context = BaseApplication.requireApplication()
          TimingCycleTracker.cancelTimingWork(context)
          ReportDataWorker.runOnce(context)
        }
      }
    }
  }

  private fun isPreferredActivityChanged(intent: Intent?, name: ComponentName?): Boolean {
    return intent?.action == "android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED" &&
      name?.packageName != null
  }

  private suspend fun updateDefaultHome(name: ComponentName?, consumer: Consumer<String>?) {
    val packageName = name?.packageName ?: return
    mutex.withLock {
      val current = readStoredPackage()
      // For example, with "a" stored, a new "a" saves and dispatches nothing, while a new "b" is
      // saved, passed to the consumer and logged.
      if (current != packageName) {
        savePackage(packageName)
        dispatchPackage(packageName, consumer)
      }
    }
  }

  /**
   * Reads one snapshot with first(). An IOException yields empty preferences and so the default
   * package, while any other error propagates to the launched coroutine.
   */
  private suspend fun readStoredPackage() =
    BaseApplication.requireApplication().dataStore.data
      .catch { exception ->
        if (exception is IOException) {
          Logger.i(
            "DefaultHomeTracker",
            "Error reading preferences.",
            exception,
          )
          emit(emptyPreferences())
        } else {
          throw exception
        }
      }
      .map(::getLauncherPackage)
      .first()

  /**
   * A null package stores the default launcher package, though the only caller here passes a
   * non-null value.
   */
  private suspend fun savePackage(packageName: String?) {
    BaseApplication.requireApplication().dataStore.edit { preferences ->
      preferences[PreferenceKeys.packageKey] =
        packageName ?: NTLauncherApplication.defaultLauncherPackage()
    }
  }

  /**
   * The consumer runs on an IO dispatcher thread, before the event is logged.
   */
  private fun dispatchPackage(packageName: String, consumer: Consumer<String>?) {
    consumer?.accept(packageName)
    logLauncherDefault(packageName)
  }

  private fun logLauncherDefault(packageName: String) {
    val extras = Bundle().apply {
      putString("launcher_package", packageName)
    }
    AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
      .logProductEvent("launcher_default", extras)
  }

  /**
   * A missing key maps to the default launcher package, so a first change to that same package is
   * treated as unchanged and is not dispatched.
   */
  private fun getLauncherPackage(preferences: Preferences): String {
    return preferences[PreferenceKeys.packageKey] ?: NTLauncherApplication.defaultLauncherPackage()
  }
}
