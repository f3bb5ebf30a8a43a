// Stand-in for AOSP Launcher3 com.android.launcher3.compat.AlphabeticIndexCompat: the fast-scroller section of a label.
package com.android.launcher3.compat;

import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;

import java.util.Locale;

public class AlphabeticIndexCompat {

    private static final String MID_DOT = "\u2219";

    private final String mDefaultMiscLabel;
    private final AlphabeticIndex.ImmutableIndex mBaseIndex;

    public AlphabeticIndexCompat(LocaleList locales) {
        int localeCount = locales.size();
        Locale primaryLocale = localeCount == 0 ? Locale.ENGLISH : locales.get(0);
        AlphabeticIndex indexBuilder = new AlphabeticIndex(primaryLocale);
        for (int i = 1; i < localeCount; i++) {
            indexBuilder.addLabels(locales.get(i));
        }
        indexBuilder.addLabels(Locale.ENGLISH);
        mBaseIndex = indexBuilder.buildImmutableIndex();
        mDefaultMiscLabel = primaryLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())
                ? "\u4ed6" : MID_DOT;
    }

    /** The section name of the label: its index bucket, or its first letter when no bucket fits. */
    public String computeSectionName(CharSequence cs) {
        // String.trim drops only characters up to U+0020; Launcher3 trims with Utilities.trim,
        // which also drops Unicode space characters.
        String s = cs.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        String sectionName = mBaseIndex.getBucket(mBaseIndex.getBucketIndex(s)).getLabel();
        if (sectionName.trim().isEmpty() && s.length() > 0) {
            int c = s.codePointAt(0);
            boolean startsWithDigit = Character.isDigit(c);
            if (startsWithDigit) {
                return "#";
            }
            boolean startsWithLetter = Character.isLetter(c);
            if (startsWithLetter) {
                return mDefaultMiscLabel;
            }
            return MID_DOT;
        }
        return sectionName;
    }
}
