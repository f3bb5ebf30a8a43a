/*
 * Application base that also serves as WorkManager's configuration provider and keeps a static
 * handle to itself. `onCreate` stores the instance, and every static accessor then goes through
 * `getNonNullApplication`. Calling an accessor before `onCreate` runs throws instead of returning
 * null.
 */
package com.taltato.launcher

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.work.Configuration
import com.android.launcher3.LauncherApplication

open class BaseApplication : LauncherApplication(), Configuration.Provider {

    /**
     * Built once, on first read of `workManagerConfiguration`, with verbose WorkManager logging.
     */
    private val workConfigurationLazy = lazy { createWorkConfiguration() }
    override val workManagerConfiguration: Configuration get() = workConfigurationLazy.value

    override fun onCreate() {
        super.onCreate()
        // Must run after `super.onCreate()`. Until it runs, the static accessors below throw.
        setApplication(this)
    }

    companion object {
        private var application: Application? = null

        private fun createWorkConfiguration(): Configuration {
            return Configuration.Builder()
                .setMinimumLoggingLevel(Log.VERBOSE)
                .build()
        }

        @JvmStatic
        fun getNonNullApplication(): Application {
            // The `!!` throws NullPointerException when `setApplication` has not run yet. Use
            // `isApplicationNull` to check first.
            return application!!
        }

        fun setApplication(app: Application) {
            application = app
        }

        fun isApplicationNull(): Boolean {
            return application == null
        }

        // The names callers use for the application; each is getNonNullApplication.
        @JvmStatic fun getApplication(): Application = getNonNullApplication()
        @JvmStatic fun requireApplication(): Application = getNonNullApplication()
        @JvmStatic fun getInstance(): Application = getNonNullApplication()
        @JvmStatic fun getAppContext(): Context = getNonNullApplication()
        @JvmStatic fun getContext(): Context = getNonNullApplication()
        val nonNullApplication: Application @JvmName("nonNullApplication") get() = getNonNullApplication()
        val instance: Application @JvmName("instance") get() = getNonNullApplication()
    }

}
