package com.taltato.launcher

import android.app.Application
import android.util.Log
import androidx.work.Configuration
import com.android.launcher3.LauncherApplication

open class BaseApplication : LauncherApplication(), Configuration.Provider {

    /**
     * Built once, on the first read of workManagerConfiguration, with verbose WorkManager logging.
     */
    private val workConfigurationLazy = lazy { createWorkConfiguration() }
    override val workManagerConfiguration: Configuration get() = workConfigurationLazy.value

    companion object {
        private var application: Application? = null

        private fun createWorkConfiguration(): Configuration {
            return Configuration.Builder()
                .setMinimumLoggingLevel(Log.VERBOSE)
                .build()
        }

        @JvmStatic
        fun getNonNullApplication(): Application {
            // Throws NullPointerException until setApplication has run; use isApplicationNull
            // where that may not hold.
            return application!!
        }

        fun setApplication(app: Application) {
            application = app
        }

        fun isApplicationNull(): Boolean {
            return application == null
        }
    }

}
