package com.android.launcher3.util;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class IntSparseArrayMap<E> extends SparseArray<E> implements Iterable<E> {
    @Override // android.util.SparseArray
    public IntSparseArrayMap<E> clone() {
        // The unchecked cast holds because Object.clone keeps the runtime class.
        return (IntSparseArrayMap) super.clone();
    }

    public boolean containsKey(int i) {
        return indexOfKey(i) >= 0;
    }

    @Override // java.lang.Iterable
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    public Stream<E> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    /**
     * Walks values by index in ascending key order. size() is re-read on every hasNext(), so
     * changing the map mid-iteration can skip or repeat values.
     */
    class ValueIterator implements Iterator<E> {
        private int mNextIndex = 0;

        ValueIterator() {
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.mNextIndex < IntSparseArrayMap.this.size();
        }

        @Override // java.util.Iterator
        public E next() {
            int i = this.mNextIndex;
            this.mNextIndex = i + 1;
            return IntSparseArrayMap.this.valueAt(i);
        }

        /**
         * Values must be removed through the map itself.
         */
        @Override // java.util.Iterator
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
