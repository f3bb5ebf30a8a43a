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
import app.simulation.TextViewProperties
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

    @Test
    fun cardViewJsonShowsItsTexts() = runBlocking {
        val (root, texts) = cardRoot()
        val entries = listOf(
            """{"id": 101, "view_type": "textview", "setText": {"param_type": 2, "param_value": "Steps"}}""",
            """{"id": 102, "view_type": "textview", "setText": {"param_type": 2, "param_value": "8 214"}}""",
        )
        entries.forEach {
            TextViewProperties(JSONObject(it)).applyToView(root, root, null, RecordingCallback(), AnimatorManager(1))
        }
        assertEquals("Steps", texts[0].text.toString())
        assertEquals("8 214", texts[1].text.toString())
    }

    @Test
    fun tapOnCardRunsItsPendingIntent() = runBlocking {
        val (root, texts) = cardRoot()
        val actions = JSONArray(
            """[{"id": 102, "on_click": {"type": 13, "intentType": 0,
                 "intent": {"action": "android.intent.action.VIEW", "uri": "https://example.invalid/steps"}}}]"""
        )
        val callback = RecordingCallback()
        ActionBinder(actions, ActionDispatcher(widgetInfo)).runInView(context, root, root, null, callback, AnimatorManager(1))

        texts[1].performClick()

        val sent = shadowOf(assertNotNullAndGet(callback.pendingIntent)).savedIntent
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("https://example.invalid/steps", sent.dataString)
    }

    @Test
    fun cardServiceServesTheCardsItWasGiven() {
        CardWidgetHostService.reset()
        val binder = Robolectric.buildService(CardWidgetHostService::class.java).create().get().onBind(Intent())
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName("com.taltato.cardservice", CardWidgetHostService::class.java.name), binder
        )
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

    private fun <T> assertNotNullAndGet(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
