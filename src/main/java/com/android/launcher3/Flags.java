/*
 * Exposes every feature flag as a static method, so any class can query a flag without holding an
 * object. Loading the class creates a single FeatureFlagsImpl in the private FEATURE_FLAGS field.
 * Each accessor forwards to the method of the same name on that instance and returns its answer
 * unchanged. The field is private and nothing here reassigns it, so the values come straight from
 * the literals in FeatureFlagsImpl. No call order is needed, because the first call to any
 * accessor loads the class, which sets the field before the accessor reads it. The class is
 * abstract and never instantiated, so only its static methods are used.
 */
package com.android.launcher3;

/**
* Static accessors for the flags defined in {@link FeatureFlags}
*/
public abstract class Flags {

    /**
     * Implementation that supplies the value of every flag.
     */
    private static FeatureFlags FEATURE_FLAGS = new FeatureFlagsImpl();

    /**
     * Reads FEATURE_FLAGS on each call instead of keeping its own copy, so every accessor reflects
     * whatever instance the field holds at that moment. With FeatureFlagsImpl, this one returns
     * true.
     */
    public static boolean enableCursorHoverStates() {
        return FEATURE_FLAGS.enableCursorHoverStates();
    }

    public static boolean useActivityOverlay() {
        return FEATURE_FLAGS.useActivityOverlay();
    }

    /**
     * Returns false through FeatureFlagsImpl.oneGridRotationHandling, matching oneGridSpecs
     * further down, which is also false.
     */
    public static boolean oneGridRotationHandling() {
        return FEATURE_FLAGS.oneGridRotationHandling();
    }

    public static boolean forceMonochromeAppIcons() {
        return FEATURE_FLAGS.forceMonochromeAppIcons();
    }

    public static boolean enableTwolineToggle() {
        return FEATURE_FLAGS.enableTwolineToggle();
    }

    public static boolean enableLauncherVisualRefresh() {
        return FEATURE_FLAGS.enableLauncherVisualRefresh();
    }

    public static boolean enableAddAppWidgetViaConfigActivityV2() {
        return FEATURE_FLAGS.enableAddAppWidgetViaConfigActivityV2();
    }

    public static boolean enableContainerReturnAnimations() {
        return FEATURE_FLAGS.enableContainerReturnAnimations();
    }

    /**
     * Returns true, yet showTaskbarPinningPopupFromAnywhere near the end returns false, so check
     * each accessor on its own rather than assuming that related names agree.
     */
    public static boolean enableTaskbarPinning() {
        return FEATURE_FLAGS.enableTaskbarPinning();
    }

    public static boolean enableTwoPaneLauncherSettings() {
        return FEATURE_FLAGS.enableTwoPaneLauncherSettings();
    }

    public static boolean navigateToChildPreference() {
        return FEATURE_FLAGS.navigateToChildPreference();
    }

    public static boolean enableResponsiveWorkspace() {
        return FEATURE_FLAGS.enableResponsiveWorkspace();
    }

    public static boolean taskbarOverflow() {
        return FEATURE_FLAGS.taskbarOverflow();
    }

    /**
     * Returns true, while restoreArchivedAppIconsFromDb and restoreArchivedShortcuts just below
     * both return false, even though enableSupportForArchiving is true.
     */
    public static boolean useNewIconForArchivedApps() {
        return FEATURE_FLAGS.useNewIconForArchivedApps();
    }

    public static boolean enableAdditionalHomeAnimations() {
        return FEATURE_FLAGS.enableAdditionalHomeAnimations();
    }

    public static boolean restoreArchivedAppIconsFromDb() {
        return FEATURE_FLAGS.restoreArchivedAppIconsFromDb();
    }

    public static boolean restoreArchivedShortcuts() {
        return FEATURE_FLAGS.restoreArchivedShortcuts();
    }

    public static boolean accessibilityScrollOnAllapps() {
        return FEATURE_FLAGS.accessibilityScrollOnAllapps();
    }

