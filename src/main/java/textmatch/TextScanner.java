package textmatch;

/**
 * Character scanning helpers for text parsing.
 */
public abstract class TextScanner {

    /** Advance forward while chars equal [ch]; returns the first other index, or [len]. */
    public static int skipCharForward(char ch, CharSequence s, int start, int len) {
        // Example: ch 'a', s "aab", start 0 and len 3 returns 2. If every char from start matches,
        // the result is len.
        int i = start;
        while (i < len) {
            if (s.charAt(i) != ch) return i;
            i++;
        }
        return len;
    }

    /** Rewind backward down to [len] while chars equal [ch]; returns the first other index, or [len] - 1. */
    public static int skipCharBackward(char ch, CharSequence s, int start, int len) {
        // Here len is the lowest index examined, not a length. Example: ch 'a', s "baa", start 2
        // and len 0 returns 0. If every char matches, the result is len - 1.
        int i = start;
        while (i >= len) {
            if (s.charAt(i) != ch) return i;
            i--;
        }
        return len - 1;
    }

    /** Advance forward past all {@code [ \t]} (SPACE or TAB). */
    public static int skipSpacesForward(CharSequence s, int start, int len) {
        int i = start;
        while (i < len) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t') return i;
            i++;
        }
        return len;
    }

    /** Rewind backward past all {@code [ \t]}. */
    public static int skipSpacesBackward(CharSequence s, int start, int len) {
        // len is a lower bound. The result is len - 1 when every char from start down to len is a
        // space or tab.
        int i = start;
        while (i >= len) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t') return i;
            i--;
        }
        return len - 1;
    }

    /**
     * Scan forward for [ch] starting at index [start]. Returns the first
     * matching index, or -1 if not found before end of [s].
     */
    public static int indexOfChar(char ch, CharSequence s, int start) {
        // A start at or past the end returns -1. A negative start throws from charAt.
        int i = start;
        int len = s.length();
        while (i < len) {
            if (s.charAt(i) == ch) return i;
            i++;
        }
        return -1;
    }

    /**
     * Scan forward for a line break character (LF or CR) from
     * [start]. Returns the first matching index, or -1 if not found.
     */
    public static int indexOfLineBreak(CharSequence s, int start) {
        // The first of CR or LF is returned, so for a CRLF pair the result points at the CR.
        int i = start;
        int len = s.length();
        while (i < len) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r') return i;
            i++;
        }
        return -1;
    }

    /**
     * {@code true} if the sequence contains at least one character
     * other than SPACE.
     */
    public static boolean containsNonSpace(CharSequence s) {
        // Only SPACE is skipped, so a string holding just a tab counts as non-space. An empty
        // string returns false.
        int i = skipCharForward(' ', s, 0, s.length());
        return i != s.length();
    }

    /**
     * {@code true} if the sequence is empty or contains only spaces and
     * tabs.
     */
    public static boolean isAllSpace(CharSequence s) {
        // Spaces and tabs are skipped; an empty string returns true.
        int i = skipSpacesForward(s, 0, s.length());
        return i == s.length();
    }

    /** {@code true} if the code point at [i] is a Unicode letter. */
    public static boolean isLetterAt(CharSequence s, int i) {
        // A surrogate pair at i is read as one code point. An index at or past the end throws.
        int cp = Character.codePointAt(s, i);
        return Character.isLetter(cp);
    }

    /** {@code true} if [cp] is a punctuation or symbol codepoint. */
    public static boolean isPunctuationOrSymbol(int cp) {
        switch (Character.getType(cp)) {
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.CONNECTOR_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
                return true;
            default:
                break;
        }
        // These ASCII symbols are also accepted explicitly, whatever their general category.
        switch (cp) {
            case '$':
            case '+':
            case '<':
            case '=':
            case '>':
            case '^':
            case '`':
            case '|':
            case '~':
                return true;
            default:
                return false;
        }
    }

    /**
     * {@code true} if the char at [index] is a SPACE or TAB.
     */
    public static boolean isSpaceOrTabAt(CharSequence text, int index) {
        // An index at or past the end returns false rather than throwing; a negative index throws
        // from charAt.
        if (index < text.length()) {
            char ch = text.charAt(index);
            if (ch == '\t' || ch == ' ') {
                return true;
            }
        }
        return false;
    }

    /**
     * Whitespace predicate: TAB, LF, FF, CR, SPACE or any Unicode space
     * separator.
     */
    public static boolean isWhitespace(int cp) {
        // The codes are TAB, LF, FF, CR and SPACE. Vertical tab (11) is not among them.
        switch (cp) {
            case 9:
            case 10:
            case 12:
            case 13:
            case 32:
                return true;
            default:
                return Character.getType(cp) == Character.SPACE_SEPARATOR;
        }
    }
}
