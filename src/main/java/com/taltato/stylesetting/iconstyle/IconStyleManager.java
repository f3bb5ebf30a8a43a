package com.taltato.stylesetting.iconstyle;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.util.ActivityJumper;
import com.taltato.launcher.BaseApplication;

import java.util.HashMap;

import app.binder.Logger;
import app.iconpack2.IconPackEntity;
import app.iconprovider.IconPackProvider;
import app.launcher.DependencyHolder;

/**
 * The older style screens' view of the launcher's icon packs, which DependencyHolder keeps: the
 * icon pack apps found on the device, the picked pack, and icons redrawn with it.
 */
public class IconStyleManager {
    private static final String TAG = "IconStyleManager";
    private static final IconStyleManager INSTANCE = new IconStyleManager();

    /** Whether the last pick left the launcher on another pack than the screen opened with. */
    private boolean iconPackChanged = false;

    public static IconStyleManager getInstance() {
        return INSTANCE;
    }

    /** An icon pack: a preset style's id or the pack app's package, its label and shown name. */
    public static class PackInfo {
        public String packId;
        public String label;
        public String name;

        @Override
        public String toString() {
            return "PackInfo(" + packId + ", " + label + ")";
        }
    }

    private static PackInfo packInfo(String packId, String label) {
        PackInfo info = new PackInfo();
        info.packId = packId;
        info.label = label;
        info.name = label;
        return info;
    }

    /** The icon pack apps on the device by pack id; with reload they are looked up again first. */
    public HashMap<String, PackInfo> getIconPacks(Context context, boolean reload) {
        DependencyHolder holder = DependencyHolder.getInstance(context);
        if (reload) {
            holder.loadIconPacks(context);
        }
        HashMap<String, PackInfo> packs = new HashMap<>();
        for (IconPackEntity pack : holder.getIconPackFlow().getValue().values()) {
            if (DependencyHolder.CATEGORY_ICON_PACK.equals(pack.category())) {
                packs.put(pack.getPackageName(), packInfo(pack.getPackageName(), pack.getLabel()));
            }
        }
        return packs;
    }

    /** The launcher icon of the icon pack app packId, or null when it is not installed. */
    public static Bitmap getIconPackIcon(Context context, String packId) {
        BaseIconFactory factory = new BaseIconFactory(context,
                context.getResources().getConfiguration().densityDpi,
                context.getResources().getDimensionPixelSize(
                        com.android.launcher3.icons.R.dimen.default_icon_bitmap_size));
        return DependencyHolder.getInstance(context).getIconPackIcon(packId, factory,
                LauncherAppState.getInstance(context).getIconProvider());
    }

    /** The picked pack; a preset style is named by its title. */
    public PackInfo getCurrentIconStyle(Context context) {
        DependencyHolder holder = DependencyHolder.getInstance(context);
        String packId = holder.getPickedIconPackId();
        String label = DependencyHolder.PRESET_PACK_IDS.contains(packId)
                ? context.getString(IconPackProvider.INSTANCE.getPresetTitle(packId))
                : holder.getIconPackEntity(context).getLabel();
        return packInfo(packId, label);
    }

    /** Makes pack the launcher's icon pack (its icons are redrawn on setIconPackChanged). */
    public void setCurrentIconPack(PackInfo pack) {
        DependencyHolder holder = DependencyHolder.getInstance();
        if (!pack.packId.equals(holder.getPickedIconPackId())) {
            holder.applyIconSet(BaseApplication.getAppContext(), pack.packId, false);
        }
    }

    /**
     * Redraws the launcher's icons with the picked pack when it differs from the pack they were
     * drawn with: a change, or a return to the first pack after a change.
     */
    public void setIconPackChanged(boolean changed) {
        Logger.info(TAG, "setIconPackChanged " + changed + " was " + iconPackChanged);
        if (changed || iconPackChanged) {
            DependencyHolder.getInstance().updateTheme();
        }
        iconPackChanged = changed;
    }

    /** Opens the launcher's icon pack picker. */
    public void openIconStylePicker() {
        ActivityJumper.INSTANCE.startIconPackPicker(BaseApplication.getAppContext());
    }

    /** Draws the app icons in layout (a page or the dock) again with pack's icons. */
    public void updateCellLayout(CellLayout layout, PackInfo pack) {
        setCurrentIconPack(pack);
        IconCache cache = LauncherAppState.getInstance(layout.getContext()).getIconCache();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (!(child instanceof BubbleTextView) || !(child.getTag() instanceof WorkspaceItemInfo)) {
                continue;
            }
            WorkspaceItemInfo info = (WorkspaceItemInfo) child.getTag();
            ComponentName cn = info.getTargetComponent();
            if (cn == null) {
                continue;
            }
            cache.updateIconsForPkg(cn.getPackageName(), info.user);
            cache.getTitleAndIcon(info, false);
            ((BubbleTextView) child).applyFromWorkspaceItem(info);
            child.setOnClickListener(null);
        }
    }
}
