/*
 * Chooses, stores and applies the default home screen visual style, and picks layout and preview
 * resources for the launcher version. The chosen style name is kept in a backed-up, encrypted
 * launcher pref, and the readers map that name to a VisualStyle object. The launcher version (1–4)
 * comes from feature flags and device features, and it picks one LayoutResourceGroup of layout ids
 * and preview drawables. Applying a style saves its name, pushes its icon, label and search bar
 * options to GridOptions and applies its icon set. It then switches the grid and its database,
 * with the database work posted to the model executor.
 */
package app.layout

import android.content.Context
import android.os.Bundle
import app.binder.Logger
import app.db.getDatabaseName
import app.device.DeviceFeatures
import app.events.EventTracker
import flags.FeatureFlags2
import app.launcher.DependencyHolder
import app.layoutconfig.GridOptions
import app.status.NtModelDbController
import com.android.launcher3.EncryptionType
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.android.launcher3.util.Executors

/**
 * The default is "Android", so a style that was never saved resolves to AndroidStyle.
 */
private val visualStylePref = LauncherPrefs.backedUpItem("default_visual_style", "Android", EncryptionType.ENCRYPTED)

/**
 * Returns the non-Nothing layout id for the current version. For example, version 3 yields
 * GridDisplayOption_defaultLayoutIdV3.
 */
internal fun getDefaultLayoutId() = getLayoutConfig(getLauncherVersion()).defaultLayoutId

/**
 * Only the exact names "Nothing" and "Nothing_Ldu" pick those styles. "Android" and any other
 * stored value fall to AndroidStyle.
 */
internal fun getDefaultVisualStyle(context: Context) = when (getSavedStyleName(context)) {
        "Nothing" -> {
                Logger.log("DefaultLayout", "getDefaultVisualStyle -> STYLE_NOTHING")
                VisualStyle.NothingStyle
        }
        "Nothing_Ldu" -> {
                Logger.log("DefaultLayout", "getDefaultVisualStyle -> STYLE_NOTHING_LDU")
                VisualStyle.NothingLduStyle
        }
        else -> {
                Logger.log("DefaultLayout", "getDefaultVisualStyle else")
                VisualStyle.AndroidStyle
        }
}

internal fun getDefaultPreviewId() = getLayoutConfig(getLauncherVersion()).defaultPreviewImgId

internal fun getNothingPreviewId() = getLayoutConfig(getLauncherVersion()).ntPreviewImgId

/**
 * Versions 2, 3 and 4 have their own resource sets. Any other value, including 1, uses the
 * unversioned layout ids with the v1 previews.
 */
private fun getLayoutConfig(version: Int) =
        when (version) {
                2 -> LayoutResourceGroup(
                        R.styleable.GridDisplayOption_ntStyleDefaultLayoutIdV2,
                        R.styleable.GridDisplayOption_defaultLayoutIdV2,
                        R.drawable.theme_preview_workspace_nothing_v2,
                        R.drawable.theme_preview_workspace_default_v2
                )
                3 -> LayoutResourceGroup(
                        R.styleable.GridDisplayOption_ntStyleDefaultLayoutIdV3,
                        R.styleable.GridDisplayOption_defaultLayoutIdV3,
                        R.drawable.theme_preview_workspace_nothing_v3,
                        R.drawable.theme_preview_workspace_default_v3
                )
                4 -> LayoutResourceGroup(
                        R.styleable.GridDisplayOption_ntStyleDefaultLayoutIdV4,
                        R.styleable.GridDisplayOption_defaultLayoutIdV4,
                        R.drawable.theme_preview_workspace_nothing_v4,
                        R.drawable.theme_preview_workspace_default_v4
                )
                else -> LayoutResourceGroup(
                        R.styleable.GridDisplayOption_ntStyleDefaultLayoutId,
                        R.styleable.GridDisplayOption_defaultLayoutId,
                        R.drawable.theme_preview_workspace_nothing_v1,
                        R.drawable.theme_preview_workspace_default_v1
                )
        }

private fun getSavedStyleName(context: Context) =
        LauncherPrefs.get(context).get(visualStylePref)

/**
 * Only "Nothing" selects the Nothing layout, so "Nothing_Ldu" gets the default layout id. For
 * example, a saved "Nothing" on version 2 yields GridDisplayOption_ntStyleDefaultLayoutIdV2.
 */
internal fun getStyleMatchedDefaultLayoutId(context: Context): Int {
        val styleNothing = getSavedStyleName(context) == "Nothing"
        val version = getLauncherVersion()
        Logger.log("DefaultLayout", "getStyleMatchedDefaultLayoutId -> styleNothing: $styleNothing, version: V$version")
        val layoutConfig = getLayoutConfig(version)

        return if (styleNothing) layoutConfig.ntLayoutId else layoutConfig.defaultLayoutId
}

internal fun isNothingFeatureEnabled() = FeatureFlags2.isEnabled("NTF_EK")

/**
 * An integer indicating the launcher version in use.
 *
 * @return 4 if [DeviceFeatures.hasPjCop] is set, 3 if the Nothing feature and a PJ feature are both enabled,
 *         2 if only the Nothing feature is enabled, and 1 otherwise.
 */
