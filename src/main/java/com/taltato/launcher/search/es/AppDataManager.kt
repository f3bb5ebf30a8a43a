/*
 * Tracks whether search may be enabled from three StateFlows: a support flag stored in the app
 * preferences DataStore and resolved from the current country, whether the search package is
 * installed, and an online device flag. The init block seeds the device flag, registers the config
 * listener and starts two IO collectors: one mirrors stored flag changes into the support flow,
 * the other hands each support value to the search settings. fetchEsState resolves the flag and
 * persists it, with one refresh at a time.
 */
package com.taltato.launcher.search.es

import android.content.Context
import android.os.Process
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.binder.Logger
import com.android.launcher3.util.ApplicationInfoWrapper
import com.android.launcher3.util.DaggerSingletonObject
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.ossupport.onlineconfig.SingleResultBean
import app.config.SingleConfigHelper
import app.device.DeviceFeatures
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.location.appPreferencesDataStore
import app.location.CountryPrefs
import app.location.CountrySupportManager

class AppDataManager(val context: Context) {
    companion object {
        /**
         * Internal so that SupportEsFlowFilter can read the stored flag; a missing value means
         * support has not been resolved yet.
         */
        internal val supportEsKey: Preferences.Key<Boolean> = booleanPreferencesKey("support_es_feature")

        @JvmField
        val INSTANCE_HOLDER: DaggerSingletonObject<AppDataManager> =
            DaggerSingletonObject(QuickstepBaseAppComponent::getAppDataManager)

        @JvmStatic
        fun get(context: Context): AppDataManager {
            return INSTANCE_HOLDER.get(context)
        }
    }

    /**
     * SupervisorJob keeps a failing coroutine from cancelling the others launched here; all work
     * runs on the IO dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val countryPrefs by lazy {
        CountryPrefs(context)
    }
    private val refreshing = AtomicBoolean(false)
    private val countrySupportManager by lazy {
        CountrySupportManager(context)
    }

    private val mutableSupportEs = MutableStateFlow(false)
    val supportEs = mutableSupportEs.asStateFlow()

    val onlineSupportEsDeviceState = MutableStateFlow(false)
    /**
     * Fallback for the online device flag, used at startup and whenever the online config has no
     * ES device entry.
     */
    val isEsSupportDefaultDevice = DeviceFeatures.hasPjMe() || DeviceFeatures.hasPjFrbOrFrp() || DeviceFeatures.hasAsteroids()

    private val mutableEsInstalled = MutableStateFlow(false)
    var esInstalled = mutableEsInstalled
        private set

    // Search is enabled when ES is supported (stored state) or installed,
    // and the device supports ES according to the online config (or the device default).
    val searchEnabledState = combine(
        mutableSupportEs,
        esInstalled,
        onlineSupportEsDeviceState
    ) { userSupport, installed, onlineSupport ->
        (userSupport || installed) && onlineSupport
    }.stateIn(
                scope = scope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = false
            )

    /** Whether a web result opens its own intent instead of the chosen engine's search URL; nothing in the app turns it on. */
    private val skipSearchUrlState = MutableStateFlow(false)
    fun skipSearchUrl(): StateFlow<Boolean> = skipSearchUrlState

    /**
     * Called with a new supported-country list; the list is replaced first so that the following
     * fetch judges the current country against it.
     */
    val countrySupportListener = Consumer<List<String>> {
        Logger.i("AppDataManager", "onSupportESCountryChangedListener: $it")
        countrySupportManager.setSupportedCountries(it)
        fetchEsState()
    }

    private val configListener = object : SingleConfigHelper.OnConfigChangedListener {
        override fun onConfigChanged(result: SingleResultBean) {
            // Only isSupportEs == 1 counts as supported; any other value gives false, and a
            // missing esDeviceConfig falls back to the device default.
            onlineSupportEsDeviceState.value = result.esDeviceConfig?.let {
                it.isSupportEs == 1
            } ?: isEsSupportDefaultDevice

            Logger.i("AppDataManager", "onConfigChanged _onlineSupportESDeviceState=${onlineSupportEsDeviceState.value}" +
                    " isEsSupportDefaultDevice $isEsSupportDefaultDevice")
        }
    }

    // Mirrors the stored support flag into mutableSupportEs; a missing flag triggers a fetch.
    private val supportEsStore = SupportEsFlow(
        context.appPreferencesDataStore
            .data,
        appDataManager = this
    ).filterNotNull().distinctUntilChanged().onEach { supportEs ->
        mutableSupportEs.value = supportEs
    }

    /**
     * Runs after every property initializer above. The default device flag is set before the
     * listener is registered, so a later config result overrides it.
     */
    init {
        onlineSupportEsDeviceState.value = isEsSupportDefaultDevice
        SingleConfigHelper.INSTANCE.get(context).addListener(configListener)
        scope.launch {
            // A StateFlow hands its current value to a new collector at once, so the collector
            // first sees false, before any stored flag is read, and then each distinct later
            // value.
            mutableSupportEs.collect(
                CountrySupportCollector(this@AppDataManager)
            )
        }
        scope.launch {
            supportEsStore.collect()
        }
        val appInfo = ApplicationInfoWrapper(
            context,
            "com.taltato.essential.search",
            Process.myUserHandle()
        )
        esInstalled.value = appInfo.isInstalled()
        Logger.i("AppDataManager", " _isESInstalled " + esInstalled.value)
    }

    /**
     * The flow is updated before the DataStore write, so subscribers see the change without
     * waiting for disk; the write then comes back through supportEsStore with the same value.
     */
    private suspend fun setSupportEs(supportES: Boolean) {
        mutableSupportEs.value = supportES
        context.appPreferencesDataStore
            .edit { pref ->
                pref[supportEsKey] = supportES
            }
        Logger.i("AppDataManager", "setSupportES: updated as $supportES")
    }

    fun fetchEsState() {
        // A call made while a refresh runs is dropped rather than queued, so it may miss country
        // data that changed in the meantime.
        if (refreshing.compareAndSet(false, true)) {
            scope.launch {
                try {
                    val simResult = countryPrefs.resolveSimulatedResult(
                        "AppDataManager",
                        countrySupportManager
                    )
                    // A simulated result takes precedence, and the real country check is used only
                    // when it is null; for example, no simulation and a supported country store
                    // true.
                    val realResult = simResult
                        ?: countrySupportManager.isCurrentCountrySupported().also {
                            Logger.e("AppDataManager", "fetchESState -> get real result $it")
                        }
                    setSupportEs(realResult)
                } finally {
                    // Reset in finally so that an exception in the lookup does not leave
                    // refreshing set and block every later fetch.
                    refreshing.set(false)
                }
            }
        } else {
            Logger.e("AppDataManager", "fetchESState: Refresh already in progress. Returning current cached state. ")
        }
    }

    fun describeCountries(): String {
        return countrySupportManager.describeCountries()
    }

    fun describeCountryMatch(countryName: String, countryCode: String): String {
        return countrySupportManager.describeCountryMatch(countryName, countryCode)
    }

    fun onPackageAdded(packageName: String) {
        if (packageName == "com.taltato.essential.search") {
            mutableEsInstalled.value = true
        }
    }

    fun onPackageRemoved(packageName: String) {
        if (packageName == "com.taltato.essential.search") {
            mutableEsInstalled.value = false
        }
    }

}
