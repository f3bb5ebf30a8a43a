/*
 * Base for a single preference entry, bundling its key, value type, encryption type and backup
 * flag, with a helper to pair the entry with a value.
 */
package com.android.launcher3;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Pair;

/**
 * Possible items that use LauncherPrefs
 */
@StabilityInferred(parameters = 1)
public abstract class Item {
    public abstract com.android.launcher3.EncryptionType getEncryptionType();

    public final String getSharedPrefFile() {
        // The backup flag alone decides the file, so two items sharing a key but differing in
        // isBackedUp live in separate stores.
        return isBackedUp() ? "com.android.launcher3.prefs" : "com.android.launcher3.device.prefs";
    }

    public abstract String getSharedPrefKey();
    public abstract Class<?> getType();
    public abstract boolean isBackedUp();

    public final <T> Pair<Item, T> to(T value) {
        return new Pair<>(this, value);
    }
}
