package com.taltato.cardhost

import android.app.Activity
import android.app.ActivityOptions
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.actions.ActionBinder
import app.actions.ActionDispatcher
import app.actions.ActionListParser
import app.actions.AnimatorManager
import app.actions.WidgetInfo
import app.card.CardWidgetManager
import app.remoteintent.PendingInfoParser
import beldevan.QsCardHost
import android.view.ViewGroup
import android.view.MotionEvent
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.CellLayout
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.popup.SystemShortcut
import com.android.launcher3.util.Executors
import com.taltato.launcher.card.CardWidgetResizeFrame
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.card.PendingAddCardInfo
import com.android.launcher3.R
import callback.ActionCallback
import com.taltato.cardparser.exception.OutOfTypeParserException
import com.taltato.cardparser.exception.UnExpectedInfoTypeParserException
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.cardservice.service.CardWidgetHostService
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardHostTest {

    /**
     * The Robolectric application, used for the card engine, views and bind-service shadows.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /** What the card host hands the card engine: the card's widget id and provider authority. */
    private val widgetInfo = object : WidgetInfo {
        override fun getDescription() = "com.example.card.provider"
        override fun getContext() = this@CardHostTest.context
        // Widget id 7 and the provider authority are all the animator test's dispatcher needs.
        override fun getWidgetId() = 7
        override fun getTitle() = ""
    }

    /**
     * Keeps the last PendingIntent the card engine passes on a tap and returns true to it; share
     * actions are ignored.
     */
    private class RecordingCallback : ActionCallback {
        var pendingIntent: PendingIntent? = null
        override fun onCardInteraction(view: View, pendingIntent: PendingIntent, options: Pair<Intent, ActivityOptions>?): Boolean {
            this.pendingIntent = pendingIntent
            return true
        }

        override fun onShareInterAction(actionId: Int) {}
    }

    private fun cardRoot(): Pair<FrameLayout, List<TextView>> {
        val root = FrameLayout(context)
        // Two TextViews with ids 101 and 102 under one root, so action JSON can target them by id.
        val texts = listOf(TextView(context).apply { id = 101 }, TextView(context).apply { id = 102 })
        texts.forEach { root.addView(it) }
        return root to texts
    }

    /** Binds the card service stand-in (another app) for the card hosts of this process. */
    private fun bindCardService() {
        CardWidgetHostService.reset()
        val binder = Robolectric.buildService(CardWidgetHostService::class.java).create().get().onBind(Intent())
        // Any bindService to that component now connects to the service's own binder within this
        // process.
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName("com.taltato.cardservice", CardWidgetHostService::class.java.name), binder
        )
    }

    @Test
    fun launcherCardHostShowsTheViewsOfTheCardJson() {
        bindCardService()
        val card = CardWidgetMetaInfo().apply { cardId = 4; pkgName = context.packageName; authority = "com.example.card.steps" }
        // The JSON names the layout to inflate and a setText for each of its two TextViews.
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "view_info": [{"id": ${R.id.dialog_title}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "Steps"}},
                          {"id": ${R.id.dialog_message}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "8 214"}}]}""")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val host = launcher.cardWidgetHost!!
        // The host must be bound to the service before it can bind a widget id to a card.
        host.bindService(launcher)
        shadowOf(Looper.getMainLooper()).idle()
        val widgetId = host.nextWidgetId()
        assertTrue(host.bindCardWidget(widgetId, card, null))
        val view = host.createCardHostView(launcher, widgetId, card)
        launcher.dragLayer.addView(view)

        // The views fill in asynchronously, so the test polls until the message text arrives.
        waitUntil { view.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214" }
        assertEquals("Steps", view.findViewById<TextView>(R.id.dialog_title).text.toString())
    }

    /** A 2x2 steps card (resizable up to the grid's width) that shows "8 214"; more JSON after the views. */
    private fun stepsCard(more: String = "", setup: String? = null) = CardWidgetMetaInfo().apply { cardId = 6; pkgName = context.packageName; authority = "com.example.card.steps"; sizeLevel = 2; ownerType = 2
        component = ComponentName(context.packageName, "com.example.card.StepsProvider"); subtitle = setup; scale = if (setup != null) 2 else 0 } to
        """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "view_info": [{"id": ${R.id.dialog_message}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "8 214"}}]$more}"""

    /** The card views on the home screen's pages. */
    private fun shownCards(l: NTLauncher) = (0 until l.workspace.pageCount).flatMap { p -> (l.workspace.getPageAt(p) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
        .filterIsInstance<LauncherCardWidgetHostView>()

    /** NTLauncher started with the card service holding the card, and the card put on home by the picker's "add". */
    private fun placeCard(cardAndJson: Pair<CardWidgetMetaInfo, String>): Pair<NTLauncher, LauncherCardWidgetHostView> {
        LauncherTestApps.install(context, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        // The card service holds only this card for the launcher that starts next.
        CardWidgetHostService.installCard(cardAndJson.first, cardAndJson.second)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        // The picker's "add" puts the card in the first free cells of the home screen.
        val added = PendingAddCardInfo(CardWidgetProviderInfo.fromMetaInfo(launcher, cardAndJson.first))
        // addToWorkspace returns true once the card has found free cells and been placed.
        assertTrue(launcher.accessibilityDelegate.addToWorkspace(added, false, null))
        // A card that needs setup is placed once its setup screen answers OK.
        shadowOf(launcher).lastIntentSenderRequest?.let { shadowOf(launcher).callOnActivityResult(it.requestCode, Activity.RESULT_OK, null) }
        LauncherTestApps.idle()
        // single fails unless exactly one card view is on home.
        val view = shownCards(launcher).single()
        waitUntil { (view.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214") }
        return launcher to view
    }

    /** Long-presses the card on home and taps the popup's row with the label. */
    private fun tapPopupRow(launcher: NTLauncher, card: View, label: String) {
        // The down event first, then a long click, then the up 500 ms later, the way a finger
        // opens the card's popup.
        val (x, y) = LauncherTestApps.center(launcher, card)
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        card.performLongClick()
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x, y, 0))
        LauncherTestApps.idle()
        val popup = PopupContainerWithArrow.getOpen(launcher)!!
        // Lists a view and all its descendants, parent before children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // The row is the last view tagged with a SystemShortcut whose subtree shows the label as
        // text or content description.
        all(popup).last { it.tag is SystemShortcut<*> && all(it).any { t -> (t as? TextView)?.text?.toString() == label || t.contentDescription == label } }.performClick()
        LauncherTestApps.idle()
    }

    @Test
    fun cardAddedFromThePickerShowsOnHomeAndStaysAfterAReload() {
        val (launcher, view) = placeCard(stepsCard())
        val shown = { l: NTLauncher -> shownCards(l).map { it.appWidgetId } }
        // Kept so the reloaded launcher can be checked for the same widget id.
        val widgetId = view.appWidgetId

        // The card was written to the database: reloaded, a new launcher shows it again.
        launcher.finish()
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        // A new activity reloads from the database, so the card must have been saved there.
        again.model.startLoader()
        LauncherTestApps.idle()
        assertEquals(listOf(widgetId), shown(again))
        waitUntil { again.getCardForWidgetId(widgetId)?.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214" }
    }

    @Test
    fun acceptedShareCardLandsOnHomeAndItsRemovalLeavesTheModel() {
        LauncherTestApps.install(context, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        val card = CardWidgetMetaInfo().apply { cardId = 8; pkgName = context.packageName; authority = "com.example.card.mood"; sizeLevel = 2; ownerType = 2
            component = ComponentName(context.packageName, "com.example.card.MoodProvider") }
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "view_info": [{"id": ${R.id.dialog_message}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "Sunny"}}]}""")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()

        // The card service reports a share the user accepted: the card goes on the home screen.
        val share = ShareWidgetInfo(shareId = "s-1", cardId = 8, creator = "Ann", metaInfo = card)
        // Plays the card service reporting a share the user accepted.
        launcher.cardWidgetHost!!.onShareWidgetCreated(share)
        // Idles on each poll and waits until the model links a share to the first card widget; -1
        // when there is none keeps the check false.
        waitUntil { LauncherTestApps.idle(); launcher.model.shareCardModel.hasShareForCard(launcher.model.bgDataModel.cardWidgets.firstOrNull()?.widgetId ?: -1) }
        val widgetId = launcher.model.bgDataModel.cardWidgets.single().widgetId
        waitUntil { launcher.getCardForWidgetId(widgetId)?.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "Sunny" }

        // The share is withdrawn: the model forgets it.
        launcher.cardWidgetHost!!.onShareInfoRemoved(share.copy(widgetId = widgetId))
        waitUntil { LauncherTestApps.idle(); !launcher.model.shareCardModel.hasShareForCard(widgetId) }
    }

    @Test
    fun tapOnCardRunsItsPendingIntent() {
        bindCardService()
        val card = CardWidgetMetaInfo().apply { cardId = 5; pkgName = context.packageName; authority = "com.example.card.walk" }
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "action_info": [{"id": ${R.id.dialog_message}, "on_click": {"type": 13, "intentType": 0,
                "intent": {"action": "android.intent.action.VIEW", "uri": "https://example.invalid/steps"}}}]}""")
        val callback = RecordingCallback()
        // A standalone host built from a context, card id 5 and the recording callback, without
        // the launcher.
        val host = QsCardHost(context, 5, callback)
        host.bindService(context)
        shadowOf(Looper.getMainLooper()).idle()
        // The value returned here is used as the widget id bound below.
        val widgetId = host.getCardState()
        assertTrue(host.addCard(widgetId, card, null))
        val view = host.createView(context, widgetId, card)
        // Attaching the view to an activity window puts it into a live hierarchy.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(view)

        // The click listener arrives asynchronously from the action JSON, so the test waits for it
        // before clicking.
        waitUntil { view.findViewById<View>(R.id.dialog_message)?.hasOnClickListeners() == true }
        view.findViewById<View>(R.id.dialog_message).performClick()

        // The shadow's savedIntent is the intent the PendingIntent was built from.
        val sent = shadowOf(assertNotNullAndGet(callback.pendingIntent)).savedIntent
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("https://example.invalid/steps", sent.dataString)
    }

    @Test
    fun tapOnACardOnTheHomeScreenOpensItsUri() {
        val (launcher, view) = placeCard(stepsCard(""", "action_info": [{"id": ${R.id.dialog_message}, "on_click": {"type": 13, "intentType": 0,
            "intent": {"action": "android.intent.action.VIEW", "uri": "https://example.invalid/steps"}}}]"""))
        waitUntil { view.findViewById<View>(R.id.dialog_message).hasOnClickListeners() }

        view.findViewById<View>(R.id.dialog_message).performClick()

        var started: Intent? = null
        // The launch is posted to the start-activity executor, so each poll drains its looper
        // before looking for a started activity.
        waitUntil { shadowOf(Executors.START_ACTIVITY_EXECUTOR.looper).idle(); started = shadowOf(launcher).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("https://example.invalid/steps", started!!.dataString)
    }

    @Test
    fun cardResizedByItsRightHandleKeepsTheNewSpanAfterAReload() {
        val (launcher, view) = placeCard(stepsCard())
        tapPopupRow(launcher, view, launcher.getString(R.string.nt_system_shortcut_resize))
        val frame = AbstractFloatingView.getTopOpenView(launcher) as CardWidgetResizeFrame
        LauncherTestApps.idle()

        // The right handle is dragged one cell to the right, then a tap beside the frame closes it.
        val cell = (view.parent as CellLayout).cellWidth + launcher.deviceProfile.cellLayoutBorderSpacePx.x
        // Two pixels inside the frame's right edge grabs the right handle.
        val x = frame.right - 2f
        val y = (frame.top + frame.bottom) / 2f
        fun send(action: Int, atX: Float, atY: Float) { launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, atX, atY, 0)); LauncherTestApps.idle() }
        send(MotionEvent.ACTION_DOWN, x, y)
        send(MotionEvent.ACTION_MOVE, x + cell, y)
        // Dragged one column to the right, the 2-wide card grows to a span of 3.
        send(MotionEvent.ACTION_UP, x + cell, y)
        // A tap in the drag layer's bottom-left corner, outside the frame, closes it and commits
        // the span.
        send(MotionEvent.ACTION_DOWN, 1f, launcher.dragLayer.height - 1f)
        send(MotionEvent.ACTION_UP, 1f, launcher.dragLayer.height - 1f)
        assertEquals(3, (view.layoutParams as CellLayout.LayoutParams).cellHSpan)

        launcher.finish()
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        again.model.startLoader()
        LauncherTestApps.idle()
        // The reloaded launcher reads the span of 3 back from the database.
        assertEquals(3, (shownCards(again).single().layoutParams as CellLayout.LayoutParams).cellHSpan)
    }

    @Test
    fun widgetSettingsInACardsPopupOpensItsSetupScreen() {
        val (launcher, view) = placeCard(stepsCard(setup = "com.example.card.StepsSetup"))
        tapPopupRow(launcher, view, launcher.getString(R.string.gadget_setup_text))

        // The setup screen is launched through an IntentSender; Robolectric's sender exposes the
        // PendingIntent behind it.
        val sender = shadowOf(launcher).lastIntentSenderRequest.intentSender as RoboIntentSender
        val started = shadowOf(sender.pendingIntent).savedIntent
        assertEquals("com.taltato.action.APPWIDGET_CONFIGURE", started.action)
        assertEquals(ComponentName(context.packageName, "com.example.card.StepsSetup"), started.component)
        // The setup intent tells the screen which card to configure through the widget_id extra.
        assertEquals(view.appWidgetId, started.getIntExtra("widget_id", -1))
    }

    @Test
    fun cardRemovedFromHomeIsGivenBackToTheCardServiceOnceTheUndoBarGoes() {
        val (launcher, view) = placeCard(stepsCard())
        // Reads the card ids the host still holds with the card service.
        val held = { launcher.cardWidgetHost!!.getCardIds()!!.toList() }
        tapPopupRow(launcher, view, launcher.getString(R.string.remove_drop_target_label))
        // Lets the removal run and the undo bar appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        // Off home, its id is kept while "Undo" can bring it back; once the bar goes, the service lets it go.
        assertEquals(emptyList<View>(), shownCards(launcher))
        // Off home, the id is still held so that Undo can put the card back.
        assertEquals(listOf(view.appWidgetId), held())
        // Ten seconds on, the undo bar must have closed; only then is the id released, which the
        // poll below waits for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(false, AbstractFloatingView.hasOpenView(launcher, AbstractFloatingView.TYPE_SNACKBAR.toLong()))
        waitUntil { held().isEmpty() }
    }

    @Test
    fun cardServiceServesTheCardsItWasGiven() {
        bindCardService()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 3; pkgName = "com.example.card"; authority = "com.example.card.steps"
        }, """{"config_info": {"layout_id": 1}}""")

        // CardWidgetManager.obtain binds the card service; idling the looper lets that connection
        // finish.
        val manager = CardWidgetManager.obtain(context)
        shadowOf(Looper.getMainLooper()).idle()

        val cards = manager.getInstalledCards(null)
        assertEquals(listOf("com.example.card.steps"), cards.map { it.authority })
        // The manager lists the installed card by authority and reports the service alive.
        assertTrue(manager.isServiceAlive())
    }

    @Test(expected = OutOfTypeParserException::class)
    fun unknownAnimatorTypeIsRefused(): Unit = runBlocking {
        val (root, _) = cardRoot()
        // Type 99 is not an animator type the parser knows, so runInView throws
        // OutOfTypeParserException.
        ActionListParser(JSONArray("""[{"type": 99, "id": 101}]"""), ActionDispatcher(widgetInfo))
            .runInView(context, root, root, null, RecordingCallback(), AnimatorManager(1))
    }

    @Test(expected = UnExpectedInfoTypeParserException::class)
    fun actionThatIsNoPendingInfoIsRefused() {
        // A type-5 action is not a pending-intent description, so converting it throws
        // UnExpectedInfoTypeParserException.
        PendingInfoParser(JSONObject("""{"type": 5}""")).toPendingIntent(context, null)
    }

    /**
     * Polls for up to 10 s, idling the main looper and sleeping 20 ms each round so background
     * work can post its results; it fails with "timed out" when time runs out.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Asserts the value is non-null and returns it non-null, so the caller needs no !! of its own.
     */
    private fun <T> assertNotNullAndGet(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
