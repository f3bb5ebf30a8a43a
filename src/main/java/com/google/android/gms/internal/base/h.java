/*
 * Exposes the PendingIntent mutability flag as a constant assigned in a static initializer.
 */
package com.google.android.gms.internal.base;

public abstract class h {
    // Value of PendingIntent.FLAG_MUTABLE.
    public static final int a;

    static {
        a = 33554432;
    }
}
