/*
 * Uses OverlayCallbackImpl as its default overlay, which links the launcher to the overlay client.
 */
package com.android.searchlauncher;

import com.android.launcher3.uioverrides.QuickstepLauncher;

import overlay.OverlayCallbacks;

/**
 * Launcher with search
 */
public class SearchLauncher extends QuickstepLauncher {

    @Override
    protected OverlayCallbacks getDefaultOverlay() {
        return new OverlayCallbackImpl(this);
    }

}
