/*
 * Holds the launcher's online configuration in one process-wide object: a main launcher config, a
 * single-config bean and a gesture height for the hidden navigation bar. init first loads each
 * config from a JSON string cached in ConfigStore, falling back to a bundled raw resource. It then
 * fetches the current array for each module name and registers MarkdownBlock instances whose
 * listeners deliver later arrays. Each incoming array is handled in a task posted through
 * ExecutorUtils, parsed with Gson, and kept only if its version beats the held one, then written
 * back to ConfigStore. Most listener calls run through the unlock consumer given to init, so they
 * do nothing before init.
 */
package com.taltato.launcher.ossupport.onlineconfig

import android.content.Context
import android.content.res.Resources
import androidx.annotation.Keep
import app.binder.ExecutorUtils
import app.binder.Logger
import app.lists.AppLists
import com.android.launcher3.R.raw as RawIds
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.Reader
import java.util.function.BiConsumer
import java.util.function.Consumer
import java.util.function.Function
import configsync.ConfigFetcher as ConfigArrayReader
import configsync.ConfigObserver as MarkdownBlock
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.pow
import kotlin.math.roundToInt

@Keep
object ConfigLoader {

    private const val TAG = "ConfigLoader"

    private const val MODULE_NAME = "launcher_config"
    private const val KEY_CURRENT_CONFIG_LOADER_JSON = "key_current_config_loader_json"

    private const val SINGLE_MODULE_NAME = "launcher_single_config"
    private const val KEY_CURRENT_SINGLE_CONFIG_LOADER_JSON = "key_current_single_config_loader_json"

    private const val HIDE_NAVIGATION_BAR_MODULE_NAME = "nt_system_gesture"
    private const val KEY_HIDE_NAVIGATION_BAR_GESTURE_HEIGHT = "extra_gesture_height"
    private const val HIDE_NAVIGATION_BAR_DEFAULT_GESTURE_HEIGHT_DP = 24
    private const val FIRST_ELEMENT = 0

    /**
     * Upper bound on attempts to build the MarkdownBlock instances; each failed attempt increments
     * tryCount before scheduling the next one.
     */
    private const val MAX_TRY_COUNT = 10
    /**
     * Set by init and read by the local-resource getters; while it is null those getters skip the
     * raw resource and return their hard-coded defaults.
     */
    private var appContext: Context? = null

    var observer: MarkdownBlock? = null
    private var hideNavigationBarObserver: MarkdownBlock? = null
    var singleConfigObserver: MarkdownBlock? = null

    /**
     * Public callbacks set by callers; each may stay null, and every call site uses a safe call,
     * so an unset listener simply drops the event.
     */
    var onPrivateSpaceListener: Consumer<List<String>>? = null
    var onEsSupportCountryListener: Consumer<List<String>>? = null
    var onSingleConfigListener: Consumer<SingleResultBean>? = null
    var onCategoryVersionListener: BiConsumer<Int, Int>? = null
    var onPeriodChangedListener: BiConsumer<Int, Int>? = null
    var updateIconFunction: Function<List<String>, Boolean>? = null

    /**
     * The configs currently in effect; null until grabConfig loads a cached or bundled copy, and
     * only replaced by a parsed config with a higher version.
     */
    private var launchConfigResult: ResultBean? = null
    private var singleConfigResult: SingleResultBean? = null

    private var tryCount = 0

    /**
     * Wraps most listener notifications; if init was never called this is null and those
     * notifications are silently skipped.
     */
    private var unLockConsumer: Consumer<Runnable>? = null

    /**
     * Starts at 0 and becomes 24 once init runs; afterwards it is overwritten only by
     * updateConfigsForHideNavigationBar.
     */
    @JvmStatic
    var gestureHeightDp: Int = 0
        private set


    private var heightChangeListener: HideNavigationBarGestureHeightChangedListener? = null

    /**
     * Null arrays are dropped here, and real work is moved onto the LdHelper executor so parsing
     * never runs inside the listener callback itself.
     */
    private val updater: MarkdownBlock.Listener = MarkdownBlock.Listener {
        if (it != null) {
            ExecutorUtils.postToLdHelper { updateConfigs(it) }
        }
    }

    private val hideNavigationBarUpdater: MarkdownBlock.Listener = MarkdownBlock.Listener {
        if (it != null) {
            ExecutorUtils.postToLdHelper { updateConfigsForHideNavigationBar(it) }
        }
    }

