/*
 * Sends a call to a content provider identified by authority on the app-wide coroutine scope. The
 * method returns at once and the call's result is discarded.
 */
package overview.ui

import android.content.Context
import android.os.Bundle
import app.common.AppDispatchers
import app.binder.Logger
import kotlinx.coroutines.launch

object ProviderCaller {
    fun callRemoteProvider(
        context: Context,
        authority: String,
        method: String,
        arg: String? = null,
        extras: Bundle? = null
    ): Unit {
        val scope = AppDispatchers.appScope()

        scope.launch {
            runCatching {
                context.applicationContext.getContentResolver()
                    .acquireUnstableContentProviderClient(authority)?.use {
                        it.call(authority, method, arg, extras)
                    }
            }.onFailure { throwable ->
                Logger.error("Parse", "CallRemoteProvider error: $throwable")
            }
            // This info line is written whether or not the call succeeded.
            Logger.info(
                "Parse",
                "callRemoteProvider, authority = $authority, method = $method"
            )
        }
    }
}