    public static boolean predictiveBackToHomePolish() {
        return FEATURE_FLAGS.predictiveBackToHomePolish();
    }

    public static boolean enableGridOnlyOverview() {
        return FEATURE_FLAGS.enableGridOnlyOverview();
    }

    public static boolean enableTaskbarNoRecreate() {
        return FEATURE_FLAGS.enableTaskbarNoRecreate();
    }

    public static boolean enableRefactorTaskThumbnail() {
        return FEATURE_FLAGS.enableRefactorTaskThumbnail();
    }

    public static boolean privateSpaceRestrictAccessibilityDrag() {
        return FEATURE_FLAGS.privateSpaceRestrictAccessibilityDrag();
    }

    /**
     * Returns true, as does each privateSpace accessor in this class, because FeatureFlagsImpl
     * hard-codes all of them to true.
     */
    public static boolean enablePrivateSpace() {
        return FEATURE_FLAGS.enablePrivateSpace();
    }

    /**
     * Returns false, and so does enableFallbackOverviewInWindow, so no caller sees either
     * in-window overview enabled.
     */
    public static boolean enableLauncherOverviewInWindow() {
        return FEATURE_FLAGS.enableLauncherOverviewInWindow();
    }

    public static boolean enableUnfoldStateAnimation() {
        return FEATURE_FLAGS.enableUnfoldStateAnimation();
    }

    public static boolean extendibleThemeManager() {
        return FEATURE_FLAGS.extendibleThemeManager();
    }

    public static boolean enableExpandingPauseWorkButton() {
        return FEATURE_FLAGS.enableExpandingPauseWorkButton();
    }

    public static boolean msdlFeedback() {
        return FEATURE_FLAGS.msdlFeedback();
    }

    /**
     * Returns false; of the ProtoLog accessors, only enableActiveGestureProtoLog returns true.
     */
    public static boolean enableStateManagerProtoLog() {
        return FEATURE_FLAGS.enableStateManagerProtoLog();
    }

    public static boolean enableShowEnabledShortcutsInAccessibilityMenu() {
        return FEATURE_FLAGS.enableShowEnabledShortcutsInAccessibilityMenu();
    }

    public static boolean enableAllAppsButtonInHotseat() {
        return FEATURE_FLAGS.enableAllAppsButtonInHotseat();
    }

    public static boolean enableScalingRevealHomeAnimation() {
        return FEATURE_FLAGS.enableScalingRevealHomeAnimation();
    }

    public static boolean enableSupportForArchiving() {
        return FEATURE_FLAGS.enableSupportForArchiving();
    }

    public static boolean enableTieredWidgetsByDefaultInPicker() {
        return FEATURE_FLAGS.enableTieredWidgetsByDefaultInPicker();
    }

    public static boolean syncAppLaunchWithTaskbarStash() {
        return FEATURE_FLAGS.syncAppLaunchWithTaskbarStash();
    }

    /**
     * Returns true, unlike enableAltTabKqsOnConnectedDisplays, enableGestureNavOnConnectedDisplays
     * and enableOverviewOnConnectedDisplays, which all return false.
     */
    public static boolean enableSeparateExternalDisplayTasks() {
        return FEATURE_FLAGS.enableSeparateExternalDisplayTasks();
    }

    public static boolean enableLauncherIconShapes() {
        return FEATURE_FLAGS.enableLauncherIconShapes();
    }

    public static boolean allAppsSheetForHandheld() {
        return FEATURE_FLAGS.allAppsSheetForHandheld();
    }

    public static boolean enableAltTabKqsOnConnectedDisplays() {
        return FEATURE_FLAGS.enableAltTabKqsOnConnectedDisplays();
    }

    public static boolean privateSpaceAppInstallerButton() {
        return FEATURE_FLAGS.privateSpaceAppInstallerButton();
    }

