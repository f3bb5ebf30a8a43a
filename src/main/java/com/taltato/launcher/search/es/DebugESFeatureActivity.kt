/*
 * Provides a debug screen for the essential search feature that opens only on debuggable builds or
 * on devices that DeviceFeatures reports as CBT devices. onCreate applies that gate, then binds
 * the views, and then wires a simulate-mode radio group, a reset button and a country picker in
 * that order. Mode and country changes are written to CountryPrefs and then ask AppDataManager to
 * fetch the ES state again. A coroutine mirrors searchEnabledState into a switch while the
 * activity is started, and onStop finishes the activity, so leaving the screen closes it.
 */
package com.taltato.launcher.search.es

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binder.Logger
import app.country.CountryCodes
import app.device.DeviceFeatures
import app.location.CountryPrefs
import app.util2.AiLogger
import com.android.launcher3.R
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import kotlinx.coroutines.launch

class DebugESFeatureActivity : AppCompatActivity() {

    private lateinit var essentialSearchSwitch: SwitchMaterial

    private val TAG = "DebugESFeatureActivity"

    private lateinit var countriesListTV: TextView
    private lateinit var esInstallStatus: TextView
    private lateinit var preferences: CountryPrefs
    private lateinit var resetAllBtn: Button
    private lateinit var esIgnoreDeviceSwitch: SwitchMaterial


    /**
     * Saving "default" and rerunning setupSimulateMode checks rb_default again and installs a
     * fresh checked-change listener.
     */
    private fun resetSimulateMode() {
        preferences.saveForcedMode("default")
        setupSimulateMode()
    }

    /**
     * 国家数据手动切换处理
     *
     */
    private fun setupCountryInput() {
        // The keys of the CountryCodes map are country names, sorted alphabetically for the
        // dropdown; the map's values are the codes looked up on selection.
        val countries = CountryCodes.INSTANCE.getCountryCodes().keys.map { it as String }.sorted().toMutableList()
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)