    private val singleConfigUpdater: MarkdownBlock.Listener = MarkdownBlock.Listener {
        if (it != null) {
            ExecutorUtils.postToLdHelper { updateSingleConfig(it) }
        }
    }

    /**
     * Fires the ES country listener only when the white list actually changed. Example: old [a, b]
     * and new [b, c] differ by {a, c}, so the listener gets [b, c]; if the new list is empty, it
     * gets the bundled list instead.
     */
    private fun updateEsSupportWhiteList(oldConfigData: ResultBean?, newConfigData: ResultBean?) {
        unLockConsumer?.accept {
            val oldList: List<String> = oldConfigData?.esSupportList?.whiteList?.filterIsInstance<String>() ?: emptyList()
            val newList: List<String> = newConfigData?.esSupportList?.whiteList?.filterIsInstance<String>() ?: emptyList()
            val uniqueElements = findUniqueElements(newList, oldList)
            if (uniqueElements.isNotEmpty()) {
                val targetList = if (newList.isNotEmpty()) {
                    newList
                } else {
                    localEsCountryWhiteList
                }
                onEsSupportCountryListener?.accept(targetList)
            }
        }
    }

    /**
     * Same rule as the ES white list: a non-empty difference triggers the listener with the new
     * list, or with the bundled block list when the new list is empty.
     */
    private fun updatePrivateSpaceBlackList(oldConfigData: ResultBean?, newConfigData: ResultBean?) {
        unLockConsumer?.accept {
            val oldList: List<String> = oldConfigData?.privateSpaceBean?.blockedList?.filterIsInstance<String>() ?: emptyList()
            val newList: List<String> = newConfigData?.privateSpaceBean?.blockedList?.filterIsInstance<String>() ?: emptyList()
            val uniqueElements = findUniqueElements(newList, oldList)
            if (uniqueElements.isNotEmpty()) {
                val targetList = if (newList.isNotEmpty()) {
                    newList
                } else {
                    localPrivateSpaceBlockList
                }
                onPrivateSpaceListener?.accept(targetList)
            }
        }
    }

    /**
     * Unlike the other diffs, this one runs only when both lists exist, and it hands
     * updateIconFunction the changed packages rather than the full list; the function's result is
     * ignored.
     */
    private fun updateBadForegroundMono(oldConfigData: ResultBean?, newConfigData: ResultBean?) {
        unLockConsumer?.accept {
            val oldList: List<*>? = oldConfigData?.badForegroundMonoBean?.blockedList
            val newList: List<*>? = newConfigData?.badForegroundMonoBean?.blockedList
            if (oldList != null && newList != null) {
                val uniqueElements = findUniqueElements(newList, oldList)
                updateIconFunction?.apply(uniqueElements)
            }
        }
    }

    /**
     * A missing version counts as 0, so the listener fires only for a strictly higher new version;
     * a missing period counts as 1, so old null and new 3 reports (3, 1).
     */
    private fun updateAppCategory(oldConfigData: ResultBean?, newConfigData: ResultBean?) {
        unLockConsumer?.accept {
            val newVersion: Int = newConfigData?.categoryConfig?.categoryVersion ?: 0
            val oldVersion: Int = oldConfigData?.categoryConfig?.categoryVersion ?: 0
            if (newVersion > oldVersion) {
                onCategoryVersionListener?.accept(newVersion, oldVersion)
            }

            val newPeriodicalTime: Int = newConfigData?.categoryConfig?.categoryPeriodicalTime ?: 1
            val oldPeriodicalTime: Int = oldConfigData?.categoryConfig?.categoryPeriodicalTime ?: 1
            if (newPeriodicalTime != oldPeriodicalTime) {
                onPeriodChangedListener?.accept(newPeriodicalTime, oldPeriodicalTime)
            }
        }
    }

    /**
     * Returns the symmetric difference of the two lists' String entries, so argument order does
     * not change the result and duplicates collapse. Example: [a, a, b] and [b, c] give {a, c}.
     */
    private fun findUniqueElements(oldList: List<*>, newList: List<*>): List<String> {
        val oldSet = oldList.filterIsInstance<String>().toSet()
        val newSet = newList.filterIsInstance<String>().toSet()
        val diff = (oldSet - newSet) + (newSet - oldSet)
        return diff.toList()
    }

