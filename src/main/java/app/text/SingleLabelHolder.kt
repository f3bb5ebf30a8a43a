/*
 * getInfoTypeKey returns the TextProvider default secondText through the overridden firstText.
 */
package app.text

abstract class SingleLabelHolder {
    companion object SingleLabel : TextProvider {
        override fun firstText(): String = super.secondText()
        fun getInfoTypeKey(): String = firstText()
    }
}
