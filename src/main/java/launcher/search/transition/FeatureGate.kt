package launcher.search.transition

/** Which parts of the drawer search transition play. */
object FeatureGate {

    /** The drawer fades and slides as the search opens and closes. */
    fun isContainerAnimationEnabled(): Boolean = true

    /** The search list fades in and out. */
    fun isSearchListFadeEnabled(): Boolean = true
}
