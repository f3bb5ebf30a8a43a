/*
 * Maps keyboard (IME) inset changes onto a KeyboardPaddingState, so padding slides from
 * initialPadding while the keyboard is hidden to animationDelayPadding once it is shown. onStart
 * stores the keyboard's travel height in captureHeight. onProgress turns the current IME bottom
 * inset into a fraction of that height and interpolates padding. onEnd settles any in-between
 * value to the endpoint that matches the final keyboard state, and onApplyWindowInsets resets
 * padding whenever the IME inset is zero. The task bar listener is told about the start and end of
 * every inset animation, not only IME ones.
 */
package app.search.components

import android.view.View
import androidx.compose.ui.unit.Dp
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import app.anim.PendingTaskBarListener
import app.search2.SearchViewModel
import kotlin.math.abs

class KeyboardInsetsCallback(
    private val state: KeyboardPaddingState,
    private val initialPadding: Dp,
    private val animationDelayPadding: Dp,
    private val taskBarListener: PendingTaskBarListener?,
    private val viewModel: SearchViewModel,
    private val view: View,
) : WindowInsetsCallback() {

    /**
     * Pixel distance the keyboard travels, set only by onStart for IME animations; while it is 0,
     * onProgress can only produce a fraction of 0 or 1.
     */
    private var captureHeight: Int = 0

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        if (ime.bottom == 0) {
            state.updatePadding(initialPadding, initialPadding, animationDelayPadding)
        }
        return super.onApplyWindowInsets(v, insets)
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (animation.typeMask == WindowInsetsCompat.Type.ime()) {
            // updatePadding drops steps smaller than its threshold, so the last progress frame can
            // leave padding between the endpoints; this settles it.
            if (state.padding != initialPadding && state.padding != animationDelayPadding) {
                state.updatePadding(
                    if (isImeVisible(view)) animationDelayPadding else initialPadding,
                    initialPadding,
                    animationDelayPadding,
                )
            }
        }
        taskBarListener?.onAnimationEnd(PendingTaskBarListener.getAnimator(), false)
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>,
    ): WindowInsetsCompat {
        val imeAnimation = runningAnimations.firstOrNull {
            it.typeMask == WindowInsetsCompat.Type.ime()
        }
        if (imeAnimation != null) {
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Example: a captureHeight of 800 px and a bottom of 400 px give 0.5, so with 16 dp
            // and 5 dp the padding becomes 16 + (5 - 16) * 0.5 = 10.5 dp.
            val fraction = if (captureHeight > 0) {
                (imeInsets.bottom.toFloat() / captureHeight.toFloat()).coerceIn(0f, 1f)
            } else {
                if (imeInsets.bottom > 0) 1f else 0f
            }

            val interpolatedPadding = when {
                fraction >= 1f -> animationDelayPadding
                fraction <= 0f -> initialPadding
                else -> initialPadding + ((animationDelayPadding - initialPadding) * fraction)
            }

            state.updatePadding(interpolatedPadding, initialPadding, animationDelayPadding)

            // Visibility is reported only at the exact ends, so intermediate frames never toggle
            // it; an inset taller than captureHeight is clamped to 1 and counts as shown.
            if (fraction == 1f || fraction == 0f) {
                viewModel.searchStateHolder.setImeVisible(fraction != 0f)
            }
        }
        // Insets are returned unchanged, so nothing is consumed here.
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat,
    ): WindowInsetsAnimationCompat.BoundsCompat {
        if (animation.typeMask == WindowInsetsCompat.Type.ime()) {
            // The difference between the animation's bound bottoms is the keyboard's full travel,
            // and abs keeps it positive whichever bound is larger.
            captureHeight = abs(bounds.lowerBound.bottom - bounds.upperBound.bottom)
        }
        taskBarListener?.onAnimationStart(PendingTaskBarListener.getAnimator())
        return super.onStart(animation, bounds)
    }
}
