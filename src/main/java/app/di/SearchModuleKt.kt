/*
 * Registers two Koin singletons for search: a map from SearchType to the engine that handles it,
 * and a list of external engines. Consumers inject them by their Map and List types. Koin builds
 * each one the first time it is requested.
 */
package app.di

import app.search7.AppSearchEngine
import app.search7.ExternalSearchEngine
import app.search7.PrivateSpaceSearchEngine
import app.search7.WidgetSearchEngine
import app.search3.SearchEngineImpl
import com.taltato.essential.search.data.model.SearchType
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val searchModule = module {
    single {
        // The four keys are distinct, so each SearchType has exactly one engine. All four engines
        // are built together when the map is first requested. Each get() resolves engineSwitch
        // from the Koin graph at that moment, so that dependency must already be registered.
        mapOf(
            SearchType.APP to AppSearchEngine(context = androidContext()),
            SearchType.WIDGETS to WidgetSearchEngine(
                context = androidContext(),
                engineSwitch = get()
            ),
            SearchType.QS_TILE to SearchEngineImpl(
                context = androidContext(),
                engineSwitch = get()
            ),
            SearchType.PRIVATE_SPACE to PrivateSpaceSearchEngine(context = androidContext())
        )
    }
    single {
        // A separate single so that the external engines can be injected by their List type, apart
        // from the typed map.
        listOf(ExternalSearchEngine(appContext = androidContext()))
    }
}
