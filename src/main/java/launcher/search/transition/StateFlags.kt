/*
 * An immutable bit mask; hasFlag is true when any bit of its argument is set, so a zero argument
 * always gives false.
 */
package launcher.search.transition

open class StateFlags(private val flags: Int) {
    fun hasFlag(flag: Int): Boolean {
        return (flags and flag) != 0
    }

    companion object {
        val fullFlags = StateFlags(8 or 4 or 16)
        val homeFlags = StateFlags(2 or 1 or 0)
        val drawerFlags = StateFlags(1 or 8 or 0)
        val searchFlags = StateFlags(8 or 0)
    }
}
