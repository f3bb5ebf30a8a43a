// Stand-in for AOSP Launcher3 com.android.launcher3.Launcher: the home activity; binds the model to the home screen, dock and app drawer.
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import java.util.ArrayList;
import com.android.launcher3.util.BackPressHandler;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.allapps.LauncherAllAppsContainerView;
import com.android.launcher3.dragndrop.LauncherDragController;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.folder.BaseFolderIcon;
import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.LauncherAppWidgetInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.PopupDataProvider;
import com.android.launcher3.popup.PopupPopulator;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.IntArray;
import com.android.launcher3.util.IntSet;
import com.android.launcher3.util.ActivityTracker;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.views.ActivityContext;
import com.taltato.launcher.BaseHiddenPage;
import com.taltato.launcher.views.NTBubbleTextView;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import overlay.OverlayCallbacks;

public class Launcher extends StatefulActivity<LauncherState> implements BgDataModel.Callbacks,
        InvariantDeviceProfile.OnIDPChangeListener {

    private static final String TAG = "Launcher";

    /** The launcher activity created last (null when none is). */
    public static final ActivityTracker<Launcher> ACTIVITY_TRACKER = new ActivityTracker<>();

    private LauncherModel mModel;
    private ModelWriter mModelWriter;
    private StateManager<LauncherState, Launcher> mStateManager;
    private LauncherDragController mDragController;
    private DragLayer mDragLayer;
    private Workspace<?> mWorkspace;
    private Hotseat mHotseat;
    private LauncherAllAppsContainerView mAppsView;
    private OverlayCallbacks mOverlayManager;
    private PopupDataProvider mPopupDataProvider;
    private StatsLogManager mStatsLogManager;
    private final View.OnLongClickListener mItemLongClickListener = v -> {
        mDragController.startDrag(v, (ItemInfo) v.getTag());
        return true;
    };

    /** The hidden-apps / private-space page the launcher shows (product addition), or null when none is attached. */
    public BaseHiddenPage getHiddenPage() {
        return mDragLayer == null ? null : findHiddenPage(mDragLayer);
    }

    @Override
    public BaseHiddenPage getNullableHiddenPage() {
        return getHiddenPage();
    }

    private static BaseHiddenPage findHiddenPage(View view) {
        if (view instanceof BaseHiddenPage) return (BaseHiddenPage) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseHiddenPage page = findHiddenPage(group.getChildAt(i));
                if (page != null) return page;
            }
        }
        return null;
    }

    public static Launcher getLauncher(Context context) {
        return ActivityContext.lookupContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITY_TRACKER.onContextCreated(this);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        mModelWriter = mModel.getWriter();
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mStateManager = new StateManager<>(this, LauncherState.NORMAL);
        // The state's views are set once the launcher has handled the state (a drawer search it
        // stops shows the drawer again, which on a device stays moved off the screen).
        mStateManager.addStateListener(new StateManager.StateListener<LauncherState>() {
            @Override
            public void onStateTransitionComplete(LauncherState finalState) {
                applyVisibleElements(finalState);
            }
        });
        mPopupDataProvider = new PopupDataProvider(this);
        mDragController = createDragController();
        setupViews();
        app.getInvariantDeviceProfile().addOnChangeListener(this);
        mOverlayManager = getDefaultOverlay();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(Launcher.this);
                if (topView != null && topView.canHandleBack()) {
                    topView.onBackInvoked();
                    return;
                }
                for (BackPressHandler handler : new ArrayList<>(mBackPressHandlers)) {
                    if (handler.canHandleBack()) {
                        handler.onBackInvoked();
                        return;
                    }
                }
                mStateManager.goToState(LauncherState.NORMAL);
            }
        });
        mModel.addCallbacksAndLoad(this);
    }

    private final List<BackPressHandler> mBackPressHandlers = new ArrayList<>();

    /** Lets the handler take the back gesture before the launcher goes home. */
    public void addBackHandler(BackPressHandler handler) {
        mBackPressHandlers.add(handler);
    }

    public void removeBackHandler(BackPressHandler handler) {
        mBackPressHandlers.remove(handler);
    }

    /** The home screen's drag controller; subclasses supply their own. */
    protected LauncherDragController createDragController() {
        return new LauncherDragController(this);
    }

    protected void setupViews() {
        LauncherRootView rootView = new LauncherRootView(this);
        getLayoutInflater().inflate(R.layout.launcher, rootView);
        setContentView(rootView);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        mDragLayer.setup(mDragController);
        mDragController.addDropTarget(mWorkspace);
        mDragController.addDragListener(mWorkspace);
        mWorkspace.setOnTouchListener(new com.android.launcher3.touch.WorkspaceTouchListener(this, mWorkspace));
        applyDockSize();
        onStateSetEnd(mStateManager.getState());
        applyVisibleElements(mStateManager.getState());
    }

    private void applyDockSize() {
        mHotseat.getLayoutParams().height = mDeviceProfile.hotseatBarSizePx;
        ((ViewGroup.MarginLayoutParams) mWorkspace.getLayoutParams()).bottomMargin =
                mDeviceProfile.hotseatBarSizePx;
        mDragLayer.requestLayout();
    }

    /**
     * The grid or its layout options changed while the launcher runs: it takes the new profile,
     * tells its listeners and sizes the dock again; the model's reload binds the items anew.
     */
    @Override
    public void onIdpChanged(boolean modelPropertiesChanged) {
        mDeviceProfile = LauncherAppState.getIDP(this).getDeviceProfile(this);
        dispatchDeviceProfileChanged();
        applyDockSize();
    }

    /** The drag layer's own touch handlers; none unless a subclass has some. */
    public com.android.launcher3.util.TouchController[] createTouchControllers() {
        return new com.android.launcher3.util.TouchController[0];
    }

    /** The overlay (the screen left of the first page); none unless a subclass supplies one. */
    protected OverlayCallbacks getDefaultOverlay() {
        return new OverlayCallbacks() { };
    }

    public void setLauncherOverlay(OverlayCallbacks.OverlayGestureController overlay) {
        mWorkspace.setLauncherOverlay(overlay);
    }

    public SharedPreferences getSharedPrefs() {
        return LauncherPrefs.getPrefs(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOverlayManager.onOverlayStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOverlayManager.onOverlayResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOverlayManager.onOverlayPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOverlayManager.onOverlayEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ACTIVITY_TRACKER.onContextDestroyed(this);
        LauncherAppState.getIDP(this).removeOnChangeListener(this);
        mModel.removeCallbacks(this);
        mOverlayManager.onOverlayDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mOverlayManager.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOverlayManager.onDetachedFromWindow();
    }

    @Override
    public StateManager<LauncherState, Launcher> getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }

    private void applyVisibleElements(LauncherState state) {
        int elements = state.getVisibleElements(this);
        mWorkspace.setVisibility((elements & LauncherState.WORKSPACE_CONTENT) != 0
                ? View.VISIBLE : View.INVISIBLE);
        mHotseat.setVisibility((elements & LauncherState.HOTSEAT_ICONS) != 0
                ? View.VISIBLE : View.INVISIBLE);
        mAppsView.setVisibility((elements & LauncherState.ALL_APPS_CONTENT) != 0
                ? View.VISIBLE : View.GONE);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    @Override
    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    /** The root of the launcher's views, holding the drag layer. */
    public LauncherRootView getRootView() {
        return (LauncherRootView) mDragLayer.getParent();
    }

    @Override
    public LauncherDragController getDragController() {
        return mDragController;
    }

    /** The overview of recent tasks: none in a launcher without Quickstep. */
    public View getOverviewPanel() {
        return null;
    }

    public Workspace<?> getWorkspace() {
        return mWorkspace;
    }

    /** The view dimming the launcher under sheets and popups, when the layout has one. */
    public com.android.launcher3.views.ScrimView getScrimView() {
        return mDragLayer == null ? null : mDragLayer.findViewById(R.id.scrim_view);
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public LauncherAllAppsContainerView getAppsView() {
        return mAppsView;
    }

    public StatsLogManager getStatsLogManager() {
        if (mStatsLogManager == null) mStatsLogManager = StatsLogManager.newInstance(this);
        return mStatsLogManager;
    }

    public PopupDataProvider getPopupDataProvider() {
        return mPopupDataProvider;
    }

    /** The factories of the system shortcuts an item's popup offers. */
    @SuppressWarnings("rawtypes")
    public Stream<SystemShortcut.Factory> getSupportedShortcuts() {
        return Stream.of(SystemShortcut.APP_INFO, SystemShortcut.WIDGETS);
    }

    /**
     * Opens the long-press popup of an item's view; null when it has none. The drag the long
     * press starts waits (pre-drag) while the popup shows.
     */
    public PopupContainerWithArrow<?> showItemPopup(View v) {
        return v instanceof BubbleTextView
                ? PopupContainerWithArrow.showForIcon((BubbleTextView) v) : null;
    }

    /** The widget picker's data (the share infos of the cards). */
    public com.android.launcher3.widget.picker.model.WidgetPickerDataProvider getWidgetPickerDataProvider() {
        return new com.android.launcher3.widget.picker.model.WidgetPickerDataProvider(
                mModel.getBgDataModel());
    }

    /** Takes the item's view off the home screen; deleteFromDb removes the item from the model too. */
    public boolean removeItem(View v, ItemInfo itemInfo, boolean deleteFromDb) {
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        if (deleteFromDb) getModelWriter().deleteItemsFromDatabase(java.util.Collections.singletonList(itemInfo));
        return true;
    }

    /**
     * The pages to bind first on the next load. The stand-in's model binds all pages in one go,
     * so each page is bound synchronously anyway.
     */
    public void setPagesToBindSynchronously(IntSet pages) {
    }

    /** The dock (for CONTAINER_HOTSEAT) or the page with the screen id; null when there is none. */
    public CellLayout getCellLayout(int container, int screenId) {
        return container == Favorites.CONTAINER_HOTSEAT ? mHotseat : mWorkspace.getScreenWithId(screenId);
    }

    /**
     * Reloads the widgets of the package the popup was opened for. The popup data provider reads
     * them from AppWidgetManager each time it is asked, so nothing is kept to reload here.
     */
    public void refreshAndBindWidgetsForPackageUser(PackageUserKey packageUserKey) {
    }

    @Override
    public View.OnClickListener getItemOnClickListener() {
        return ItemClickHandler.INSTANCE;
    }

    /** The options of an item's launch from the view: the app scales up from the view. */
    public com.android.launcher3.util.ActivityOptionsWrapper getActivityLaunchOptions(View v, ItemInfo item) {
        return new com.android.launcher3.util.ActivityOptionsWrapper(
                android.app.ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()),
                new com.android.launcher3.util.RunnableList());
    }

    /** Starts the item's activity (through LauncherApps for another profile); a toast when it can't. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        Intent launch = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Rect bounds = null;
        if (v != null) {
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            bounds = new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
            launch.setSourceBounds(bounds);
        }
        Bundle optsBundle = v != null ? getActivityLaunchOptions(v, item).toBundle() : null;
        try {
            if (item != null && item.itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                // A deep shortcut is started by LauncherApps, by its package and id.
                getSystemService(LauncherApps.class).startShortcut(intent.getPackage(),
                        intent.getStringExtra(PopupPopulator.EXTRA_SHORTCUT_ID), bounds, optsBundle,
                        item.user);
            } else if (item != null && !Process.myUserHandle().equals(item.user)) {
                getSystemService(LauncherApps.class).startMainActivity(
                        launch.getComponent(), item.user, bounds, optsBundle);
            } else {
                startActivity(launch, optsBundle);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "Unable to launch " + launch, e);
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void startBinding() {
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.removeAllViews();
    }

    /** Shows app icons, folder icons and app widgets in their cells. */
    @Override
    public void bindItems(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (!(item instanceof WorkspaceItemInfo) && !(item instanceof FolderInfo)
                    && !(item instanceof LauncherAppWidgetInfo)) continue;
            CellLayout layout = item.container == Favorites.CONTAINER_HOTSEAT ? mHotseat
                    : item.container == Favorites.CONTAINER_DESKTOP
                    ? mWorkspace.insertNewWorkspaceScreen(item.screenId) : null;
            View icon;
            if (item instanceof FolderInfo) {
                // A folder of more than one column shows as a big folder icon.
                icon = BaseFolderIcon.inflateFolderAndIcon(this,
                        layout != null ? layout : mWorkspace, (FolderInfo) item);
                icon.setOnLongClickListener(mItemLongClickListener);
                applyFolderNameVisibility((BaseFolderIcon) icon, item);
            } else if (item instanceof LauncherAppWidgetInfo) {
                icon = createAppWidgetView((LauncherAppWidgetInfo) item);
                if (icon == null) continue;
            } else {
                icon = createShortcut((WorkspaceItemInfo) item);
            }
            if (layout == null || !layout.addViewToCellLayout(icon, -1, item.id,
                    new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY), true)) {
                Log.d(TAG, "Item outside the grid, not shown: " + item);
            }
        }
    }

    /**
     * A folder's name follows the rule of the app labels beside it: hidden in the dock, as its
     * popup leaves it, and on home while the app labels are off (its preview stays).
     */
    public static void applyFolderNameVisibility(BaseFolderIcon folder, ItemInfo item) {
        folder.setTextVisible(item.container != Favorites.CONTAINER_HOTSEAT);
        folder.getFolderName().setTag(item);
        folder.getFolderName().setTextVisibility(folder.getFolderName().shouldTextBeVisible());
    }

    /** The icon of an app item, a tap starts it and a long-press drags it. */
    public View createShortcut(WorkspaceItemInfo info) {
        NTBubbleTextView icon = (NTBubbleTextView) getLayoutInflater().inflate(R.layout.app_icon, null);
        icon.updateIconSizeAndPadding(info);
        icon.applyFromWorkspaceItem(info);
        icon.setOnLongClickListener(mItemLongClickListener);
        return icon;
    }

    /** A new empty folder in the cells (a big folder icon when wider than one), in the model, the database and on the page. */
    public BaseFolderIcon addFolder(CellLayout layout, int container, int screenId, int cellX, int cellY,
            int spanX, int spanY) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.spanX = spanX;
        folderInfo.spanY = spanY;
        mModelWriter.addItemToDatabase(folderInfo, container, screenId, cellX, cellY);
        app.events.FolderTracker.INSTANCE.reportFolderCreate(folderInfo);
        BaseFolderIcon newFolder = BaseFolderIcon.inflateFolderAndIcon(this, layout, folderInfo);
        newFolder.setOnLongClickListener(mItemLongClickListener);
        applyFolderNameVisibility(newFolder, folderInfo);
        layout.addViewToCellLayout(newFolder, -1, folderInfo.id,
                new CellLayout.LayoutParams(cellX, cellY, spanX, spanY), true);
        return newFolder;
    }

    /** The page in view, bound before the others (none while no page is shown yet). */
    @Override
    public IntSet getPagesToBindSynchronously(IntArray orderedScreenIds) {
        int screenId = mWorkspace.getScreenIdForPageIndex(mWorkspace.getCurrentPage());
        return screenId < 0 ? new IntSet() : IntSet.wrap(screenId);
    }

    @Override
    public void finishBindingItems() {
        if (mWorkspace.getPageCount() == 0) mWorkspace.insertNewWorkspaceScreen(0);
        mWorkspace.snapToPage(mWorkspace.getCurrentPage());
    }

    @Override
    public void bindAllApplications(AppInfo[] apps, int flags,
            Map<PackageUserKey, Integer> packageUserKeytoUidMap) {
        mAppsView.getAppsStore().setApps(apps, flags, packageUserKeytoUidMap);
    }

    @Override
    public void bindWorkspaceComponentsRemoved(Predicate<ItemInfo> matcher) {
        removeMatching(mHotseat, matcher);
        for (int i = 0; i < mWorkspace.getPageCount(); i++) {
            removeMatching((ViewGroup) mWorkspace.getPageAt(i), matcher);
        }
    }

    /** The icons of the updated items on the home screen and the dock show their new icon and title. */
    @Override
    public void bindItemsUpdated(java.util.Set<ItemInfo> updates) {
        java.util.List<ViewGroup> layouts = new java.util.ArrayList<>();
        layouts.add(mHotseat);
        for (int i = 0; i < mWorkspace.getPageCount(); i++) layouts.add((ViewGroup) mWorkspace.getPageAt(i));
        for (ViewGroup layout : layouts) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof BubbleTextView && updates.contains(child.getTag())) {
                    ((BubbleTextView) child).applyFromWorkspaceItem((WorkspaceItemInfo) child.getTag());
                }
            }
        }
    }

    private static void removeMatching(ViewGroup layout, Predicate<ItemInfo> matcher) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            Object tag = layout.getChildAt(i).getTag();
            if (tag instanceof ItemInfo && matcher.test((ItemInfo) tag)) layout.removeViewAt(i);
        }
    }

    /** This launcher's addition: whether system dialogs (an unlock prompt) are to be closed when the launcher comes back. */
    private boolean mNeedCloseSystemDialogs;

    public void setNeedCloseSystemDialogs(boolean needClose) {
        mNeedCloseSystemDialogs = needClose;
    }

    public boolean isNeedCloseSystemDialogs() {
        return mNeedCloseSystemDialogs;
    }

    /** The request the launcher waits on while a widget's or card's setup screen runs. */
    private com.android.launcher3.util.PendingRequestArgs mPendingRequestArgs;
    private com.android.launcher3.widget.LauncherWidgetHolder mAppWidgetHolder;

    public void setWaitingForResult(com.android.launcher3.util.PendingRequestArgs args) {
        mPendingRequestArgs = args;
    }

    public com.android.launcher3.util.PendingRequestArgs getPendingRequestArgs() {
        return mPendingRequestArgs;
    }

    /** The launcher's app widget host, made on first use. */
    public com.android.launcher3.widget.LauncherWidgetHolder getAppWidgetHolder() {
        if (mAppWidgetHolder == null) {
            mAppWidgetHolder = com.android.launcher3.widget.LauncherWidgetHolder.newInstance(this);
        }
        return mAppWidgetHolder;
    }

    private com.android.launcher3.accessibility.LauncherAccessibilityDelegate mAccessibilityDelegate;

    /** The delegate of the launcher's accessibility actions ("add to home screen"). */
    public com.android.launcher3.accessibility.LauncherAccessibilityDelegate getAccessibilityDelegate() {
        if (mAccessibilityDelegate == null) {
            mAccessibilityDelegate = new com.android.launcher3.accessibility.LauncherAccessibilityDelegate(this);
        }
        return mAccessibilityDelegate;
    }

    /**
     * Places an item added from the widget picker in the cells given, shows it and writes it to
     * the database; false when it could not be placed. An app widget gets a new widget id bound
     * to its provider (false when the launcher may not bind it); subclasses place their own kinds.
     */
    public boolean addPendingItem(PendingAddItemInfo info, int container, int screenId,
            int[] cell, int spanX, int spanY) {
        if (!(info instanceof com.android.launcher3.widget.PendingAddWidgetInfo)) {
            Log.d(TAG, "No view for the pending item yet: " + info);
            return false;
        }
        com.android.launcher3.widget.PendingAddWidgetInfo widget =
                (com.android.launcher3.widget.PendingAddWidgetInfo) info;
        int appWidgetId = getAppWidgetHolder().allocateAppWidgetId();
        if (!android.appwidget.AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(
                appWidgetId, widget.info.getProfile(), widget.componentName,
                widget.getDefaultSizeOptions(this))) {
            getAppWidgetHolder().deleteAppWidgetId(appWidgetId);
            Log.d(TAG, "Not allowed to bind the widget: " + info);
            return false;
        }
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, widget.componentName);
        item.user = widget.user;
        item.spanX = spanX;
        item.spanY = spanY;
        getModelWriter().addItemToDatabase(item, container, screenId, cell[0], cell[1]);
        bindItems(java.util.Collections.singletonList(item));
        return true;
    }

    /** The view of an app widget placed on the home screen, or null when its id is not bound. */
    private View createAppWidgetView(LauncherAppWidgetInfo item) {
        android.appwidget.AppWidgetProviderInfo provider =
                android.appwidget.AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
        if (provider == null) return null;
        View view = getAppWidgetHolder().createView(item.appWidgetId,
                com.android.launcher3.widget.LauncherAppWidgetProviderInfo.fromProviderInfo(this, provider));
        view.setTag(item);
        view.setOnLongClickListener(mItemLongClickListener);
        return view;
    }

    /** The Home key (a HOME intent to the running launcher) closes what floats over it, hides the -1 page and goes home. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            AbstractFloatingView.closeAllOpenViews(this);
            mOverlayManager.onOverlayHidden();
            getStateManager().goToState(LauncherState.NORMAL);
        }
    }

    /** Opens the app drawer for an intent asking for it, closing what floats over the launcher. */
    public void showAllAppsFromIntent(boolean alreadyOnHome) {
        AbstractFloatingView.closeAllOpenViews(this);
        getStateManager().goToState(LauncherState.ALL_APPS, alreadyOnHome);
    }

    /** What a long press on a home screen item does (pick it up, open its popup). */
    public View.OnLongClickListener getItemLongClickListener() {
        return mItemLongClickListener;
    }

    /** A long press on a drawer icon picks it up, as on the home screen. */
    @Override
    public View.OnLongClickListener getAllAppsItemLongClickListener() {
        return mItemLongClickListener;
    }

    private final com.android.launcher3.allapps.AllAppsTransitionController mAllAppsController =
            new com.android.launcher3.allapps.AllAppsTransitionController(this);

    public com.android.launcher3.allapps.AllAppsTransitionController getAllAppsController() {
        return mAllAppsController;
    }

    /** The widgets (app widgets and cards) the widget picker lists. */
    @Override
    public void bindAllWidgets(List<com.android.launcher3.widget.model.WidgetsListBaseEntry> allWidgets) {
        mPopupDataProvider.setAllWidgets(allWidgets);
    }

    /** Opens the home screen's options (the widget picker) at the point (drag-layer coordinates). */
    public void showDefaultOptions(float x, float y) {
        com.android.launcher3.views.OptionsPopupView.showDefaultOptions(this, x, y);
    }
}
