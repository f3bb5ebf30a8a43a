/*
 * Coroutine context element that handles uncaught coroutine exceptions by only logging their
 * message; the caller supplies its key and passes the CoroutineExceptionHandler key.
 */
package com.taltato.launcher.setting.screenlayout

import app.binder.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ConfigExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.e("ConfigFragment", "Delay need, cancel prev! ${exception.message}")
    }
}
