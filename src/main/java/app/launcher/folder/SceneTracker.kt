package app.launcher.folder

/**
 * Hands out scene tokens of the process's one SceneBoost: a token is held while an animation
 * runs and released at its end.
 */
class SceneTracker private constructor(private val boost: SceneBoost) {

    fun acquireToken(sceneId: Int): SceneToken = boost.beginToken(sceneId)

    /** The app-transition boost; null while data loading holds its own boost. */
    fun acquireBoostToken(): SceneToken? = boost.tryBoostAppTransition()

    fun releaseToken(token: SceneToken?) = boost.endToken(token)

    companion object {
        private val tracker by lazy { SceneTracker(SceneBoostManager.getInstance()) }

        @JvmStatic
        fun getInstance(): SceneTracker = tracker
    }
}

/** Holds the process's one SceneBoost. */
object SceneBoostManager {
    private val boost by lazy { SceneBoost() }

    @JvmStatic
    fun getInstance(): SceneBoost = boost
}
