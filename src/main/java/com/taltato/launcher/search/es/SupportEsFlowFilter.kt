/*
 * Reads the support flag from each preferences snapshot and emits it, null included. A null flag
 * first starts fetchEsState, whose stored result produces a later snapshot with the flag set.
 */
package com.taltato.launcher.search.es

import androidx.datastore.preferences.core.Preferences
import app.binder.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class SupportEsFlowFilter(
    private val downstream: FlowCollector<Boolean?>,
    private val appDataManager: AppDataManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val supportES = value[AppDataManager.Companion.supportEsKey]
        if (supportES == null) {
            Logger.i("AppDataManager", "init support es when it is null")
            appDataManager.fetchEsState()
        }
        downstream.emit(supportES)
    }
}
