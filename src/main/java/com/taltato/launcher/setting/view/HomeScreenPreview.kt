/*
 * Shows a scaled rendering of one launcher workspace screen and cross-fades between renderings.
 * bindWorkspaceItems is the entry point; if the view is not attached yet, it waits for the next
 * pre-draw pass so that the container has a size. Each refresh destroys the previous renderer and
 * builds a new one, fades the shown view out over 100 ms, then replaces every child with the new
 * view scaled to fit and fades it in over 150 ms. Only one renderer is kept, and it is also
 * destroyed on detach.
 */
package com.taltato.launcher.setting.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import app.binder.Logger
import com.android.launcher3.util.Themes
import com.taltato.launcher.graphics.NTLauncherPreviewRenderer
import app.layoutconfig.PreviewData

class HomeScreenPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes){
    /**
     * Only the latest renderer is kept; refreshPreview and onDetachedFromWindow destroy it.
     */
    private var workspacePreviewRender: NTLauncherPreviewRenderer? = null
    /**
     * View currently displayed; the next refresh fades it out first.
     */
    private var oldPreviewView: View? = null

    /**
     * The callback runs when the fade ends, which lets callers chain follow-up work.
     */
    private fun createInAnim(view: View, onChildViewsChanged: () -> Unit): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 150L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onChildViewsChanged.invoke()
                }
            })
        }
    }

    private fun createOutAnim(view: View, onChildViewsChanged: () -> Unit): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            duration = 100L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onChildViewsChanged.invoke()
                }
            })
        }
    }

    /**
     * If the PreviewData carries no themed context, a wrapper over the application context with
     * the activity theme is used instead.
     */
    private fun createPreviewView(screenId: Int, config: PreviewData): View{
        val renderer = NTLauncherPreviewRenderer(
            config.themedContext ?: ContextThemeWrapper(
                context.applicationContext,
                Themes.getActivityThemeRes(context)
            ),
            config.previewModel,
            1024,
            null
        )
        workspacePreviewRender = renderer
        return renderer.buildPreviewView(
            config.previewContext,
            config.currentIdp,
            config.previewIdp,
            config.workspaceItems[screenId]
        )
    }

    private fun refreshPreview(screenId: Int, config: PreviewData) {
        // The previous renderer is destroyed before a replacement is created, so at most one is
        // alive.
        workspacePreviewRender?.destroy()
        val view = createPreviewView(screenId, config)
        // Runs after the fade-out, or at once on the first bind. It swaps in the new view and
        // starts its fade-in. oldPreviewView is assigned immediately, so a refresh that arrives
        // during the fade-in fades out the right view.
        val act1 = {
            val newView = scaleAndAddToContainer(this, view)
            val act2 = { oldPreviewView = newView }
            createInAnim(newView, act2).start()
            oldPreviewView = newView
        }


        // On the first bind nothing is shown yet, so no fade-out is needed.
        if (oldPreviewView != null) {
            createOutAnim(oldPreviewView as View, act1).start()
        } else {
            act1.invoke()
        }
    }

    private fun scaleAndAddToContainer(containerParent: ViewGroup, preview: View): View {
        // Removes all children, so only one preview is ever in the container.
        containerParent.removeAllViews()
        val parentWidth = containerParent.width
        val parentHeight = containerParent.height
        Logger.debug(TAG, "scaleViewAndAdd width $parentWidth height $parentHeight")
        val previewWidth = preview.measuredWidth
        val previewHeight = preview.measuredHeight
        val scaleX = parentWidth.toFloat() / previewWidth
        val scaleY = parentHeight.toFloat() / previewHeight
        // Uses the smaller ratio so the whole preview fits. Example: parent 1000x2000 and preview
        // 1080x2400 give scaleX 0.926 and scaleY 0.833, so the factor is 0.833.
        val scaleFactor = scaleX.coerceAtMost(scaleY)
        preview.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        preview.scaleX = scaleFactor
        preview.scaleY = scaleFactor
        // With the pivot at the top-left, the translations below center the scaled view.
        // Continuing the example: (1000 - 1080*0.833)/2 = 50 horizontally and (2000 -
        // 2400*0.833)/2 = 0 vertically.
        preview.pivotX = 0f
        preview.pivotY = 0f
        val translationX = (parentWidth.toFloat() - preview.width * scaleFactor) / 2
        val translationY = (parentHeight.toFloat() - preview.height * scaleFactor) / 2
        preview.translationX = translationX
        preview.translationY = translationY
        // Starts fully transparent so createInAnim can fade it in from 0.
        preview.alpha = 0f
        containerParent.addView(preview, preview.width, preview.height)
        return preview
    }

    fun bindWorkspaceItems(screenId: Int, config: PreviewData) {
        // Not attached means the container has no size yet, so the refresh runs just before the
        // next draw.
        if (this.isAttachedToWindow()) {
            refreshPreview(screenId, config)
        } else {
            OneShotPreDrawListener.add(
                this
            ) { refreshPreview(screenId, config) }
        }
    }

    override fun onDetachedFromWindow() {
        workspacePreviewRender?.destroy()
        super.onDetachedFromWindow()
    }

    fun updateThemeIcon(lifecycle: Lifecycle) {
        // Does nothing if no preview has been built yet.
        workspacePreviewRender?.observeLifecycle(lifecycle)
    }

    companion object {
        private const val TAG = "ScreenPreview"
    }
}
