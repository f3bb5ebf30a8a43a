/*
 * itemIndexKey returns the PartsProvider default thirdPart and setItemChangedKey returns the
 * default fifthPart, through the overridden first and second parts.
 */
package app.text

abstract class PartsTextHolder {
    companion object PartsText : PartsProvider {
        override fun firstPart(): String = super.thirdPart()
        override fun secondPart(): String = super.fifthPart()
        fun itemIndexKey(): String = firstPart()
        fun setItemChangedKey(): String = secondPart()
    }
}
