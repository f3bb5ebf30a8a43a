// Stand-in for AOSP Launcher3 com.android.launcher3.util.ContentWriter: collects the column values of an item's favorites row.
package com.android.launcher3.util;

import android.content.ContentValues;

public class ContentWriter {

    private final ContentValues mValues;
    private Runnable mCommit;

    /** Writes into the given values. */
    public ContentWriter(ContentValues values) {
        mValues = values;
    }

    /** Writes into the given values; commit() runs the write. */
    public ContentWriter(ContentValues values, Runnable commit) {
        mValues = values;
        mCommit = commit;
    }

    public void commit() {
        if (mCommit != null) mCommit.run();
    }

    public ContentWriter put(String key, Integer value) {
        mValues.put(key, value);
        return this;
    }

    public ContentWriter put(String key, Long value) {
        mValues.put(key, value);
        return this;
    }

    public ContentWriter put(String key, String value) {
        mValues.put(key, value);
        return this;
    }
}
