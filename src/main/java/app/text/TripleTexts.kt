/*
 * Shifts TextProvider defaults by one: viewIdKey gives the default firstText, callbackParamsKey
 * the default thirdText and methodParamsKey the default fourthText.
 */
package app.text

abstract class TripleTexts {
    companion object Triple : TextProvider {
        override fun firstText(): String = super.firstText()
        override fun secondText(): String = super.thirdText()
        override fun thirdText(): String = super.fourthText()
        fun viewIdKey(): String = firstText()
        fun callbackParamsKey(): String = secondText()
        fun methodParamsKey(): String = thirdText()
    }
}
