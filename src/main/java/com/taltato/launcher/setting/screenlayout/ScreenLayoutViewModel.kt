package com.taltato.launcher.setting.screenlayout

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.binder.Logger
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.logging.FileLog
import com.taltato.launcher.BaseApplication
import launcher.extras.SearchActions
import app.intent.PreviewViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.layout.SearchBarType
import app.layoutconfig.GridNameParser
import app.layoutconfig.GridOptions
import app.layoutconfig.LayoutConfigData
import app.layoutconfig.PreviewIdpCouple

/**
 * Holds the layout being edited (pendingConfig) against the layout in effect when the screen
 * opened (originalConfig). It pushes preview profiles through uiState and writes preferences only
 * in onApplyClicked.
 */
class ScreenLayoutViewModel(private val app: Application) : PreviewViewModel() {
    private val mutableUiState = MutableStateFlow<PreviewIdpCouple?>(null)
    val uiState: StateFlow<PreviewIdpCouple?> = mutableUiState.asStateFlow()

    val hasChanges = ObservableBoolean(false)

    private val originGridName: String
    private val originalConfig: LayoutConfigData
    val pendingConfig: LayoutConfigData
    private var applied = false
    private var currentIdp: InvariantDeviceProfile

    init {
        val currentGridName: String = LauncherPrefs.get(app).get(LauncherPrefs.GRID_NAME)!!
        val gridColumn = GridNameParser.getColumns(currentGridName)
        val displayAppLabel = GridOptions.getDisplayAppLabel()
        val displaySearchBar = GridOptions.isDisplaySearchBar()
        val searchBarType = GridOptions.getSearchBarType()
        originGridName = currentGridName
        // originalConfig and pendingConfig are two separate instances, so edits to pendingConfig
        // leave the baseline untouched. hasChanges compares the two by value.
        originalConfig = LayoutConfigData(gridColumn, displayAppLabel, displaySearchBar, searchBarType)
        pendingConfig = LayoutConfigData(gridColumn, displayAppLabel, displaySearchBar, searchBarType)
        currentIdp = LauncherAppState.getIDP(app)
    }

    private fun applyGridOption() {
        val editor = LauncherPrefs.getPrefs(BaseApplication.getApplication()).edit()
        // Only keys whose value differs from the baseline are written, so untouched preferences
        // keep their stored values.
        if (originalConfig.displayAppLabel != pendingConfig.displayAppLabel) {
            editor.putBoolean(
                "pref_display_workspace_label",
                pendingConfig.displayAppLabel
            )
        }
        if (originalConfig.displaySearchBar != pendingConfig.displaySearchBar) {
            editor.putBoolean(
                "pref_display_searchbar",
                pendingConfig.displaySearchBar
            )
        }
        if (originalConfig.displaySearchBarStyle != pendingConfig.displaySearchBarStyle) {
            editor.putString(
                "pref_display_searchbar_style",
                pendingConfig.displaySearchBarStyle.name
            )
        }
        editor.apply()

        val newGridName = GridNameParser.toGridName(
            pendingConfig.gridColumn,
            GridNameParser.getCellCount(pendingConfig)
        )
        FileLog.d("ConfigModel", "applyPickedGridOption: newGridName = $newGridName")
        try {
            // The applying-preview flag is set only around setCurrentGrid, and the finally block
            // clears it even if the grid switch throws.
            GridOptions.setApplyingPreview(true)
            val idp = InvariantDeviceProfile.INSTANCE.get(app)
            idp.setCurrentGrid(app, newGridName)
        } finally {
            GridOptions.setApplyingPreview(false)
        }
    }

    private fun goHome(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SearchActions.startSafely(context, intent)
        if (context is Activity) {
            context.finish()
        }
    }

    private fun updateState() {
        // Once the layout has been applied, later edits no longer update hasChanges or emit
        // preview states.
        if (applied) return
        hasChanges.set(pendingConfig != originalConfig)
        val newGridName = GridNameParser.toGridName(
            pendingConfig.gridColumn,
            GridNameParser.getCellCount(pendingConfig)
        )
        // A copy is passed so later edits to pendingConfig do not change the config this profile
        // was built from.
        val dp = GridOptions.buildProfile(app, newGridName, pendingConfig.copy())
        // True when the edited layout maps back to the grid name in effect at open.
        val areOldFriend = originGridName == newGridName
        Logger.debug(
            "ConfigModel",
            "configChanged originGridName: $originGridName newGridName: $newGridName " +
                    "currentConfig: $pendingConfig areOldFriend: $areOldFriend"
        )
        // Each state pairs the previous profile with the new one. currentIdp then advances, so the
        // next update starts from this profile.
        mutableUiState.value = PreviewIdpCouple(currentIdp, dp, areOldFriend)
        currentIdp = dp
    }

    fun onApplyClicked(view: View) {
        // These run before the preferences are written so that updateState ignores any change
        // arriving from here on.
        hasChanges.set(false)
        applied = true
        applyGridOption()
        goHome(view.context)
    }

    fun setSearchBarStyle(barStyleName: String) {
        val searchBarType = GridOptions.parseSearchBarType(barStyleName)
        // NO_BAR also turns displaySearchBar off, and any other style turns it on, so the two
        // fields always agree.
        pendingConfig.displaySearchBar = searchBarType != SearchBarType.NO_BAR
        pendingConfig.displaySearchBarStyle = searchBarType
        updateState()
    }

    fun setGridSize(gridSize: Int) {
        // Picking the current column count is a no-op and does not rebuild the preview.
        if (pendingConfig.gridColumn != gridSize) {
            pendingConfig.gridColumn = gridSize
            updateState()
        }
    }

    fun toggleWorkspaceLabel() {
        pendingConfig.displayAppLabel = !pendingConfig.displayAppLabel
        updateState()
    }

    companion object {
        private val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The factory reads the Application from the creation extras, and checkNotNull
                // throws if it is absent.
                val context = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                ScreenLayoutViewModel(context)
            }
        }

        fun getFactory() = FACTORY
    }
}
