/*
 * Routes card view events either to local pending-intent launches or to calls on a remote content
 * provider. Most event handlers first pass their PendingInfoParser to handleAction. When
 * handleAction returns false, the handler builds a Bundle of event details and sends it through
 * callRemoteProvider. That method calls the named method on the configProvider.description
 * authority with the widget id, inside a coroutine from AppDispatchers. Config broadcasts,
 * refresh, child clicks and animation start and end skip handleAction and always reach the
 * provider. onRequest checks permissions synchronously against the configProvider.title authority.
 */
package app.actions

import android.content.Intent
import android.os.Bundle
import android.view.View
import callback.ActionCallback
import app.card.TransitionHelper
import app.common.AppDispatchers
import app.ext.getJsonObjectOrNull
import app.binder.Logger
import app.remoteintent.PendingInfoParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * configProvider supplies the context, the widget id, the provider authority used for event calls
 * (description) and the authority used for permission checks (title).
 */
class ActionDispatcher(private val configProvider: WidgetInfo) : ActionCallbacks {

    /**
     * 从 PendingInfoParser 的 intent.bundle 中读取 useViewLocationAnimation 标志，
     * 若为 true 则计算 View 的屏幕坐标并构造动画参数 Bundle。
     * @return 构造好的动画 Bundle，若不需要动画则返回 null
     */
    private fun buildViewLocationBundle(
        view: View,
        info: PendingInfoParser
    ): Bundle? {
        // Each step of the chain can be missing: json, its intent object, or that object's bundle
        // object. Any gap returns null, so no animation data is added.
        val intentBundle = info.json
            ?.getJsonObjectOrNull("intent")
            ?.getJsonObjectOrNull("bundle")
            ?: return null

        if (!intentBundle.optBoolean("useViewLocationAnimation", false)) return null

        // getLocationOnScreen fills in the top-left corner. For example, a view at (100, 200) that
        // is 200 wide and 60 tall gives "100,200,300,260" as left, top, right, bottom.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height
        val visualBounds = "$left,$top,$right,$bottom"
        Logger.i("Parse", "buildViewLocationBundle: $visualBounds")

        return Bundle().apply {
            putBoolean("useViewLocationAnimation", true)
            putString("viewLocation", visualBounds)
        }
    }

    private fun callRemoteProvider(method: String, bundle: Bundle?) {
        // The call runs in a coroutine, so event handlers return before the provider answers. A
        // failure is only logged and is never reported back to the caller.
        AppDispatchers.scope().launch {
            val authority = configProvider.description
            val widgetId = configProvider.widgetId
            runCatching {
                // If the authority cannot be resolved, the client is null and no call is made,
                // with no error logged. use closes the client after the call.
                configProvider.context.applicationContext.contentResolver
                    .acquireUnstableContentProviderClient(authority)
                    ?.use { client ->
                        client.call(
                            authority,
                            method,
                            widgetId.toString(),
                            bundle
                        )
                    }
            }.onFailure {
                Logger.e("Parse", "CallRemoteProvider error: $it")
            }
            // This log line is written after every attempt, whether the call succeeded or failed.
            Logger.i(
                "Parse",
                "callRemoteProvider, authority = $authority, method = $method, widgetId = $widgetId"
            )
        }
    }

