/*
 * Builds the entries of a long-press popup for launcher items and runs each entry's action. Each
 * static Factory looks at the activity, the item's model info and the pressed view, and returns a
 * shortcut object, or null when the entry does not apply. The popup is expected to call
 * setAnchorView and setPopupContainer on a returned shortcut before it is clicked, because most
 * onClick methods close the container and act on the anchor view. Shared private helpers decide
 * uninstallability, cell span and removability, and commit deletions through the launcher's
 * ModelWriter.
 */
package com.taltato.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Handler;
import android.os.UserHandle;
import android.view.View;

import com.android.launcher3.AppWidgetResizeFrame;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.R;
import com.android.launcher3.folder.BaseFolderIcon;
import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.ItemInfoWithIcon;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.util.IntSet;
import com.android.launcher3.util.PendingRequestArgs;
import com.android.launcher3.views.ActivityContext;
import com.android.launcher3.views.Snackbar;
import com.android.launcher3.widget.LauncherAppWidgetHostView;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.card.CardWidgetItemInfo;
import com.taltato.launcher.card.LauncherCardWidgetHostView;
import com.taltato.launcher.folder.customisation.FolderCustomisationView;
import com.taltato.launcher.ossupport.core.NothingOSCore;
import com.taltato.launcher.widget.CardViewHost;

import app.binder.Logger;

import app.layout2.ItemViewUtils;
import app.layout2.WidgetViewUtils;

import app.events.ShortcutTracker;
import app.events.WidgetLogger;

import app.db.CardSpanChecks;

import app.icons.WorkBadgeProvider;

import launcher.extras.AppUninstaller;
import launcher.extras.FadeScaleAnimations;

import layoutlock.DebugAssert;
import layoutlock.LayoutLockHelper;

public abstract class LauncherPopupShortcut extends SystemShortcut {
    public LauncherPopupShortcut(int iconResId, int labelResId,
                                 Context target, ItemInfo itemInfo, View originalView) {
        // The target is cast to ActivityContext, so passing a Context that does not implement it
        // throws ClassCastException here.
        super(iconResId, labelResId, (ActivityContext) target, itemInfo, originalView);
    }

    /**
     * With no container attached this does nothing, so a shortcut whose popup was never set still
     * runs its action.
     */
    protected void closePopup(boolean animate) {
        var popup = this.popupContainer;
        if (popup != null) {
            popup.close(animate);
        }
    }

    public static final Factory uninstallFactory = (Factory<BaseActivity>) (activity,
                                                                             itemInfo, originalView) -> {
        // Only a Launcher activity gets the entry. Both checks must pass. An item whose runtime
        // flags make canUninstall true, but whose container or type fails
        // resolveUninstallableComponent, still gets null, because the component is needed to build
        // the shortcut.
        if (activity instanceof Launcher) {
            Launcher launcher = (Launcher) activity;
            if (canUninstall(launcher, itemInfo)) {
                ComponentName uninstallable = resolveUninstallableComponent(launcher, itemInfo);
                if (uninstallable != null) {
                    return new UninstallShortcut(activity, itemInfo, uninstallable, originalView);
                }
            }
        }
        return null;
    };

    public static final Factory removeFactory = (Factory<Launcher>) (launcher,
                                                                     itemInfo, originalView) -> {
        // The whole eligibility rule lives in canRemoveFromWorkspace, which is public so other
        // callers can apply the same test.
        if (!canRemoveFromWorkspace(launcher, itemInfo)) {
            return null;
        }
        return new RemoveShortcut(launcher, itemInfo, originalView);
    };

    public static final Factory expandFactory = (Factory<NTLauncher>) (launcher,
                                                                       itemInfo, originalView) -> {
        // Expand is offered for a desktop item one column wide, and reduce for a wider one. With
        // spanX 1 only expand passes; with spanX 2 only reduce does. Widgets and a locked layout
        // get neither.
        if (!isSingleCell(itemInfo) || ItemViewUtils.isWidgetItem(itemInfo) || DebugAssert.isLayoutLocked(launcher)) {
            return null;
        }
        return new ExpandIconShortcut(launcher, itemInfo, originalView);
    };

    public static final Factory reduceFactory = (Factory<NTLauncher>) (launcher,
                                                                       itemInfo, originalView) -> {
        if (!isMultiCell(itemInfo) || ItemViewUtils.isWidgetItem(itemInfo) || DebugAssert.isLayoutLocked(launcher)) {
            return null;
        }
        return new ReduceIconShortcut(launcher, itemInfo, originalView);
    };

