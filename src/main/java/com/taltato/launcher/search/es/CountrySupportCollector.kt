/*
 * Logs each value from AppDataManager's support flow and hands it, with the app context, to
 * SearchSettingUtil.setDefaultEngineIfUnsupported.
 */
package com.taltato.launcher.search.es

import app.binder.Logger
import kotlinx.coroutines.flow.FlowCollector
import search.SearchSettingUtil

internal class CountrySupportCollector(
    private val appDataManager: AppDataManager
):FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        Logger.i("AppDataManager", "country is support: $value")
        SearchSettingUtil.setDefaultEngineIfUnsupported(value, appDataManager.context)
    }
}