    /**
     * 处理卡片内部(非本地回调)的pendingInfo事件
     * @param view 触发的View
     * @param info PendingInfo
     * @param actionCallback 卡片实例
     * @return true 内部事件已处理;false 行为需要调用 provider 的回调方法
     */
    private fun handleAction(
        view: View,
        info: PendingInfoParser,
        actionCallback: ActionCallback
    ): Boolean {
        // Returning false here makes every caller forward the event to the provider.
        if (!info.isPendingInfo()) {
            return false
        }

        // The bundle is computed once on the calling thread and reused by both branches, including
        // inside the coroutine.
        val animationBundle = buildViewLocationBundle(view, info)
        // The remote branch runs asynchronously. The return value below is decided before the
        // coroutine ends, so it depends only on isClickCallback, not on whether a PendingIntent
        // was obtained.
        if (info.isCallRemote()) {
            AppDispatchers.scope().launch {
                val pendingIntent = info.callRemoteProvider(configProvider, animationBundle)
                Logger.base.i(
                    "Parse",
                    "Handle pendingIntent1, intentSender: ${pendingIntent?.intentSender}"
                )
                // The view may have been detached while the provider was being asked. In that case
                // nothing is launched.
                if (pendingIntent != null && view.isAttachedToWindow) {
                    // The launch touches the view and must run on the main thread. Main.immediate
                    // skips a redispatch when the coroutine is already on that thread.
                    withContext(Dispatchers.Main.immediate) {
                        // With launch animation, the launch is handed to
                        // actionCallback.onCardInteraction with a transition from
                        // TransitionHelper. The view-location flag is copied onto the Intent in
                        // the pair's first element.
                        if (info.isLaunchAnimation()) {
                            val transitionPair = TransitionHelper.createTransition(view)
                            if (animationBundle?.getBoolean(
                                    "useViewLocationAnimation",
                                    false
                                ) == true
                            ) {
                                transitionPair.first.putExtra(
                                    "useViewLocationAnimation",
                                    true
                                )
                            }
                            actionCallback.onCardInteraction(
                                view,
                                pendingIntent,
                                transitionPair
                            )
                        } else {
                            // Without animation, the intent sender is started directly from
                            // configProvider.context with no fill-in intent and zero flags. Any
                            // exception is logged and not rethrown.
                            runCatching {
                                configProvider.context.startIntentSender(
                                    pendingIntent.intentSender,
                                    null,
                                    0,
                                    0,
                                    0
                                )
                            }.onFailure {
                                Logger.e("Parse", "ActionResponsive startIntentSender1 fail: ", it)
                            }
                        }
                    }
                }
            }
        } else {
            // The local branch builds the PendingIntent synchronously and launches it in the same
            // two ways. A null result launches nothing.
            val pendingIntent = info.toPendingIntent(configProvider.context, animationBundle)
            if (pendingIntent != null) {
                Logger.base.i(
                    "Parse",
                    "Handle pendingIntent2, intentSender: ${pendingIntent.intentSender}"
                )
                if (info.isLaunchAnimation()) {
                    val transitionPair = TransitionHelper.createTransition(view)
                    if (animationBundle?.getBoolean("useViewLocationAnimation", false) == true) {
                        transitionPair.first.putExtra("useViewLocationAnimation", true)
                    }
                    actionCallback.onCardInteraction(
                        view,
                        pendingIntent,
                        transitionPair
                    )
                } else {
                    runCatching {
                        configProvider.context.startIntentSender(
                            pendingIntent.intentSender,
                            null,
                            0,
                            0,
                            0
                        )
                    }.onFailure {
                        Logger.e("Parse", "ActionResponsive startIntentSender2 fail: ", it)
                    }
                }
            }
        }

        // Returns false for pending info flagged as a click callback, so the event still reaches
        // the provider after any local launch.
        return !info.isClickCallback()
    }

    /**
     * 当卡片内需要通知provider
     * @param callbackKey 回调事件
     * @param info PendingInfoParser
     */
    override fun onItemAction(
        view: View,
        callbackKey: String,
        info: PendingInfoParser,
        actionCallback: ActionCallback,
    ) {
        val isInternalHandled = handleAction(view, info, actionCallback)
        if (!isInternalHandled) {
            // The callback key travels as callback_method under the provider method actionCustom.
            val bundle = info.toBundle().apply {
                putString("callback_method", callbackKey)
                // Every provider bundle built here carries the same api_level value, 13.
                putInt("api_level", 13)
            }
            callRemoteProvider("actionCustom", bundle)
        }
    }

    override fun onLongClick(
        view: View,
        info: PendingInfoParser,
        actionCallback: ActionCallback,
    ): Boolean {
        // true is returned even when the event is forwarded, so the long click is consumed in both
        // cases.
        val isInternalHandled = handleAction(view, info, actionCallback)
        if (!isInternalHandled) {
            val bundle = info.toBundle().apply {
                putInt("view_id", view.id)
                putInt("api_level", 13)
            }
            callRemoteProvider("actionLongClick", bundle)
        }
        return true //长按事件继续消费
    }

    override fun onClick(
        view: View,
        info: PendingInfoParser,
        actionCallback: ActionCallback,
    ) {
        val isInternalHandled = handleAction(view, info, actionCallback)
        if (!isInternalHandled) {
            // The view id lets the provider tell which view was clicked.
            val bundle = info.toBundle().apply {
                putInt("view_id", view.id)
                putInt("api_level", 13)
            }
            callRemoteProvider("actionClick", bundle)
        }
    }

