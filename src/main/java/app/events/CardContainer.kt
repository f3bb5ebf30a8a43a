package app.events

/**
 * The app-feature (app shortcut) usage the OS tracker counts: a launched shortcut counts as a
 * feature used, an edited one as a feature set up.
 */
internal object CardContainer {

    fun onAppShortcutLaunch() {
        ShortcutTracker2.instance.logAppFeatureUsed()
    }

    fun onAppShortcutEdit() {
        ShortcutTracker2.instance.logAppFeature()
    }
}
