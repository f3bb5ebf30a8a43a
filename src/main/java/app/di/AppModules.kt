/*
 * Sets up Koin dependency injection for search: singletonModule binds eleven single instances, and
 * viewModelModule binds SearchViewModel. Each binding calls a private Scope factory that pulls its
 * own dependencies with get(), so the order of declaration does not matter. Every requested type
 * must be bound somewhere, including Context, which these modules do not provide. Factory names do
 * not decide anything, because Koin keys each binding by its declared type.
 */
package app.di

import android.content.Context
import app.location.EssentialSearchManager
import app.location.LocationFetcher
import app.search.BundleFeatureSwitchStore
import app.search.EssentialSearchRepository
import app.search.EssentialSearchRepositoryImpl
import app.search.FlagRepository
import app.search.Loader
import app.search.PermissionRepository
import app.search.PermissionRepositoryImpl
import app.search.RemoteFlagRepositoryImpl
import app.search.SearchRepositoryImpl
import app.search.SuggestionRepository
import app.search.SuggestionRepositoryImpl
import app.search.drawer.SearchUIProxy
import app.search2.SearchViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module
import permission.PermissionManager
import app.engine.JustSearchEngine as Registry2
import search2.SearchHandler

val singletonModule: Module = module {
    defineSingletons(this)
}

val viewModelModule: Module = module {
    defineViewModels(this)
}

private fun defineSingletons(module: Module) {
    module.apply {
        // Registry2 is an import alias for JustSearchEngine, so this binding is keyed by
        // JustSearchEngine.
        single<Registry2> {
            createRegistry()
        }

        single<PermissionManager> {
            createDatabase()
        }

        single<EssentialSearchManager> {
            createNetworkClient()
        }

        single<LocationFetcher> {
            createRepository()
        }

        single<Loader> {
            createLoader()
        }

        single<SuggestionRepository> {
            createNotifier()
        }

        single<PermissionRepository> {
            createSessionManager()
        }

        // The singleton keeps the first proxy returned by the holder, and later lookups reuse it.
        // The holder is called with androidContext(), which needs Koin to have been started with
        // an Android context.
        single<SearchUIProxy> {
            resolveSession()
        }

// 9. Essential Search Repository
        single<EssentialSearchRepository> {
            createAppStorage()
        }

// 10. Remote Flag Repository
        single<FlagRepository> {
            createSynchronizer()
        }

// 11. Search Handler
        single<SearchHandler> {
            createDefaultProvider()
        }
    }
}

private fun defineViewModels(module: Module) {
    module.apply {
        // viewModel gives each ViewModel owner its own SearchViewModel, but the six dependencies
        // are singletons shared across all of them.
        viewModel<SearchViewModel> {
            createMainViewModel()
        }
    }
}

private fun Scope.createMainViewModel() =
    SearchViewModel(
        get<Loader>(),
        get<SuggestionRepository>(),
        get<PermissionRepository>(),
        get<SearchUIProxy>(),
        get<EssentialSearchRepository>(),
        get<FlagRepository>()
    )

/**
 * get<Context>() resolves only if the Koin application registered a Context, since neither module
 * here binds one.
 */
private fun Scope.createAppStorage() =
    EssentialSearchRepositoryImpl(
        get<Context>(),
        get<EssentialSearchManager>(),
        get<LocationFetcher>()
    )
/**
 * The SearchHandler injected here is the BundleFeatureSwitchStore built by createDefaultProvider.
 */
private fun Scope.createSynchronizer() =
    RemoteFlagRepositoryImpl(
        get<Context>(),
        get<SearchHandler>()
    )

/* ----------  SINGLETON FACTORIES  ---------- */
private fun Scope.createRegistry() =
    Registry2(get(), get())

private fun Scope.createDatabase() =
    PermissionManager(get<Context>())

/**
 * The explicit return type makes this factory produce a SearchHandler, which matches the
 * single<SearchHandler> binding.
 */
private fun Scope.createDefaultProvider() : SearchHandler =
    BundleFeatureSwitchStore()


private fun Scope.createNetworkClient() =
    EssentialSearchManager(get<Context>())

/**
 * The PermissionManager here is the same instance that PermissionRepositoryImpl receives.
 */
private fun Scope.createRepository() =
    LocationFetcher(get<Context>(), get<PermissionManager>())

private fun Scope.createLoader() =
    SearchRepositoryImpl(get<Registry2>())

private fun Scope.createNotifier() =
    SuggestionRepositoryImpl( get<Context>())

private fun Scope.createSessionManager() =
    PermissionRepositoryImpl(
        get<SearchUIProxy>(),
        get<PermissionManager>()
    )

// The proxy instance comes from its own holder, keyed by the Android context.
private fun Scope.resolveSession(): SearchUIProxy =
    SearchUIProxy.SEARCH_UI_PROXY.get(androidContext())
