/*
 * Hosts the card widget views that belong to one host package and appWidgetId, and relays work
 * between them and a remote card service reached through AbsServiceHost. Service callbacks arrive
 * in HostCallback, which only posts numbered messages; MessageHandler runs them on the main looper
 * and sends each to the matching update, removal, share or bubble handler. hostViews maps widget
 * ids to live views, and cachedViewInfos keeps the last view data so createView can draw at once;
 * each map is guarded by locking on itself. startAnimation posts SwitchTask, which either resumes
 * every view at once or runs a ValueAnimator that resumes the views one per frame value, while
 * scheduleStop cancels that and stops them. Share requests pick one of three activities from the
 * stored share info, and bubble requests are held and shown 600 ms after a check is scheduled.
 */
package com.taltato.cardhost

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.forEach
import androidx.core.util.set
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.bubble.BubbleTarget
import callback.ActionCallback
import app.callback.ShareLinkHandler
import app.card.AbsServiceHost
import app.card.ApiLevels
import app.card.BindServiceHandler
import app.card.IWidgetContainer
import app.common.AppDispatchers
import app.common.ScreenLocator
import app.ext.asJsonObject
import app.ext.getOrNull
import app.ext.getStringOrNull
import app.binder.Logger
import com.android.launcher3.R
import com.taltato.cardservice.BaseShareInfo
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.CardWidgetViewInfo
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.cardservice.WidgetVisibleInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import overview.ui.ConfigActivityLauncher
import overview.ui.ProviderCaller
import overview.ui.SnapshotHelper
import plugin.host.ClassLoaderRegistry

/**
 * Subclasses supply createHostView; everything else is shared. The ActionCallback given here or
 * through setHandler is handed to each view when createView builds it, so changing it later
 * affects only views created afterwards.
 */
