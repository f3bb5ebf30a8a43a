/*
 * Drives a launcher open or close animation by showing an original view through a ClipSurface
 * delegate: FloatingWidgetClip for CardViewHost widgets and VelnoVoSurface for other views.
 * createFloatingView builds the instance, adds a ListenerView to the drag layer whose events call
 * fastFinish, and prepares the delegate. For a reverse run on an ItemInfo view that does not come
 * from recents, it also creates a TextureOverlay. The instance also listens to the animator:
 * onAnimationStart sets the delegate's visibility, each frame goes through applyTransaction, and
 * onAnimationEnd or fastFinish runs onFloatingEnd, which tears everything down once.
 */
package app.velnovo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.SurfaceSession
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.dragndrop.DragLayer
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.views.FloatingView
import com.android.launcher3.views.ListenerView
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier
import com.taltato.launcher.widget.CardViewHost
import app.binder.Logger
import app.launcher.anim.RecentReverseHandler

/**
 * A [FloatingView] that animates an original view through a [ClipSurface]. Instances are created
 * with [createFloatingView].
 */
internal class AsyncFloatingIconView(context: Context, originalView: View, fromRecents: Boolean) :
        AnimatorListenerAdapter(), FloatingView {

    private val originalView = originalView
    private val surfaceSession = SurfaceSession()
    private val surfaceDelegate: ClipSurface
    /**
     * Added to the drag layer by createFloatingView and removed when the animation finishes; its
     * listener ends the animation early through fastFinish.
     */
    private var listenerView = ListenerView(context)
    private var transactionApplier = SurfaceTransactionApplier(originalView)
    private val clipBounds = Rect()

    /**
     * Only set for reverse runs on an ItemInfo view that does not come from recents; otherwise
     * applyTransaction moves only the delegate.
     */
    private var overlay: TextureOverlay? = null
    private var onFloatingEnd: Runnable? = null
    private val fromRecents = fromRecents
    /**
     * Copy of createFloatingView's reverse flag; when it is true, onAnimationStart makes the
     * delegate invisible.
     */
    private var reverseRequested = false
    /**
     * False until the animation finishes; once it is true, a later onAnimationStart leaves the
     * delegate's visibility alone.
     */
    private var animating = false
    private var onFastFinishRunnable: Runnable? = null

    init {
        // CardViewHost widgets use FloatingWidgetClip; every other view uses VelnoVoSurface.
        surfaceDelegate =
                if (originalView is CardViewHost) {
                    FloatingWidgetClip(originalView, surfaceSession, transactionApplier)
                } else {
                    VelnoVoSurface(originalView, surfaceSession, transactionApplier)
                }
    }

    private fun removeListenerView(dragLayer: DragLayer) {
        dragLayer.removeView(listenerView)
    }

    fun setRunOnFinish(onFastFinishRunnable: Runnable) {
        this.onFastFinishRunnable = onFastFinishRunnable
    }

    fun setHomeSwipeFloatingView(isHomeSwipeFloatingView: Boolean) {
        listenerView.setIsHomeSwipeFloatingView(isHomeSwipeFloatingView)
    }

    val cornerRadius: Float get() = surfaceDelegate.getCornerRadius()

    val isSurfaceReady: Boolean get() = surfaceDelegate.isReady()

    /**
     * Recycles the delegate and overlay and drops both callbacks and the listener, so a later
     * fastFinish or onAnimationEnd runs no callback.
     */
    private fun release() {
        resetRecentReverseOpts()
        listenerView.setListener(null)
        clipBounds.setEmpty()
        surfaceDelegate.recycle()
        overlay?.recycle()
        onFloatingEnd = null
        onFastFinishRunnable = null
        listenerView.setIsHomeSwipeFloatingView(false)
    }

    private fun updateSurface(visible: Boolean) {
        surfaceDelegate.setVisible(visible)
    }

    /**
     * While the original view reports a pending recents reverse, nothing runs and nothing is
     * released. Otherwise the fast-finish callback runs first and then onFloatingEnd, each at most
     * once.
     */
    override fun fastFinish() {
        Logger.debug(TAG, "fastFinish\uff1a" + hasRecentReverse())
        if (hasRecentReverse()) {
            return
        }
        onFastFinishRunnable?.run()
        onFastFinishRunnable = null
        onFloatingEnd?.run()
        onFloatingEnd = null
    }

    /**
     * False whenever the animation comes from recents or the original view is not a
     * RecentReverseHandler; otherwise the view decides.
     */
    override fun hasRecentReverse(): Boolean {
        if (fromRecents) {
            return false
        }
        val reverseHandler = originalView as? RecentReverseHandler ?: return false
        return reverseHandler.hasRecentReverse()
    }

    /**
     * Starts the delegate before the end callback, which then releases it through
     * onAnimationFinished.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        surfaceDelegate.onStart()
        onFloatingEnd?.run()
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Skipped for recents launches and after the animation has finished. For example,
        // reverse=true hides the delegate here and reverse=false shows it.
        if (!fromRecents && !animating) {
            updateSurface(!reverseRequested)
        }
    }

    /**
     * Called per frame. positionFraction reaches only the overlay, and the overlay moves only when
     * isReverse is true and an overlay exists.
     */
    fun applyTransaction(
            transaction: SurfaceTransaction,
            cornerRadius: Float,
            currentRect: RectF,
            alpha: Float,
            scale: Float,
            isReverse: Boolean = false,
            positionFraction: Float = 0f
    ) {
        if (isReverse) {
            overlay?.applyTransaction(
                    transaction, positionFraction, currentRect, alpha, scale)
        }
        surfaceDelegate.applyTransaction(
                transaction, cornerRadius, currentRect, alpha, scale)
    }

    override fun prepareForRecentAnimReverse(runnable: Runnable) {
        if (!fromRecents) {
            (originalView as? RecentReverseHandler)?.prepareForRecentAnimReverse(runnable)
        }
    }

    override fun resetRecentReverseOpts() {
        if (!fromRecents) {
            (originalView as? RecentReverseHandler)?.resetRecentReverseOpts()
        }
    }

    companion object Factory {
        private const val TAG = "AsyncFloatingIconView"

        /**
         * Clearing onFloatingEnd first makes a second call from fastFinish or onAnimationEnd do
         * nothing. Setting animating=true stops a later onAnimationStart from hiding the delegate
         * again before release recycles everything.
         */
        private fun onAnimationFinished(floatingView: AsyncFloatingIconView, dragLayer: NTDragLayer) {
            floatingView.onFloatingEnd = null
            floatingView.updateSurface(true)
            floatingView.animating = true
            floatingView.removeListenerView(dragLayer)
            floatingView.release()
            Logger.error(TAG, "Floating anim end callback, do release.")
        }

        fun createFloatingView(
                launcher: Launcher,
                originalView: View,
                reverse: Boolean,
                outRect: RectF,
                fromRecents: Boolean,
                placeholderId: Int = -1
        ): AsyncFloatingIconView {
            // The drag layer must be an NTDragLayer; otherwise the cast throws ClassCastException.
            val dragLayer = launcher.dragLayer as NTDragLayer
            val floatingView = AsyncFloatingIconView(launcher, originalView, fromRecents)
            dragLayer.addView(floatingView.listenerView)
            floatingView.listenerView.setListener { floatingView.fastFinish() }
            floatingView.reverseRequested = reverse
            // Only a reverse animation on a view tagged with ItemInfo gets a full prepare and
            // possibly an overlay. Every other case passes true as the last argument, which in
            // FloatingWidgetClip only fills outRect with the view's position.
            if (originalView.tag is ItemInfo && reverse) {
                floatingView.surfaceDelegate.prepare(launcher, outRect, fromRecents, false)
                val overlay =
                        if (fromRecents) {
                            null
                        } else {
                            TextureOverlay.create(
                                    launcher, originalView, outRect, fromRecents, placeholderId)
                        }
                floatingView.overlay = overlay
            } else {
                floatingView.surfaceDelegate.prepare(launcher, outRect, fromRecents, true)
            }
            floatingView.animating = false
            floatingView.onFloatingEnd = Runnable {
                onAnimationFinished(floatingView, dragLayer)
            }
            return floatingView
        }
    }
}