    public static final Factory renameFactory = (Factory<Launcher>) (launcher, info, originalView) -> {
        // Any non-folder item yields no rename entry.
        if (!(info instanceof FolderInfo)) return null;
        return new FolderRenameShortcut(launcher, info, originalView);
    };

    public static final Factory customiseFactory = (Factory<Launcher>) (launcher, info, originalView) -> {
        // Like rename, customisation is built only for folders.
        if (!(info instanceof FolderInfo)) return null;
        return new FolderCustomiseShortcut(launcher, info, originalView);
    };

    public static final Factory pinFactory = (Factory<Launcher>) ((launcher, itemInfo, originalView) -> {
        // Pinning exists only in the default drawer layout; any other drawer gets no entry.
        if (!launcher.getAppsView().isDefaultDrawer()) {
            return null;
        }
        // Private and hidden apps are excluded. Title and icon follow the pin state at menu build
        // time, so a pinned app shows the unpin wording.
        if (itemInfo.canPin() && !itemInfo.isPrivateApp && !itemInfo.isHiddenApp()) {
            final boolean isPinned = itemInfo.isPin();
            final int titleId = isPinned ? R.string.unpin_shortcut_title : R.string.pin_shortcut_title;
            int iconId = isPinned ? R.drawable.app_unpin_icon : R.drawable.app_pin_icon;
            return new PinShortcut(iconId, titleId, launcher, itemInfo, originalView);
        }

        return null;
    });
    public static final Factory widgetSetupFactory = (Factory<Launcher>) (launcher, info, originalView) -> {
        // Needs a card-hosting view that also reports itself reconfigurable.
        if (!(originalView instanceof CardViewHost)) return null;
        if (!((CardViewHost) originalView).isReconfigurable()) return null;
        return new WidgetSetupShortcut(launcher, info, originalView);
    };

    public static final Factory resizeFactory = (Factory<Launcher>) ((launcher, item, originalView) -> {
        // A locked layout blocks resizing before any size work is done.
        if (DebugAssert.isLayoutLocked(launcher)) {
            return null;
        }

        final var idp = LauncherAppState.getIDP(launcher);
        var vertically = false;
        var horizontally = false;

        // Only CardViewHost views can enable an axis. Any other view leaves both flags false and
        // ends at return null.
        if (originalView instanceof CardViewHost) {
            if (originalView instanceof LauncherCardWidgetHostView) {
                // A card host that has no card info gets no resize entry.
                if (((LauncherCardWidgetHostView) originalView).getCardWidgetInfo() == null) {
                    return null;
                }
                if (item instanceof CardWidgetItemInfo) {
                    CardWidgetItemInfo cardItemInfo = ((CardWidgetItemInfo) item);
                    // A card whose widget id has share info in the picker data provider is not
                    // resizable from here.
                    if (launcher.getWidgetPickerDataProvider().getShareInfo(cardItemInfo.getWidgetId()) != null) {
                        return null;
                    }
                }
            }
            // When size info cannot be read, a warning is logged and both flags stay false, so no
            // entry is shown.
            var size = WidgetViewUtils.getWidgetSizeInfo(originalView);
            if (size != null) {
                vertically = CardSpanChecks.fitsVertically(idp, size);
                horizontally = CardSpanChecks.fitsHorizontally(idp, size);
            } else {
                Logger.warn("NTSystemShortcut", "WidgetResize getCommonWidgetInfo failed!");
            }
        }
        // Room on either axis is enough to offer resizing.
        if (vertically || horizontally) {
            return new ResizeWidgetShortcut(launcher, item, originalView);
        }
        return null;
    });


    public static final Factory hideFactory = (Factory<Launcher>) ((launcher, itemInfo, originalView) -> {
        // Only items with itemType 0 can be hidden.
        if (itemInfo.itemType != 0) {
            return null;
        }
        if (itemInfo.isPrivateApp) {
            return null;
        }
        // Users that UserCache reports as work profiles are excluded, along with private apps
        // above.
        if (UserCache.getInstance(launcher).getUserInfo(itemInfo.user).isWork()) {
            return null;
        }
        // Icon and title follow the current hidden state, so a hidden app shows the unhide
        // wording.
        final boolean isHidden = itemInfo.isHiddenApp();
        final int iconId = isHidden ? R.drawable.hidden_app_ic_unhidden_menu : R.drawable.hidden_app_ic_menu;
        int titleId = isHidden ? R.string.hidden_app_unhide_icon : R.string.hidden_app_hide_icon;
        return new HideAppShortcut(iconId, titleId, launcher, itemInfo, originalView);
    });

