// Stand-in for AOSP Launcher3 com.android.launcher3.touch.ItemLongClickListener: a long press on a home-screen item lifts it into a drag.
package com.android.launcher3.touch;

import android.view.View;

import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.model.data.ItemInfo;

import layoutlock.DebugAssert;

public class ItemLongClickListener {

    public static final View.OnLongClickListener INSTANCE_WORKSPACE = v -> {
        if (!(v.getTag() instanceof ItemInfo)) return false;
        Launcher launcher = Launcher.getLauncher(v.getContext());
        if (stoppedByLockedLayout(launcher, v, (ItemInfo) v.getTag())) return true;
        launcher.getDragController().startDrag(v, (ItemInfo) v.getTag());
        return true;
    };

    /**
     * A long press on a drawer icon opens its popup over the drawer; once the finger moves, the
     * home screen shows again and the app is dragged onto it. The Hidden icons entry stands for
     * the hidden apps, no app to place: it is not picked up (as the private space's Add tile).
     */
    public static final View.OnLongClickListener INSTANCE_ALL_APPS = v -> {
        if (!(v.getTag() instanceof ItemInfo) || v.getTag() instanceof app.hiddenapps.AppDataManager) return false;
        Launcher launcher = Launcher.getLauncher(v.getContext());
        if (stoppedByLockedLayout(launcher, v, (ItemInfo) v.getTag())) return true;
        DragOptions options = new DragOptions();
        PopupContainerWithArrow<?> popup = launcher.showItemPopup(v);
        if (popup != null) options.preDragCondition = popup.createPreDragCondition(true);
        DragController dragController = launcher.getDragController();
        dragController.addDragListener(new DragController.DragListener() {
            @Override
            public void onDragStart(DropTarget.DragObject dragObject, DragOptions dragOptions) {
                launcher.getStateManager().goToState(com.android.launcher3.LauncherState.NORMAL);
            }

            @Override
            public void onDragEnd() {
                dragController.removeDragListener(this);
            }
        });
        launcher.getWorkspace().startDrag(v, (ItemInfo) v.getTag(), options);
        return true;
    };

    /** This launcher's addition: with the layout locked, items stay where they are. */
    /** Whether a drag may start now: not while another drag is under way. */
    public static boolean canStartDrag(Launcher launcher) {
        return launcher != null && !launcher.getDragController().isDragging();
    }

    public static boolean stoppedByLockedLayout(Launcher launcher, View v, ItemInfo info) {
        return DebugAssert.isLayoutLocked(launcher);
    }
}
