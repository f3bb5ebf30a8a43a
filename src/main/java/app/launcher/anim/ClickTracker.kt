package app.launcher.anim

/**
 * Follows a tap on a launcher item from the touch down to the app launch it starts: a touch down
 * clears the handled flag, and the item's click handler sets it.
 */
object ClickTracker {

    @Volatile
    private var clickHandled = false

    /** The app whose icon is watched for a touch (the app a recents animation goes back to). */
    @JvmField
    val tracker = IconTracker()

    @JvmStatic
    fun setClickHandled(handled: Boolean) {
        clickHandled = handled
    }

    /** A touch down (on the dock search bar) starts a new click: the handled flag is cleared. */
    @JvmStatic
    fun onTouchDown() {
        clickHandled = false
    }

    /** A new touch down (on a card) ends the tracking of the last click at once. */
    @JvmStatic
    fun finish() {
        clickHandled = false
    }

    /** Ends the tracking of the last click once the work the click posted has run. */
    @JvmStatic
    fun requestFinish() {
        android.os.Handler(android.os.Looper.getMainLooper()).post { finish() }
    }

    @JvmStatic
    val instance: ClickTracker
        get() = this

    private var clickedView: java.lang.ref.WeakReference<android.view.View>? = null
    private var launchAnimation: android.animation.AnimatorSet? = null
    private var launchWindowAnim: com.android.quickstep.util.RectFSpringAnim? = null
    private var launchResult: com.android.launcher3.LauncherAnimationRunner.AnimationResult? = null

    /** The view whose click started the last launch, while it is alive. */
    fun lastClickedView(): android.view.View? = clickedView?.get()

    fun updateClickedView(view: android.view.View?) {
        clickedView = view?.let { java.lang.ref.WeakReference(it) }
    }

    /** The animations of the launch running now (its set and window spring). */
    fun trackOpenAnimation(anim: android.animation.AnimatorSet, windowAnim: com.android.quickstep.util.RectFSpringAnim) {
        launchAnimation = anim
        launchWindowAnim = windowAnim
    }

    fun trackLaunchAnimation(anim: android.animation.AnimatorSet, result: com.android.launcher3.LauncherAnimationRunner.AnimationResult) {
        launchAnimation = anim
        launchResult = result
    }

    /** The window targets of a launch are released at its end unless an icon is watched to reverse into it. */
    fun shouldReleaseTargets(): Boolean = tracker.trackedPackageName() == null

    /** Refuses the launcher's touches while forbidden; the drag layer asks it before each touch. */
    @JvmField
    val touchGuard = TouchGuard()

    class TouchGuard {
        @Volatile
        private var forbidden = false

        fun setForbidden(forbidden: Boolean) {
            this.forbidden = forbidden
        }

        fun isForbidden(): Boolean = forbidden
    }
}

/** Watches the icons of one app: whether one was touched since the app became watched. */
class IconTracker {
    @Volatile
    private var packageName: String? = null

    @Volatile
    var touched = false
        private set

    fun track(packageName: String?) {
        this.packageName = packageName
        touched = false
    }

    fun trackedPackageName(): String? = packageName

    fun onTrackedIconTouched() {
        touched = true
    }
}