    /**
     * Decides eligibility from runtime flags first and falls back to component resolution only
     * when neither flag bit is set.
     */
    private static boolean canUninstall(Launcher launcher, ItemInfo info) {
        if (!(info instanceof ItemInfoWithIcon)) {
            return false;
        }
        var itemInfo = ((ItemInfoWithIcon) info);
        // The mask 192 covers two bits. With flags 64, 64 & 192 is 64 but 64 & 128 is 0, so the
        // work profile and then the OS core decide. With flags 0 the method skips to
        // resolveUninstallableComponent.
        if ((itemInfo.runtimeStatusFlags & 192) != 0) {
            if ((itemInfo.runtimeStatusFlags & 128) != 0) {
                return true;
            }
            if (WorkBadgeProvider.INSTANCE.isWorkProfile(info.user)) {
                return true;
            }
            // With no OS core available, a flagged item that is neither marked by bit 128 nor in a
            // work profile is not uninstallable.
            var core = getOSCore(launcher);
            if (core != null) {
                return core.isUninstallableSystemApp(info.getTargetPackage());
            } else {
                return false;
            }
        }
        return resolveUninstallableComponent(launcher, info) != null;
    }

    /**
     * View the popup was opened on. It is set after construction and may stay null; only
     * RemoveShortcut checks it before use.
     */
    protected View anchorView;
    /**
     * Several onClick methods call hideHighlightIconView on this without a null check, so it must
     * be set before a click.
     */
    protected NTPopupContainer popupContainer;

    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    public void setPopupContainer(NTPopupContainer popup) {
        this.popupContainer = popup;
    }

    /**
     * Commits the deletes held since prepareToUndoDelete, then clears addWay before the deletion
     * is reported with the model.
     */
    private static void deleteItem(ModelWriter modelWriter, ItemInfo itemInfo) {
        modelWriter.commitDelete();
        itemInfo.addWay = 0;
        WidgetLogger.INSTANCE.reportItemDeleted(itemInfo, modelWriter.mModel);
    }

