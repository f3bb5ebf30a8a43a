// Stand-in for AOSP Launcher3 com.android.launcher3.util.IntSet: a sorted set of ints (page ids).
package com.android.launcher3.util;

import java.util.Arrays;

public class IntSet {

    private IntArray mArray = new IntArray();

    public static IntSet wrap(int... values) {
        IntSet set = new IntSet();
        for (int v : values) set.add(v);
        return set;
    }

    public void add(int value) {
        int[] values = mArray.toArray();
        int index = Arrays.binarySearch(values, value);
        if (index >= 0) return;
        int at = -index - 1;
        int[] out = new int[values.length + 1];
        System.arraycopy(values, 0, out, 0, at);
        out[at] = value;
        System.arraycopy(values, at, out, at + 1, values.length - at);
        mArray = IntArray.wrap(out);
    }

    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    /** The values in ascending order. */
    public IntArray getArray() {
        return mArray;
    }
}
