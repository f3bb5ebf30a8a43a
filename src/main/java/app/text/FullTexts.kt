/*
 * Names the five PartsProvider default parts as insert and item keys. Each override only forwards
 * to its own default, so the values stay unchanged. Each getter recomputes its value on every
 * read.
 */
package app.text

abstract class FullTexts {
    companion object Full : PartsProvider {
        override fun firstPart(): String = super.firstPart()
        override fun secondPart(): String = super.secondPart()
        override fun thirdPart(): String = super.thirdPart()
        override fun fourthPart(): String = super.fourthPart()
        override fun fifthPart(): String = super.fifthPart()
        val insertItemsKey get() = firstPart()
        val insertPositionKey get() = secondPart()
        val itemIndexKey get() = thirdPart()
        val insertDataKey get() = fourthPart()
        val itemChangedKey get() = fifthPart()
    }
}
