/*
 * Holds only a private log tag; it declares no methods.
 */
package com.android.quickstep.card;

public final class LauncherCardInteractionHandlerKt {
    private static final String TAG = "CardInteractionHandler";
}
