/*
 * Exposes key strings by remapping TextProvider defaults: reservedKey gives the default
 * fourthText, and viewIdKey gives the unmodified default firstText.
 */
package app.text

abstract class DoubleTexts {
    companion object Double : TextProvider {
        override fun firstText(): String = super.secondText()
        override fun secondText(): String = super.fourthText()
        fun reservedKey(): String = secondText()
        fun viewIdKey(): String = super.firstText()
    }
}
