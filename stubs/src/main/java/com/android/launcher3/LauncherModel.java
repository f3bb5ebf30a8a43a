// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherModel: loads the model, keeps it in step with installed packages, tells the callbacks.
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.AllAppsList;
import com.android.launcher3.model.BaseLauncherBinder;
import com.android.launcher3.model.ItemInstallQueue;
import com.android.launcher3.model.ModelDelegate;
import com.android.launcher3.model.QuickstepModelDelegate;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.model.ModelInitializer;
import com.android.launcher3.model.ModelTaskController;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.WorkspaceItemSpaceFinder;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.LoaderTask;
import com.android.launcher3.model.ModelDbController;
import com.android.launcher3.model.UserManagerState;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.PackageItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.util.Executors;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;
import com.android.launcher3.widget.model.WidgetsListHeaderEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import app.sharecard.LauncherShareInfo;
import app.sharecard.ShareCardOpResult;
import app.status.BgWidgetsModelFactory;
import com.taltato.launcher.search.es.AppDataManager;

import javax.inject.Provider;

public class LauncherModel extends LauncherApps.Callback
        implements app.sharecard.ShareCardsModel.ShareModelListener {

    private final Context mContext;
    public final AllAppsList mBgAllAppsList;
    private final BgDataModel mBgDataModel;
    private final ModelDbController mModelDbController;
    private final ModelDelegate mModelDelegate;
    private final List<BgDataModel.Callbacks> mCallbacks = new CopyOnWriteArrayList<>();
    private volatile boolean mModelLoaded;
    private ModelInitializer mInitializer;
    private app.sharecard.ShareCardsModel mShareCardModel;
    /** The app component's loader and binder makers; null for the model made without the component. */
    private LoaderTask.LoaderTaskFactory mLoaderFactory;
    private BaseLauncherBinder.BaseLauncherBinderFactory mBinderFactory;

    public LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mBgAllAppsList = new AllAppsList();
        mBgDataModel = new BgDataModel(BgWidgetsModelFactory.newInstance(context,
                InvariantDeviceProfile.INSTANCE.get(context), iconCache, new AppFilter(context)));
        // As the app component provides it (LayoutParserProvider): this launcher's controller.
        mModelDbController = new app.status.NtModelDbController(context,
                InvariantDeviceProfile.INSTANCE.get(context), LauncherPrefs.get(context),
                com.android.launcher3.pm.UserCache.getInstance(context),
                new com.android.launcher3.model.LayoutParserFactory(context));
        mInitializer = new ModelInitializer(context, null, iconCache,
                InvariantDeviceProfile.INSTANCE.get(context), null, null, null, null, null, null, null);
        mModelDelegate = new QuickstepModelDelegate(context, InvariantDeviceProfile.INSTANCE.get(context),
                new PackageManagerHelper(context), null);
        mModelDelegate.init(this, mBgAllAppsList, mBgDataModel);
    }

    /** The delegate that loads the drawer's predicted apps (none on this device). */
    public ModelDelegate getModelDelegate() {
        return mModelDelegate;
    }

    /** The app component's model: its lists, database and helpers come from the component. */
    public LauncherModel(Context context, Provider<ModelTaskController> taskControllerProvider,
            IconCache iconCache, LauncherPrefs prefs, ItemInstallQueue installQueue,
            String dbFileName, ModelInitializer initializer, DaggerSingletonTracker lifecycle,
            ModelDelegate modelDelegate, AllAppsList allAppsList, BgDataModel bgDataModel,
            LoaderTask.LoaderTaskFactory loaderFactory,
            BaseLauncherBinder.BaseLauncherBinderFactory binderFactory,
            Provider<WorkspaceItemSpaceFinder> spaceFinderFactoryProvider,
            ModelDbController modelDbController) {
        mContext = context;
        mBgAllAppsList = allAppsList;
        mBgDataModel = bgDataModel;
        mModelDbController = modelDbController;
        mModelDelegate = modelDelegate;
        mInitializer = initializer;
        mLoaderFactory = loaderFactory;
        mBinderFactory = binderFactory;
        modelDelegate.init(this, allAppsList, bgDataModel);
        initializer.initialize(this);
    }

    /** This launcher's: the shared cards of the model. */
    public synchronized app.sharecard.ShareCardsModel getShareCardModel() {
        if (mShareCardModel == null) {
            mShareCardModel = new app.sharecard.ShareCardsModel(mContext, mBgDataModel);
        }
        return mShareCardModel;
    }

    /** Reloads the model from scratch (the shortcut permission changed). */
    public void forceReload() {
        mModelLoaded = false;
        startLoader();
    }

    /** What ties the model to the system; it also refreshes and reloads the launcher. */
    public ModelInitializer getInitializer() {
        return mInitializer;
    }

    public ModelDbController getModelDbController() {
        return mModelDbController;
    }

    public BgDataModel getBgDataModel() {
        return mBgDataModel;
    }

    public ModelWriter getWriter() {
        ModelWriter writer = new ModelWriter(mBgDataModel, mModelDbController);
        writer.mModel = this;
        return writer;
    }

    public boolean isModelLoaded() {
        return mModelLoaded;
    }

    /** Adds the callbacks and loads (or, once loaded, binds) the model for them. */
    public void addCallbacksAndLoad(BgDataModel.Callbacks callbacks) {
        mCallbacks.add(callbacks);
        Executors.MODEL_EXECUTOR.post(() -> {
            if (mModelLoaded) {
                bind(Collections.singletonList(callbacks));
            } else if (!mLoadPending) {
                mLoadPending = true;
                startLoader();
            }
        });
    }

    /** A first load is under way (it binds every callbacks added meanwhile). */
    private boolean mLoadPending;

    public void removeCallbacks(BgDataModel.Callbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    /** Loads the model again from the database and the installed apps, and binds it. */
    public void startLoader() {
        Executors.MODEL_EXECUTOR.execute(() -> (mLoaderFactory == null
                ? new LoaderTask(mContext, this, mBgAllAppsList, mBgDataModel)
                : mLoaderFactory.newLoaderTask(mBinderFactory.createBinder(
                        mCallbacks.toArray(new BgDataModel.Callbacks[0])), new UserManagerState()))
                .run());
    }

    /** Called on the model thread once the loader has read everything: binds it on the main thread. */
    public void onLoadFinished() {
        mBgDataModel.widgetsModel.update(null);
        mModelLoaded = true;
        mLoadPending = false;
        bind(mCallbacks);
    }

    private void bind(List<BgDataModel.Callbacks> callbacksList) {
        ArrayList<ItemInfo> items;
        synchronized (mBgDataModel) {
            items = new ArrayList<>(mBgDataModel.workspaceItems);
        }
        AppInfo[] apps = mBgAllAppsList.data.toArray(new AppInfo[0]);
        List<WidgetsListBaseEntry> widgets = widgetEntries();
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : callbacksList) {
                cb.startBinding();
                cb.bindItems(items);
                cb.finishBindingItems();
                cb.bindAllApplications(apps, 0, Collections.emptyMap());
                cb.bindAllWidgets(new ArrayList<>(widgets));
            }
        });
    }

    /** The picker's entries: one header per package (or card group), its widgets by label. */
    private List<WidgetsListBaseEntry> widgetEntries() {
        List<WidgetsListBaseEntry> entries = new ArrayList<>();
        for (Map.Entry<PackageItemInfo, List<WidgetItem>> e
                : mBgDataModel.widgetsModel.getWidgetsByPackageItemForPicker().entrySet()) {
            List<WidgetItem> items = new ArrayList<>(e.getValue());
            items.sort(Comparator.comparing(item -> item.label));
            CharSequence title = e.getKey().title;
            String section = title == null || title.length() == 0 ? ""
                    : title.subSequence(0, 1).toString().toUpperCase(Locale.ROOT);
            entries.add(WidgetsListHeaderEntry.create(e.getKey(), section, items));
        }
        entries.sort(Comparator.comparing(entry -> String.valueOf(entry.mPkgItem.title)));
        return entries;
    }

    /** A task run on the model thread against the loaded model. */
    public interface ModelUpdateTask {
        void execute(com.android.launcher3.model.ModelTaskController taskController,
                BgDataModel dataModel, AllAppsList apps);
    }

    /** Runs the task on the model thread; before the first load there is nothing to update, so it is dropped. */
    public void enqueueModelUpdateTask(ModelUpdateTask task) {
        Executors.MODEL_EXECUTOR.execute(() -> {
            if (!mModelLoaded) {
                return;
            }
            task.execute(new com.android.launcher3.model.ModelTaskController(
                    LauncherAppState.getInstance(mContext), this), mBgDataModel, mBgAllAppsList);
        });
    }

    public IconCache getIconCache() {
        return LauncherAppState.getInstance(mContext).getIconCache();
    }

    /** Tells every callbacks that these items' icons and titles changed. */
    public void bindUpdatedWorkspaceItems(List<WorkspaceItemInfo> items) {
        java.util.Set<ItemInfo> updates = new java.util.HashSet<>(items);
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) cb.bindItemsUpdated(updates);
        });
    }

    /** Binds the picker's widgets to every callbacks. */
    public void bindWidgets() {
        List<WidgetsListBaseEntry> widgets = widgetEntries();
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) cb.bindAllWidgets(new ArrayList<>(widgets));
        });
    }

    /** Binds the shared cards to every callbacks. */
    public void bindShareCards() {
        List<LauncherShareInfo> shareInfos;
        synchronized (mBgDataModel) {
            shareInfos = new ArrayList<>(mBgDataModel.shareInfoList);
        }
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) cb.bindShareCards(shareInfos);
        });
    }

    /** Tells every callbacks the result of a share card operation. */
    public void bindShareCardOP(ShareCardOpResult result) {
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) cb.bindShareCardOP(result);
        });
    }

    public void bindApps() {
        AppInfo[] apps = mBgAllAppsList.data.toArray(new AppInfo[0]);
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) {
                cb.bindAllApplications(apps, 0, Collections.emptyMap());
            }
        });
    }

    /** Removes the home screen and dock items the matcher names (a model task asks for it). */
    public void deleteAndBindComponentsRemoved(Predicate<ItemInfo> matcher) {
        removeItems(matcher);
    }

    /** This launcher's addition: these apps were hidden, so their home screen and dock icons go. */
    public void onAppComponentHidden(List<AppInfo> hiddenApps) {
        enqueueModelUpdateTask(new app.hiddenapps.HiddenAppsRemovalTask(hiddenApps));
    }

    /** Removes the icons the matcher names from the home screen, the dock and folders. */
    private void removeItems(Predicate<ItemInfo> matcher) {
        ArrayList<ItemInfo> removed = new ArrayList<>();
        synchronized (mBgDataModel) {
            for (ItemInfo item : mBgDataModel.itemsIdMap) {
                if (item instanceof WorkspaceItemInfo && matcher.test(item)) removed.add(item);
            }
        }
        if (removed.isEmpty()) return;
        getWriter().deleteItemsFromDatabase(removed);
        Executors.MAIN_EXECUTOR.post(() -> {
            for (BgDataModel.Callbacks cb : mCallbacks) {
                cb.bindWorkspaceComponentsRemoved(removed::contains);
            }
        });
    }

    private void runOnModel(Runnable task) {
        // Events before the first load are covered by that load.
        Executors.MODEL_EXECUTOR.execute(() -> {
            if (mModelLoaded) task.run();
        });
    }

    /** The model's callbacks for package events (this model itself). */
    public LauncherModel newModelCallbacks() {
        return this;
    }

    /** This launcher's addition: these packages of the user were added (moved in or out of a space). */
    public void onPackagesAdded(UserHandle user, List<String> packageNames) {
        for (String packageName : packageNames) {
            onPackageAdded(packageName, user);
        }
    }

    /** This launcher's addition: these packages of the user were removed (moved in or out of a space). */
    public void onPackagesRemoved(UserHandle user, List<String> packageNames) {
        for (String packageName : packageNames) {
            onPackageRemoved(packageName, user);
        }
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        // This launcher's addition: the essential search follows its app (of this user) being installed and removed.
        if (android.os.Process.myUserHandle().equals(user)) AppDataManager.get(mContext).onPackageAdded(packageName);
        runOnModel(() -> {
            mBgAllAppsList.addPackage(mContext, packageName, user);
            bindApps();
        });
    }

    /** The icon of packageName for user changed outside a package event: it is drawn again. */
    public void onAppIconChanged(String packageName, UserHandle user) {
        runOnModel(() -> {
            LauncherAppState.getInstance(mContext).getIconCache().removeIconsForPkg(packageName, user);
            bindApps();
        });
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        if (android.os.Process.myUserHandle().equals(user)) AppDataManager.get(mContext).onPackageRemoved(packageName);
        runOnModel(() -> {
            mBgAllAppsList.removePackage(packageName, user);
            removeItems(item -> user.equals(item.user)
                    && packageName.equals(item.getTargetPackage()));
            bindApps();
        });
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        runOnModel(() -> {
            mBgAllAppsList.updatePackage(mContext, packageName, user);
            // Icons of activities the package no longer has (or disabled) go.
            removeItems(item -> user.equals(item.user)
                    && packageName.equals(item.getTargetPackage())
                    && mBgAllAppsList.data.stream().noneMatch(app -> app.user.equals(user)
                            && app.componentName.equals(item.getTargetComponent())));
            bindApps();
        });
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        runOnModel(() -> {
            for (String packageName : packageNames) {
                mBgAllAppsList.updatePackage(mContext, packageName, user);
            }
            bindApps();
        });
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        runOnModel(() -> {
            for (String packageName : packageNames) {
                mBgAllAppsList.removePackage(packageName, user);
            }
            bindApps();
        });
    }

    /** The card service's share events become share update tasks on the model thread. */
    @Override
    public void onAccountChanged() {
        enqueueModelUpdateTask(new app.sharecard.ShareInfoUpdateTask(
                app.sharecard.ShareCardsAction.Reload.INSTANCE, getShareCardModel()));
    }

    @Override
    public void onAdd(com.taltato.cardservice.ShareWidgetInfo shareInfo, boolean addToWorkspace) {
        enqueueModelUpdateTask(new app.sharecard.ShareInfoUpdateTask(
                new app.sharecard.ShareCardsAction.Add(shareInfo, addToWorkspace), getShareCardModel()));
    }

    @Override
    public void onRemove(com.taltato.cardservice.ShareWidgetInfo shareInfo,
            boolean shouldRemoveFromWorkspace) {
        enqueueModelUpdateTask(new app.sharecard.ShareInfoUpdateTask(
                new app.sharecard.ShareCardsAction.Remove(shareInfo.getShareId(), shouldRemoveFromWorkspace),
                getShareCardModel()));
    }

    @Override
    public void onUpdate(com.taltato.cardservice.ShareWidgetInfo shareInfo) {
        enqueueModelUpdateTask(new app.sharecard.ShareInfoUpdateTask(
                new app.sharecard.ShareCardsAction.Update(shareInfo), getShareCardModel()));
    }

    /** Removes the share card (from the card service and the model) the user removed in the picker. */
    public void removeShareCard(String shareId) {
        enqueueModelUpdateTask(new app.sharecard.ShareInfoUpdateTask(
                new app.sharecard.ShareCardsAction.Remove(shareId, true), getShareCardModel()));
    }

    /** Tells the card service whether the share card is on the home screen. */
    public void updateShareCardVisibility(String shareId) {
        enqueueModelUpdateTask(new app.sharecard.CardVisibilityTask(shareId, getShareCardModel()));
    }
}