    /**
     * Sends the full current lists, each already resolved through its fallback chain, once the
     * initial config is in place.
     */
    private fun notifyLauncherConfigReady() {
        unLockConsumer?.accept {
            onPrivateSpaceListener?.accept(privateSpaceBlockList)
            onEsSupportCountryListener?.accept(esSupportCountryList)
        }
    }

    private fun notifySingleConfigReady() {
        unLockConsumer?.accept {
            singleConfigResult?.let { onSingleConfigListener?.accept(it) }
        }
    }

    // 默认的ES白名单国家
    val defaultEsSupportCountry: List<String>
        get() = AppLists.INSTANCE.countryCodes.toList()

    // 从本地读取的ES白名单
    val localEsCountryWhiteList: List<String>
        get() {
            // The raw resource is reopened and reparsed on every access. An empty list from the
            // resource is returned as is; only a missing list or a null context falls back to
            // AppLists.
            var tempList: ArrayList<String>? = null
            appContext?.let {
                val localContent: ResultBean? =
                    grabConfigsFromLocal(it, launcherGrabParam.rawId, LauncherConfigContent::class.java)
                val source = localContent?.esSupportList?.whiteList?.mapNotNull { item -> item as? String }
                if (source != null) {
                    tempList = ArrayList()
                    tempList?.addAll(source)
                }
            }
            return tempList ?: defaultEsSupportCountry
        }


    // 从本地读取的私密空间黑名单
    private val localPrivateSpaceBlockList: List<String>
        get() {
            // Same lookup as the ES list, but the fallback is AppLists' launcher packages.
            var tempList: ArrayList<String>? = null
            appContext?.let {
                val localContent: ResultBean? =
                    grabConfigsFromLocal(it, launcherGrabParam.rawId, LauncherConfigContent::class.java)
                val source = localContent?.privateSpaceBean?.blockedList?.mapNotNull { item -> item as? String }
                if (source != null) {
                    tempList = ArrayList()
                    tempList?.addAll(source)
                }
            }
            return tempList ?: AppLists.INSTANCE.launcherPackages.toList()
        }

    val esSupportCountryList: List<String>
        get() {
            var tempList: ArrayList<String>? = null
            launchConfigResult?.esSupportList?.whiteList?.let {
                tempList = ArrayList()
                tempList?.addAll(it.mapNotNull { item -> item as? String })
            }
            // An empty or missing online list falls through to the bundled list, and from there to
            // the AppLists default.
            return tempList?.takeIf { it.isNotEmpty() } ?: localEsCountryWhiteList
        }

    val windowModeBlockList: List<*>?
        get() = launchConfigResult?.windowModeBean?.blockedList

    val privateSpaceBlockList: List<String>
        get() {
            var tempList: ArrayList<String>? = null
            launchConfigResult?.privateSpaceBean?.blockedList?.let {
                tempList = ArrayList()
                tempList?.addAll(it.mapNotNull { item -> item as? String })
            }
            return tempList?.takeIf { it.isNotEmpty() } ?: localPrivateSpaceBlockList
        }

    /**
     * Never null; callers get a default-constructed SmartCategoryConfig when no main config has
     * been loaded.
     */
    val categoryConfig: SmartCategoryConfig
        get() = launchConfigResult?.categoryConfig ?: SmartCategoryConfig()

    private val homeAnimMuteWhiteList: List<String>
        get() {
            var tempList: ArrayList<String>? = null
            launchConfigResult?.homeAnimMuteWhiteBean?.whiteList?.let {
                tempList = ArrayList()
                tempList?.addAll(it.mapNotNull { item -> item as? String })
            }
            // Unlike the other list getters, an empty online list is returned as empty; only a
            // missing list falls back to AppLists' video packages.
            return tempList ?: AppLists.INSTANCE.videoPackages.toList()
        }

    val appEventWeight: EventWeightConfig?
        get() = launchConfigResult?.appEventWeight

