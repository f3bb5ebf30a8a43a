/*
 * Reports true unconditionally, so callers of a() always take their first branch.
 */
package com.google.android.gms.internal.base;

abstract class f {
    static boolean a() {
        return true;
    }
}
