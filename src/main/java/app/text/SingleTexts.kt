/*
 * typeKey is computed on each read and returns the TextProvider default secondText through
 * firstText.
 */
package app.text

abstract class SingleTexts {
    companion object Single : TextProvider {
        override fun firstText(): String = super.secondText()
        val typeKey: String get() = firstText()
    }
}
