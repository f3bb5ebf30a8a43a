/*
 * Connects the launcher to an OverlayClient. It forwards lifecycle calls (start, pause, end,
 * destroy, attach, detach) and touch gestures to the client, and passes the client's scroll
 * progress back to the listener given through setScrollListener. When the shown state changes, it
 * installs or removes itself as the launcher overlay. The client's config follows the
 * "pref_enable_minus_one" preference through a weakly held proxy listener, which is unregistered
 * in onOverlayEnd.
 */
package com.android.searchlauncher;

import android.content.SharedPreferences;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherPrefs;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;

import app.binder.Logger;
import overlay.OverlayCallbacks;
import overlayclient.OverlayClient;
import overlayclient.OverlayClientCallbacks;

/**
 * Implementation of OverlayCallbacks interface which is used to
 * control the overlay on workspace
 */
public class OverlayCallbackImpl implements
        OverlayCallbacks.OverlayGestureController,
        OverlayClientCallbacks,
        OverlayCallbacks,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private final Launcher launcher;
    private final OverlayClient overlayController;
    /**
     * Null until setScrollListener is called. Until then onOverlayScrollChanged drops the
     * progress.
     */
    private OverlayCallbacks.OverlayScrollListener callback;
    private final WeakPreferenceListener prefListener;
    /**
     * Tracks the last shown state so that setLauncherOverlay runs only when the state changes.
     */
    private boolean overlayShown = false;
    private final String tag = "OverlayCallbackImpl";

    public OverlayCallbackImpl(Launcher launcher) {
        SharedPreferences prefs = LauncherPrefs.getPrefs(launcher);
        this.launcher = launcher;
        // Passing this as the client callbacks lets the client report scroll progress back through
        // onOverlayScrollChanged.
        this.overlayController = new OverlayClient(launcher, this, createOverlayConfig(prefs));
        // The preference store holds only this proxy, which keeps a weak reference to the
        // instance.
        this.prefListener = new WeakPreferenceListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    private OverlayClient.Config createOverlayConfig(SharedPreferences prefs) {
        // Defaults to true when the preference has never been written.
        boolean enableMinusOne = prefs.getBoolean("pref_enable_minus_one", true);
        return new OverlayClient.Config(enableMinusOne, true, true);
    }

    @Override
    public void onOverlayShown() {
        overlayController.show();
    }

    @Override
    public void setOverlayShown(boolean shown, boolean skipAnim) {
        if (shown != this.overlayShown) {
            this.overlayShown = shown;
            // Shown installs this object as the launcher overlay, and hidden clears it with null.
            launcher.setLauncherOverlay(shown ? this : null);
        }
    }

    @Override
    public void dump(String prefix, PrintWriter w) {
        overlayController.dump(prefix, w);
    }

    @Override
    public void onTouchMove(float x, boolean showSqueeze) {
        overlayController.onScroll(x);
    }

    @Override
    public void onOverlayHidden() {
        overlayController.hide();
    }

    @Override
    public void setScrollListener(OverlayCallbacks.OverlayScrollListener listener) {
        this.callback = listener;
    }

    @Override
    public void setOverlayActive(boolean isActive) {
        overlayController.setActive(isActive);
    }

    @Override
    public void onTouchEnd() {
        Logger.e(tag, "onScrollInteractionEnd");
        // Touches arrive as beginTouch, then onScroll for each move, then endTouch.
        overlayController.endTouch();
    }

    @Override
    public void onOverlayEnd() {
        overlayController.end();
        // After this call, preference changes no longer rebuild the client config.
        launcher.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public void onOverlayStart() {
        overlayController.start();
    }

    @Override
    public void setOverlayProgress(int progress) {
        overlayController.setProgress(progress);
    }

    @Override
    public void onOverlayPause() {
        overlayController.pause();
    }

    @Override
    public void onTouchStart() {
        Logger.e(tag, "onScrollInteractionBegin");
        overlayController.beginTouch();
    }

    @Override
    public void onAttachedToWindow() {
        overlayController.attach();
    }

    @Override
    public void onDetachedFromWindow() {
        overlayController.detach();
    }

    @Override
    public void onOverlayScrollChanged(float progress) {
        if (callback != null) {
            callback.onOverlayScrollChanged(progress);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the minus-one key triggers a rebuild, and the new config is read from the whole
        // preference set.
        if ("pref_enable_minus_one".equals(key)) {
            overlayController.updateConfig(createOverlayConfig(prefs));
        }
    }

    @Override
    public void onOverlayDestroy() {
        overlayController.destroy();
    }

    /**
     * Proxy OnSharedPreferenceChangeListener which only holds a weak reference to the callbacks.
     */
    private static class WeakPreferenceListener
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * A raw WeakReference, so each use casts the referent back to OverlayCallbackImpl.
         */
        private final WeakReference listenerRef;

        public WeakPreferenceListener(OverlayCallbackImpl listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Once the impl has been garbage-collected, preference changes are dropped.
            if (listenerRef.get() != null) {
                ((OverlayCallbackImpl) listenerRef.get()).onSharedPreferenceChanged(prefs, key);
            }
        }
    }
}
