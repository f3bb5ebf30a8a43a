// Stand-in for AOSP Launcher3 com.android.launcher3.util.IntArray: a growable list of ints (page ids in order).
package com.android.launcher3.util;

import java.util.Arrays;

public class IntArray {

    private int[] mValues;
    private int mSize;

    public IntArray() {
        this(10);
    }

    public IntArray(int capacity) {
        mValues = new int[capacity];
    }

    public static IntArray wrap(int... values) {
        IntArray array = new IntArray(values.length);
        // Copies the values here, unlike Launcher3's IntArray, whose wrap uses the given array
        // itself.
        array.mValues = values.clone();
        array.mSize = values.length;
        return array;
    }

    public void add(int value) {
        if (mSize == mValues.length) {
            mValues = Arrays.copyOf(mValues, Math.max(10, mSize * 2));
        }
        mValues[mSize++] = value;
    }

    public int get(int index) {
        if (index >= mSize) throw new ArrayIndexOutOfBoundsException(index);
        return mValues[index];
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public int[] toArray() {
        return Arrays.copyOf(mValues, mSize);
    }
}