    /**
     * Only creates the MarkdownBlock instances that are still null, so a retry keeps any built
     * before the exception. On a RuntimeException it stops whatever exists and schedules another
     * init-and-start after a growing delay, until MAX_TRY_COUNT attempts have failed.
     */
    private fun initConfigObserver(context: Context) {
        try {
            if (observer == null) {
                observer = MarkdownBlock(context, null, updater, MODULE_NAME)
            }
            if (hideNavigationBarObserver == null) {
                hideNavigationBarObserver = MarkdownBlock(
                    context,
                    null,
                    hideNavigationBarUpdater,
                    HIDE_NAVIGATION_BAR_MODULE_NAME
                )
            }
            if (singleConfigObserver == null) {
                singleConfigObserver =
                    MarkdownBlock(context, null, singleConfigUpdater, SINGLE_MODULE_NAME)
            }
        } catch (e: RuntimeException) {
            Logger.error(TAG, "initConfigObserver errorMsg ${e.message} tryCount=$tryCount")
            if (tryCount < MAX_TRY_COUNT) {
                endConfigObserver()
                // Post-increment passes the old count, so the first retry waits 500 ms and the
                // tenth, count 9, waits 500 × 2^5 = 16000 ms.
                val delayTime = getDelayTimeByCount(tryCount++)
                ExecutorUtils.postToLdHelperDelayed(
                    {
                        initConfigObserver(context)
                        startConfigObserver()
                    },
                    delayTime
                )
            } else {
                Logger.info(TAG, "initConfigObserver tryCount is MAX_TRY_COUNT}")
            }
        }
    }

    /***
     *  重试策略
     *  延迟时间 = 500ms * 2^round(count/2)
     *  count=0：500ms
     *  count=1：1000ms
     *  count=2：1000ms
     *  count=3：2000ms
     *  count=4：2000ms
     *  count=5：4000ms
     *  count=6：4000ms
     */
    private fun getDelayTimeByCount(count: Int): Long {
        // roundToInt rounds halves up, which is why counts 1 and 2 both give 2^1 × 500 = 1000 ms.
        val delayTime = 2.0.pow((count / 2.0).roundToInt()) * 500
        return delayTime.toLong()
    }

    private fun startConfigObserver() {
        observer?.start()
        hideNavigationBarObserver?.start()
        singleConfigObserver?.start()
    }

    /**
     * Stops the instances but keeps the references, so a later init or retry restarts the same
     * objects instead of creating new ones.
     */
    private fun endConfigObserver() {
        observer?.stop()
        hideNavigationBarObserver?.stop()
        singleConfigObserver?.stop()
    }

    /**
     * Absent configs rank as -1, so any parsed config with a version of 0 or more replaces them.
     */
    private fun getVersion(bean: ResultBean?): Int {
        return bean?.version ?: -1
    }

    private fun updateConfigs(dataArray: JSONArray) {
        // Wraps the array under a content key, the shape the content wrapper classes are parsed
        // from, so the same parser serves both raw resources and fetched arrays.
        val jsonObject = JSONObject().apply {
            this.put("content", dataArray)
        }
        val contentString = jsonObject.toString()
        val newConfigData: ResultBean? =
            parseConfigFromJsonString(contentString, LauncherConfigContent::class.java)
        Logger.info(
            TAG,
            "updateConfigs -> newConfig version is ${getVersion(newConfigData)}, currentConfig version is ${getVersion(launchConfigResult)}"
        )
        // The diffs must run before launchConfigResult is replaced, because they compare the old
        // and new beans that they capture as arguments.
        if (getVersion(newConfigData) > getVersion(launchConfigResult)) {
            updateBadForegroundMono(launchConfigResult, newConfigData)
            updateAppCategory(launchConfigResult, newConfigData)
            updatePrivateSpaceBlackList(launchConfigResult, newConfigData)
            updateEsSupportWhiteList(launchConfigResult, newConfigData)
            launchConfigResult = newConfigData
            ConfigStore.putJson(launcherGrabParam.spKey, launchConfigResult)
        }
    }

    /**
     * Same version gate as updateConfigs, but the single-config listener is called directly, not
     * through the unlock consumer.
     */
    private fun updateSingleConfig(dataArray: JSONArray) {
        val jsonObject = JSONObject().apply {
            this.put("content", dataArray)
        }
        val contentString = jsonObject.toString()
        val newConfigData: SingleResultBean? =
            parseConfigFromJsonString(contentString, SingleConfigContent::class.java)
        val newVersion = newConfigData?.version ?: -1
        val currentVersion = singleConfigResult?.version ?: -1
        Logger.info(
            TAG,
            "updateSingleConfig -> newConfig version is $newVersion, currentConfig version is $currentVersion"
        )
        if (newVersion > currentVersion) {
            singleConfigResult = newConfigData
            // newConfigData cannot be null here in the usual case, since a null parse yields
            // version -1, which never beats a held version of -1 or more.
            onSingleConfigListener?.accept(singleConfigResult!!)
            ConfigStore.putJson(singleGrabParam.spKey, singleConfigResult)
        }
    }

