/*
 * Wraps an app-start animation in trace sections: on start it takes a boost token from the shared
 * SceneTracker and pauses the context's expensive view updates, and on end it releases that token
 * and resumes them. Without a context, only the token is handled.
 */
package app.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Trace
import app.launcher.folder.SceneToken
import app.launcher.folder.SceneTracker
import com.android.launcher3.views.ActivityContext
import launcher.search.transition.NTUIAnimatorListener

/**
 * Holds a boost token and pauses expensive view updates
 * while an app start animation runs.
 */
class AppStartBoostListener(private val context: ActivityContext? = null) : NTUIAnimatorListener() {
    private val tag = "NtAppStartBoostListenerAdapter"

    companion object {
        private val sharedAnimator = ValueAnimator()
        fun getAnimator() = sharedAnimator
    }

    /**
     * Set in onStart and read in onEnd, so onStart must run first for the right token to be
     * released.
     */
    private var boostToken: SceneToken? = null

    override fun onStart(animation: Animator) {
        Trace.beginSection("appStartBoostStart")
        boostToken = SceneTracker.getInstance().acquireBoostToken()
        context?.pauseExpensiveViewUpdates()
        Trace.endSection()
    }

    override fun onEnd(animation: Animator, isReverse: Boolean) {
        Trace.beginSection("appStartBoostEnd.$isReverse")
        SceneTracker.getInstance().releaseToken(boostToken)
        context?.resumeExpensiveViewUpdates()
        Trace.endSection()
    }
}