    public static boolean enableExpressiveDismissTaskMotion() {
        return FEATURE_FLAGS.enableExpressiveDismissTaskMotion();
    }

    public static boolean enableGestureNavOnConnectedDisplays() {
        return FEATURE_FLAGS.enableGestureNavOnConnectedDisplays();
    }

    public static boolean enableGrowthNudge() {
        return FEATURE_FLAGS.enableGrowthNudge();
    }

    public static boolean privateSpaceRestrictItemDrag() {
        return FEATURE_FLAGS.privateSpaceRestrictItemDrag();
    }

    /**
     * Returns true. Like every accessor here, it adds no logic of its own, so trace an unexpected
     * answer to the literal in FeatureFlagsImpl, not to this forwarder.
     */
    public static boolean enableHomeTransitionListener() {
        return FEATURE_FLAGS.enableHomeTransitionListener();
    }

    public static boolean enableHandleDelayedGestureCallbacks() {
        return FEATURE_FLAGS.enableHandleDelayedGestureCallbacks();
    }

    public static boolean enableSmartspaceAsAWidget() {
        return FEATURE_FLAGS.enableSmartspaceAsAWidget();
    }

    public static boolean enableMultiInstanceMenuTaskbar() {
        return FEATURE_FLAGS.enableMultiInstanceMenuTaskbar();
    }

    public static boolean enableRecentsInTaskbar() {
        return FEATURE_FLAGS.enableRecentsInTaskbar();
    }

    public static boolean allAppsBlur() {
        return FEATURE_FLAGS.allAppsBlur();
    }

    public static boolean coordinateWorkspaceScale() {
        return FEATURE_FLAGS.coordinateWorkspaceScale();
    }

    public static boolean enableActiveGestureProtoLog() {
        return FEATURE_FLAGS.enableActiveGestureProtoLog();
    }

    public static boolean enableContrastTiles() {
        return FEATURE_FLAGS.enableContrastTiles();
    }

    public static boolean enableDesktopExplodedView() {
        return FEATURE_FLAGS.enableDesktopExplodedView();
    }

    public static boolean enableDesktopTaskAlphaAnimation() {
        return FEATURE_FLAGS.enableDesktopTaskAlphaAnimation();
    }

    public static boolean enableDesktopWindowingCarouselDetach() {
        return FEATURE_FLAGS.enableDesktopWindowingCarouselDetach();
    }

    public static boolean enableDismissPredictionUndo() {
        return FEATURE_FLAGS.enableDismissPredictionUndo();
    }

    public static boolean enableFallbackOverviewInWindow() {
        return FEATURE_FLAGS.enableFallbackOverviewInWindow();
    }

    public static boolean enableFirstScreenBroadcastArchivingExtras() {
        return FEATURE_FLAGS.enableFirstScreenBroadcastArchivingExtras();
    }

    public static boolean enableFocusOutline() {
        return FEATURE_FLAGS.enableFocusOutline();
    }

    public static boolean enableGeneratedPreviews() {
        return FEATURE_FLAGS.enableGeneratedPreviews();
    }

    public static boolean enableGestureNavHorizontalTouchSlop() {
        return FEATURE_FLAGS.enableGestureNavHorizontalTouchSlop();
    }

    public static boolean enableHoverOfChildElementsInTaskview() {
        return FEATURE_FLAGS.enableHoverOfChildElementsInTaskview();
    }

    /**
     * Returns true, and enableDesktopTaskAlphaAnimation is true too, while
     * enableDesktopExplodedView and enableDesktopWindowingCarouselDetach return false.
     */
    public static boolean enableLargeDesktopWindowingTile() {
        return FEATURE_FLAGS.enableLargeDesktopWindowingTile();
    }

    public static boolean enableLauncherBrMetricsFixed() {
        return FEATURE_FLAGS.enableLauncherBrMetricsFixed();
    }

    public static boolean enableMouseInteractionChanges() {
        return FEATURE_FLAGS.enableMouseInteractionChanges();
    }