    private fun updateConfigsForHideNavigationBar(dataArray: JSONArray) {
        // Reads only the first array element; a missing element or key leaves the default of 24
        // dp.
        val jsonObject = dataArray.optJSONObject(FIRST_ELEMENT)
        gestureHeightDp = jsonObject?.optInt(
            KEY_HIDE_NAVIGATION_BAR_GESTURE_HEIGHT,
            HIDE_NAVIGATION_BAR_DEFAULT_GESTURE_HEIGHT_DP
        ) ?: HIDE_NAVIGATION_BAR_DEFAULT_GESTURE_HEIGHT_DP
        // The listener is told on every update, even when the height is unchanged.
        heightChangeListener?.changed()
    }

    /**
     * Parses a bundled raw resource and returns the first content element. Only a missing resource
     * is caught and turns into null; parse errors are handled inside parseConfigFromJsonString.
     */
    private fun <T> grabConfigsFromLocal(
        context: Context,
        rawId: Int,
        classType: Class<out BaseConfigContent<T>>
    ): T? {
        var result: T? = null
        try {
            val inputStream: InputStream = context.resources.openRawResource(rawId)
            InputStreamReader(inputStream).use { inputReader ->
                result = parseConfigFromJsonString(inputReader, classType)
            }
        } catch (e: Resources.NotFoundException) {
            Logger.error("ConfigParser", "getLocaleConfigs -> NotFoundException -> ${e.message}")
        }
        return result
    }

    // 解析配置并取第一个元素
    private fun <T> parseConfigFromJsonString(reader: Reader, classType: Class<out BaseConfigContent<T>>): T? {
        // A JSON syntax or shape error is logged and treated as no content.
        val contentList = try {
            Gson().fromJson(reader, classType)?.contentList
        } catch (e: JsonParseException) {
            Logger.error("ConfigParser", "parseConfigFromJsonString -> JsonParseException -> ${e.message}")
            null
        }
        // Only the first element of the content list is used; an empty list gives null.
        return contentList?.firstOrNull()
    }

    private fun <T> parseConfigFromJsonString(json: String, classType: Class<out BaseConfigContent<T>>): T? {
        val contentList = try {
            Gson().fromJson(json, classType)?.contentList
        } catch (e: JsonParseException) {
            Logger.error("ConfigParser", "parseConfigFromJsonString -> JsonParseException -> ${e.message}")
            null
        }
        return contentList?.firstOrNull()
    }


    /**
     * Loads one module's config: it takes the cached JSON if it parses to a bean, otherwise the
     * raw resource, then stores it and fires dataReadyFun. It then fetches the current array; if
     * one arrives, updateFun decides whether to keep and cache it. Otherwise the loaded bean is
     * written back to the cache.
     */
    private inline fun <reified T> grabConfig(context: Context, param: GrabConfigsParam, c1: Class<out BaseConfigContent<T>>) {
        val localJson = ConfigStore.getString(param.spKey, "")
        // 优先用缓存的最新配置
        val localContent: Any? = try {
            // The reified T lets Gson build the bean type directly, because the cache holds the
            // bare bean, not the content wrapper.
            val resultType = object : TypeToken<T>() {}.type
            Gson().fromJson<T>(localJson, resultType)
        } catch (e: JsonParseException) {
            Logger.error("ConfigParser", "parseConfigBean -> JsonParseException -> ${e.message}")
            null
        } ?: grabConfigsFromLocal(context, param.rawId, c1)
        // This must run before dataReadyFun, because the ready callbacks read launchConfigResult
        // and singleConfigResult through the getters.
        beanInitByModuleName(param, localContent)
        param.dataReadyFun?.invoke()

        // A fetched array replaces the cache only through updateFun's version check, so an older
        // fetched array leaves the cache unchanged.
        val dataArray = ConfigArrayReader(context, param.moduleName).fetch()
        if (dataArray != null) {
            val updateFun = param.updateFun
            if (updateFun != null) {
                updateFun.invoke(dataArray)
                return
            }
        }
        ConfigStore.putJson(param.spKey, localContent)
    }

