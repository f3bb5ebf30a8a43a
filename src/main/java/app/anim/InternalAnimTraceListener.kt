/*
 * Wraps an internal animation in trace sections, taking a SceneTracker token (acquired with
 * argument 4) when it starts and releasing it when it ends.
 */
package app.anim

import android.animation.Animator
import android.os.Trace
import app.launcher.folder.SceneToken
import app.launcher.folder.SceneTracker
import launcher.search.transition.NTUIAnimatorListener

class InternalAnimTraceListener : NTUIAnimatorListener() {

    /**
     * Holds the token from onStart until onEnd releases it.
     */
    private var token: SceneToken? = null

    override fun onStart(animation: Animator) {
        Trace.beginSection("internalAnimStart")
        token = SceneTracker.getInstance().acquireToken(4)
        Trace.endSection()
    }

    override fun onEnd(animation: Animator, isReverse: Boolean) {
        Trace.beginSection("internalAnimEnd.$isReverse")
        SceneTracker.getInstance().releaseToken(token)
        Trace.endSection()
    }
}
