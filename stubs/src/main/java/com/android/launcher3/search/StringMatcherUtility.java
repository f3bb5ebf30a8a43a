// Stand-in for AOSP Launcher3 com.android.launcher3.search.StringMatcherUtility: matches a query against the starts of the words of a title.
package com.android.launcher3.search;

import java.text.Collator;

public class StringMatcherUtility {

    /** The query matches the start of a word of target. */
    public static boolean matches(String query, String target, StringMatcher matcher) {
        return matchWithIndex(query, target, matcher) >= 0;
    }

    /**
     * This launcher's addition: where in target the first word starting with query begins, or -1.
     * Queries of ideographs (no word breaks) match anywhere in target.
     */
    public static int matchWithIndex(String query, String target, StringMatcher matcher) {
        int queryLength = query.length();
        int targetLength = target.length();
        if (targetLength < queryLength || queryLength <= 0) {
            return -1;
        }
        if (requestSimpleFuzzySearch(query)) {
            return target.toLowerCase().indexOf(query.toLowerCase());
        }
        int lastType;
        int thisType = Character.UNASSIGNED;
        int nextType = Character.getType(target.codePointAt(0));
        int end = targetLength - queryLength;
        for (int i = 0; i <= end; i++) {
            lastType = thisType;
            thisType = nextType;
            nextType = i < (targetLength - 1)
                    ? Character.getType(target.codePointAt(i + 1)) : Character.UNASSIGNED;
            if (matcher.isBreak(thisType, lastType, nextType)
                    && matcher.matches(query, target.substring(i, i + queryLength))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean requestSimpleFuzzySearch(String s) {
        for (int i = 0; i < s.length(); ) {
            int codepoint = s.codePointAt(i);
            i += Character.charCount(codepoint);
            Character.UnicodeScript script = Character.UnicodeScript.of(codepoint);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA) {
                return true;
            }
        }
        return false;
    }

    /** Compares ignoring case and accents, and tells where words start. */
    public static class StringMatcher {

        private static final char MAX_UNICODE = '\uFFFF';

        private final Collator mCollator;

        public StringMatcher() {
            mCollator = Collator.getInstance();
            mCollator.setStrength(Collator.PRIMARY);
            mCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        }

        /** query equals target, or target starts with query. */
        public boolean matches(String query, String target) {
            switch (Integer.signum(mCollator.compare(query, target))) {
                case 0:
                    return true;
                case -1:
                    // target is after query: it starts with query when it is before query + MAX
                    return mCollator.compare(query + MAX_UNICODE, target) > -1;
                default:
                    return false;
            }
        }

        /** A word starts at a character of thisType after one of prevType. */
        public boolean isBreak(int thisType, int prevType, int nextType) {
            switch (prevType) {
                case Character.UNASSIGNED:
                case Character.SPACE_SEPARATOR:
                case Character.LINE_SEPARATOR:
                case Character.PARAGRAPH_SEPARATOR:
                    return true;
            }
            switch (thisType) {
                case Character.UPPERCASE_LETTER:
                    if (nextType == Character.UPPERCASE_LETTER) {
                        return true;
                    }
                    // fall through: an upper case letter starts a word after a non-upper one
                case Character.TITLECASE_LETTER:
                    return prevType != Character.UPPERCASE_LETTER;
                case Character.LOWERCASE_LETTER:
                    return prevType > Character.OTHER_LETTER || prevType <= Character.UNASSIGNED;
                case Character.DECIMAL_DIGIT_NUMBER:
                case Character.LETTER_NUMBER:
                case Character.OTHER_NUMBER:
                    return !(prevType == Character.DECIMAL_DIGIT_NUMBER
                            || prevType == Character.LETTER_NUMBER
                            || prevType == Character.OTHER_NUMBER);
                case Character.MATH_SYMBOL:
                case Character.CURRENCY_SYMBOL:
                case Character.OTHER_PUNCTUATION:
                case Character.DASH_PUNCTUATION:
                    return prevType != Character.MATH_SYMBOL
                            && prevType != Character.CURRENCY_SYMBOL
                            && prevType != Character.OTHER_PUNCTUATION
                            && prevType != Character.DASH_PUNCTUATION;
                case Character.OTHER_LETTER:
                    return true;
                default:
                    return false;
            }
        }
    }
}
