/*
 * Turns a card's JSON configuration into a layout config plus an ordered list of view modules,
 * then inflates and fills host views with them. A nested "simple card" can be built from the same
 * JSON as a second CardParser with style 2. The init block creates every module, and all of them
 * share one lazily created ActionDispatcher. performParse blocks the caller and performParseAsync
 * suspends, and both do nothing unless style is 1. Around the main and simple card runs they call
 * removeAnimator with 1 and then 2 on the container, and afterwards pass it the earlier count.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getStringOrNull
import app.binder.Logger
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * This class handles card config parse.
 *
 * Constructor.
 *
 * @param hostContext context.
 * @param cardJson config json string.
 * @param widgetId widget id.
 */
class CardParser(private val hostContext: Context,
                 private val cardWidgetId: Int,
                 cardJson: String?,
                 private val allowSimpleCard: Boolean = false,
                 private val style: Int = 1) : WidgetInfo {

    override fun getWidgetId(): Int = cardWidgetId

    override fun getContext(): Context = hostContext

    /**
     * Filled once by init and run in insertion order, so a view tree module always precedes the
     * action, animation, custom, extra and schedule modules.
     */
    private val modules by lazy {
        mutableListOf<ViewAction>()
    }

    /**
     * Declared above init on purpose: Kotlin initializes members in text order, and init reads
     * handler, so the lazy must already exist then.
     */
    private val lazyHandler = lazy {
        ActionDispatcher(this)
    }

    /**
     * Non-null only when the JSON has simple_card_info and allowSimpleCard is true; the nested
     * parser gets allowSimpleCard false, so nesting stops at one level.
     */
    private var simpleCard: CardParser? = null
    /**
     * Assigned only when cardJson is non-null; otherwise getTitle and getDescription throw on
     * access, while inflateCardView catches that and yields null.
     */
    private lateinit var configParser: RemoteLayoutConfig  // Config parser.

    /**
     * Check card json has update period.
     */
    fun hasUpdatePeriod(json: String?): Boolean {
        // True when either the top-level schedule_info or the nested simple card's schedule_info
        // holds the key.
        return hasScheduleKey(json, "update_period_minute")
    }

    /**
     * @return config parsed tile text.
     */
    override fun getTitle(): String {
        // A null value becomes an empty string, and getDescription below does the same.
        return configParser.grantAuthority ?: ""
    }

    /**
     * @return config parsed description text.
     */
    override fun getDescription(): String {
        return configParser.authority ?: ""
    }

    /**
     * Parses the json passed in rather than the constructor's JSON, so a fresh simple-card parser
     * is built on every call instead of reusing simpleCard.
     */
    suspend fun parseWithView(json: String?,
                              context: Context?,
                              firstView: View?,
                              secondView: View?,
                              parent: ViewGroup?,
                              icr: ColorResourcesLoader?,
                              acb: ActionCallback,
                              wdc: WidgetContainer) {
        if (context == null) return
        json?.let {
            // A plain substring test on the raw text decides whether JSONObject parsing of the
            // nested card is attempted.
            val simpleCardParser = if (json.contains("simple_card_info")) {
                parseSimpleCard(JSONObject(json))
            } else {
                null
            }
            ActionSequence(json, handler, simpleCardParser)
                    .executeHandlers(context, firstView, secondView, parent, icr, acb, wdc)
        }
    }


    suspend fun partlyParseSimple(context: Context, inflatedView: View?, parent: ViewGroup?,
                                  icr: ColorResourcesLoader?, acb: ActionCallback, wdc: WidgetContainer) {
        // A throw in one module is logged and swallowed, and the modules after it in the list are
        // skipped.
        return try {
            modules.forEach { it.runInView(context, inflatedView, parent, icr, acb, wdc) }
        } catch (e: Throwable) {
            Logger.error(TAG, "Partly parse simple card error: ", e)
        }
    }

    /**
     * Perform parse a card, blocking the calling thread.
     * This method should be use for the normal style card.
     *
     * @param hostView       ViewGroup parent.
     * @param icr  colorResourceLoader.
     * @param handler  Interface Callback.
     * @param infoCollector  widget container base info.
     */
    fun performParse(context: Context,
                     hostView: ViewGroup,
                     icr: ColorResourcesLoader?,
                     handler: ActionCallback,
                     infoCollector: WidgetContainer): Pair<View?, View?> = runBlocking {

        // Check style
        if (1 != style) {
            Logger.warn(TAG, "performParse method should only run for the normal style card.")
            return@runBlocking Pair(null, null)
        }

        // Saved so the container can be handed its earlier count once both cards are done.
        val previousStyle = infoCollector.count
        infoCollector.removeAnimator(1)
        // Parse normal card
        val inflatedView = runSimpleModules(context, hostView, handler = handler, icr = icr, wdc = infoCollector)
        infoCollector.removeAnimator(2)
        // Null when there is no simple card.
        val simpleCardView = performParseSimple(context, hostView, icr, handler, infoCollector)
        infoCollector.removeAnimator(previousStyle)
        Pair(inflatedView, simpleCardView)
    }

    suspend fun performParseAsync(context: Context, parent: ViewGroup,
                                  icr: ColorResourcesLoader?, acb: ActionCallback,
                                  wdc: WidgetContainer, onResult: suspend (CardViews) -> Unit) {
        // Check style
        if (1 != style) {
            Logger.warn(TAG, "performParseAsync method should only run for the normal style card.")
            return
        }
        val startTime = System.currentTimeMillis()
        // Both cards are inflated before any module runs, unlike performParse which inflates and
        // fills each card in turn.
        val firstView = inflateCardView(context, parent, icr, acb, wdc)
        val secondView = simpleCard?.inflateCardView(context, parent, icr, acb, wdc)
        // The first callback delivers bare views so the caller can attach them before modules fill
        // them in; ResultPair follows once modules have run.
        onResult.invoke(CardViews.ViewPair(firstView, secondView))
        val previousStyle = wdc.count
        wdc.removeAnimator(1)
        // Uses run rather than runInView, and no exception from a module is caught here.
        runModules(context, firstView, parent, icr, acb, wdc)
        wdc.removeAnimator(2)
        simpleCard?.runModules(context, secondView, parent, icr, acb, wdc)
        wdc.removeAnimator(previousStyle)
        onResult.invoke(CardViews.ResultPair(firstView, secondView))
        val time = System.currentTimeMillis() - startTime
        Logger.info("Host", "perform async parse cost time = $time")
    }

    /**
     * Recursive: the nested card is stored as a JSON string and parsed again. For example, an
     * empty outer schedule_info with a nested schedule_info holding the key gives false or true,
     * which is true. Malformed JSON throws JSONException.
     */
    private fun hasScheduleKey(json: String?, key: String): Boolean {
        return json?.let {
            val jsonObject = JSONObject(it)
            val scheduleJsonObject = jsonObject.getJsonObjectOrNull("schedule_info")
            // The nested simple card is always checked as well.
            val result = (scheduleJsonObject?.has(key) ?: false) or
                    hasScheduleKey(jsonObject.getStringOrNull("simple_card_info"), key)
            result
        } ?: false
    }

    /**
     * Style 2 makes the performParse entry points refuse this nested parser, so it is only driven
     * through its module methods.
     */
    private fun parseSimpleCard(jsonObject: JSONObject): CardParser {
        return CardParser(hostContext, cardWidgetId,
                jsonObject.getStringOrNull("simple_card_info"),
                allowSimpleCard = false,
                style = 2)
    }

    private suspend fun runModules(context: Context, inflateView: View?, parent: ViewGroup,
                                   icr: ColorResourcesLoader?, acb: ActionCallback,
                                   wdc: WidgetContainer) {
        modules.forEach {
            it.run(context, inflateView, parent, icr, acb, wdc)
        }
    }

    /**
     * Inflates the view first, then lets each module work inside it through runInView; differs
     * from runModules, which is given an already inflated view.
     */
    private suspend fun runSimpleModules(context: Context, parent: ViewGroup,
                                         icr: ColorResourcesLoader?, handler: ActionCallback,
                                         wdc: WidgetContainer): View? {
        val view = inflateCardView(context, parent,
                icr, handler, wdc) ?: return null
        modules.forEach { it.runInView(context, view, parent, icr, handler, wdc) }
        return view
    }


    private val handler
        get() = lazyHandler.value

    /**
     * Any Throwable, including an uninitialized configParser, is logged and becomes null, so
     * callers only ever see null, never an exception.
     */
    private suspend fun inflateCardView(context: Context, parent: ViewGroup,
                                        icr: ColorResourcesLoader?, acb: ActionCallback,
                                        wdc: WidgetContainer): View? {
        return try {
            configParser.run(context, null, parent, icr, acb, wdc)
        } catch (e: Throwable) {
            Logger.error(TAG, "Inflate card view error.", e)
            null
        }
    }

    private suspend fun performParseSimple(context: Context,
                                           parent: ViewGroup,
                                           icr: ColorResourcesLoader?,
                                           acb: ActionCallback,
                                           wdc: WidgetContainer): View? {
        // Only the normal card may drive its simple card; a style 2 parser has none anyway.
        return if (1 == style) {
            simpleCard?.runSimpleModules(
                    context, parent, icr, acb, wdc)
        } else {
            Logger.warn(TAG, "performParseSimpleCard method should only run from the normal style card.")
            null
        }
    }

    /**
     * Constructor.
     *
     * @param cardJson   card json.
     * @param allowSimpleCard  boolean: allow this module load simple card info.
     */
    init {
        // With null cardJson, nothing here runs: modules stays empty and configParser
        // uninitialized.
        cardJson?.also {
            val jsonObject = JSONObject(it)
            configParser = RemoteLayoutConfig(jsonObject.getJsonObjectOrNull("config_info"))
            modules.add(ViewTreeAction(jsonObject.getJsonArrayOrNull("view_info"), handler))
            modules.add(ActionBinder(jsonObject.getJsonArrayOrNull("action_info"), handler))
            modules.add(ActionListParser(jsonObject.getJsonArrayOrNull("anim_info"), handler))
            modules.add(ResponsiveActionParser(jsonObject.getJsonArrayOrNull("custom_info"), handler))
            // The only module built without the shared handler.
            modules.add(ExtraInfoAction(jsonObject.getJsonObjectOrNull("extra_info")))
            modules.add(SingleViewAction(jsonObject.getJsonObjectOrNull("schedule_info"), handler))
            // Both the key and the constructor flag are needed, which keeps nested parsers from
            // creating their own simple card.
            if (jsonObject.has("simple_card_info") && allowSimpleCard) {
                simpleCard = parseSimpleCard(jsonObject)
            }
        }
    }

    companion object {
        private const val TAG = "CardInfoParser"
    }

    /**
     * Marker type for onResult: ViewPair is sent right after inflation and ResultPair after
     * modules have run, both holding the same two views.
     */
    interface CardViews {
        class ViewPair(val firstView: View?, val secondView: View?) : CardViews
        class ResultPair(val firstView: View?, val secondView: View?) : CardViews
    }
}