    /**
     * Returns the launchable component when the app can be uninstalled, else null. It may set
     * isUninstallableSystemApp on the item as a side effect that stays on the model object.
     */
    private static ComponentName resolveUninstallableComponent(Launcher launcher, ItemInfo itemInfo) {
        ComponentName component = null;
        // Only application-type items in container -104 or -102 qualify; a null item also returns
        // null.
        if (itemInfo == null
                || (!ItemViewUtils.isInContainer(itemInfo, -104) && !ItemViewUtils.isInContainer(itemInfo, -102))
                || !ItemViewUtils.hasItemType(itemInfo, Favorites.ITEM_TYPE_APPLICATION)) {
            return null;
        }
        Intent intent = itemInfo.getIntent();
        UserHandle user = itemInfo.user;
        if (intent != null) {
            LauncherApps launcherApps = launcher.getSystemService(LauncherApps.class);
            // Resolves the intent's activity for the item's own user, so a work-profile copy
            // resolves in that profile.
            var resolveInfo = launcherApps.resolveActivity(intent, user);
            if (resolveInfo != null) {
                // A non-system app always qualifies.
                if ((resolveInfo.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    component = resolveInfo.getComponentName();
                } else if (WorkBadgeProvider.INSTANCE.isWorkProfile(user)) {
                    itemInfo.isUninstallableSystemApp = true;
                    component = resolveInfo.getComponentName();
                } else {
                    // Otherwise the OS core decides from the package name. A null intent or an
                    // unresolved activity leaves component null.
                    var core = getOSCore(launcher);
                    if (core != null && core.isUninstallableSystemApp(resolveInfo.getApplicationInfo().packageName)) {
                        itemInfo.isUninstallableSystemApp = true;
                        return resolveInfo.getComponentName();
                    }
                }
            }
        }
        return component;
    }

    /**
     * The launcher must be an NTLauncher or the cast throws. The proxy it returns may be null, and
     * every caller here checks for that.
     */
    private static NothingOSCore getOSCore(Launcher launcher) {
        return ((NTLauncher) launcher).getOSCoreProxy();
    }

    /**
     * Together with isSingleCell this splits desktop items by spanX. Both return false for items
     * off the desktop.
     */
    private static boolean isMultiCell(ItemInfo info) {
        return isDesktopItem(info) && (info.spanX > 1);
    }

    private static boolean isSingleCell(ItemInfo info) {
        return isDesktopItem(info) && info.spanX <= 1;
    }

    /**
     * Desktop container, excluding item type 6.
     */
    private static boolean isDesktopItem(ItemInfo info) {
        return ItemViewUtils.isInContainer(info, Favorites.CONTAINER_DESKTOP) && !ItemViewUtils.hasItemType(info, 6);
    }


    public static boolean canRemoveFromWorkspace(Context context, ItemInfo itemInfo) {
        // A locked layout forbids removal for every item, and folders are never removable here.
        if (DebugAssert.isLayoutLocked(context)) {
            return false;
        }
        if (itemInfo instanceof FolderInfo) {
            return false;
        } else {
            // Items in container -104 or -102 and items with id -1 cannot be removed.
            return !ItemViewUtils.isInContainer(itemInfo, -104)
                    && !ItemViewUtils.isInContainer(itemInfo, -102)
                    && itemInfo.id != -1;
        }
    }

    public static class UninstallShortcut extends LauncherPopupShortcut {
        private final ComponentName componentName;

        public UninstallShortcut(BaseActivity baseActivity, ItemInfo itemInfo, ComponentName component, View originalView) {
            super(R.drawable.nt_ic_uninstall, R.string.uninstall_drop_target_label, baseActivity, itemInfo, originalView);
            this.componentName = component;
        }

        @Override
        public void onClick(View view) {
            // Starts the uninstall flow, then closes the popup without animation.
            AppUninstaller.INSTANCE.uninstallApp(view.getContext(), (BaseActivity) mTarget, mItemInfo, this.componentName);
            closePopup(false);
        }
    }


    public static class RemoveShortcut extends LauncherPopupShortcut {

        public RemoveShortcut(Launcher launcher, ItemInfo itemInfo, View originalView) {
            super(R.drawable.nt_ic_remove, R.string.remove_drop_target_label, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            // The popup closes first, even when no removal follows.
            closePopup(false);
            // With no anchor view the click neither tracks usage nor removes anything.
            if (anchorView == null) {
                return;
            }
            ShortcutTracker.INSTANCE.reportShortcutUsed(mItemInfo);
            if (anchorView instanceof BubbleTextView) {
                final var iconRect = new Rect();
                ((BubbleTextView) anchorView).getIconBounds(iconRect);
                // Pivots at the horizontal centre and at the icon's vertical centre, so the item
                // shrinks toward its icon. Width 200, icon bounds 20 to 120 and padding top 10
                // give pivot (100, 60).
                anchorView.setPivotX(anchorView.getWidth() / 2);
                anchorView.setPivotY((iconRect.bottom - iconRect.top) / 2
                        + anchorView.getPaddingTop());
                ((BubbleTextView) anchorView).setTextVisibility(false);
                AnimatorSet animators = FadeScaleAnimations.createFadeScaleAnimator(anchorView);
                animators.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removal starts only after the animation ends, so the anim can play on
                        // the still-attached view.
                        scheduleUndo();
                        ((BubbleTextView) anchorView).setTextVisibility(true);
                    }
                });
                animators.start();
                return;
            }
            // Views that are not BubbleTextView are removed at once with no animation.
            scheduleUndo();
        }

        private void scheduleUndo() {
            Launcher launcher = (Launcher) mTarget;
            ModelWriter modelWriter = launcher.getModelWriter();
            // Marks the coming delete as pending so it can be undone. The removal itself is posted
            // to the current thread's looper to run after this call returns.
            modelWriter.prepareToUndoDelete();
            new Handler().post(() -> finishRemoval(launcher));
        }

        private void finishRemoval(Launcher launcher) {
            // Restores scale and alpha, so that a view the fade-scale animation changed does not
            // stay shrunk or faded once removed.
            if (anchorView != null) {
                anchorView.setScaleX(1f);
                anchorView.setScaleY(1f);
                anchorView.setAlpha(1f);
            }
            // Removes the view and the database entry. The ModelWriter holds the delete until it
            // is committed or aborted.
            launcher.removeItem(anchorView, mItemInfo, true /* deleteFromDb */);
            // Removal can leave a workspace page empty, so empty screens are stripped.
            launcher.getWorkspace().stripEmptyScreens();
            launcher
                    .getDragLayer()
                    .announceForAccessibility(launcher.getString(R.string.item_removed));
            showUndoSnackbar(launcher, true);
        }

