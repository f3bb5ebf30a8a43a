/*
 * Creates a card host view in the background while a card is being dragged in, and removes it when
 * the drag ends. On drag start, addCardWidget either reuses a shared card's existing widget id or
 * allocates and binds a new one. In both cases it then posts createHostView to the main-thread
 * handler, which creates an invisible host view and adds it to the drag layer. onDragEnd
 * unregisters the listener, cancels both posted steps, releases a new id that never got a host
 * view, and removes the host view. The host view is tracked only through pendingInfo, and the
 * widget id through pendingWidgetId.
 */
package com.taltato.launcher.card

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.widgets.CardWidgetIdUtil
import com.android.launcher3.DropTarget
import com.android.launcher3.dragndrop.DragController
import com.android.launcher3.dragndrop.DragOptions
import com.android.launcher3.views.BaseDragLayer
import com.taltato.launcher.NTLauncher

class CardDragListener(
    private val launcher: NTLauncher,
    private val dragView: View
) : DragController.DragListener {

    /**
     * Taken from dragView.tag; the `as` cast throws ClassCastException if the tag is not a
     * PendingAddCardInfo.
     */
    private val pendingInfo: PendingAddCardInfo
    private val handler = Handler(Looper.getMainLooper())
    private var addRunnable: Runnable? = null
    private var postRunnable: Runnable? = null
    private val cardHost: LauncherCardWidgetHost?
    private var pendingWidgetId = -1
    private val shareCardInfo: PendingAddShareCardInfo?

    init {
        cardHost = launcher.cardWidgetHost
        pendingInfo = dragView.tag as PendingAddCardInfo
        shareCardInfo = pendingInfo as? PendingAddShareCardInfo
    }

    private fun addCardWidget() {
        val cardHost = cardHost ?: return
        val defSize = pendingInfo.getDefaultSizeOptions(launcher)
        // When the add flow needs configuration, only the default size options are stored and
        // nothing is allocated, so onDragEnd finds no id and no host view.
        if (pendingInfo.createAddFlowHandler().needsConfiguration()) {
            pendingInfo.setOptions(defSize)
            return
        }
        val providerInfo = pendingInfo.getProviderInfo()
        // A shared card already has a widget id; a new card must first get and bind one, which
        // addRunnable does.
        if (shareCardInfo != null) {
            pendingWidgetId = shareCardInfo.widgetId
        } else {
            addRunnable = Runnable {
                bindWidget(cardHost, providerInfo, defSize)
            }
        }
        // postRunnable is assigned before addRunnable runs, so bindWidget can post it after a
        // successful bind.
        postRunnable = Runnable {
            createHostView(cardHost)
        }
        if (shareCardInfo != null) {
            handler.post(postRunnable!!)
        } else {
            handler.post(addRunnable!!)
        }
    }

    private fun createHostView(cardHost: LauncherCardWidgetHost) {
        // An invalid id, for example after a failed bind, leaves no host view, and onDragEnd then
        // has nothing to remove from the drag layer.
        if (CardWidgetIdUtil.isValidWidgetId(pendingWidgetId)) {
            val hostView = cardHost.createCardHostView(
                launcher, pendingWidgetId, pendingInfo.getProviderInfo(),
                isSharedCard = shareCardInfo != null
            )
            pendingInfo.setHostView(hostView)
            // From here on the host view owns the id, so onDragEnd removes it through
            // hostView.appWidgetId and not through pendingWidgetId.
            pendingWidgetId = -1
            // The view is hidden and pinned at 0,0 with customPosition, using the workspace's
            // estimate as size[0] width and size[1] height.
            hostView.setVisibility(View.INVISIBLE)
            val size = launcher.getWorkspace().estimateItemSize(pendingInfo)
            val lp = BaseDragLayer.LayoutParams(size[0], size[1])
            lp.x = 0
            lp.y = 0
            lp.customPosition = true
            hostView.setLayoutParams(lp)
            launcher.getDragLayer().addView(hostView)
            dragView.tag = pendingInfo
        }
    }

    private fun bindWidget(
        cardHost: LauncherCardWidgetHost,
        providerInfo: CardWidgetProviderInfo,
        def: Bundle?
    ) {
        // The id is stored before addCard, so if binding fails onDragEnd still finds a valid
        // pendingWidgetId and removes it.
        pendingWidgetId = cardHost.getCardState()
        val bindSuc = cardHost.addCard(pendingWidgetId, providerInfo, def)
        if (bindSuc) {
            postRunnable?.let {
                handler.post(it)
            }
        }
    }

    override fun onDragStart(dragObject: DropTarget.DragObject, options: DragOptions) {
        addCardWidget()
    }

    override fun onDragEnd() {
        // Unregisters this listener, then cancels posted steps so neither a bind nor a host-view
        // creation runs after the drag is over.
        launcher.getDragController().removeDragListener(this)
        addRunnable?.let { handler.removeCallbacks(it) }
        postRunnable?.let { handler.removeCallbacks(it) }
        // A shared card's id belongs to the share, so only a newly allocated id is released here.
        if (null == shareCardInfo) {
            if (CardWidgetIdUtil.isValidWidgetId(pendingWidgetId)) {
                cardHost?.removeCard(pendingWidgetId)
                pendingWidgetId = -1
            }
        }
        // Shared cards keep their widget and only get a visibility update; new cards have their
        // bound widget removed.
        pendingInfo.getHostView()?.let { hostView ->
            launcher.getDragLayer().removeView(hostView)
            if (shareCardInfo != null) {
                launcher.getModel().updateShareCardVisibility(shareCardInfo.shareId)
            } else {
                cardHost?.removeCard(hostView.appWidgetId)
            }
        }
        pendingInfo.setHostView(null)
    }
}
