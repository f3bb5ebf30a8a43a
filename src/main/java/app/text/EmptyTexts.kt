/*
 * typeKey returns the TextProvider default secondText, reached through the overridden firstText.
 */
package app.text

abstract class EmptyTexts {
    companion object Empty : TextProvider {
        override fun firstText(): String = super.secondText()
        override fun secondText(): String = super.fourthText()
        fun typeKey(): String = firstText()
    }
}
