package scene

/**
 * The launcher's current scene, kept for the whole process: a step that passes through other
 * scenes reads it first and sets it back when it is done.
 */
class SceneManager private constructor() {

    var currentScene: Any? = null
        private set

    fun setCurrentScene(scene: Any?) {
        currentScene = scene
    }

    companion object {
        private val manager by lazy { SceneManager() }

        @JvmStatic
        fun getInstance(): SceneManager = manager
    }
}
