/*
 * The transition phase: opening, or closing toward the drawer or toward home.
 */
package launcher.search.transition

sealed class TransitionState {
    sealed class Closing : TransitionState() {
        object ClosingToDrawer : Closing()
        object ClosingToHome : Closing()
    }

    object Opening : TransitionState()
}
