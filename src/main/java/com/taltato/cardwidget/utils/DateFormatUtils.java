/*
 * Singleton helper that scans a date-format pattern for a designator character while treating text
 * between single quotes as literal, so that hasSeconds reports whether the pattern includes
 * seconds.
 */
package com.taltato.cardwidget.utils;

public final class DateFormatUtils {

    public static final DateFormatUtils INSTANCE = new DateFormatUtils();

    private static final char QUOTE = '\'';

    private DateFormatUtils() {
    }

    // Checks whether the designator appears outside of quoted text in the pattern.
    private final boolean hasDesignator(CharSequence charSequence, char designator) {
        if (charSequence == null) {
            return false;
        }
        int length = charSequence.length();
        boolean inQuote = false;
        for (int i = 0; i < length; i++) {
            char ch = charSequence.charAt(i);
            if (ch == QUOTE) {
                // Each quote toggles literal mode: "mm:ss" returns true, but "mm 'secs'" returns
                // false. A doubled quote toggles twice and leaves the mode unchanged.
                inQuote = !inQuote;
            } else if (!inQuote && ch == designator) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasSeconds(CharSequence charSequence) {
        return hasDesignator(charSequence, 's');
    }
}
