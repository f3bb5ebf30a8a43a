// Stand-in for AOSP Launcher3 com.android.launcher3.folder.FolderNameInfos: the names suggested for a new folder, best first.
package com.android.launcher3.folder;

public class FolderNameInfos {

    private final CharSequence[] mLabels = new CharSequence[4];

    /** Puts the label at the index (0 is the primary suggestion). */
    public void setLabel(int index, CharSequence label) {
        if (index >= 0 && index < mLabels.length) mLabels[index] = label;
    }

    public CharSequence[] getLabels() {
        return mLabels;
    }

    public boolean hasPrimary() {
        return mLabels[0] != null && mLabels[0].length() > 0;
    }

    public boolean hasSuggestions() {
        for (CharSequence l : mLabels) {
            if (l != null && l.length() > 0) return true;
        }
        return false;
    }
}
