/*
 * Answers each launcher feature query with a hard-coded boolean, so the set of enabled features is
 * fixed when this class is compiled and cannot change while the process runs. Flags builds one
 * instance of this class in a static field and routes each of its static accessors to the matching
 * method here, so callers reach these values through Flags rather than by holding this object. No
 * method reads input or shared state. Calls can therefore happen in any order, from any thread and
 * any number of times, and each gives the same result.
 */
package com.android.launcher3;

/**
 * Final, so no subclass can override a single answer. To change a value, edit the literal its
 * method returns. To add a flag, add an override here and a forwarding accessor in Flags; without
 * the accessor, callers of Flags cannot reach the new value.
 */
public final class FeatureFlagsImpl implements FeatureFlags {
    @Override
    public boolean enableLauncherIconShapes() {
        return false;
    }

    @Override
    public boolean enableLargeDesktopWindowingTile() {
        return true;
    }

    @Override
    public boolean enableTaskbarNoRecreate() {
        return false;
    }

    @Override
    public boolean enablePinningAppWithContextMenu() {
        return false;
    }

    @Override
    public boolean enableDesktopTaskAlphaAnimation() {
        return true;
    }

    @Override
    public boolean enableGestureNavHorizontalTouchSlop() {
        return false;
    }

    @Override
    public boolean enableRecentsInTaskbar() {
        return false;
    }

    @Override
    public boolean enableSmartspaceAsAWidget() {
        return false;
    }

    @Override
    public boolean enableSupportForArchiving() {
        // Returns true, while restoreArchivedShortcuts and restoreArchivedAppIconsFromDb below
        // return false, so code that tests all three sees archiving on with both restore paths
        // off.
        return true;
    }

    @Override
    public boolean enableExpandingPauseWorkButton() {
        return true;
    }

    @Override
    public boolean enableHoverOfChildElementsInTaskview() {
        return true;
    }

    @Override
    public boolean enableResponsiveWorkspace() {
        return true;
    }

    @Override
    public boolean enableTwoPaneLauncherSettings() {
        return false;
    }

    @Override
    public boolean enableExpressiveDismissTaskMotion() {
        return false;
    }

    @Override
    public boolean enableDesktopWindowingCarouselDetach() {
        return false;
    }

    @Override
    public boolean msdlFeedback() {
        return false;
    }

    @Override
    public boolean enableAllAppsButtonInHotseat() {
        return false;
    }

    @Override
    public boolean enableSeparateExternalDisplayTasks() {
        // Returns true, although the three methods here whose names end in OnConnectedDisplays all
        // return false, so callers that test them together get a mixed answer.
        return true;
    }

    @Override
    public boolean allAppsSheetForHandheld() {
        return false;
    }

    @Override
    public boolean privateSpaceRestrictItemDrag() {
        return true;
    }

    @Override
    public boolean multilineSearchBar() {
        // multilineSearchBar returns true and floatingSearchBar returns false, so a caller that
        // branches on both takes the multiline path without the floating one.
        return true;
    }

    @Override
    public boolean enableCursorHoverStates() {
        return true;
    }

    @Override
    public boolean enableGridOnlyOverview() {
        return false;
    }

    @Override
    public boolean enableShowEnabledShortcutsInAccessibilityMenu() {
        return true;
    }

    @Override
    public boolean syncAppLaunchWithTaskbarStash() {
        return false;
    }

    @Override
    public boolean enableLauncherBrMetricsFixed() {
        return true;
    }

    @Override
    public boolean restoreArchivedShortcuts() {
        return false;
    }

    @Override
    public boolean allAppsBlur() {
        return false;
    }

    @Override
    public boolean showTaskbarPinningPopupFromAnywhere() {
        return false;
    }

    @Override
    public boolean removeAppsRefreshOnRightClick() {
        return false;
    }

    @Override
    public boolean enableContainerReturnAnimations() {
        return true;
    }

    @Override
    public boolean enablePrivateSpace() {
        // Returns true. Every method here whose name starts with privateSpace also returns true,
        // and so does enablePrivateSpaceInstallShortcut, so callers never see this group partly
        // off.
        return true;
    }

    @Override
    public boolean privateSpaceAddFloatingMaskView() {
        return true;
    }

    @Override
    public boolean enableRefactorTaskThumbnail() {
        return false;
    }

    @Override
    public boolean enableGeneratedPreviews() {
        return true;
    }

    @Override
    public boolean enableDesktopExplodedView() {
        return false;
    }

    @Override
    public boolean oneGridSpecs() {
        // oneGridSpecs and oneGridRotationHandling both return false, so code gated on either one
        // takes its off branch.
        return false;
    }

    @Override
    public boolean predictiveBackToHomeBlur() {
        return false;
    }

    @Override
    public boolean enableAltTabKqsOnConnectedDisplays() {
        return false;
    }

    @Override
    public boolean enableHomeTransitionListener() {
        return true;
    }

