package animation

/** Whether the suggested apps grow in with the search opening from home. */
object SuggestAnimFeature {
    fun isEnabled(): Boolean = true
}
