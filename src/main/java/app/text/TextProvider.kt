package app.text

/**
 * Key names of the card layout JSON. The holders in this package (EmptyTexts, SingleTexts, ...)
 * hand these defaults out under their own positions.
 */
interface TextProvider {
    /** The view id key. */
    fun firstText(): String = "id"

    /** The type key (action, layout manager and pending-info types). */
    fun secondText(): String = "type"

    /** The value key. */
    fun thirdText(): String = "value"

    /** The reserved key, which the simulated views skip. */
    fun fourthText(): String = "reserved"
}