    public static boolean enableOverviewBackgroundWallpaperBlur() {
        return FEATURE_FLAGS.enableOverviewBackgroundWallpaperBlur();
    }

    public static boolean enableOverviewCommandHelperTimeout() {
        return FEATURE_FLAGS.enableOverviewCommandHelperTimeout();
    }

    public static boolean enableOverviewIconMenu() {
        return FEATURE_FLAGS.enableOverviewIconMenu();
    }

    public static boolean enableOverviewOnConnectedDisplays() {
        return FEATURE_FLAGS.enableOverviewOnConnectedDisplays();
    }

    public static boolean enablePinningAppWithContextMenu() {
        return FEATURE_FLAGS.enablePinningAppWithContextMenu();
    }

    public static boolean enablePrivateSpaceInstallShortcut() {
        return FEATURE_FLAGS.enablePrivateSpaceInstallShortcut();
    }

    public static boolean enableRecentsWindowProtoLog() {
        return FEATURE_FLAGS.enableRecentsWindowProtoLog();
    }

    public static boolean enableSmartspaceRemovalToggle() {
        return FEATURE_FLAGS.enableSmartspaceRemovalToggle();
    }

    public static boolean enableTaskbarBehindShade() {
        return FEATURE_FLAGS.enableTaskbarBehindShade();
    }

    public static boolean enableWidgetTapToAdd() {
        return FEATURE_FLAGS.enableWidgetTapToAdd();
    }

    public static boolean enableWorkspaceInflation() {
        return FEATURE_FLAGS.enableWorkspaceInflation();
    }

    /**
     * Returns false while multilineSearchBar below returns true, so a caller that tests both takes
     * only the multiline path.
     */
    public static boolean floatingSearchBar() {
        return FEATURE_FLAGS.floatingSearchBar();
    }

    public static boolean ignoreThreeFingerTrackpadForNavHandleLongPress() {
        return FEATURE_FLAGS.ignoreThreeFingerTrackpadForNavHandleLongPress();
    }

    public static boolean letterFastScroller() {
        return FEATURE_FLAGS.letterFastScroller();
    }

    public static boolean multilineSearchBar() {
        return FEATURE_FLAGS.multilineSearchBar();
    }

    public static boolean oneGridSpecs() {
        return FEATURE_FLAGS.oneGridSpecs();
    }

    public static boolean predictiveBackToHomeBlur() {
        return FEATURE_FLAGS.predictiveBackToHomeBlur();
    }

    /**
     * Returns true from FeatureFlagsImpl.privateSpaceAddFloatingMaskView. Each new accessor must
     * call the same-named method on FEATURE_FLAGS, because a copied body that points at another
     * method still compiles but returns the wrong flag.
     */
    public static boolean privateSpaceAddFloatingMaskView() {
        return FEATURE_FLAGS.privateSpaceAddFloatingMaskView();
    }

    public static boolean privateSpaceSysAppsSeparation() {
        return FEATURE_FLAGS.privateSpaceSysAppsSeparation();
    }

    public static boolean removeAppsRefreshOnRightClick() {
        return FEATURE_FLAGS.removeAppsRefreshOnRightClick();
    }

    public static boolean removeExcludeFromScreenMagnificationFlagUsage() {
        return FEATURE_FLAGS.removeExcludeFromScreenMagnificationFlagUsage();
    }

    public static boolean showTaskbarPinningPopupFromAnywhere() {
        return FEATURE_FLAGS.showTaskbarPinningPopupFromAnywhere();
    }

    public static boolean useSystemRadiusForAppWidgets() {
        return FEATURE_FLAGS.useSystemRadiusForAppWidgets();
    }

    /**
     * Returns false. The accessors follow no single order, so a new one can go anywhere; search by
     * name when changing an existing one.
     */
    public static boolean workSchedulerInWorkProfile() {
        return FEATURE_FLAGS.workSchedulerInWorkProfile();
    }
}
