package app.search5

import java.text.Collator

/**
 * Where a word starts inside a title (by the Unicode character types around a position) and
 * whether a query matches a part of the title (case- and accent-insensitive).
 */
class BreakRules private constructor(private val collator: Collator) {

    /** [current] is the type at the position, [prefix] the one before (0 at the start), [next] the one after. */
    fun isBreakpoint(current: Int, prefix: Int, next: Int): Boolean {
        when (prefix) {
            Character.UNASSIGNED.toInt(),
            Character.SPACE_SEPARATOR.toInt(),
            Character.LINE_SEPARATOR.toInt(),
            Character.PARAGRAPH_SEPARATOR.toInt() -> return true
        }
        return when (current) {
            // "YouTube": T starts a word; "ABCnews": the last capital before lower case starts one
            Character.UPPERCASE_LETTER.toInt() ->
                prefix != Character.UPPERCASE_LETTER.toInt() ||
                        (next != 0 && next != Character.UPPERCASE_LETTER.toInt() && isLetter(next))
            Character.TITLECASE_LETTER.toInt() -> prefix != Character.UPPERCASE_LETTER.toInt()
            Character.LOWERCASE_LETTER.toInt() -> !isLetter(prefix)
            Character.DECIMAL_DIGIT_NUMBER.toInt(),
            Character.LETTER_NUMBER.toInt(),
            Character.OTHER_NUMBER.toInt() -> !isNumber(prefix)
            Character.MATH_SYMBOL.toInt(),
            Character.CURRENCY_SYMBOL.toInt(),
            Character.OTHER_PUNCTUATION.toInt(),
            Character.DASH_PUNCTUATION.toInt() -> true
            else -> !isLetter(prefix) && !isNumber(prefix) && isLetter(current)
        }
    }

    fun isMatch(query: String, target: String): Boolean = collator.compare(query, target) == 0

    private fun isLetter(type: Int) = type in Character.UPPERCASE_LETTER.toInt()..Character.OTHER_LETTER.toInt()

    private fun isNumber(type: Int) = type == Character.DECIMAL_DIGIT_NUMBER.toInt() ||
            type == Character.LETTER_NUMBER.toInt() || type == Character.OTHER_NUMBER.toInt()

    companion object {
        fun default(): BreakRules =
            BreakRules(Collator.getInstance().apply { strength = Collator.PRIMARY })
    }
}

/** Indexes of the characters that end a word: the next character starts a new one. */
fun getListOfBreakpoints(str: String, rules: BreakRules): List<Int> {
    val result = ArrayList<Int>()
    val length = str.length
    if (length <= 1) return result
    var prev = Character.getType(str.codePointAt(0))
    var current = Character.getType(str.codePointAt(1))
    for (i in 1 until length) {
        val next = if (i + 1 < length) Character.getType(str.codePointAt(i + 1)) else 0
        if (rules.isBreakpoint(current, prev, next)) {
            result.add(i - 1)
        }
        prev = current
        current = next
    }
    return result
}

/** True when the text holds Chinese, Japanese or Korean script. */
fun String.isCjk(): Boolean = codePoints().anyMatch { cp ->
    when (Character.UnicodeScript.of(cp)) {
        Character.UnicodeScript.HAN,
        Character.UnicodeScript.HIRAGANA,
        Character.UnicodeScript.KATAKANA,
        Character.UnicodeScript.HANGUL -> true
        else -> false
    }
}