        /**
         * With showAnimation false the delete is committed at once and no snackbar appears.
         */
        private void showUndoSnackbar(Launcher launcher, boolean showAnimation) {
            ModelWriter modelWriter = launcher.getModelWriter();
            if (!showAnimation) {
                deleteItem(modelWriter, mItemInfo);
            } else {
                ItemInfo itemInfo;
                // For an item inside a folder, the folder's own info is looked up by container id,
                // so the page to rebind is the folder's screen. If no view is found, the item's
                // own info is used.
                if (mItemInfo.container > 0) {
                    View view = launcher.getWorkspace().getViewByItemId(mItemInfo.container);
                    itemInfo = view == null ? mItemInfo : (ItemInfo) view.getTag();
                } else {
                    itemInfo = mItemInfo;
                }
                // A desktop item rebinds just its screen; anything else rebinds the current
                // workspace pages.
                IntSet pageIds = itemInfo.container == Favorites.CONTAINER_DESKTOP
                        ? IntSet.wrap(itemInfo.screenId)
                        : launcher.getWorkspace().getCurrentPageScreenIds();
                Runnable callback =
                        () -> {
                            // Undo binds those pages synchronously, then aborts the pending delete
                            // so the item returns, and logs the undo event.
                            launcher.setPagesToBindSynchronously(pageIds);

                            modelWriter.abortDelete();

                            launcher.getStatsLogManager()
                                    .logger()
                                    .log(StatsLogManager.LauncherEvent.LAUNCHER_UNDO);
                        };

                // The fourth argument runs when the snackbar is dismissed, the fifth when its
                // action is tapped.
                Snackbar.show(
                        launcher, R.string.item_removed, R.string.undo, () -> restoreItem(modelWriter), callback);
            }
        }