private fun getLauncherVersion(): Int {
        // Each call reads the flag and device features again. The checks run in order, so hasPjCop
        // gives 4 even when the Nothing flag is off.
        val ntFeatureEnabled = isNothingFeatureEnabled()
        val hasPjFeature = DeviceFeatures.hasAnyPjFeature()
        val hasCopenhagenFeature = DeviceFeatures.hasPjCop()

        return when {
                hasCopenhagenFeature -> 4
                ntFeatureEnabled && hasPjFeature -> 3
                ntFeatureEnabled -> 2
                else -> 1
        }
}

private fun saveStyle(context: Context, styleName: String) {
        LauncherPrefs.get(context).put(visualStylePref.to(styleName))
}

/**
 * When enabled, this path sets the Nothing options directly and switches to the 4_by_7 grid
 * through the two-argument setCurrentGrid. The other path marks the Nothing grid's database as
 * empty-created first. It then runs the "Nothing" setup through setupVisualStyle with no bundle,
 * so only an already-current target database triggers a reload.
 */
internal fun setNothingStyleEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
                val style = VisualStyle.NothingStyle
                GridOptions.setThemedIcons(style.hasThemedIcons)
                GridOptions.setHideLabels(style.hideLabels)
                GridOptions.setSearchBarStyle(style.searchBarStyle)
                saveStyle(context, "Nothing")
                markStyleApplied()
                applyStyleLayout(context, style)
                val idp = InvariantDeviceProfile.INSTANCE.get(context)
                idp.setCurrentGrid(context, style.gridName)
        } else {
                // This cast throws ClassCastException unless the model's database controller is an
                // NtModelDbController.
                val idp = LauncherAppState.getInstance(context).model.modelDbController as NtModelDbController
                idp.markEmptyDbCreated(context, getDatabaseName(VisualStyle.NothingStyle.gridName))
                markStyleApplied()
                setupVisualStyle(context, "Nothing", null)
        }
}

private fun applyStyleLayout(context: Context, style: VisualStyle) = DependencyHolder.getInstance().applyIconSet(context, style.iconSet, false)

private fun markStyleApplied() = DependencyHolder.getInstance().setStyleApplied(true)

/**
 * "Android" only logs the event; it saves no pref and changes no grid or icons. Any other string,
 * including null, throws IllegalArgumentException.
 */
internal fun setupVisualStyle(context: Context, style: String?, bundle: Bundle?) {
        Logger.log("DefaultLayout", "Setup default visual style: $style")
        when (style) {
                "Android" -> {
                        EventTracker.instance.logStyle(VisualStyle.AndroidStyle)
                }
                "Nothing" -> {
                        saveStyle(context, "Nothing")
                        val styleNothing = VisualStyle.NothingStyle
                        applyStyleLayout(context, styleNothing)
                        reloadForStyle(context, styleNothing, bundle)
                        EventTracker.instance.logStyle(styleNothing)
                }
                "Nothing_Ldu" -> {
                        saveStyle(context, "Nothing_Ldu")
                        val styleLdu = VisualStyle.NothingLduStyle
                        applyStyleLayout(context, styleLdu)
                        reloadForStyle(context, styleLdu, bundle)
                        EventTracker.instance.logStyle(styleLdu)
                }
                else -> {
                        throw IllegalArgumentException("Invalid default style: $style, it should be one of VisualStyle")
                }
        }
}

private fun reloadForStyle(context: Context, style: VisualStyle, bundle: Bundle?) {
        val idp = InvariantDeviceProfile.INSTANCE.get(context)
        val targetDbName = getDatabaseName(style.gridName)
        // This is true when the profile's current database file already has the target grid's
        // name. For example, switching to Nothing while on the 4_by_7 database yields true.
        val isNewTargetDb = idp.dbFile == targetDbName
        Logger.log("DefaultLayout", "currentDbName: ${idp.dbFile} targetDbName: $targetDbName")
        // The grid options are set before the database and grid switch, so the new grid is set up
        // with the style's icon, label and search bar settings.
        GridOptions.setThemedIcons(style.hasThemedIcons)
        GridOptions.setHideLabels(style.hideLabels)
        GridOptions.setSearchBarStyle(style.searchBarStyle)
        // The flag and name are computed above, before setCurrentGrid runs, and the posted task
        // runs later on the model thread with those values.
        Executors.MODEL_EXECUTOR.post { updateModelDb(context, isNewTargetDb, targetDbName) }
        idp.setCurrentGrid(context, style.gridName, false)

        // Reload the home screen when forced or when the current database already is the target one.
        if ((bundle != null && bundle.getBoolean("force_load_home_screen")) || isNewTargetDb) {
                LauncherAppState.getInstance(context).model.initializer.refreshAndReloadLauncher()
        }
}

private fun updateModelDb(context: Context, isNewTargetDb: Boolean, targetDbName: String) {
        val idp = LauncherAppState.INSTANCE.get(context).model.modelDbController as NtModelDbController
        // If the target database is already current, it is marked as freshly created and empty.
        // Otherwise the controller switches to it, and deleteDatabase follows in both cases.
        if (isNewTargetDb) {
                idp.markEmptyDbCreated(context, targetDbName)
        } else {
                idp.switchDatabase(targetDbName)
        }
        idp.deleteDatabase(context)
}
