package app.launcher

import android.app.ActivityThread
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.UserHandle
import androidx.emoji2.text.DefaultEmojiCompatConfig
import app.binder.Logger
import app.iconpack2.IconPackEntity
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.icons.IconProvider
import com.taltato.launcher.BaseApplication
import icon.pack.ForceRenderSettingsListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Function
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.xmlpull.v1.XmlPullParser

/**
 * The launcher's icon settings in one place: the picked icon pack (a preset style of the launcher
 * or an installed icon pack app), whether a pack app is applied, themed (mono) icons and their
 * forced rendering; the installed icon packs; and the icons a pack gives to apps. The settings
 * live in the launcher prefs; listeners hear of every change, whoever wrote it.
 */
class DependencyHolder private constructor(context: Context) :
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val appContext: Context = context.applicationContext ?: context
    private val prefs: SharedPreferences = LauncherPrefs.getPrefs(appContext)
    private val listeners = CopyOnWriteArrayList<ForceRenderSettingsListener>()
    private val packs = MutableStateFlow(ConcurrentHashMap<String, IconPackEntity>())

    /** The parsed appfilter of each icon pack app: component -> drawable name. */
    private val packFilters = ConcurrentHashMap<String, Map<ComponentName, String>>()

    /** The picked-from packs by id: the presets and the installed icon pack apps. */
    val iconPackFlow: StateFlow<ConcurrentHashMap<String, IconPackEntity>> = packs.asStateFlow()

    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    /** A preset id (SYSTEM_ICONS, THEMED_ICONS_NOTHING, THEMED_ICONS) or an icon pack's package. */
    val pickedIconPackId: String
        get() = prefs.getString(KEY_ICON_PACK, SYSTEM_ICONS) ?: SYSTEM_ICONS

    /** Picks the icon set; with updateNow the launcher's icons are redrawn at once. */
    fun applyIconSet(context: Context, iconSet: String, updateNow: Boolean) {
        Logger.info(TAG, "applyIconSet $iconSet updateNow=$updateNow")
        prefs.edit().putString(KEY_ICON_PACK, iconSet).apply()
        if (updateNow) updateTheme()
    }

    fun setStyleApplied(applied: Boolean) {
        prefs.edit().putBoolean(KEY_STYLE_APPLIED, applied).apply()
    }

    fun isIconPackEnabled(): Boolean = prefs.getBoolean(KEY_ICON_PACK_ENABLED, true)

    fun setIconPackEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ICON_PACK_ENABLED, enabled).apply()
    }

    /** The on/off switch only concerns icon pack apps; the presets are always applied. */
    fun shouldShowIconPackSwitch(): Boolean = !isPresetPack(pickedIconPackId)

    /** True when the icons come from the launcher's own styles rather than an icon pack app. */
    fun isPreloadedIconPackStyleEnabled(): Boolean =
        isPresetPack(pickedIconPackId) || !isIconPackEnabled()

    /** The picked pack; a pack app no longer installed keeps its package as label. */
    fun getIconPackEntity(context: Context): IconPackEntity {
        val id = pickedIconPackId
        packs.value[id]?.let { return it }
        if (isPresetPack(id)) return IconPackEntity(id, id, id)
        val label = try {
            val pm = context.packageManager
            pm.getApplicationInfo(id, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            id
        }
        return IconPackEntity(id, label, CATEGORY_ICON_PACK)
    }

    /** Finds the presets and the installed icon pack apps and publishes them in iconPackFlow. */
    fun loadIconPacks(context: Context) {
        val pm = context.packageManager
        val found = ConcurrentHashMap<String, IconPackEntity>()
        PRESET_PACK_IDS.forEach { found[it] = IconPackEntity(it, it, it) }
        for (action in ICON_PACK_ACTIONS) {
            for (ri in pm.queryIntentActivities(Intent(action), 0)) {
                val pkg = ri.activityInfo?.packageName ?: continue
                found.putIfAbsent(pkg, IconPackEntity(pkg, ri.loadLabel(pm).toString(), CATEGORY_ICON_PACK))
            }
        }
        Logger.info(TAG, "loadIconPacks: ${found.keys}")
        packs.value = found
    }

    /** The icon of the icon pack app packageName, drawn by factory; null if it is not installed. */
    fun getIconPackIcon(
        packageName: String,
        factory: BaseIconFactory,
        iconProvider: IconProvider
    ): Bitmap? {
        val appInfo = try {
            appContext.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        val icon = iconProvider.getAppDefinedIcon(appInfo, appContext.resources.configuration.densityDpi)
        return factory.createBadgedIconBitmap(icon).icon
    }

    /**
     * The icon of packageName: the applied icon pack's drawable for its launch activity, or, when
     * no pack app is applied or the pack has none for it, what creator draws.
     */
    fun getBitmapInfo(
        packageName: String,
        user: UserHandle,
        isInstantApp: Boolean,
        factory: BaseIconFactory,
        iconProvider: IconProvider,
        creator: () -> BitmapInfo
    ): BitmapInfo? {
        if (!isPreloadedIconPackStyleEnabled()) {
            val packIcon = getPackDrawable(pickedIconPackId, packageName)
            if (packIcon != null) {
                return factory.createBadgedIconBitmap(
                    packIcon,
                    BaseIconFactory.IconOptions().setUser(user).setInstantApp(isInstantApp)
                )
            }
        }
        return creator()
    }

    /** The drawable the icon pack packId gives the launch activity of packageName, if any. */
    private fun getPackDrawable(packId: String, packageName: String): Drawable? {
        val filter = packFilters.getOrPut(packId) { parseAppFilter(packId) }
        if (filter.isEmpty()) return null
        val launch = appContext.packageManager.getLaunchIntentForPackage(packageName)?.component
        val drawableName = (launch?.let { filter[it] }
            ?: filter.entries.firstOrNull { it.key.packageName == packageName }?.value)
            ?: return null
        return try {
            val res = appContext.packageManager.getResourcesForApplication(packId)
            val id = res.getIdentifier(drawableName, "drawable", packId)
            if (id == 0) null
            else res.getDrawableForDensity(id, appContext.resources.configuration.densityDpi, null)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    /** Reads the pack's appfilter (res/xml/appfilter, else assets/appfilter.xml). */
    private fun parseAppFilter(packId: String): Map<ComponentName, String> {
        val result = HashMap<ComponentName, String>()
        try {
            val res = appContext.packageManager.getResourcesForApplication(packId)
            val xmlId = res.getIdentifier("appfilter", "xml", packId)
            val stream = if (xmlId != 0) null else res.assets.open("appfilter.xml")
            val parser: XmlPullParser = if (xmlId != 0) {
                res.getXml(xmlId)
            } else {
                android.util.Xml.newPullParser().apply {
                    setInput(stream, "UTF-8")
                }
            }
            try {
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType != XmlPullParser.START_TAG || parser.name != "item") continue
                    val component = parser.getAttributeValue(null, "component") ?: continue
                    val drawable = parser.getAttributeValue(null, "drawable") ?: continue
                    // The form is ComponentInfo{package/class}.
                    val flat = component.substringAfter('{', "").substringBefore('}', "")
                    ComponentName.unflattenFromString(flat)?.let { result[it] = drawable }
                }
            } finally {
                (parser as? XmlResourceParser)?.close()
                stream?.close()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "parseAppFilter $packId failed: ${e.message}")
        }
        return result
    }

    /** Redraws the launcher's icons with the picked pack and settings. */
    fun updateTheme() {
        Logger.info(TAG, "updateTheme: $pickedIconPackId")
        packFilters.clear()
        LauncherAppState.getInstance(appContext).iconCache.clearAllIcons()
        LauncherAppState.getInstance(appContext).model.startLoader()
    }

    fun isThemedIconEnabled(): Boolean =
        pickedIconPackId == THEMED_ICONS || pickedIconPackId == THEMED_ICONS_NOTHING

    /** The themed icons in the launcher's own black and white style. */
    fun isNothingStyle(): Boolean = pickedIconPackId == THEMED_ICONS_NOTHING

    /**
     * Whether the Essential Space default theme is applied over the themed icons' colours: no
     * setting of this launcher picks it, so never.
     */
    fun isEssentialSpaceDefaultTheme(): Boolean = false

    /** The themed icons in colours. */
    fun isThemedColorEnabled(): Boolean = pickedIconPackId == THEMED_ICONS

    /** Themed icons also for apps without a monochrome layer. */
    fun isForceRenderEnabled(): Boolean = prefs.getBoolean(KEY_FORCE_RENDER, false)

    fun isForceThemedIconsEnabled(): Boolean = isThemedIconEnabled() && isForceRenderEnabled()

    /** Which packages get themed icons; null while themed icons are off. */
    fun getThemedIconFilter(): Function<String?, Boolean>? =
        if (!isThemedIconEnabled()) null else Function { pkg -> !pkg.isNullOrEmpty() }

    /**
     * Whether the forced rendering differs from the one the icons were last drawn with; unless
     * keepPrevious, the current one is recorded as drawn.
     */
    fun hasForceRenderChanged(context: Context?, keepPrevious: Boolean): Boolean {
        val now = isForceRenderEnabled()
        val changed = prefs.getBoolean(KEY_FORCE_RENDER_APPLIED, false) != now
        if (changed && !keepPrevious) {
            prefs.edit().putBoolean(KEY_FORCE_RENDER_APPLIED, now).apply()
        }
        return changed
    }

    fun addForceRenderSettingsListener(listener: ForceRenderSettingsListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeForceRenderSettingsListener(listener: ForceRenderSettingsListener) {
        listeners.remove(listener)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            KEY_FORCE_RENDER -> isForceRenderEnabled().let { on ->
                listeners.forEach { it.onForceRenderSettingsChanged(on) }
            }
            KEY_ICON_PACK_ENABLED -> isIconPackEnabled().let { on ->
                listeners.forEach { it.onApplyStatusChanged(on) }
            }
            KEY_ICON_PACK -> pickedIconPackId.let { id ->
                listeners.forEach { it.onNewPackSelected(id) }
            }
        }
    }

    /** Whether an emoji font provider is installed (else the bundled emoji font is used). */
    fun isFontProviderAvailable(): Boolean = DefaultEmojiCompatConfig.create(appContext) != null

    fun isPackageInstalled(context: Context, packageName: String, matchUninstalled: Boolean): Boolean =
        try {
            context.packageManager.getPackageInfo(
                packageName,
                if (matchUninstalled) PackageManager.MATCH_UNINSTALLED_PACKAGES else 0
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    private fun isPresetPack(id: String) = id in PRESET_PACK_IDS

    companion object {
        private const val TAG = "DependencyHolder"

        const val SYSTEM_ICONS = "SYSTEM_ICONS"
        const val THEMED_ICONS_NOTHING = "THEMED_ICONS_NOTHING"
        const val THEMED_ICONS = "THEMED_ICONS"
        @JvmField val PRESET_PACK_IDS = listOf(SYSTEM_ICONS, THEMED_ICONS_NOTHING, THEMED_ICONS)
        const val CATEGORY_ICON_PACK = "icon_pack"

        /** The key the icon pack screens save the picked pack under. */
        const val KEY_ICON_PACK = "current_icon_pack"
        const val KEY_ICON_PACK_ENABLED = "pref_icon_pack_enabled"
        const val KEY_FORCE_RENDER = "pref_nothing_icon_force_render"
        private const val KEY_FORCE_RENDER_APPLIED = "pref_nothing_icon_force_render_applied"
        private const val KEY_STYLE_APPLIED = "pref_visual_style_applied"

        /** The actions icon pack apps answer to (ADW, Nova, GO launcher themes). */
        private val ICON_PACK_ACTIONS = listOf(
            "org.adw.launcher.THEMES",
            "com.novalauncher.THEME",
            "com.gau.go.launcherex.theme",
        )

        @Volatile
        private var instance: DependencyHolder? = null

        @JvmStatic
        fun getInstance(context: Context): DependencyHolder {
            val app = context.applicationContext ?: context
            // One holder per application (a test run starts a new application each time).
            instance?.takeIf { it.appContext === app }?.let { return it }
            return synchronized(this) {
                instance?.takeIf { it.appContext === app }
                    ?: DependencyHolder(app).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstance(): DependencyHolder =
            if (BaseApplication.isApplicationNull()) {
                getInstance(ActivityThread.currentApplication())
            } else {
                getInstance(BaseApplication.getAppContext())
            }
    }
}
