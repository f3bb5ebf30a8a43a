package modules

import android.content.Context

/**
 * A config source that starts loading when the app initializes it.
 */
interface ConfigModule {
    fun init(context: Context)
}
