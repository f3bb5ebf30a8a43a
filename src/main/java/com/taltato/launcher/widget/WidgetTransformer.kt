/*
 * Lazily gets the card repository and binds its service with the application context on first use.
 * clearHost releases the repository's widget and logs how long the release took.
 */
package com.taltato.launcher.widget

import android.content.Context
import com.taltato.launcher.card.CardManagers
import com.taltato.launcher.card.CardRepository
import app.binder.Logger

class WidgetTransformer(private val context: Context) {
    private val logTag = "NTWidgetTransformer"
    private val transformer by lazy { createTransformer() }

    private fun createTransformer(): CardRepository =
        CardManagers.getRepo().apply {
            bindService(context.applicationContext)
        }

    fun clearHost() {
        // Any exception is swallowed, including one from first-time creation.
        runCatching {
            val start = System.currentTimeMillis()
            transformer.releaseWidget()
            Logger.logD(logTag, "clearHost done, consumed time ${System.currentTimeMillis() - start}")
        }
    }

}