        /**
         * Commits the pending deletion through deleteItem and reports it.
         */
        private void restoreItem(ModelWriter modelWriter) {
            deleteItem(modelWriter, mItemInfo);
        }
    }

    public static class ExpandIconShortcut extends LauncherPopupShortcut {

        public ExpandIconShortcut(NTLauncher launcher, ItemInfo itemInfo, View originalView) {
            super(R.drawable.nt_ic_zoomout, R.string.expand_icon, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            // The highlight is hidden before the animated close, then the resize manager expands
            // the anchor view and the tap is recorded.
            popupContainer.hideHighlightIconView();
            closePopup(true);
            ((NTLauncher) mTarget).getResizeManager().expandIcon(anchorView);
            ShortcutTracker.INSTANCE.reportShortcutAdded(mItemInfo);
        }
    }

    public static class ReduceIconShortcut extends LauncherPopupShortcut {

        public ReduceIconShortcut(NTLauncher launcher, ItemInfo itemInfo, View originalView) {
            super(R.drawable.nt_ic_zoomin, R.string.reduce_icon, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            // Same sequence as expand, but the resize manager shrinks the anchor view.
            popupContainer.hideHighlightIconView();
            closePopup(true);
            ((NTLauncher) mTarget).getResizeManager().reduceIcon(anchorView);
            ShortcutTracker.INSTANCE.reportShortcutAdded(mItemInfo);
        }
    }

    public static class FolderRenameShortcut extends LauncherPopupShortcut {
        public FolderRenameShortcut(Launcher launcher, ItemInfo info, View originalView) {
            super(R.drawable.nt_ic_rename, R.string.folder_rename, launcher, info, originalView);
        }

        @Override
        public void onClick(View view) {
            // Closes without animation and opens the folder with the keyboard up. An anchor that
            // is not a folder icon is ignored.
            closePopup(false);
            if (anchorView instanceof BaseFolderIcon) {
                final BaseFolderIcon folderIcon = (BaseFolderIcon) anchorView;
                folderIcon.getFolder().animateOpenCompleteWithKeyboard();
            }
        }
    }

    public static class FolderCustomiseShortcut extends LauncherPopupShortcut {
        public FolderCustomiseShortcut(Launcher launcher, ItemInfo info, View originalView) {
            super(R.drawable.ic_folder_customise,
                    R.string.folder_shortcut_customise,
                    launcher, info, originalView);
        }

        @Override
        public void onClick(View view) {
            popupContainer.hideHighlightIconView();
            closePopup(true);
            // Customisation opens only for a folder icon anchor, after the animated close.
            if (anchorView instanceof BaseFolderIcon) {
                FolderCustomisationView.show((Launcher) mTarget,
                        true,
                        (BaseFolderIcon) anchorView);
            }
        }
    }

    public static class PinShortcut extends LauncherPopupShortcut {
        public PinShortcut(int iconId, int titleId, Launcher launcher, ItemInfo itemInfo, View originalView) {
            super(iconId, titleId, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            // Acts on the original view rather than the anchor, and asks the drawer to update its
            // pin type.
            popupContainer.hideHighlightIconView();
            closePopup(true);
            ((Launcher) mTarget).getAppsView().updateAppPinType(mOriginalView);
        }
    }

    public static class WidgetSetupShortcut extends LauncherPopupShortcut {
        public WidgetSetupShortcut(Launcher launcher, ItemInfo itemInfo, View originalView) {
            super(R.drawable.nt_ic_setting_widget, R.string.gadget_setup_text, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            popupContainer.hideHighlightIconView();
            // Logs the tap whatever the view type. Views that are neither host type get no config
            // activity.
            closePopup(false);
            ShortcutTracker.INSTANCE.reportWidgetShortcutTap();
            WidgetLogger.INSTANCE.reportWidgetSetup(0);
            // The pending request, with widget id and item tag, is registered before the config
            // activity starts so its result can be matched. The call uses request code 13.
            if (mOriginalView instanceof LauncherAppWidgetHostView) {
                ((Launcher) mTarget).setWaitingForResult(PendingRequestArgs.forWidgetInfo(
                        ((LauncherAppWidgetHostView) mOriginalView).getAppWidgetId(), null,
                        ((ItemInfo) ((LauncherAppWidgetHostView) mOriginalView).getTag())));
                ((Launcher) mTarget).getAppWidgetHolder().startConfigActivity((BaseActivity) mTarget,
                        ((LauncherAppWidgetHostView) mOriginalView).getAppWidgetId(), 13);
            } else if ((mOriginalView instanceof LauncherCardWidgetHostView)
                    && ((mTarget) instanceof NTLauncher)) {
                ((Launcher) mTarget).setWaitingForResult(PendingRequestArgs.forCardInfo(
                        ((LauncherCardWidgetHostView) mOriginalView).getAppWidgetId(), null,
                        ((ItemInfo) ((LauncherCardWidgetHostView) mOriginalView).getTag())));
                ((NTLauncher) mTarget).getCardWidgetHost().startCardConfigActivity((BaseActivity) mTarget,
                        ((LauncherCardWidgetHostView) mOriginalView).getAppWidgetId(),
                        ((LauncherCardWidgetHostView) mOriginalView).getCardWidgetInfo(), 21);
            }
        }
    }

    public static class ResizeWidgetShortcut extends LauncherPopupShortcut {
        public ResizeWidgetShortcut(Launcher launcher, ItemInfo itemInfo, View originalView) {
            super(R.drawable.nt_ic_resize_widget, R.string.nt_system_shortcut_resize, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            popupContainer.hideHighlightIconView();
            // Show the resize frame only once the popup has closed
            popupContainer.addOnCloseCallback(() -> {
                // The cell layout is looked up by the item's container and screen. If it is
                // missing, or the view is not a card host, no frame is shown.
                var cellLayout = ((Launcher) mTarget).getCellLayout(mItemInfo.container, mItemInfo.screenId);
                if (cellLayout != null
                        && mOriginalView instanceof CardViewHost) {
                    AppWidgetResizeFrame.showForWidget((CardViewHost) mOriginalView, cellLayout, false);
                }
            });
            // The close callback is registered before this call, so it fires when the popup
            // closes.
            closePopup(false);
            ShortcutTracker.INSTANCE.reportWidgetShortcutAction();
        }
    }

    public static class HideAppShortcut extends LauncherPopupShortcut {
        public HideAppShortcut(int iconId, int titleId, Launcher launcher, ItemInfo itemInfo, View originalView) {
            super(iconId, titleId, launcher, itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            popupContainer.hideHighlightIconView();
            closePopup(true);
            // Unhiding is always allowed. Hiding needs an unlocked layout, and because of the
            // short-circuit the lock check runs only for apps that are not hidden.
            if (mItemInfo.isHiddenApp() || !isLayoutLocked(view.getContext())) {
                ((Launcher) mTarget).getAppsView().updateAppHideType(mItemInfo);
            }
        }

        /**
         * Checks the lock state through DebugAssert and passes a message tagged for this
         * hidden-icon path.
         */
        private boolean isLayoutLocked(Context context) {
            return DebugAssert.checkLayoutLocked(context,
                    new LayoutLockHelper.LayoutLockMessage("HiddenIcon: return for locked layout"));
        }
    }
}