    override fun onConfigBroadcastEventReceive(broadcastEvent: String, info: Bundle?) {
        val bundle = Bundle().apply {
            putString("callback_method", "configBroadcastReceive")
            putString("broadcast_event", broadcastEvent)
            // info is merged after the two strings, so an info key named callback_method or
            // broadcast_event replaces them. api_level is put last, so it always keeps its value.
            info?.let { putAll(it) }
            putInt("api_level", 13)
        }
        callRemoteProvider("configBroadcastReceive", bundle)
    }

    override fun onActionRefresh(actionCallback: String, id: Bundle?) {
        val bundle = Bundle().apply {
            putString("callback_method", actionCallback)
            // Entries from id can overwrite callback_method but not api_level, which is written
            // afterwards.
            id?.let {
                putAll(it)
            }
            putInt("api_level", 13)
        }
        callRemoteProvider("actionRefresh", bundle)
    }

    override fun onChildClick(view: View, index: Int, info: PendingInfoParser) {
        // There is no handleAction step here. Every child click is forwarded as actionPageSelected
        // with the view id and the index as position.
        val bundle = info.toBundle().apply {
            putInt("view_id", view.id)
            putInt("position", index)
            putInt("api_level", 13)
        }
        callRemoteProvider("actionPageSelected", bundle)
    }

    override fun onCheckChanged(view: View, checked: Boolean, info: PendingInfoParser, actionCallback: ActionCallback) {
        val isInternalHandled = handleAction(view, info, actionCallback)
        if (!isInternalHandled) {
            val bundle = info.toBundle().apply {
                putInt("view_id", view.id)
                // The new checked state is sent as is_checked under the provider method
                // actionCheckChange.
                putBoolean("is_checked", checked)
                putInt("api_level", 13)
            }
            callRemoteProvider("actionCheckChange", bundle)
        }
    }

    override fun onIndexChanged(
        it: View,
        index: Int,
        info: PendingInfoParser,
        actionCallback: ActionCallback
    ) {
        val isInternalHandled = handleAction(it, info, actionCallback)
        if (!isInternalHandled) {
            val bundle = info.toBundle().apply {
                putInt("view_id", it.id)
                putInt("position", index)
                putInt("api_level", 13)
            }
            // An index change is reported to the provider as actionListItemClick, with the index
            // as position.
            callRemoteProvider("actionListItemClick", bundle)
        }
    }

    override fun onAnimationStart() {
        val bundle = Bundle().apply {
            putInt("api_level", 13)
        }
        callRemoteProvider("animationStart", bundle)
    }

    // 询问远端 provider 是否已授予该 uri 的读权限
    override fun onRequest(uri: String) {
        // Unlike callRemoteProvider, this runs synchronously on the calling thread. Any exception,
        // including one from the provider call, is caught and logged.
        runCatching {
            val bundle = Bundle().apply {
                putString("check_uri", uri)
                putInt("mode_flags", Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // An empty title skips the query, which leaves result null so nothing is logged.
            val result = if (configProvider.title.isNotEmpty()) {
                configProvider.context.applicationContext.contentResolver
                    .acquireUnstableContentProviderClient(configProvider.title)
                    ?.use { client ->
                        client.call("check_grant_permission", null, bundle)
                    }
            } else {
                null
            }
            // getBoolean defaults to false, so a result without grant_result also produces the
            // warning. Only a null result stays silent.
            if (result != null && !result.getBoolean("grant_result")) {
                Logger.base.w("Parse", "grantRemotePermissionIfNeed result: $result, uri: $uri")
            }
        }.onFailure {
            Logger.e("Parse", "grantRemotePermissionIfNeed error: ${it.message}")
        }
    }

    /**
     * Index and info are forwarded as actionListItemLongClick. The method returns true whether or
     * not the event was handled internally.
     */
    override fun onTouch(
        v: View,
        index: Int,
        info: PendingInfoParser,
        actionCallback: ActionCallback
    ): Boolean {
        val isInternalHandled = handleAction(v, info, actionCallback)
        if (!isInternalHandled) {
            val bundle = info.toBundle().apply {
                putInt("view_id", v.id)
                putInt("position", index)
                putInt("api_level", 13)
            }
            callRemoteProvider("actionListItemLongClick", bundle)
        }
        return true
    }

    /**
     * Only api_level is sent, matching the animationStart call made by onAnimationStart.
     */
    override fun onAnimationEnd() {
        val bundle = Bundle().apply {
            putInt("api_level", 13)
        }
        callRemoteProvider("animationEnd", bundle)
    }
}
