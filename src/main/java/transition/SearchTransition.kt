package transition

/** How the drawer search swaps with the app drawer. */
object SearchTransition {

    /** The drawer stays shown under the search while the enter transition fades it out. */
    fun shouldShowAllApps(): Boolean = true

    /** The search list stays up when the exit starts, so the exit transition can fade it out. */
    fun shouldKeepSearchShown(): Boolean = true
}
