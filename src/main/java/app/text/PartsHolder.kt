/*
 * Remaps PartsProvider defaults so that positionKey returns the default thirdPart and
 * itemChangedKey returns the default fifthPart.
 */
package app.text

abstract class PartsHolder {
    companion object Parts : PartsProvider {
        override fun firstPart(): String = super.thirdPart()
        override fun secondPart(): String = super.fifthPart()
        fun positionKey(): String = firstPart()
        fun itemChangedKey(): String = secondPart()
    }
}
