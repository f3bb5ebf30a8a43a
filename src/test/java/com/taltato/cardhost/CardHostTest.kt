package com.taltato.cardhost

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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardHostTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** What the card host hands the card engine: the card's widget id and provider authority. */
    private val widgetInfo = object : WidgetInfo {
        override fun getDescription() = "com.example.card.provider"
        override fun getContext() = this@CardHostTest.context
        override fun getWidgetId() = 7
        override fun getTitle() = ""
    }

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
        val texts = listOf(TextView(context).apply { id = 101 }, TextView(context).apply { id = 102 })
        texts.forEach { root.addView(it) }
        return root to texts
    }

    /** Binds the card service stand-in (another app) for the card hosts of this process. */
    private fun bindCardService() {
        CardWidgetHostService.reset()
        val binder = Robolectric.buildService(CardWidgetHostService::class.java).create().get().onBind(Intent())
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName("com.taltato.cardservice", CardWidgetHostService::class.java.name), binder
        )
    }

    @Test
    fun launcherCardHostShowsTheViewsOfTheCardJson() {
        bindCardService()
        val card = CardWidgetMetaInfo().apply { cardId = 4; pkgName = context.packageName; authority = "com.example.card.steps" }
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "view_info": [{"id": ${R.id.dialog_title}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "Steps"}},
                          {"id": ${R.id.dialog_message}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "8 214"}}]}""")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val host = launcher.cardWidgetHost!!
        host.bindService(launcher)
        shadowOf(Looper.getMainLooper()).idle()
        val widgetId = host.nextWidgetId()
        assertTrue(host.bindCardWidget(widgetId, card, null))
        val view = host.createCardHostView(launcher, widgetId, card)
        launcher.dragLayer.addView(view)

        waitUntil { view.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214" }
        assertEquals("Steps", view.findViewById<TextView>(R.id.dialog_title).text.toString())
    }

    @Test
    fun cardAddedFromThePickerShowsOnHomeAndStaysAfterAReload() {
        LauncherTestApps.install(context, "com.example.notes", "Notes")
        val card = CardWidgetMetaInfo().apply { cardId = 6; pkgName = context.packageName; authority = "com.example.card.steps"; sizeLevel = 2; ownerType = 2
            component = ComponentName(context.packageName, "com.example.card.StepsProvider") }
        CardWidgetHostService.reset()
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "view_info": [{"id": ${R.id.dialog_message}, "view_type": "textview", "setText": {"param_type": 2, "param_value": "8 214"}}]}""")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()

        // The picker's "add" puts the card in the first free cells of the home screen.
        val added = PendingAddCardInfo(CardWidgetProviderInfo.fromMetaInfo(launcher, card))
        assertTrue(launcher.accessibilityDelegate.addToWorkspace(added, false, null))
        LauncherTestApps.idle()
        val shown = { l: NTLauncher -> (0 until l.workspace.pageCount).flatMap { p -> (l.workspace.getPageAt(p) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
            .filterIsInstance<LauncherCardWidgetHostView>().map { it.appWidgetId } }
        val widgetId = shown(launcher).single()
        waitUntil { launcher.getCardForWidgetId(widgetId)?.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214" }

        // The card was written to the database: reloaded, a new launcher shows it again.
        launcher.finish()
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        again.model.startLoader()
        LauncherTestApps.idle()
        assertEquals(listOf(widgetId), shown(again))
        waitUntil { again.getCardForWidgetId(widgetId)?.findViewById<TextView>(R.id.dialog_message)?.text?.toString() == "8 214" }
    }

    @Test
    fun tapOnCardRunsItsPendingIntent() {
        bindCardService()
        val card = CardWidgetMetaInfo().apply { cardId = 5; pkgName = context.packageName; authority = "com.example.card.walk" }
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"},
            "action_info": [{"id": ${R.id.dialog_message}, "on_click": {"type": 13, "intentType": 0,
                "intent": {"action": "android.intent.action.VIEW", "uri": "https://example.invalid/steps"}}}]}""")
        val callback = RecordingCallback()
        val host = QsCardHost(context, 5, callback)
        host.bindService(context)
        shadowOf(Looper.getMainLooper()).idle()
        val widgetId = host.getCardState()
        assertTrue(host.addCard(widgetId, card, null))
        val view = host.createView(context, widgetId, card)
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(view)

        waitUntil { view.findViewById<View>(R.id.dialog_message)?.hasOnClickListeners() == true }
        view.findViewById<View>(R.id.dialog_message).performClick()

        val sent = shadowOf(assertNotNullAndGet(callback.pendingIntent)).savedIntent
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("https://example.invalid/steps", sent.dataString)
    }

    @Test
    fun cardServiceServesTheCardsItWasGiven() {
        bindCardService()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 3; pkgName = "com.example.card"; authority = "com.example.card.steps"
        }, """{"config_info": {"layout_id": 1}}""")

        val manager = CardWidgetManager.obtain(context)
        shadowOf(Looper.getMainLooper()).idle()

        val cards = manager.getInstalledCards(null)
        assertEquals(listOf("com.example.card.steps"), cards.map { it.authority })
        assertTrue(manager.isServiceAlive())
    }

    @Test(expected = OutOfTypeParserException::class)
    fun unknownAnimatorTypeIsRefused(): Unit = runBlocking {
        val (root, _) = cardRoot()
        ActionListParser(JSONArray("""[{"type": 99, "id": 101}]"""), ActionDispatcher(widgetInfo))
            .runInView(context, root, root, null, RecordingCallback(), AnimatorManager(1))
    }

    @Test(expected = UnExpectedInfoTypeParserException::class)
    fun actionThatIsNoPendingInfoIsRefused() {
        PendingInfoParser(JSONObject("""{"type": 5}""")).toPendingIntent(context, null)
    }

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T> assertNotNullAndGet(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
