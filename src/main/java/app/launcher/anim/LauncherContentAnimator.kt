/*
 * Drives the launcher's workspace, hotseat, depth and system scrim together with springs, using
 * one spring animator per surface. show and animateToBackground both go through
 * applyStateAnimation, which picks a start and end value for each surface and hands them to that
 * surface's animator. hideViews and resetViews instead cancel the view springs and set values
 * outright. isAnimating, read in animateToBackground, stays true while either view animator still
 * holds its hardware layer.
 */
package app.launcher.anim

import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.LauncherState
import com.android.launcher3.anim.PropertySetter
import com.android.launcher3.states.StateAnimationConfig
import com.android.launcher3.uioverrides.QuickstepLauncher
import com.android.quickstep.utils.TransitionSmoothHelper
import com.android.quickstep.views.RecentsView
import app.binder.Logger
import com.taltato.launcher.privatespace.PrivateSpaceController
import launcher.privatespace.PrivateSpaceNavigator

class LauncherContentAnimator(private val launcher: Launcher) {
    private val workspaceAnimator = ViewSpringAnimator(launcher.workspace)
    private val hotseatAnimator = ViewSpringAnimator(launcher.hotseat)
    /**
     * The cast requires the launcher to be a QuickstepLauncher; any other Launcher throws here at
     * construction.
     */
    private val depthAnimator = DepthSpringAnimator((launcher as QuickstepLauncher).depthController)
    private val scrimAnimator = ScrimSpringAnimator(launcher.rootView.sysUiScrim)

    private val isAnimating: Boolean
        get() = workspaceAnimator.isLayerEnabled || hotseatAnimator.isLayerEnabled

    fun show() {
        applyStateAnimation(show = true)
    }

    private fun applyStateAnimation(show: Boolean) {
        // With show true, alpha goes from 1 to 0.5, scale from 1 to 0.95, depth from 0 to the
        // BACKGROUND_APP depth and scrim from 1 to 0. With show false, each pair runs in reverse.
        val (startWorkspaceAlpha, endWorkspaceAlpha) = if (show) 1f to 0.5f else 0.5f to 1f
        val (startScale, endScale) = if (show) 1f to 0.95f else 0.95f to 1f
        val (startDepth, endDepth) = if (show) {
            0f to LauncherState.BACKGROUND_APP.getDepth(launcher)
        } else {
            LauncherState.BACKGROUND_APP.getDepth(launcher) to 0f
        }
        val (startScrim, endScrim) = if (show) 1f to 0f else 0f to 1f

        // Continue from the current values unless the workspace already rests at the target.
        val startAlpha = if (launcher.workspace.alpha != endWorkspaceAlpha) launcher.workspace.alpha else startWorkspaceAlpha
        val startScale2 = if (launcher.workspace.scaleX != endScale) launcher.workspace.scaleX else startScale

        // The hotseat takes the workspace's start alpha and scale, so it starts from the
        // workspace's values even if its own differ.
        workspaceAnimator
            .springAlphaTo(startAlpha, endWorkspaceAlpha)
            .springScaleTo(startScale2, endScale, workspaceScaleProperty)
        hotseatAnimator
            .springAlphaTo(startAlpha, endWorkspaceAlpha)
            .springScaleTo(startScale2, endScale, hotseatScaleProperty)
        if (AnimationSettings.isEnabled()) {
            depthAnimator.animateTo(startDepth, endDepth)
        }
        scrimAnimator.animateTo(startScrim, endScrim)
    }

    fun hideViews() {
        // An alpha of exactly 0 counts as already hidden. Otherwise the springs are cancelled
        // first, so a running spring cannot write over the zero alpha.
        if (launcher.workspace.alpha == 0f) return
        workspaceAnimator.cancelAnimations()
        hotseatAnimator.cancelAnimations()
        launcher.workspace.alpha = 0f
        launcher.hotseat.alpha = 0f
    }

    fun resetViews() {
        Logger.e("LauncherContentAnimManager", "resetViews workspace.alpha=${launcher.workspace.alpha}")
        // Nothing changes while the state is BACKGROUND_APP. Otherwise alpha and scale snap to 1
        // and depth is set again from the current state.
        if (launcher.stateManager.state == LauncherState.BACKGROUND_APP) return
        launcher.workspace.alpha = 1f
        workspaceScaleProperty.setValue(launcher.workspace, 1f)
        launcher.hotseat.alpha = 1f
        hotseatScaleProperty.setValue(launcher.hotseat, 1f)
        workspaceAnimator.cancelAnimations()
        hotseatAnimator.cancelAnimations()
        (launcher as QuickstepLauncher).depthController.setState(launcher.stateManager.state)
    }

    fun animateToBackground() {
        val config = StateAnimationConfig().apply {
            // The atomic state animation below has zero duration. The extra flag bit is added only
            // while a transition is intercepted and a view spring is still running.
            animFlags = 14
            if (TransitionSmoothHelper.isIntercepted() && isAnimating) {
                animFlags = animFlags or 16
            }
            duration = 0L
        }
        launcher.stateManager.createAtomicAnimation(
            LauncherState.BACKGROUND_APP,
            PrivateSpaceNavigator.resolveHomeState(
                PrivateSpaceController.getInstance(launcher).bindLauncher(launcher),
                LauncherState.NORMAL
            ),
            config
        ).start()
        (launcher.overviewPanel as RecentsView<*, *>).forceFinishScroller()
        // This is the opposite of the extra-flag condition above, so exactly one of the two
        // happens: the flag bit, or the scrim set to BACKGROUND_APP without animation.
        if (!TransitionSmoothHelper.isIntercepted() || !isAnimating) {
            launcher.workspace.stateTransitionAnimation.setScrim(
                PropertySetter.NO_ANIM_PROPERTY_SETTER,
                LauncherState.BACKGROUND_APP,
                config
            )
        }
        // Runs the reverse of show: alpha from 0.5 to 1, scale from 0.95 to 1, depth to 0 and
        // scrim from 0 to 1.
        applyStateAnimation(show = false)
    }

    private companion object {
        val workspaceScaleProperty = LauncherAnimUtils.WORKSPACE_SCALE_PROPERTY_FACTORY.get(2)
        val hotseatScaleProperty = LauncherAnimUtils.HOTSEAT_SCALE_PROPERTY_FACTORY.get(2)
    }
}
