/*
 * Abstract base type that declares nothing beyond a public no-argument constructor.
 */
package com.android.quickstep.logging;

public abstract class BaseChangeLogger {
    public BaseChangeLogger() {
    }
}
