package icon.pack;

/**
 * Told by {@link app.launcher.DependencyHolder} when the icon settings change: the forced
 * rendering of themed icons, whether the picked icon pack is applied, and which pack is picked.
 */
public interface ForceRenderSettingsListener {

    /** The forced themed-icon rendering was switched on or off. */
    default void onForceRenderSettingsChanged(boolean newPreference) {
    }

    /** The icon pack switch was turned on (the picked pack is applied) or off. */
    default void onApplyStatusChanged(boolean isApplied) {
    }

    /** Another icon pack (a preset id or an icon pack app's package) was picked. */
    default void onNewPackSelected(String packName) {
    }
}
