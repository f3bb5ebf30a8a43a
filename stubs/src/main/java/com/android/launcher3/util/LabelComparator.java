// Stand-in for AOSP Launcher3 com.android.launcher3.util.LabelComparator: orders labels by the locale's collation, labels that start with a letter first.
package com.android.launcher3.util;

import java.text.Collator;
import java.util.Comparator;

public class LabelComparator implements Comparator<String> {

    private final Collator mCollator = Collator.getInstance();

    @Override
    public int compare(String titleA, String titleB) {
        boolean aStartsWithLetter = titleA.length() > 0 && Character.isLetterOrDigit(titleA.codePointAt(0));
        boolean bStartsWithLetter = titleB.length() > 0 && Character.isLetterOrDigit(titleB.codePointAt(0));
        if (aStartsWithLetter && !bStartsWithLetter) return -1;
        if (!aStartsWithLetter && bStartsWithLetter) return 1;
        return mCollator.compare(titleA, titleB);
    }
}