@SuppressLint("StaticFieldLeak")
abstract class CardHost(
    private val context: Context,
    private val appWidgetId: Int,
    private var handler: ActionCallback? = null,
) : AbsServiceHost(context) {

    companion object {
        /**
         * A single interpolator instance is shared by the animators of every CardHost.
         */
        private val INTERPOLATOR = FastOutSlowInInterpolator()
    }

    /**
     * Created on the first registerListener and cleared by unregisterListener; onDestroyHost
     * checks it for null to decide whether to unregister.
     */
    private var listener: HostCallback? = null
    /**
     * Index into hostViews of the next view to resume during a staggered animation; reset to 0
     * when the animation ends.
     */
    private var animationPosition = 0

    private val packageName: String = context.packageName

    /**
     * SparseArray keeps its keys sorted in ascending order, so index order is ascending widget id,
     * and that is the order in which the animation resumes views.
     */
    private val hostViews = SparseArray<CardWidgetHostView>()
    /**
     * Entries may be null, because putCachedViewInfo stores whatever it gets; getCachedViewInfo
     * returns null both for a null entry and for a missing one, so createView then fetches from
     * the service.
     */
    private val cachedViewInfos = SparseArray<CardWidgetViewInfo>()

    private val shareActionHandler = ShareLinkCallback()
    /**
     * Bound to the main looper, so every service callback and bubble check runs on the main
     * thread.
     */
    private val messageHandler = MessageHandler(Looper.getMainLooper())

    /**
     * Last animated value handled; -1 means none yet, so the first value 0 still counts as a
     * change.
     */
    private var rootViewState = -1

    /**
     * Both values are replaced only by a startAnimation call with requiresAnimation true;
     * otherwise the previous values stay.
     */
    private var animationSteps = 30
    private var animationDuration = 1000L

    /**
     * Shared by every run of the single lazily built animator, so its flag must be reset at each
     * start.
     */
    private val animationListener = object : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            cancelled = false
            onRootViewStart()
        }

        // A cancel is followed by onAnimationEnd. updateRootViewState cancels only once every view
        // has been resumed, so in that case the end handler has nothing left to resume.
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // On a natural end, frames can skip values, so some views may not have been resumed
            // yet. For example, with 50 views and values 0..30, at most 31 resume during frames
            // and the rest resume here in one pass.
            if (!cancelled) {
                resumeHostViews()
            }
            // Clears the per-run state so the next start begins again from index 0 and treats
            // value 0 as new.
            animationPosition = 0
            rootViewState = -1
            onAnimationFinished()
        }

        private fun resumeHostViews() {
            synchronized(hostViews) {
                if (animationPosition < hostViews.size()) {
                    for (i in animationPosition until hostViews.size()) {
                        hostViews.valueAt(i).onRootViewResume()
                    }
                }
            }
        }
    }

    /**
     * The cast holds because createAnimator builds the animator with ofInt.
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        updateRootViewState(animation.animatedValue as Int)
    }

    /**
     * Built on first use and then reused; startBubbleAnimator resets its values and duration
     * before each start.
     */
    private val animator: ValueAnimator by lazy { createAnimator() }

    /**
     * Starts with the flag false; startAnimation sets the flag before each post, so one instance
     * serves both modes.
     */
    private val switchTask = SwitchTask(
        false,
        { runRootViewResume() },
        { startBubbleAnimator() },
    )

    /**
     * Tells each host view its root view has stopped; posted by scheduleStop on the main looper.
     */
    private val stopTask = Runnable {
        synchronized(hostViews) {
            hostViews.forEach { _, value ->
                value.onRootViewStop()
            }
        }
    }

    /**
     * Asks the service for the widget count of this host package and appWidgetId. It returns -1
     * when no service is available or the remote call fails, a pattern the other service getters
     * below follow with their own fallback.
     */
    open fun getCardState(): Int {
        ensureCardService()
        getCardService()?.let {
            try {
                return it.getWidgetCount(packageName, appWidgetId)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return -1
    }

    /**
     * Returns null without calling the service when the service's API level does not support the
     * named group lookup.
     */
    open fun getGroupViewInfos(cardId: Int, pkgName: String): List<CardWidgetViewInfo>? {
        ensureCardService()
        getCardService()?.let {
            try {
                return if (ApiLevels.isSupported("getGroupWidgetViewInfoByCardId", getApiLevel())) {
                    it.getCardViews(cardId, pkgName)
                } else null
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return null
    }

    /**
     * Reports false both when no service is bound and when the remote call throws.
     */
    open fun addCard(cardId: Int, metaInfo: CardWidgetMetaInfo, extras: Bundle?): Boolean {
        ensureCardService()
        getCardService()?.let {
            try {
                return it.addCard(cardId, metaInfo, extras)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return false
    }

    /**
     * Only viewType 0 is forwarded to the host view, but the cache is updated for every viewType.
     * The lock is held only for the lookup, not while the view handles the data.
     */
    protected open fun onViewDataChanged(widgetId: Int, viewType: Int, viewInfo: CardWidgetViewInfo?) {
        Logger.debug("Host", "Receive callback viewDataChanged. widgetId = $widgetId")
        if (viewType == 0) {
            synchronized(hostViews) {hostViews[widgetId]}?.let {
                it.viewDataChanged(viewInfo)
            }
        }
        putCachedViewInfo(widgetId, viewInfo)
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    open fun onWidgetRemoved(id: Int) {
        Logger.info("Host", "Receive callback app widget removed id = $id")
    }

    /**
     * Drops the package's entry from ClassLoaderRegistry.
     */
    protected open fun onPackageUpdated(pkgName: String) {
        Logger.info("Host", "Receive callback widget package updated: pkgName = $pkgName")
        ClassLoaderRegistry.unregister(pkgName)
    }

    open fun onBundleIdChanged(bundleId: String) {}

    /**
     * Removes any queued switch or stop before posting the stop, so between this and
     * startAnimation the later call decides the final state.
     */
    open fun scheduleStop() {
        getHandler().removeCallbacks(switchTask)
        getHandler().removeCallbacks(stopTask)
        getHandler().post(stopTask)
    }

    open fun onCardsChanged() {}

    /**
     * Reuses an existing HostCallback, so registering again after a rebind hands the service the
     * same binder object. Any exception, not only RemoteException, is logged and swallowed.
     */
    open fun registerListener() {
        ensureCardService()
        getCardService()?.let {
            try {
                if (listener == null) {
                    // The callback holds the handler weakly; if the handler is collected, later
                    // service events are dropped.
                    listener = HostCallback(WeakReference(getHandler()))
                }
                it.registerListener(packageName, appWidgetId, listener)
                Logger.debug("Host", "start listener successfully.")
            } catch (e: Exception) {
                Logger.error("Host", "widget service dead?: ${e}")
            }
        }
    }

    /**
     * The field is cleared even when the remote unregister fails, so the next registerListener
     * creates a fresh callback.
     */
    open fun unregisterListener() {
        ensureCardService()
        getCardService()?.let {
            try {
                it.unregisterListener(packageName, appWidgetId, listener)
            } catch (e: Exception) {
                Logger.error("Host", "widget service dead?: ${e}")
            }
        }
        listener = null
    }

    /**
     * Runs on every bind, so the listener is registered again after the service reconnects.
     */
    override fun onServiceBound() {
        registerListener()
    }

    /**
     * Registers the new view in hostViews before loading its content, so callbacks that arrive
     * during the fetch already reach it. With cached data the view is drawn at once; otherwise the
     * stored data is loaded on IO and applied only if no callback has updated the view in the
     * meantime.
     */
    fun createView(context: Context, widgetId: Int, metaInfo: CardWidgetMetaInfo?, requiresProcessing: Boolean = false, persistVisibleShareWidget:Boolean? = false): CardWidgetHostView {
        ensureCardService()
        val widgetView = createHostView(context, widgetId, metaInfo, requiresProcessing)
        widgetView.setHandler(handler)
        widgetView.shareActionHandler = shareActionHandler
        widgetView.setAppWidget(widgetId, metaInfo)
        synchronized(hostViews) {
            hostViews[widgetId] = widgetView
        }
        // A var, because the coroutine below assigns the fetched value to it.
        var cacheViewInfo = getCachedViewInfo(widgetId)
        if (cacheViewInfo == null) {
            Logger.debug("Host", "Host createView cacheViewInfo == null, widgetId = $widgetId")
            AppDispatchers.mainScope.launch {
                getCardService()?.let { service ->
                    try {
                        cacheViewInfo = withContext(Dispatchers.IO) { service.getCardView(widgetId)}
                        Logger.debug("Host", "Host createView viewInfoJson from db == null?(${cacheViewInfo?.viewJson == null}), widgetId = $widgetId")
                        val isViewUpdated = widgetView.isHostViewHasBeenUpdated()
                        Logger.debug("Host", "isHostViewHasBeenUpdated = $isViewUpdated, widgetId = $widgetId")
                        // Skips the stored data when a callback already updated the view, so newer
                        // content is not replaced by older content.
                        if (!isViewUpdated) {
                            // Only data with viewJson is cached, but the view is still updated
                            // even when the fetch gave null or no JSON.
                            cacheViewInfo?.takeIf { it.viewJson != null }?.let {
                                putCachedViewInfo(widgetId, it)
                            }
                            widgetView.updateAppWidget(cacheViewInfo)
                        }
                    } catch (e: RemoteException) {
                        Logger.error("Host", "widget service dead?: $e")
                    }
                }
            }
        } else {
            Logger.debug("Host", "Host createView using cache info, widgetId = $widgetId")
            widgetView.updateAppWidget(cacheViewInfo)
        }
        // A new view may be the target of a bubble request that is waiting, so the check is
        // scheduled again.
        getHandler().scheduleCheck()
        val isSharable = metaInfo?.isSharable
        Logger.debug("Host", "persistVisibleShareWidget: $persistVisibleShareWidget, sharable: $isSharable")
        // The flag is nullable, and only an explicit true marks a sharable widget as visible.
        if (persistVisibleShareWidget == true && metaInfo != null && metaInfo.isSharable) {
            updateSharableWidgetVisible(widgetId)
        }
        return widgetView
    }

    /**
     * Runs on the IO scope because getShareInfo is a blocking remote call. With no share info it
     * opens the send screen; combineLoginState 0 or shareState 4 opens the expired screen;
     * shareState 2 opens settings; any other state opens the send screen.
     */
    open fun startShareFlow(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int, options: Bundle?) {
        AppDispatchers.ioScope.launch {
            val shareInfo = getShareInfo(widgetId)
            Logger.debug("Share", "startWidgetLoopActivity shareInfo = $shareInfo")
            if (shareInfo != null) {
                if (shareInfo.combineLoginState == 0) {
                    startShareExpiredActivity(activity, widgetId, requestCode, options)
                } else {
                    when (shareInfo.shareState) {
                        2 -> {
                            startShareSettingActivity(activity, widgetId, metaInfo, requestCode, options)
                        }
                        4 -> {
                            startShareExpiredActivity(activity, widgetId, requestCode, options)
                        }
                        else -> {
                            showShareWidget(activity, widgetId, metaInfo, requestCode, options)
                        }
                    }
                }
            } else {
                showShareWidget(activity, widgetId, metaInfo, requestCode, options)
            }
        }
    }

    /**
     * Builds the send-card intent with a snapshot of the view's first child. When no host view
     * exists for the id, bitmapUri is null and the extra is still put, as null.
     */
    private suspend fun showShareWidget(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int, options: Bundle?) {
        val shareIntent = Intent("com.taltato.cardshare.SEND_CARD")
        shareIntent.addCategory("android.intent.category.DEFAULT")
        shareIntent.putExtra("key_widget_id", widgetId)

        // Snapshot of the card content, written off the main thread
        val bitmapUri = withContext(Dispatchers.IO) {
            synchronized(hostViews) { hostViews[widgetId] }?.let { host ->
                val content = host.getChildAt(0)
                SnapshotHelper.getSnapshotUri(activity, SnapshotHelper.saveSnapshot(activity, widgetId, SnapshotHelper.captureView(content)))
            }
        }

        Logger.debug("Share", "-----Host generate bitmapUri = $bitmapUri")

        shareIntent.putExtra("key_bitmap_uri", bitmapUri)
        shareIntent.putExtra("key_widget_type", metaInfo.authority)
        shareIntent.putExtra("key_widget_name", metaInfo.getCardName(context))

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Besides the flag on the intent, read access is granted explicitly to
        // com.taltato.cardservice.
        bitmapUri?.let { activity.grantUriPermission("com.taltato.cardservice", it, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        ConfigActivityLauncher.startConfigActivity(activity, shareIntent, requestCode, options)
    }

    /**
     * Opens the share-expired screen with only the widget id attached.
     */
    private fun startShareExpiredActivity(activity: Activity, widgetId: Int, requestCode: Int, options: Bundle?) {
        Logger.debug("Share", "--------> startShareExpiredActivity")
        val expiredIntent = Intent("com.taltato.cardshare.ACTION_SHARE_EXPIRED")
        expiredIntent.addCategory("android.intent.category.DEFAULT")
        expiredIntent.putExtra("key_widget_id", widgetId)
        expiredIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ConfigActivityLauncher.startConfigActivity(activity, expiredIntent, requestCode, options)
    }

    /**
     * Unlike the other share intents, this one is limited to the card's own package through
     * setPackage.
     */
    private fun startShareSettingActivity(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int, options: Bundle?) {
        val settingsIntent = Intent("com.taltato.cardshare.ACTION_SHARE_SETTING")
        settingsIntent.addCategory("android.intent.category.DEFAULT")
        settingsIntent.setPackage(metaInfo.pkgName)
        settingsIntent.putExtra("key_widget_id", widgetId)
        settingsIntent.putExtra("key_widget_type", metaInfo.authority)
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ConfigActivityLauncher.startConfigActivity(activity, settingsIntent, requestCode, options)
    }

    open fun bindService(context: Context) {
        // Hands this host to BindServiceHandler, which connects it to the card service.
        BindServiceHandler.connect(context, this)
    }

    /**
     * Sends the new extras bundle for one widget to the service; a remote failure is logged and
     * ignored.
     */
    open fun updateWidgetExtras(widgetId: Int, extras: Bundle?) {
        ensureCardService()
        getCardService()?.let {
            try {
                it.updateCardExtras(widgetId, extras)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
    }

    /**
     * Unregisters while the service is still held, then detaches from BindServiceHandler, and
     * finally clearService notifies every view.
     */
    open fun onDestroyHost() {
        if(listener != null) {
            unregisterListener()
        }
        BindServiceHandler.removeListener(this)
        clearService()
    }

    /**
     * Method codes other than the three listed are ignored.
     */
    private fun handleShareInfo(method: Int, shareInfo: ShareWidgetInfo) {
        Logger.debug("Share", "--totallyHandleShareInfoChanged--method = $method, shareInfo = $shareInfo")
        // Share info change kinds: added, updated, removed
        when(method) {
            7201 -> handleShareInfoAdded(shareInfo)
            7202 -> handleShareInfoUpdated(shareInfo)
            7203 -> handleShareInfoRemoved(shareInfo)
        }
    }

    /**
     * metaInfo.subtitle is used as the class name of the configure activity in metaInfo.pkgName;
     * when it is null, nothing is launched.
     */
    open fun startConfigureActivity(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int, options: Bundle?) {
        val configIntent = Intent("com.taltato.action.APPWIDGET_CONFIGURE").apply {
            putExtra("widget_id", widgetId)
            putExtra("host_packagename", packageName)
        }
        val pkgName = metaInfo.pkgName
        val schemeClassName = metaInfo.subtitle
        if (schemeClassName != null) {
            configIntent.component = ComponentName(pkgName, schemeClassName)
            ConfigActivityLauncher.startConfigActivity(activity, configIntent, requestCode, options)
        }
    }

    /**
     * Marks only this widget as visible through setCardOrder, from a coroutine on the main scope.
     */
    private fun updateSharableWidgetVisible(widgetId: Int) {
        AppDispatchers.mainScope.launch {
            getCardService()?.let {
                try {
                    Logger.debug("Host", "updateSharableWidgetVisible widgetId: $widgetId")
                    it.setCardOrder(listOf(WidgetVisibleInfo(widgetId, true)))
                } catch (e: RemoteException) {
                    Logger.error("Host", "widget service dead?: $e")
                }
            }
        }
    }

    /**
     * The share hooks below are empty by default and are called after the host has updated its own
     * view and cache.
     */
    open fun onShareInfoAdded(shareInfo: ShareWidgetInfo) {}

    open fun onShareInfoUpdated(shareInfo: ShareWidgetInfo) {}

    open fun onShareInfoRemoved(shareInfo: ShareWidgetInfo) {}

    open fun onShareWidgetCreated(shareWidgetInfo: ShareWidgetInfo) {}

    /**
     * Resets the view with the new provider metadata, if a view exists for the id.
     */
    protected open fun onProviderChanged(widgetId: Int, metaInfo: CardWidgetMetaInfo?) {
        Logger.info("Host", "Receive callback provider change: widgetId = $widgetId, cardName = ${metaInfo?.authority}, serviceApiLevel = ${getApiLevel()}")
        synchronized(hostViews) { hostViews[widgetId] }?.let { host ->
            host.resetAppWidget(metaInfo)
        }
    }

    open fun onRootViewStart() {}

    /**
     * Blocking remote read of one widget's view data; returns null on failure or when there is no
     * service.
     */
    open fun getCardViewInfo(widgetId: Int): CardWidgetViewInfo? {
        ensureCardService()
        getCardService()?.let {
            try {
                return it.getCardView(widgetId)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return null
    }

    /**
     * The cache is updated even when no view exists for the id, so a view created later starts
     * from this data. Errors thrown while the view updates are logged instead of leaving
     * handleMessage.
     */
    protected open fun onAppWidgetUpdated(widgetId: Int, info: CardWidgetViewInfo?) {
        val value = synchronized(hostViews) {
            hostViews[widgetId].also { putCachedViewInfo(widgetId, info) }
        }
        Logger.debug("Host", "Receive callback updateAppWidgetView. appWidgetId = $widgetId")
        try {
            value?.let {
                it.updateAppWidget(info)
            }
        } catch (e: Throwable) {
            Logger.error("Host", "Host update appWidget error", e)
        }
    }

    open fun setHandler(handler: ActionCallback) {
        this.handler = handler
    }

    /**
     * Looks up under the lock; returns null for ids with no live view.
     */
    fun getHostView(widgetId: Int): CardWidgetHostView? {
        return synchronized(hostViews) { hostViews[widgetId] }
    }

    open fun getShareInfo(widgetId: Int): BaseShareInfo? {
        ensureCardService()
        getCardService()?.let {
            try {
                return it.getShareInfo(widgetId)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return null
    }

    /**
     * Open, so a subclass can supply another handler; every post and check in this class goes
     * through it.
     */
    open fun getHandler(): MessageHandler = messageHandler

    abstract fun createHostView(context: Context, widgetId: Int, metaInfo: CardWidgetMetaInfo?, requiresProcessing: Boolean): CardWidgetHostView

    open fun onAnimationFinished() {}

    /**
     * Reached from message 12; the default removes the card locally and at the service.
     */
    open fun onRemoveCard(widgetId: Int) {
        removeCard(widgetId)
    }

    /**
     * Notifies every view with -1 before clearing the map, then clears all periodic work.
     */
    protected open fun releaseAllViews() {
        synchronized(hostViews){
            hostViews.forEach { _, value ->
                value.onCardRemoved(-1)
            }
            hostViews.clear()
        }
        PeriodWorkManager.clearAll()
    }


    /**
     * Unlike releaseAllViews, this notifies the views with -1 but leaves them in hostViews.
     */
    override fun clearService() {
        super.clearService()
        hostViews.forEach { _, value ->
            Logger.debug("AsyncServiceBinder", "onCardRemoved hostView = $value")
            value.onCardRemoved(-1)
        }
    }

    /**
     * SparseArray.put replaces any earlier entry for the same id.
     */
    private fun putCachedViewInfo(widgetId: Int, info: CardWidgetViewInfo?) {
        synchronized(cachedViewInfos){
            cachedViewInfos.put(widgetId, info)
        }
    }

    private fun getCachedViewInfo(widgetId: Int): CardWidgetViewInfo? {
        return synchronized(cachedViewInfos){ cachedViewInfos[widgetId] }
    }

    private fun removeCachedViewInfo(widgetId: Int) {
        synchronized(cachedViewInfos){
            cachedViewInfos.remove(widgetId)
        }
    }

    /**
     * Reads viewJson, then its config_info object, then package_name; a missing step at any level
     * gives null. For example, {"config_info":{"package_name":"a.b"}} gives "a.b".
     */
    private fun extractPackageName(viewInfo: CardWidgetViewInfo): String? {
        return viewInfo.viewJson?.let { json ->
            json.asJsonObject()?.let { obj ->
                obj.getOrNull("config_info")?.asJsonObject()?.let { config ->
                    config.getStringOrNull("package_name")
                }
            }
        }
    }

    /**
     * Writes the share JSON into ext2 of the cached object in place, then redraws the view with
     * that object. When nothing is cached, a live view is updated with null.
     */
    private fun handleShareInfoAdded(shareInfo: ShareWidgetInfo) {
        Logger.debug("Share", "host receive callbackShareInfoAdd: $shareInfo")
        val widgetId = shareInfo.widgetId
        synchronized(hostViews) {
            val baseInfo = getCachedViewInfo(shareInfo.widgetId)?.apply {
                ext2 = toBaseInfoJson(shareInfo)
            }
            Logger.debug("Share", "handleShareInfoAdded host receive it.ext2: ${baseInfo?.ext2}")
            hostViews[widgetId]?.apply { updateAppWidget(baseInfo) }
        }
        onShareInfoAdded(shareInfo)
    }

    /**
     * Pushes only the share state to the view, with no full redraw, and refreshes ext2 in the
     * cache so later redraws carry the new state.
     */
    private fun handleShareInfoUpdated(shareInfo: ShareWidgetInfo) {
        val widgetId = shareInfo.widgetId
        synchronized(hostViews) {
            hostViews[widgetId]?.updateShareWidgetState(shareInfo.extractBaseInfo())
            getCachedViewInfo(widgetId).apply {
                Logger.debug("Host updateAppWidget getCacheViewInfo = $this")
                this?.apply { ext2 = toBaseInfoJson(shareInfo) }
            }
        }
        onShareInfoUpdated(shareInfo)
    }

    /**
     * Removes the share overlay from the view and clears ext2, so a later redraw from the cache
     * shows no share state.
     */
    private fun handleShareInfoRemoved(shareInfo: ShareWidgetInfo) {
        val widgetId = shareInfo.widgetId
        synchronized(hostViews) {
            Logger.debug("Share", "host receive handleShareInfoRemove hostView = ${hostViews[widgetId]}")
            hostViews[widgetId]?.removeShareStateView()
            val cacheViewInfo = getCachedViewInfo(widgetId)
            if (cacheViewInfo != null) {
                cacheViewInfo.ext2 = null
            }
        }
        onShareInfoRemoved(shareInfo)
    }

    /**
     * x is the horizontal centre of icon_layout on screen and y is its top. For example, a screen
     * left of 100 with a width of 80 gives x = 140. Any exception, such as icon_layout being
     * absent, makes this return null.
     */
    private fun computeBubblePosition(view: View): Pair<Int, Int>? {
        return runCatching {
            val host = view.findViewById<LinearLayout>(R.id.icon_layout)
            ScreenLocator.getScreenLocation(host).let { (rawLeft, rawTop) ->
                val bubbleX = rawLeft + (host.right - host.left) / 2
                val bubbleY = rawTop
                Logger.debug("Share", "showWidgetBubble rawLeft = $rawLeft, rawTop = $rawTop, bubbleX = $bubbleX, bubbleY:$bubbleY, view:$host")
                Pair(bubbleX, bubbleY)
            }
        }.getOrNull()
    }

    private fun logBubbleMissing() {
        Logger.debug("Share", "showWidgetBubble icon_layout not found")
    }

    /**
     * Each new animated value resumes the next view in index order. Once every view is resumed,
     * the animator is cancelled, which goes on to the end handler.
     */
    private fun updateRootViewState(state: Int) {
        if (rootViewState != state) {
            rootViewState = state
            synchronized(hostViews) {
                if (animationPosition < hostViews.size()) {
                    val widgetId = hostViews.keyAt(animationPosition)
                    hostViews.valueAt(animationPosition).onRootViewResume()
                    animationPosition += 1
                    Logger.debug("Host", "Call HostView Resume at onUpdate: WidgetId = $widgetId,position = $animationPosition")
                }
            }
            if (animationPosition >= hostViews.size()) {
                animator.cancel()
            }
        }
    }

    /**
     * The duration of 1000 set here applies only until startBubbleAnimator sets animationDuration
     * before each start.
     */
    private fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofInt(0, animationSteps).apply {
            duration = 1000L
            interpolator = INTERPOLATOR
            addUpdateListener(updateListener)
            addListener(animationListener)
        }
    }

    /**
     * Does nothing when no service is available. Local removal happens at once under the lock. In
     * the coroutine, the view data is read before dismissCard so that its cardId and package are
     * still available for the group check.
     */
    open fun removeCard(widgetId: Int) {
        ensureCardService()
        getCardService()?.let { service ->
            synchronized(hostViews) {
                val view = hostViews[widgetId]
                hostViews.remove(widgetId)
                view?.onCardRemoved(widgetId)
                PeriodWorkManager.removeWork(widgetId)
                removeCachedViewInfo(widgetId)
                AppDispatchers.mainScope.launch {
                    try {
                        SnapshotHelper.deleteSnapshot(context, widgetId)
                        val cardState = getCardViewInfo(widgetId)
                        service.dismissCard(widgetId)
                        cardState?.let { updateGroupViews(widgetId, view, it) }
                    } catch (e: RemoteException) {
                        Logger.error("Host", "widget service dead?: $e")
                    }
                }
            }
        }
    }

    /**
     * The card is the last of its group when the group's widget ids, minus this id, are empty. For
     * example, group [5, 7] minus 7 leaves [5], so the result is false, while [7] minus 7 leaves
     * [], so it is true. A missing package name or a null group list gives false.
     */
    private fun updateGroupViews(widgetId: Int, targetView: CardWidgetHostView?, cardState: CardWidgetViewInfo) {
        var isLastRemovedCardOfGroup = false
        extractPackageName(cardState)?.let { packageName ->
            val widgetIds = getGroupViewInfos(cardState.cardId, packageName)?.map { it.widgetId }
            val leftWidgetIds = widgetIds?.minus(widgetId)
            Logger.debug("Host", "groupWidgetIds = $widgetIds, leftWidgetIds = $leftWidgetIds")
            if (leftWidgetIds?.isEmpty() == true) {
                isLastRemovedCardOfGroup = true
            }
        }
        isLastRemovedCardOfGroup.let { targetView?.onHostViewRemoved(targetView, widgetId, it) }
    }

    /**
     * Removes the view from the map without calling onCardRemoved, then calls the subclass hook.
     */
    protected open fun removeHostView(widgetId: Int) {
        synchronized(hostViews) {
            hostViews.remove(widgetId)
        }
        onWidgetRemoved(widgetId)
    }

    /**
     * The non-animated path: resumes every view immediately, in index order.
     */
    private fun runRootViewResume() {
        synchronized(hostViews) {
            hostViews.forEach { _, value ->
                value.onRootViewResume()
            }
        }
    }

    /**
     * Steps are at least 10, or the view count if larger, but never more than animationSteps. For
     * example, 4 views give 0..10 and 50 views give 0..30, while animationSteps 5 gives 0..5. A
     * run already in progress is left alone.
     */
    private fun startBubbleAnimator() {
        if (!animator.isStarted) {
            val calculatedSteps = maxOf(10, hostViews.size()).coerceAtMost(animationSteps)
            val intArray = intArrayOf(0, calculatedSteps)
            animator.setIntValues(*intArray)
            animator.duration = animationDuration
            animator.start()
        }
    }

    /**
     * Returns early, keeping the pending request, when the view is missing or hidden; a
     * curScreenVisibility of null counts as visible. Otherwise the request is cleared first, so it
     * is shown at most once.
     */
    private fun showShareBubble(widgetId: Int, extra: Int) {
        Logger.debug("Share", "hostViewCache.size = ${hostViews.size()}, widgetId = $widgetId")

        val targetView = synchronized(hostViews) { hostViews[widgetId] }
        if (targetView == null || !targetView.lastHostVisibility || targetView.curScreenVisibility == false) return

        getHandler().clearPending()
        targetView.let { view ->
            computeBubblePosition(view)?.let { (x, y) ->
                onBubbleShown(widgetId, extra, x, y)
            } ?: logBubbleMissing()
        }
    }

    open fun onBubbleShown(widgetId: Int, extra: Int, x: Int, y: Int) {

    }

    /**
     * Removes any queued switch or stop so only this request runs. The check is scheduled again
     * because views resuming may allow a pending bubble to show.
     */
    open fun startAnimation(requiresAnimation: Boolean = false, duration: Long = 1000L, steps: Int = 30) {
        if (requiresAnimation) {
            animationSteps = steps
            animationDuration = duration
        }
        switchTask.setFlag(requiresAnimation)
        getHandler().removeCallbacks(switchTask)
        getHandler().removeCallbacks(stopTask)
        getHandler().post(switchTask)
        getHandler().scheduleCheck()
    }

    /**
     * Clears periodic work and deletes this host's card only when the service API level is at
     * least 4; otherwise it does nothing.
     */
    open fun releaseWidget() {
        ensureCardService()
        if (getApiLevel() >= 4) {
            PeriodWorkManager.clearAll()
            getCardService()?.let { service ->
                try {
                    service.deleteCard(packageName, appWidgetId)
                } catch (e: RemoteException) {
                    Logger.error("Host", "widget service dead?: $e")
                }
            }
        }
    }

    /**
     * Returns null when there is no service or the remote call fails.
     */
    open fun getCardIds(): IntArray? {
        ensureCardService()
        getCardService()?.let { service ->
            try {
                return service.getCardIds(packageName, appWidgetId)
            } catch (e: RemoteException) {
                Logger.error("Host", "widget service dead?: $e")
            }
        }
        return null
    }

    /**
     * Asks the provider with authority com.taltato.ixnovan to run its checkIxnoVanVersion call.
     */
    fun checkIxnoVanVersion() {
        ProviderCaller.callRemoteProvider(context, "com.taltato.ixnovan", "checkIxnoVanVersion")
    }


    /**
     * Runs every service event on the main thread and owns the one pending bubble request.
     */
    inner class MessageHandler(looper: Looper) : Handler(looper){

        /**
         * Only the latest request is kept; a newer message 8 replaces an older one.
         */
        private var pendingInfo: BubbleTarget? = null

        /**
         * Does nothing without a pending request, and does not queue a second check while one is
         * waiting, so repeated calls result in one check 600 ms later.
         */
        fun scheduleCheck() {
            if (pendingInfo != null && !hasMessages(9)) {
                sendEmptyMessageDelayed(9, 600)
            }
        }

        fun clearPending() { pendingInfo = null }

        override fun handleMessage(msg: Message) {
            // Message codes are the ones posted by HostCallback
            when (msg.what) {
                1 -> onAppWidgetUpdated(msg.arg1, msg.obj as CardWidgetViewInfo?)
                2 -> onProviderChanged(msg.arg1, msg.obj as CardWidgetMetaInfo?)
                3 -> onViewDataChanged(msg.arg1, msg.arg2, msg.obj as CardWidgetViewInfo?)
                // The widget id arrives as a boxed Int in obj, not in arg1.
                4 -> removeHostView(msg.obj as Int)
                5 -> onShareWidgetCreated(msg.obj as ShareWidgetInfo)
                6 -> (msg.obj as ShareWidgetInfo?)?.let { handleShareInfo(msg.arg1, it) }
                7 -> onCardsChanged()
                // When check is false, the request is only stored and is shown after some later
                // scheduleCheck call, such as one from createView, startAnimation or a share view
                // becoming visible.
                8 -> {
                    pendingInfo = BubbleTarget(msg.arg1, msg.arg2)
                    val check = msg.obj as Boolean
                    if (check) {
                        scheduleCheck()
                    }
                }
                9 -> {
                    // The request may have been cleared since the check was queued, in which case
                    // nothing is shown.
                    pendingInfo?.let {
                        showShareBubble(it.widgetId, it.index)
                    }
                }
                10 -> onPackageUpdated(msg.obj as String)
                11 -> onBundleIdChanged(msg.obj as String)
                12 -> onRemoveCard(msg.obj as Int)
                else -> {  }
            }
        }
    }

    /**
     * Chooses between two actions when run, based on a flag that can be changed between posts.
     */
    inner class SwitchTask(
        private var requiresAnimation: Boolean,
        private val firstTask: () -> Unit,
        private val secondTask: () -> Unit,
    ) : Runnable {
        override fun run() {
            if (requiresAnimation) {
                secondTask()
            } else {
                firstTask()
            }
        }

        fun setFlag(requiresAnimation: Boolean) {
            this.requiresAnimation = requiresAnimation
        }
    }

    /**
     * Given to every host view so it can reach the service for share links.
     */
    private inner class ShareLinkCallback : ShareLinkHandler {

        override fun checkShareLinkExpired(widgetId: Int) {
            ensureCardService()
            getCardService()?.let {
                try {
                    Logger.info("Host", "Host checkShareLinkExpired widgetId = $widgetId")
                    it.refreshCard(widgetId)
                } catch (e: RemoteException) {
                    Logger.error("Host", "widget service dead?: $e")
                }
            }
        }

        /**
         * Only becoming visible triggers a new bubble check; becoming hidden is ignored.
         */
        override fun onShareVisibilityChanged(visible: Boolean) {
            if (visible) {
                getHandler().scheduleCheck()
            }
        }

        /**
         * Returns null when there is no service or the remote call fails.
         */
        override fun buildShareUri(creator: String, receiver: String): Uri? {
            ensureCardService()
            return getCardService()?.let {
                try {
                   it.buildCardUri(creator, receiver, packageName)
                } catch (e: RemoteException) {
                    Logger.error("Host", "widget service dead?: $e")
                    null
                }
            }
        }
    }

    /**
     * Receives service calls on binder threads and only posts messages, so no view work happens
     * there. It holds the handler weakly, so the registered binder does not keep the handler and
     * its host reachable.
     */
    class HostCallback(private val weakHandler: WeakReference<Handler>) : IWidgetContainer.Stub() {

        override fun onPackageUpdated(pkgName: String) {
            weakHandler.get()?.let {
                it.obtainMessage(10, pkgName)?.sendToTarget()
            }
        }

        override fun onBundleIdChanged(bundleId: String) {
            weakHandler.get()?.let {
                it.obtainMessage(11, bundleId)?.sendToTarget()
            }
        }

        override fun onAppWidgetUpdated(widgetId: Int, info: CardWidgetViewInfo?) {
            weakHandler.get()?.let {
                it.obtainMessage(1, widgetId, 0, info)?.sendToTarget()
            }
        }

        override fun onRemoveCard(widgetId: Int) {
            weakHandler.get()?.let {
                it.obtainMessage(12, widgetId)?.sendToTarget()
            }
        }

        /**
         * check travels boxed in obj, while the widget id and index travel in arg1 and arg2.
         */
        override fun onShareBubbleRequested(widgetId: Int, index: Int, check: Boolean) {
            weakHandler.get()?.let {
                it.obtainMessage(8, widgetId, index, check)?.sendToTarget()
            }
        }

        override fun onCardsChanged() {
            weakHandler.get()?.let {
                it.obtainMessage(7)?.sendToTarget()
            }
        }

        /**
         * shareInfo may be null; message 6 ignores null payloads.
         */
        override fun onShareInfoChanged(method: Int, shareInfo: ShareWidgetInfo?) {
            weakHandler.get()?.let {
                it.obtainMessage(6, method, 0, shareInfo)?.sendToTarget()
            }
        }

        override fun onViewDataChanged(widgetId: Int, viewType: Int, viewInfo: CardWidgetViewInfo?) {
            weakHandler.get()?.let {
                it.obtainMessage(3, widgetId, viewType, viewInfo)?.sendToTarget()
            }
        }

        /**
         * shareId and bundle are not forwarded; only shareInfo reaches onShareWidgetCreated.
         */
        override fun onShareWidgetCreated(
            shareId: String,
            shareInfo: ShareWidgetInfo,
            bundle: Bundle?
        ) {
            Logger.debug("Share", "createShareWidget shareInfo = $shareInfo")
            weakHandler.get()?.let {
                it.obtainMessage(5, shareInfo)?.sendToTarget()
            }
        }

        override fun onHostViewRemoved(widgetId: Int) {
            weakHandler.get()?.let {
                it.obtainMessage(4, widgetId)?.sendToTarget()
            }
        }

        override fun onProviderChanged(
            widgetId: Int,
            metaInfo: CardWidgetMetaInfo?
        ) {
            weakHandler.get()?.let {
                it.obtainMessage(2, widgetId, 0, metaInfo)?.sendToTarget()
            }
        }
    }
}
