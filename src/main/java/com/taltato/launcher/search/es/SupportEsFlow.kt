/*
 * Turns the preferences stream into a stream of the stored support flag: each collection wraps the
 * collector in a SupportEsFlowFilter and collects upstream through it.
 */
package com.taltato.launcher.search.es

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SupportEsFlow(
    private val upstream: Flow<Preferences>,
    private val appDataManager: AppDataManager
) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        val filter = SupportEsFlowFilter(
            collector,
            appDataManager
        )
        upstream.collect(filter)
    }
}
