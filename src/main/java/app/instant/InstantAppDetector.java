/*
 * Reports whether the app runs as an instant app and caches the answer per application context.
 * The method is synchronized, so the two static cache fields are read and written together under
 * the class lock.
 */
package app.instant;

import android.content.Context;

import m3.h;

public abstract class InstantAppDetector {

    private static Context cachedContext;
    private static Boolean cachedIsInstantApp;

    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache is recomputed when nothing is cached yet or a different application context is
        // passed; comparing the contexts by reference means any other context object also triggers
        // a fresh lookup.
        if (cachedContext == null || cachedIsInstantApp == null || cachedContext != applicationContext) {
            cachedIsInstantApp = null;
            if (h.f()) {
                cachedIsInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedIsInstantApp = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    cachedIsInstantApp = Boolean.FALSE;
                }
            }
            cachedContext = applicationContext;
        }
        // Both branches assign a non-null Boolean before this line, so unboxing here cannot hit
        // null.
        return cachedIsInstantApp;
    }
}
