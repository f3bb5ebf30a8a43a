// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherState: the launcher's states (home screen, app drawer).
package com.android.launcher3;

import com.android.launcher3.statemanager.BaseState;

public class LauncherState implements BaseState<LauncherState> {

    public static final int WORKSPACE_CONTENT = 1;
    public static final int HOTSEAT_ICONS = 1 << 1;
    public static final int ALL_APPS_CONTENT = 1 << 2;

    public static final LauncherState NORMAL =
            new LauncherState("NORMAL", WORKSPACE_CONTENT | HOTSEAT_ICONS);
    public static final LauncherState ALL_APPS = new LauncherState("ALL_APPS", ALL_APPS_CONTENT);
    /** The recent apps (overview), shown over the home screen by the system's recents. */
    public static final LauncherState OVERVIEW = new LauncherState("OVERVIEW", 0);
    /** The home screen while an item is dragged over it. */
    public static final LauncherState SPRING_LOADED =
            new LauncherState("SPRING_LOADED", WORKSPACE_CONTENT | HOTSEAT_ICONS);
    public static final LauncherState EDIT_MODE =
            new LauncherState("EDIT_MODE", WORKSPACE_CONTENT | HOTSEAT_ICONS);
    /** This launcher's states: a folder open, and an item dragged out of it. */
    public static final LauncherState FOLDER_STATE =
            new LauncherState("FOLDER_STATE", WORKSPACE_CONTENT | HOTSEAT_ICONS);
    /** The launcher behind an app being swiped home (nothing of it shows yet). */
    public static final LauncherState BACKGROUND_APP = new LauncherState("BACKGROUND_APP", 0);
    public static final LauncherState FOLDER_SPRING_LOADED =
            new LauncherState("FOLDER_SPRING_LOADED", WORKSPACE_CONTENT | HOTSEAT_ICONS);

    private final String mName;
    private final int mVisibleElements;

    protected LauncherState(String name, int visibleElements) {
        mName = name;
        mVisibleElements = visibleElements;
    }

    /** How long the move into this state animates, in ms (states switch at once here). */
    public int getTransitionDuration(android.content.Context context, boolean isToState) {
        return 0;
    }

    /** Whether all these elements show in this state. */
    public boolean areElementsVisible(Launcher launcher, int elements) {
        return (getVisibleElements(launcher) & elements) == elements;
    }

    public int getVisibleElements(Launcher launcher) {
        return mVisibleElements;
    }

    /** How the workspace is scaled and moved in this state: states here keep it as it is. */
    public ScaleAndTranslation getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new ScaleAndTranslation(1f, 0f, 0f);
    }

    public static class ScaleAndTranslation {
        public float scale;
        public float translationX;
        public float translationY;

        public ScaleAndTranslation(float scale, float translationX, float translationY) {
            this.scale = scale;
            this.translationX = translationX;
            this.translationY = translationY;
        }
    }

    @Override
    public String toString() {
        return mName;
    }
}
