// Stand-in for AOSP Launcher3 com.android.launcher3.InvariantDeviceProfile: the grid (rows, columns, dock icons) and default layout.
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import app.grid.NTDeviceProfile;
import app.layout.SearchBarType;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.icons.DotRenderer;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.WindowBounds;
import com.android.launcher3.dagger.LauncherAppComponent;
import com.android.launcher3.util.DaggerSingletonObject;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.launcher3.util.window.WindowManagerProxy;

public class InvariantDeviceProfile {

    public static final DaggerSingletonObject<InvariantDeviceProfile> INSTANCE =
            new DaggerSingletonObject<>(LauncherAppComponent::getIDP);

    public int numRows = 5;
    public int numColumns = 4;
    public int numDatabaseHotseatIcons = 4;
    public int numAllAppsColumns = 4;
    public int defaultLayoutId = R.xml.default_workspace;
    /** The database of this grid's layout, one per grid ("launcher_<columns>_by_<rows>.db"). */
    public String dbFile = app.db.GridDatabaseKt.getDatabaseName("4_by_5");
    /** The density icons are loaded at. */
    public int fillResIconDpi;
    /** The size in px icon bitmaps are drawn at. */
    public int iconBitmapSize;
    /** Icon size in dp and label size in sp, per display option. */
    public float[] iconSize = {48f};
    public float[] iconTextSize = {12f};
    public int[] numFolderColumns = {3};
    public int[] numFolderRows = {3};
    /** A big icon spans this many cells across and down. */
    public int bigCellWidthRatio = 2;
    public int bigCellHeightRatio = 2;
    /** The home-screen layout options of the screen layout settings. */
    public boolean mIsWorkspaceLabelShow;
    public boolean mIsSearchBarDisplay;
    public SearchBarType mHSBarStyle;

    private final SparseArray<DotRenderer> mDotRendererCache = new SparseArray<>();
    private final ThemeManager mThemeManager;

    private InvariantDeviceProfile(Context context) {
        this(context, new ThemeManager(context, LauncherPrefs.get(context),
                new ThemeManager.IconControllerFactory(LauncherPrefs.get(context)),
                new DaggerSingletonTracker()));
    }

    private InvariantDeviceProfile(Context context, ThemeManager themeManager) {
        mThemeManager = themeManager;
        fillResIconDpi = context.getResources().getDisplayMetrics().densityDpi;
        iconBitmapSize = context.getResources().getDimensionPixelSize(R.dimen.default_icon_bitmap_size);
        // A grid name of an older form is taken in its current form (the database upgrade is
        // readied for the next load) and stored so.
        String gridName = getCurrentGridName(context);
        String newGridName = grid.GridUpdateHelper.updateGrid(gridName);
        if (newGridName != null && !newGridName.equals(gridName)) {
            LauncherPrefs.getPrefs(context).edit().putString(KEY_GRID_NAME, newGridName).apply();
        }
        applyGridName(newGridName);
        applyLayoutOptions(context);
    }

    /** A profile of the named grid, not stored: what a preview of that grid is laid out in. */
    public InvariantDeviceProfile(Context context, String gridName) {
        this(context);
        applyGridName(gridName);
    }

    /** The form the app's Dagger graph builds it in (InvariantDeviceProfile_Factory). */
    public InvariantDeviceProfile(Context context, LauncherPrefs prefs, DisplayController dc,
            WindowManagerProxy wmProxy, ThemeManager themeManager, DaggerSingletonTracker lifeCycle) {
        this(context, themeManager);
        if (context instanceof com.android.launcher3.graphics.LauncherPreviewRenderer.PreviewContext) {
            applyGridName(((com.android.launcher3.graphics.LauncherPreviewRenderer.PreviewContext) context).getGridName());
        }
    }

    /** The chosen grid, named "<columns>_by_<rows>", or null while none was chosen. */
    public static String getCurrentGridName(Context context) {
        return LauncherPrefs.getPrefs(context).getString(KEY_GRID_NAME, null);
    }

    /** Told when the grid or its layout options change: the running launcher. */
    public interface OnIDPChangeListener {
        void onIdpChanged(boolean modelPropertiesChanged);
    }

    private final java.util.List<OnIDPChangeListener> mChangeListeners = new java.util.ArrayList<>();

    public void addOnChangeListener(OnIDPChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void removeOnChangeListener(OnIDPChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    /**
     * Stores the grid and takes its columns and rows (a name of another form is only stored); the
     * launcher is told (it takes the new profile) and reloads its model, whose next load moves the
     * items to the new grid.
     */
    public void setCurrentGrid(Context context, String gridName) {
        setCurrentGrid(context, gridName, true);
    }

    /** The grid chosen with or without telling the launcher of the change. */
    public void setCurrentGrid(Context context, String gridName, boolean notifyChange) {
        LauncherPrefs.getPrefs(context).edit().putString(KEY_GRID_NAME, gridName).apply();
        applyGridName(gridName);
        applyLayoutOptions(context);
        if (!notifyChange) return;
        // The launcher is told on the main thread, before the reload's binds.
        com.android.launcher3.util.Executors.MAIN_EXECUTOR.execute(() -> {
            for (OnIDPChangeListener listener : new java.util.ArrayList<>(mChangeListeners)) {
                listener.onIdpChanged(true);
            }
        });
        LauncherAppState.getInstance(context).refreshAndReloadLauncher();
    }

    /** Labels, the dock search bar and its style, as the screen layout settings store them. */
    private void applyLayoutOptions(Context context) {
        android.content.SharedPreferences prefs = LauncherPrefs.getPrefs(context);
        mIsWorkspaceLabelShow = prefs.getBoolean("pref_display_workspace_label", true);
        mIsSearchBarDisplay = prefs.getBoolean("pref_display_searchbar", true);
        mHSBarStyle = SearchBarType.valueOf(prefs.getString("pref_display_searchbar_style",
                SearchBarType.GOOGLE_BAR.name()));
    }

    /** The name of this profile's grid; null while none was chosen. */
    public String getCurrentGridName() {
        return mGridName;
    }

    private String mGridName;

    private void applyGridName(String gridName) {
        if (gridName == null) return;
        mGridName = gridName;
        String[] parts = gridName.split("_by_");
        if (parts.length != 2) return;
        try {
            int columns = Integer.parseInt(parts[0]);
            int rows = Integer.parseInt(parts[1]);
            numColumns = columns;
            numAllAppsColumns = columns;
            numRows = rows;
            dbFile = app.db.GridDatabaseKt.getDatabaseName(gridName);
        } catch (NumberFormatException ignored) {
            // not a grid of this form
        }
    }

    private static final String KEY_GRID_NAME = "idp_grid_name";

    /** The profile of this grid on the context's display, less its system bars. */
    public NTDeviceProfile getDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManagerProxy wmProxy = new WindowManagerProxy();
        Rect insets = new Rect(0, wmProxy.getDimenByName(context.getResources(), "status_bar_height"),
                0, wmProxy.getDimenByName(context.getResources(), "navigation_bar_height"));
        WindowBounds bounds = new WindowBounds(new Rect(0, 0, dm.widthPixels, dm.heightPixels),
                insets, 0);
        return new NTDeviceProfile(context, this, new DisplayController.Info(context), wmProxy,
                mThemeManager, bounds, mDotRendererCache, false, false, true, false,
                new DeviceProfile.ViewScaleProvider() { }, overrides -> { }, false);
    }
}
