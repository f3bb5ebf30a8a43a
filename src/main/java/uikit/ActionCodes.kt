/*
 * Hands out fixed integer codes from the companion object. Each code is an offset from a counter
 * that is still zero when the fields initialize, so the values run from 0 through 17 with no gaps
 * or repeats.
 */
package uikit

/**
 * Defines sequential integer codes.
 */
abstract class ActionCodes {
    companion object {
        private var codeCounter: Int = 0

        private val codeTwelve: Int = codeCounter + 12
        val codeFifteen: Int = codeCounter + 15
        val codeThirteen: Int = codeCounter + 13
        private val codeFourteen: Int = codeCounter + 14
        val codeFive: Int = codeCounter + 5
        val codeSixteen: Int = codeCounter + 16
        private val codeTen: Int = codeCounter + 10
        private val codeOne: Int = codeCounter
        private val codeAfterOne: Int = codeCounter + 1
        private val codeSeventeen: Int = codeCounter + 17
        val codeSeven: Int = codeCounter + 7
        private val codeSix: Int = codeCounter + 6
        private val codeNine: Int = codeCounter + 9
        val codeEight: Int = codeCounter + 8
        private val codeTwo: Int = codeCounter + 2
        private val codeThree: Int = codeCounter + 3
        val codeEleven: Int = codeCounter + 11
        private val codeFour: Int = codeCounter + 4

        /**
         * Runs after every field initializer above, so no code shifts; it only leaves the counter
         * at 18, one past the highest code.
         */
        init {
            codeCounter = codeOne + 18
        }
    }
}
