package app.reporting

import android.app.Application
import app.binder.Logger

/**
 * Reports each read of the launch-animation settings with the application it is made in; the
 * application must exist by the time the settings are read.
 */
class ApplicationReporter private constructor() {

    fun reportEnabled(application: Application) {
        Logger.debug(TAG, "animation settings read in ${application.packageName}")
    }

    fun reportState(application: Application) {
        Logger.debug(TAG, "spring tuning read in ${application.packageName}")
    }

    companion object {
        private const val TAG = "ApplicationReporter"

        @JvmField
        val reporter = ApplicationReporter()
    }
}
