package app.search

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether search (the essential-search feature) is on, and the feature-switch callback with the
 * universal-search app that keeps the engine switches in step.
 */
interface FlagRepository {
    /** Registers the feature-switch callback with the universal-search app (once it is connected). */
    fun registerEsStateCallback()

    fun unregisterEsStateCallback()

    /** True while search is enabled. */
    val featureFlagsFlow: StateFlow<Boolean>
}
