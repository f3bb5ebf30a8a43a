/*
 * Base for LRU caches capped at 10, counted per entry unless sizeOf is overridden.
 */
package com.google.android.gms.internal.base;

import androidx.collection.LruCache;

public abstract class e_2 extends LruCache {
    protected e_2() {
        super(10);
    }
}
