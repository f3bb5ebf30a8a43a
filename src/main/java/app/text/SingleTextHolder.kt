/*
 * layoutTypeKey returns the TextProvider default secondText through the overridden firstText.
 */
package app.text

abstract class SingleTextHolder {
    companion object SingleText : TextProvider {
        override fun firstText(): String = super.secondText()
        fun layoutTypeKey(): String = firstText()
    }
}