    @Override
    public boolean enableTaskbarPinning() {
        // Returns true while showTaskbarPinningPopupFromAnywhere returns false, so callers that
        // check both see pinning on but the from-anywhere popup off.
        return true;
    }

    @Override
    public boolean extendibleThemeManager() {
        return false;
    }

    @Override
    public boolean enableOverviewCommandHelperTimeout() {
        return true;
    }

    @Override
    public boolean enableTwolineToggle() {
        return true;
    }

    @Override
    public boolean enableUnfoldStateAnimation() {
        return false;
    }

    @Override
    public boolean useNewIconForArchivedApps() {
        return true;
    }

    @Override
    public boolean enableWorkspaceInflation() {
        return true;
    }

    @Override
    public boolean enableOverviewOnConnectedDisplays() {
        return false;
    }

    @Override
    public boolean enableActiveGestureProtoLog() {
        // Of the three ProtoLog methods in this class, only this one returns true;
        // enableStateManagerProtoLog and enableRecentsWindowProtoLog return false.
        return true;
    }

    @Override
    public boolean forceMonochromeAppIcons() {
        return false;
    }

    @Override
    public boolean letterFastScroller() {
        return false;
    }

    @Override
    public boolean navigateToChildPreference() {
        return true;
    }

    @Override
    public boolean enablePrivateSpaceInstallShortcut() {
        return true;
    }

    @Override
    public boolean privateSpaceAppInstallerButton() {
        return true;
    }

    @Override
    public boolean taskbarOverflow() {
        return true;
    }

    @Override
    public boolean enableTieredWidgetsByDefaultInPicker() {
        return false;
    }

    @Override
    public boolean oneGridRotationHandling() {
        return false;
    }

    @Override
    public boolean useActivityOverlay() {
        return true;
    }

    @Override
    public boolean useSystemRadiusForAppWidgets() {
        return true;
    }

    @Override
    public boolean workSchedulerInWorkProfile() {
        return false;
    }

    @Override
    public boolean enableFirstScreenBroadcastArchivingExtras() {
        return true;
    }

    @Override
    public boolean enableAdditionalHomeAnimations() {
        return false;
    }

    @Override
    public boolean enableSmartspaceRemovalToggle() {
        return false;
    }

    @Override
    public boolean enableTaskbarBehindShade() {
        return false;
    }

    @Override
    public boolean enableStateManagerProtoLog() {
        return false;
    }

    @Override
    public boolean privateSpaceRestrictAccessibilityDrag() {
        return true;
    }

    @Override
    public boolean restoreArchivedAppIconsFromDb() {
        return false;
    }

    @Override
    public boolean ignoreThreeFingerTrackpadForNavHandleLongPress() {
        return true;
    }

    @Override
    public boolean enableOverviewBackgroundWallpaperBlur() {
        return false;
    }

    @Override
    public boolean enableMouseInteractionChanges() {
        return false;
    }

    @Override
    public boolean predictiveBackToHomePolish() {
        return true;
    }

    @Override
    public boolean enableLauncherVisualRefresh() {
        return false;
    }

    @Override
    public boolean enableMultiInstanceMenuTaskbar() {
        return true;
    }

    @Override
    public boolean privateSpaceSysAppsSeparation() {
        return true;
    }

    @Override
    public boolean enableGrowthNudge() {
        return false;
    }

    @Override
    public boolean coordinateWorkspaceScale() {
        return true;
    }

    @Override
    public boolean accessibilityScrollOnAllapps() {
        return true;
    }

    @Override
    public boolean removeExcludeFromScreenMagnificationFlagUsage() {
        return true;
    }

    @Override
    public boolean floatingSearchBar() {
        return false;
    }

    @Override
    public boolean enableAddAppWidgetViaConfigActivityV2() {
        return true;
    }

    @Override
    public boolean enableOverviewIconMenu() {
        return false;
    }

    @Override
    public boolean enableWidgetTapToAdd() {
        return true;
    }

    @Override
    public boolean enableLauncherOverviewInWindow() {
        // enableLauncherOverviewInWindow and enableFallbackOverviewInWindow both return false, so
        // neither in-window overview branch is taken.
        return false;
    }

    @Override
    public boolean enableFallbackOverviewInWindow() {
        return false;
    }

    @Override
    public boolean enableGestureNavOnConnectedDisplays() {
        return false;
    }

    @Override
    public boolean enableScalingRevealHomeAnimation() {
        return true;
    }

    @Override
    public boolean enableContrastTiles() {
        return false;
    }

    @Override
    public boolean enableDismissPredictionUndo() {
        return true;
    }

    @Override
    public boolean enableFocusOutline() {
        return true;
    }

    @Override
    public boolean enableHandleDelayedGestureCallbacks() {
        return true;
    }

    @Override
    public boolean enableRecentsWindowProtoLog() {
        // Methods here follow no fixed order, and Flags lists its accessors in a different order,
        // so look up a flag by name in both files when changing it.
        return false;
    }
}