        val currentCountryInput = this.findViewById<AutoCompleteTextView>(R.id.country_input)
        currentCountryInput.setAdapter(adapter)
        // A threshold of 1 shows suggestions as soon as one character is typed.
        currentCountryInput.threshold = 1
        currentCountryInput.setOnItemClickListener { _, _, position, _ ->
            val selectedCountryName = adapter.getItem(position) as String
            // The name came from this same map's keys, which is what the !! relies on.
            val selectedCountryCode = CountryCodes.INSTANCE.getCountryCodes()[selectedCountryName]!! as String
            AiLogger.info(TAG, "Selected country name: $selectedCountryName, code: $selectedCountryCode")
            preferences.saveCountry(selectedCountryName, selectedCountryCode)

            // The forced mode is reset before the ES state is fetched, so a new country is
            // evaluated in default mode.
            resetSimulateMode()
            showSelectedCountry(currentCountryInput, selectedCountryName, selectedCountryCode)

            AppDataManager.get(this).fetchEsState()

            // 关闭键盘
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentCountryInput.windowToken, 0)
        }

        val selectedCountry = preferences.countryName
        val selectedCountryRegion = preferences.countryCode
        // An empty name or code in preferences means no country was picked, so the field is left
        // unset.
        if (selectedCountry != "" && selectedCountryRegion != "") {
            showSelectedCountry(currentCountryInput, selectedCountry, selectedCountryRegion)
        }
    }

    private fun setupResetButton() {
        resetAllBtn = this.findViewById(R.id.reset_all_button)
        resetAllBtn.setOnClickListener {
            clearAllAppData(this)
        }
    }

    private fun setupSimulateMode() {
        val radioGroup = this.findViewById<RadioGroup>(R.id.simulate_mode_group)
        // Any stored value other than the two forced strings, including an unset one, checks
        // rb_default.
        when(preferences.forcedMode) {
            "forced_true" -> radioGroup.check(R.id.rb_force_true)
            "forced_false" -> radioGroup.check(R.id.rb_force_false)
            else -> radioGroup.check(R.id.rb_default)
        }
        // Each selection stores its mode string and fetches the ES state again, so this block and
        // the one above must use the same three strings.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                R.id.rb_force_true -> "forced_true"
                R.id.rb_force_false -> "forced_false"
                else -> "default"
            }
            preferences.saveForcedMode(mode)
            AppDataManager.get(this).fetchEsState()
        }
    }

    private fun showSelectedCountry(
        countryInput: AutoCompleteTextView,
        countryName: String?,
        countryCode: String?
    ) {
        // A null name or code becomes an empty string before AppDataManager builds the displayed
        // text.
        countryInput.setText(AppDataManager.get(this).describeCountryMatch(countryName?:"", countryCode?:""))
    }

    /**
     * 清除所有App数据，SharedPreferences、数据库文件和内部存储文件
     */
    fun clearAllAppData(context: Context) {
        // 1. 清除SharedPreferences
        val sharedPrefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
        if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory) {
            // Each prefs file is cleared through the SharedPreferences API before it is deleted,
            // so instances already loaded in memory are emptied as well as the file on disk.
            sharedPrefsDir.listFiles()?.forEach { prefFile ->
                val prefName = prefFile.nameWithoutExtension
                context.getSharedPreferences(prefName, MODE_PRIVATE)
                    .edit().clear().apply()
                prefFile.delete()
            }
        }

        // 2. 清除数据库
        val databasesDir = File(context.applicationInfo.dataDir, "databases")
        if (databasesDir.exists() && databasesDir.isDirectory) {
            // Each file in the databases folder is removed by name through Context.deleteDatabase.
            databasesDir.listFiles()?.forEach { dbFile ->
                context.deleteDatabase(dbFile.name)
            }
        }

       // 3. 清除filesDir
        context.filesDir.listFiles()?.forEach {
            // Only the children are deleted; filesDir itself stays in place, and the same holds
            // for the cache folders below.
            it.deleteRecursively()
        }

        // 4. 清除cacheDir
        context.cacheDir.listFiles()?.forEach {
            it.deleteRecursively()
        }

        // 5. 清除codeCacheDir
        context.codeCacheDir?.listFiles()?.forEach {
            it.deleteRecursively()
        }

        // 6. 清除Webview缓存
        try {
            // A temporary WebView is created only to reach the cache, while cookies and web
            // storage are cleared through their global instances. Any exception is printed, and
            // the wipe still goes on to the process kill.
            val webView = WebView(context)
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // After the wipe the process kills itself, so this method does not return to its caller,
        // and the next launch finds the storage emptied.
        val killProcess = {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
        killProcess()
    }

    /**
     * Uses the system display density, so 16 dp at a density of 2.625 gives 42 px, with any
     * fraction truncated.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 非debug 版本非CBT男的不让进
        if (!Build.IS_DEBUGGABLE) {
            if (!DeviceFeatures.isCbtDevice()) {
                AiLogger.info(TAG, "This page is not allowed to be launched in the official environment")
                finish()
                return
            }
            AiLogger.info(TAG, "cbt user is visiting this option")
        }
        setContentView(R.layout.search_settings)
        preferences = CountryPrefs(this)
        val rootLayout = findViewById<View>(R.id.root_layout)
        // The padding is a fixed 16 dp on each side, plus the system bar insets at the top and
        // bottom. Returning the insets passes them on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                dpToPx(16),
                systemBarsInsets.top + dpToPx(16),
                dpToPx(16),
                systemBarsInsets.bottom + dpToPx(16)
            )
            insets
        }

        countriesListTV = this.requireViewById(R.id.countries_list)
        // This text and the install status below are set once here and are not refreshed later.
        countriesListTV.text = AppDataManager.get(this).describeCountries()

        esInstallStatus = this.requireViewById(R.id.es_install_status)
        esInstallStatus.text = "essential search install status: ${
            AppDataManager.get(this).esInstalled.value
        }"

        essentialSearchSwitch = this.requireViewById(R.id.essentialSearchSwitch)
        esIgnoreDeviceSwitch = this.requireViewById(R.id.es_ignore_device_switch)
        // The ignore-device switch starts from the current onlineSupportEsDeviceState and writes
        // each toggle straight back to it.
        esIgnoreDeviceSwitch.isChecked = AppDataManager.get(this).onlineSupportEsDeviceState.value
        esIgnoreDeviceSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppDataManager.get(this).onlineSupportEsDeviceState.value = isChecked
            Logger.log(TAG, "esIgnoreDeviceSwitch change _onlineSupportESDeviceState=${isChecked} ")
        }
        // 响应式收集
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and is cancelled when it
            // stops.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppDataManager.get(this@DebugESFeatureActivity).searchEnabledState
                    .collect { state ->
                        essentialSearchSwitch.isChecked = state
                    }
            }
        }
        // preferences is assigned above, and all three setup calls read it. setupCountryInput's
        // item listener also calls resetSimulateMode, which reruns setupSimulateMode.
        setupSimulateMode()
        setupResetButton()
        setupCountryInput()
    }

    override fun onStop() {
        super.onStop()
        // Finishing on every stop closes the screen whenever it leaves view, for example when the
        // user goes home, instead of keeping it in the back stack.
        finish()
    }
}
