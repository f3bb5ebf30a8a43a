/*
 * Turns a widget's view JSON into card views and routes host, broadcast and animation events to
 * one shared AnimatorManager. The CardParser is built once from the JSON in widgetViewInfo, and
 * each of the three parse entry points hands that parser the same manager, so the actions, extras
 * and state code read back through broadcastConfig, extraInfo and periodTime come from whatever
 * parsing has filled in. The async path creates an AsyncParseTask. It launches a coroutine in the
 * app's main scope, reports parser states on Dispatchers.Main, and returns a CancellationSignal
 * that cancels that coroutine. A missing ActionCallback is always replaced by a default that fires
 * the clicked PendingIntent.
 */
package com.taltato.cardparser

import app.actions.AnimatorManager
import app.actions.CardParser
import app.actions.ColorResourcesLoader
import app.actions.ViewEventListener
import app.actions.WidgetContainer
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import com.taltato.cardservice.CardWidgetViewInfo
import app.common.AppDispatchers
import callback.ActionCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binder.Logger

@RequiresApi(Build.VERSION_CODES.S)
internal class CardView(
    val context: Context,
    val widgetId: Int,
    val widgetViewInfo: CardWidgetViewInfo?,
    allowSimpleCard: Boolean,
    mode: Int
) :
    ICardView {

    /**
     * Every use goes through a safe call, so a null parser makes apply return (null to null),
     * checkHasUpdatePeriodMinute return false and applyViewDataChanged do nothing.
     */
    private var infoParser: CardParser? =
        CardParser(
            context,
            widgetId,
            widgetViewInfo?.viewJson,
            allowSimpleCard
        )
    /**
     * One manager per card, shared by all parse calls and every lifecycle and animation hook
     * below; AsyncParseTask receives it as a WidgetContainer.
     */
    private val infoCollector: AnimatorManager = AnimatorManager(mode)

    override fun apply(
        context: Context,
        parent: ViewGroup,
        resources: ColorResourcesLoader?,
        callback: ActionCallback?
    ): Pair<View?, View?> {
        // A null callback falls back to the default handler, which starts the PendingIntent of the
        // tapped view.
        val clickListener = callback ?: DEFAULT_CARD_INTERACTION_HANDLER
        // The pair holds the two views the parser built; (null to null) when there is no parser or
        // the parse returns null.
        return infoParser?.performParse(
            context,
            parent,
            resources,
            clickListener,
            infoCollector
        ) ?: (null to null)
    }

    override fun applyAsync(
        context: Context,
        hostView: ViewGroup,
        parserListener: ViewEventListener,
        resources: ColorResourcesLoader?,
        callback: ActionCallback?
    ): CancellationSignal {
        val clickListener = callback ?: DEFAULT_CARD_INTERACTION_HANDLER
        val task =
            AsyncParseTask(
                this,
                context,
                hostView,
                parserListener,
                resources,
                clickListener,
                infoCollector
            )
        // The caller keeps this signal; cancelling it cancels the task's coroutine through
        // onCancel.
        return task.start()
    }

    override suspend fun applyViewDataChanged(
        viewJson: String?,
        context: Context?,
        imgView: View?,
        textView: View?,
        hostView: ViewGroup?,
        resources: ColorResourcesLoader?,
        callback: ActionCallback?
    ) {
        val clickListener = callback ?: DEFAULT_CARD_INTERACTION_HANDLER
        infoParser?.parseWithView(
            viewJson,
            context,
            imgView,
            textView,
            hostView,
            resources,
            clickListener,
            infoCollector
        )
    }

    override fun checkHasUpdatePeriodMinute(viewJson: String): Boolean {
        return infoParser?.hasUpdatePeriod(viewJson) ?: false
    }

    override val broadcastConfig: List<String>
        get() = infoCollector.actions

    override val extraInfo: Bundle
        get() = infoCollector.extras

    override val periodTime: Int?
        get() = infoCollector.stateCode

    override fun onBroadcastReceive(action: String) {
        infoCollector.dispatchAction(action)
    }

    override fun onCancelAnim() {
        infoCollector.cancelAll()
    }

    override fun onEndAnim() {
        infoCollector.endAll()
    }

    override fun onHostConfigChanged(newConfig: Configuration) {
        infoCollector.dispatchConfigChanged(newConfig)
    }

    override fun onHostViewPeriodTimeUp() {
        infoCollector.dispatchTimeUp()
    }

    override fun onHostViewResume() {
        infoCollector.dispatchHostShow()
    }

    override fun onHostViewStop() {
        infoCollector.dispatchHostHide()
    }

    override fun onPauseAnim() {
        infoCollector.pauseAll()
    }

    override fun onResumeAnim() {
        infoCollector.resumeAll()
    }

    override fun onStartAnim() {
        infoCollector.startAll()
    }

    override fun registerAnimListener() {
        infoCollector.registerAllListeners()
    }

    override fun switchCardStyle(style: Int) {
        infoCollector.removeAnimator(style)
    }

    override fun unregisterAnimListener() {
        infoCollector.unregisterAllListeners()
    }

    override fun updateViewInfoJson(viewJson: String?) {
        // A null JSON is ignored, and nothing is stored when widgetViewInfo itself is null; the
        // parser keeps the JSON it was given at construction.
        if (viewJson != null) {
            this.widgetViewInfo?.viewJson = viewJson
        }
    }

    /**
     * Parses the card in a coroutine and reports the parser states to the listener on the main thread.
     */
    class AsyncParseTask(
        cardView: CardView,
        context: Context,
        hostView: ViewGroup,
        parserListener: ViewEventListener,
        colorResources: ColorResourcesLoader?,
        handler: ActionCallback,
        animPlayController: WidgetContainer
    ) :
        CancellationSignal.OnCancelListener {
        /**
         * Created per task and returned from start, so each applyAsync call has its own cancel
         * handle.
         */
        private val cancelSignal: CancellationSignal = CancellationSignal()
        /**
         * Weak references keep a pending parse from holding the context, host view or card alive.
         */
        private val weakContext: WeakReference<Context> = WeakReference(context)
        private val weakHostView: WeakReference<ViewGroup> = WeakReference(hostView)
        private val weakCardView: WeakReference<CardView> = WeakReference(cardView)
        private val parserListener: ViewEventListener = parserListener
        private val colorResources: ColorResourcesLoader? = colorResources
        private val handler: ActionCallback = handler
        private val animPlayController: WidgetContainer = animPlayController
        private var parserJob: Job? = null

        /**
         * Switches to the main thread: ResultPair goes to onSelectionCleared and ViewPair to
         * onSelectionChanged, each with both views.
         */
        private suspend fun onParserStateChanged(status: CardParser.CardViews) {
            withContext(Dispatchers.Main) {
                when (status) {
                    is CardParser.CardViews.ResultPair -> parserListener.onSelectionCleared(
                        status.firstView,
                        status.secondView
                    )

                    is CardParser.CardViews.ViewPair -> parserListener.onSelectionChanged(
                        status.firstView,
                        status.secondView
                    )
                }
            }
        }

        // Any failure while parsing is reported to the listener on the main thread.
        private suspend fun runParserAsync(task: suspend (CardParser.CardViews) -> Unit) {
            // If any reference has been collected, the parse is dropped silently, and the listener
            // hears nothing, not even onError.
            val context: Context = weakContext.get() ?: return
            val hostView: ViewGroup = weakHostView.get() ?: return
            val cardView: CardView = weakCardView.get() ?: return
            try {
                // A null parser takes the throw below, so the listener gets onError instead of no
                // reply.
                val currParser: CardParser? = weakCardView.get()?.infoParser
                if (currParser != null) {
                    currParser.performParseAsync(
                        context,
                        hostView,
                        colorResources,
                        handler,
                        animPlayController,
                        task
                    )
                } else {
                    throw NullPointerException("Host view or activity has been null.")
                }
            } catch (e: Throwable) {
                // Anything thrown by performParseAsync, including the NullPointerException above,
                // reaches the listener on the main thread.
                withContext(Dispatchers.Main) {
                    parserListener.onError(e)
                }
            }
        }

        /**
         * Runs when the signal returned by start is cancelled; does nothing if no job has been
         * launched yet.
         */
        override fun onCancel() {
            parserJob?.cancel()
        }

        @MainThread
        fun start(): CancellationSignal {
            // If start runs again on the same task, a still-active earlier job is cancelled first,
            // so at most one parse per task runs at a time.
            val task = parserJob
            if (task != null && task.isActive) {
                task.cancel()
            }
            // Registered before the launch so that a cancel arriving during the parse reaches
            // parserJob.
            cancelSignal.setOnCancelListener(this)
            parserJob = AppDispatchers.getMainScope().launch {
                runParserAsync(::onParserStateChanged)
            }
            return cancelSignal
        }
    }

    companion object {
        private const val TAG = "CardView"
        /**
         * onCardInteraction starts the PendingIntent; onShareInterAction does nothing.
         */
        private val DEFAULT_CARD_INTERACTION_HANDLER = object : ActionCallback {

            override fun onCardInteraction(
                view: View,
                pendingIntent: PendingIntent,
                options: Pair<Intent, ActivityOptions>?
            ): Boolean {
                return startPendingIntent(view, pendingIntent, options)
            }

            override fun onShareInterAction(actionId: Int) {

            }

        }

        /**
         * options.first is used as the fill-in Intent and options.second as ActivityOptions. It
         * returns true once the intent sender is started, and false after logging on any
         * Throwable, including a failed cast of either element.
         */
        fun startPendingIntent(
            view: View,
            pendingIntent: PendingIntent,
            options: Pair<Any?, Any?>?
        ): Boolean {
            return try {
                val context: Context = view.context
                // With null options, or no ActivityOptions in them, no options bundle is passed;
                // otherwise background activity starts are allowed on the options sent.
                var activityOptions: ActivityOptions? = options?.second as ActivityOptions?
                activityOptions =
                    activityOptions?.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                // The three zeros are the flags mask, flags values and extra flags, so the fill-in
                // Intent's flags are not changed.
                context.startIntentSender(
                    pendingIntent.intentSender,
                    options?.first as Intent?,
                    0,
                    0,
                    0,
                    activityOptions?.toBundle()
                )
                true
            } catch (e: Throwable) {
                Logger.log(TAG, "Can not send pending intent for exception = $e")
                false
            }
        }
    }
}