    /**
     * Other module names are ignored; the hide-navigation-bar module keeps its state in
     * gestureHeightDp instead.
     */
    private fun beanInitByModuleName(param: GrabConfigsParam, localContent: Any?) {
        when (param.moduleName) {
            MODULE_NAME -> launchConfigResult = localContent as ResultBean?
            SINGLE_MODULE_NAME -> singleConfigResult = localContent as SingleResultBean?
            else -> {}
        }
    }

    /**
     * One-off fetch at startup; later values arrive through hideNavigationBarUpdater.
     */
    private fun grabConfigsForHideNavigationBar(context: Context) {
        val dataArray = ConfigArrayReader(context, HIDE_NAVIGATION_BAR_MODULE_NAME).fetch()
        if (dataArray != null) {
            updateConfigsForHideNavigationBar(dataArray)
        }
    }

    /**
     * False whenever no config or no block list is loaded; a null package matches only a null
     * entry.
     */
    fun isBadForegroundMono(pkg: String?): Boolean {
        return launchConfigResult?.badForegroundMonoBean?.blockedList?.contains(pkg) == true
    }

    fun isBlockFloatingIcon(pkg: String?): Boolean {
        return launchConfigResult?.floatingIconBean?.blockedList?.contains(pkg) == true
    }

    /**
     * Goes through homeAnimMuteWhiteList, so with no online list it checks AppLists' video
     * packages.
     */
    fun isWhiteHomeAnimMute(pkg: String?): Boolean {
        return homeAnimMuteWhiteList.contains(pkg)
    }

    /**
     * Bundles what grabConfig needs for one module: the fetch module name, the ConfigStore key,
     * the fallback raw resource, the handler for fetched arrays and the callback run once a bean
     * is loaded.
     */
    @Keep
    data class GrabConfigsParam(
        val moduleName: String,
        val spKey: String,
        val rawId: Int,
        val updateFun: ((JSONArray) -> Unit)?,
        val dataReadyFun: (() -> Unit)?
    )

    /**
     * Ties the main module to updateConfigs and, once loaded, to sending the full private-space
     * and ES lists.
     */
    private val launcherGrabParam = GrabConfigsParam(
        MODULE_NAME, KEY_CURRENT_CONFIG_LOADER_JSON,
        RawIds.launcher_config, { dataArray ->
            updateConfigs(dataArray)
        },
        {
            notifyLauncherConfigReady()
        }
    )

    private val singleGrabParam = GrabConfigsParam(
        SINGLE_MODULE_NAME, KEY_CURRENT_SINGLE_CONFIG_LOADER_JSON,
        RawIds.launcher_single_config, { dataArray ->
            updateSingleConfig(dataArray)
        },
        {
            notifySingleConfigReady()
        }
    )

    /**
     * Must be called before the config is useful. The context and unlock consumer are stored
     * first, because the posted tasks and listener calls depend on them. tryCount is reset inside
     * the posted task, so each init starts the retry sequence from 500 ms.
     */
    fun init(context: Context, unlockConsumer: Consumer<Runnable>) {
        appContext = context
        unLockConsumer = unlockConsumer
        ConfigStore.init(context)
        gestureHeightDp = HIDE_NAVIGATION_BAR_DEFAULT_GESTURE_HEIGHT_DP
        ExecutorUtils.postToLdHelper {
            tryCount = 0
            initConfigObserver(context)
            startConfigObserver()
        }
        // Loads the main and single configs before the gesture height, all within one posted task.
        ExecutorUtils.postToLdHelper {
            grabConfig(context, launcherGrabParam, LauncherConfigContent::class.java)
            grabConfig(context, singleGrabParam, SingleConfigContent::class.java)
            grabConfigsForHideNavigationBar(context)
        }
    }

    @JvmStatic
    fun setGestureHeightChangedListener(listener: HideNavigationBarGestureHeightChangedListener?) {
        heightChangeListener = listener
    }

    /**
     * Only stops the MarkdownBlock instances; the held configs, listeners and context stay in
     * place.
     */
    fun end() {
        endConfigObserver()
    }

    @Keep
    fun interface HideNavigationBarGestureHeightChangedListener {
        fun changed()
    }

    /**
     * Prints only the two held versions, which appear as null while no config is loaded.
     */
    fun dump(prefix: String, writer: PrintWriter) {
        val prefix2 = "$prefix  "
        writer.println("${prefix}ConfigLoader:")
        writer.println("${prefix2}launchConfigResult.version=${launchConfigResult?.version}")
        writer.println("${prefix2}singleConfigResult.version=${singleConfigResult?.version}")
    }
}
